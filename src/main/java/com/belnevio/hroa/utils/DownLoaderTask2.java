/*
 * Copies the URL's stream into the target file on a background thread and returns whether that
 * worked. onPostExecute then calls the optional listener on the main thread, only on success. The
 * listener must be set before the task finishes, or it is not called.
 */
package com.belnevio.hroa.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Downloads a URL into dir/fileName in the background and reports when the file is complete.
public class DownLoaderTask2 extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final File file;
    private DownLoadFinish listener;

    public DownLoaderTask2(String url, String dir, String fileName) {
        this.url = url;
        this.file = new File(dir, fileName);
    }

    public void setLoadFinishListener(DownLoadFinish listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Both streams are closed before true is returned, so the file is complete by the time
            // the listener runs.
            try (InputStream in = new URL(url).openStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                MyFile.copy(in, out);
            }
            return true;
        } catch (IOException e) {
            // On any IOException the partly written file is deleted, so no half file is left at
            // that path.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success && listener != null) {
            listener.downLoadFinish();
        }
    }

    public interface DownLoadFinish {
        void downLoadFinish();
    }
}
