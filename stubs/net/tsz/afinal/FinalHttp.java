// Stand-in for afinal's FinalHttp: a multipart POST over HttpURLConnection, answered on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sends the form as multipart even when it holds no files, where afinal sends url-encoded
     * text. It only ever calls onSuccess or onFailure on the main thread, never the onStart call
     * that afinal's handler makes first.
     */
    public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String boundary = "----afinal" + System.nanoTime();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = connection.getOutputStream();
                    params.writeMultipart(out, boundary);
                    out.close();
                    final int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    final String text = body.toString("UTF-8");
                    final String message = connection.getResponseMessage();
                    connection.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            if (code < 300) {
                                callBack.onSuccess((T) text);
                            } else {
                                callBack.onFailure(new IOException("HTTP " + code + " " + message), code, message);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, 0, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
