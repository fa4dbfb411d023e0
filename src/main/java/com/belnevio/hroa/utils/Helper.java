/*
 * Static helpers for dialogs and toasts, connectivity and GPS checks, JSON requests over
 * HttpURLConnection, an ETag-keyed disk cache, local image lookup and picking display text by
 * locale. Each request method shows a ProgressDialog, then calls getData or postData on a new
 * Thread and parses the reply as JSON. It then posts onComplete or onFail to the shared mHandler
 * and cancels the dialog there. getData saves every 200 body to a file named after its ETag and
 * stores that ETag under a per-URL key, then serves the file again on 304, when offline or on
 * errors. The static context is filled only by the constructor, so showLoadDialog and
 * exitAppDialog need a Helper to have been built first.
 */
package com.belnevio.hroa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.WelcomeActivity;
import com.belnevio.hroa.bean.MultilingualModel;
import com.pgyersdk.crash.PgyCrashManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * Shared by every instance: each constructor call overwrites it. Only showLoadDialog and
     * exitAppDialog read it, and the static field keeps that Context reachable for as long as the
     * class is loaded.
     */
    private static Context context;
    /**
     * Holds only the dialog from the latest showLoadDialog call; a new call replaces the reference
     * without dismissing the earlier dialog.
     */
    public static ProgressDialog progressDialog;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so the class
     * must first be touched on the main thread for the posted callbacks below to run on the UI
     * thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * Looked up by reflection in setIMG, so a mipmap resource can be found from a name string at
     * run time.
     */
    private static Class mipmapClass = com.belnevio.hroa.R.mipmap.class;

    /**
     * Its only effect is to set the shared static context used by the instance-free dialog
     * helpers.
     */
    public Helper(Context context) {
        Helper.context = context;
    }

    /**
     * 显示加载对话框
     */
    public static ProgressDialog showLoadDialog(String message) {
        // Uses the static context rather than a parameter, so it needs a Helper to have been
        // constructed beforehand.
        progressDialog = ProgressDialog.show(context, "", message);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    /**
     * 显示提示信息对话框
     */
    public static void showDialog(final Context context, String message, final boolean isCloseActivity) {
        // With isCloseActivity true, the passed context is cast to Activity when the dialog is
        // cancelled, so it must be an Activity in that case.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.show_dialog);
        TextView t = (TextView) dialog.findViewById(R.id.text);
        t.setText(message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        //取消对话框时根据情况关闭当前的页面
        if (isCloseActivity) {
            // Cancel fires for an outside tap or the back key, and either one then finishes the
            // Activity; with isCloseActivity false the page stays open.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * 显示确认对话框
     */
    public static void showIsOkDialog(Context context, String ok_btn_text,
                                      String close_btn_text, String titleStr, String message, final RequestListener requestListener) {
        // The listener is needed: the OK button calls it without a null check, while Cancel only
        // closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.show_dialog_is_confirm);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_dialog_sure);
        // A null or empty title hides the title view entirely instead of leaving a blank line
        // above the message.
        if (titleStr != null && !titleStr.equals("")) {
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }
        text.setText(message);
        tvOk.setText(ok_btn_text);
        tvCancel.setText(close_btn_text);
        // 确定
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onComplete receives null, not JSON, so a listener used here must only treat the
                // call as "confirmed"; it runs before the dialog is cancelled.
                requestListener.onComplete(null);
                dialog.cancel();
            }
        });
        // 取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Taps outside the box do not close it, so the user has to choose a button (or press
        // back).
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 检查网络是否打开
     */
    public static boolean isNetwork(Context context,
                                    RequestListener listener, boolean isShowDialog) {
        // Treated as offline when there is no active network or the background data setting is
        // off. In that case it calls onFail("") when a listener is given, shows the dialog if
        // asked, and returns false.
        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo == null || !cm.getBackgroundDataSetting()) {
            if (listener != null) {
                listener.onFail("");
            }
            if (isShowDialog) {
                showDialog(context, "无法连接服务，请检查网络或重试", false);
            }
            result = false;
        }
        return result;
    }

    /**
     * 检查网络是否打开
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // Unlike the other overload, this one also requires isAvailable(), ignores the background
        // data setting and has no side effects, so getData can call it from a worker thread.
        boolean isNetwork = netinfo != null && netinfo.isAvailable();
        return isNetwork;
    }

    /**
     * 显示长时间Toast
     */
    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示短时间Toast
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 百度地图搜索坐标请求
     */
    public static void getBaiduJsonRequest(final Context context,
                                           final String urlStr, final boolean isShowDialog, final RequestListener listener) {

        // If the network check fails, nothing more happens here: no thread starts and the dialog
        // is never shown. The check itself has already reported the failure to the listener.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (Helper.isNetwork(context, listener, isShowDialog)) {
            if (isShowDialog) {
                pd.show();
            }
            new Thread() {
                public void run() {
                    try {
                        // 请求数据
                        String response = getData(urlStr, context, pd,
                                isShowDialog, listener);
                        // An empty reply from getData makes this constructor throw, which ends in
                        // the catch below: onFail and a closed dialog.
                        final JSONObject json = new JSONObject(response);
                        // Success is decided by the text "message" equalling "ok". Any other value
                        // shows a "定位失败" dialog, and the listener is not called in that case.
                        final String message = json.getString("message");
                        // The posted result is delivered only when a listener was passed.
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (message.equals("ok")) {
                                        listener.onComplete(json);
                                    } else {
                                        showDialog(context, "定位失败", false);
                                    }
                                    pd.cancel();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure here goes through postFail, covering a missing "message"
                        // key, an empty or non-JSON reply, and errors thrown by getData's callers.
                        e.printStackTrace();
                        postFail(listener, pd);
                    }
                }

            }.start();
        }
    }

    /**
     * JSON请求
     */
    /**
     * Calls onFail (when there is a listener) and closes the dialog, on the main thread.
     */
    private static void postFail(final RequestListener listener, final ProgressDialog pd) {
        // Posting keeps the callback and the dialog call on the thread bound to mHandler, whatever
        // thread reached the failure.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail("");
                }
                pd.cancel();
            }
        });
    }

    /**
     * No connectivity check happens up front. getData itself handles being offline by serving
     * cached data and calling onFail("saveLocal"), so a listener may see that call and then a
     * result parsed from the cached body.
     */
    public static void getJsonRequest(final Context context,
                                      final String urlStr, final boolean isShowDialog, final boolean isShowFailDialog,
                                      final RequestListener listener) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        if (isShowDialog) {
            pd.show();
        }
        new Thread() {
            public void run() {
                try {
                    // 请求数据
                    final String response = getData(urlStr, context, pd,
                            isShowDialog, listener);
                    // 判断请求的数据是否为空
                    if (TextUtils.isEmpty(response)) {
                        // This branch runs on the worker thread, not through mHandler, and is
                        // reached when getData returned "" (no cache, error status or bad URL).
                        if (listener != null) {
                            listener.onFail("");
                        }
                        pd.cancel();
                    } else {
                        final JSONObject json = new JSONObject(response);
                        // optBoolean yields false when "success" is missing or is not a boolean,
                        // so such replies take the failure path rather than throwing.
                        final boolean success = json.optBoolean("success");

                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        listener.onComplete(json);
                                    } else {
                                        try {
                                            String ecode = "";
                                            // A reply without a "data" object throws JSONException
                                            // here and goes to the catch below. optString turns a
                                            // missing "msg" into "", which is then passed to
                                            // onFail.
                                            final String err_msg = json
                                                    .getJSONObject("data")
                                                    .optString("msg");
                                            listener.onFail(err_msg);
                                            // ecode is read only when the raw reply text contains
                                            // "ecode", so "ecode" stays "" otherwise and the 401
                                            // branch is skipped.
                                            if (response.contains("ecode")) {
                                                ecode = json.getJSONObject(
                                                        "data").optString(
                                                        "ecode");
                                            }
                                            // Code "401" sends the user to WelcomeActivity and
                                            // finishes the current page, which requires context to
                                            // be an Activity. Every other code only shows the
                                            // message, and only if isShowFailDialog is set.
                                            if (ecode.equals("401")) {
                                                context.startActivity(new Intent(
                                                        context,
                                                        WelcomeActivity.class));
                                                ((Activity) context).finish();
                                            } else {
                                                if (isShowFailDialog) {
                                                    showDialog(context, err_msg,
                                                            false);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            listener.onFail("");
                                            pd.cancel();
                                            Helper.reportCaughtException(context, e);
                                        }
                                    }
                                    // Runs after either branch, so the dialog closes whether the
                                    // reply succeeded or failed.
                                    pd.cancel();
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    // Reached when the body is not valid JSON or anything else in the worker
                    // throws. The dialog is cancelled and the exception reported, but the listener
                    // is not called on this path.
                    pd.cancel();
                    Helper.reportCaughtException(context, e);
                }
            }
        }.start();
    }

    /**
     * JSON2请求
     */
    public static void getJsonRequest2(final Context context,
                                       final String urlStr, final boolean isShowDialog, final boolean isShowFailToast,
                                       final RequestListener listener) {

        // Same flow as getJsonRequest, with two differences: the strict JSON getters mean missing
        // fields throw instead of falling back to defaults, and a failure message appears as a
        // toast rather than a dialog.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        if (isShowDialog) {
            pd.show();
        }
        new Thread() {
            public void run() {
                try {
                    // 请求数据
                    final String response = getData(urlStr, context, pd,
                            isShowDialog, listener);
                    // 判断请求的数据是否为空
                    if (TextUtils.isEmpty(response)) {
                        if (listener != null) {
                            listener.onFail("");
                        }
                        pd.cancel();
                    } else {
                        final JSONObject json = new JSONObject(response);
                        // getBoolean throws when "success" is absent or not a boolean, so such a
                        // reply ends in the outer catch with no listener call, where
                        // getJsonRequest would have reported a failure.
                        final boolean success = json.getBoolean("success");
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        listener.onComplete(json);
                                    } else {
                                        try {
                                            String ecode = "";
                                            final String err_msg = json
                                                    .getJSONObject("data")
                                                    .getString("msg");
                                            listener.onFail(err_msg);
                                            if (response.contains("ecode")) {
                                                ecode = json.getJSONObject(
                                                        "data")
                                                        .getString("ecode");
                                            }
                                            if (ecode.equals("401")) {
                                                context.startActivity(new Intent(
                                                        context,
                                                        WelcomeActivity.class));
                                                ((Activity) context).finish();
                                            } else {
                                                if (isShowFailToast) {
                                                    showToast(context, err_msg);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            listener.onFail("");
                                            pd.cancel();
                                            Helper.reportCaughtException(context, e);
                                        }
                                    }
                                    pd.cancel();
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    pd.cancel();
                    Helper.reportCaughtException(context, e);
                }
            }
        }.start();
    }

    /**
     * 异步post请求JSON方式，并返回解析后的数据，在主线程中处理回调，避免在回调中修改UI导致的异常
     */
    public static void postJsonRequest(final Context context,
                                       final String url, final String parameter, final boolean isShowDialog,
                                       final String jsonKey, final RequestListener listener) {
        // Posts parameter as a JSON body. The status lives inside the object named by jsonKey, for
        // example {"resp":{"rsp_code":"1"}} with jsonKey "resp".
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (Helper.isNetwork(context, listener, isShowDialog)) {
            if (isShowDialog) {
                pd.show();
            }
            new Thread() {
                public void run() {
                    try {
                        // 请求数据
                        String response = postData(url, parameter, context, pd, null);
                        if (TextUtils.isEmpty(response)) {
                            postFail(listener, pd);
                        } else {
                            final JSONObject json = new JSONObject(response);
                            // A missing jsonKey object or rsp_code throws here, and the catch
                            // below closes the dialog and calls onFail.
                            final String rsp_code = json.getJSONObject(jsonKey).getString("rsp_code");
                            if (listener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // rsp_code "1" is the only success value; anything else,
                                        // including "0" or "01", takes the failure branch.
                                        if (rsp_code.equals("1")) {
                                            listener.onComplete(json);
                                        } else {
                                            try {
                                                // 登陆过期
                                                String err_code = "";
                                                // A missing err_code is swallowed and leaves the
                                                // empty string, which falls through to the err_msg
                                                // branch.
                                                try {
                                                    err_code = json.getJSONObject(jsonKey).getString("err_code");
                                                } catch (Exception e) {

                                                }
                                                if (err_code.equals("1004")) {
                                                    // Code "1004" clears the stored login flag, finishes
                                                    // the current Activity and opens LoginActivity; the
                                                    // listener is not called on this path.
                                                    SPUtils.putValue(context, "isLogin", "false");
                                                    ((Activity) context).finish();
                                                    context.startActivity(new Intent(context, LoginActivity.class));
                                                } else {
                                                    // If err_msg is missing, getString throws and the
                                                    // catch below only prints it. The listener is not
                                                    // called, though pd is still cancelled after the
                                                    // try.
                                                    String err_msg = json.getJSONObject(jsonKey).getString("err_msg");
                                                    showDialog(context, err_msg, false);
                                                    listener.onFail(err_msg);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        pd.cancel();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        postFail(listener, pd);
                    }
                }
            }.start();
        }
    }

    /**
     * 请求数据
     */
    public static String getData(final String urlStr, final Context context,
                                 final ProgressDialog pd, final boolean isShowDialog,
                                 final RequestListener listener) {
        // Returns the response body, or cached data, or "". It may also call
        // listener.onFail("saveLocal") on this worker thread when it falls back to the cache.
        HttpURLConnection conn = null;
        String result = "";
        final String ETagKey;
        // 有token时，把链接中的token替换为员工ID作为本地缓存的ETagKey
        if (TextUtils.isEmpty(App.getEmployeeToken())) {
            ETagKey = urlStr;
        } else {
            // The cache key swaps every occurrence of the token for the employee ID, so a cached
            // entry survives a new token. For example "…?token=abc" with ID 42 becomes
            // "…?token=42".
            ETagKey = urlStr.replace(App.getEmployeeToken(), App.getEmployeeID() + "");
        }
        // The stored ETag for this key, "" when none, becomes both the If-None-Match value and the
        // cache file name.
        String ETagOldValue = SPUtils.getETagValue(context, ETagKey, "");
        // 请求返回的etag值
        String ETagNewValue;
        try {
            System.out.println("请求链接:" + ETagKey);
            System.out.println("请求本地的etag的值:" + ETagOldValue);
            URL url = new URL(urlStr);
            // 请求数据
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Request headers must be added before getHeaderField below, because that call sends
            // the request implicitly and later header changes would throw.
            conn.addRequestProperty("If-None-Match", ETagOldValue);

            MyLanguage language = new MyLanguage();
            conn.addRequestProperty("Cookie", "crm_lang=" + language.getLanguageUseUrl());

            // 请求的etag的返回值
            ETagNewValue = conn.getHeaderField("ETag");
            System.out.println("请求返回etag的值：" + ETagNewValue);
            // Connectivity is checked only after the request went out. When offline, a toast is
            // shown and any cached body is returned, and the listener still gets
            // onFail("saveLocal").
            if (Helper.isNetwork(context)) {
                // 200请求成功，304数据没有改变，其它为错误码
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    // 将流转换为字符串
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(in));
                    String strLine;
                    while ((strLine = br.readLine()) != null) {
                        // Lines are joined without separators, so the returned body has all its
                        // line breaks removed.
                        result = result + strLine;
                    }
                    // 只有当返回的ETag不为空时，才去处理ETag数据，否则ETag的值为""时都会添加到SP文件中，硬盘中也会创建名为""的文件
                    if (isCacheFileName(ETagNewValue)) {
                        // 如果新ETag的值和旧本地保存的ETag值不一样时
                        if (!ETagOldValue.equals(ETagNewValue) && isCacheFileName(ETagOldValue)) {
                            // 删除旧的ETag数据
                            MyFile.deleteFileFromSDCard(context.getFilesDir() + "/ETag" + "/" + ETagOldValue + ".txt");
                        }
                        // The new ETag is saved under the key before the body file is written. A
                        // later 304 reads the file named after this ETag, and if that file is
                        // missing or empty it falls back to setETagNull.
                        SPUtils.putETagValue(context, ETagKey, ETagNewValue);
                        // 以新的ETag值为文件名保存返回的数据
                        MyFile.saveFileToSDCardPrivateFilesDir(result.getBytes(),
                                ETagNewValue + ".txt", context);
                    }
                    System.out.println("请求返回数据：" + result);
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (isCacheFileName(ETagOldValue)) {
                        // 取出数据
                        result = MyFile.readFileFromSDCardPrivateFileDir(
                                context, ETagOldValue + ".txt");
                    }
                    // An empty result here means the cache file is gone or was never valid, so a
                    // fresh fetch without a usable ETag replaces it.
                    if (TextUtils.isEmpty(result)) {
                        // 手动请求最新一个ETag的缓存的数据(防止硬件卸载或者清理缓存文件导致的文件被删除)
                        result = setETagNull(context, urlStr);
                    }
                    System.out.println("请求本地缓存的数据：" + result);
                } else {
                    // Other status codes leave result as "", so callers treat the call as failed.
                    System.out.println("请求错误码：" + conn.getResponseCode());
                }
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Helper.showToast(
                                context,
                                getLanguageValue(context
                                        .getString(R.string.connection_failure)));
                    }
                });

                if (isCacheFileName(ETagOldValue)) {
                    result = MyFile.readFileFromSDCardPrivateFileDir(context,
                            ETagOldValue + ".txt");
                }
                System.out.println("请求网络异常本地缓存的数据：" + result);
                if (listener != null) {
                    // 网络异常，在外部加载本地缓存
                    listener.onFail("saveLocal");
                }
            }
        } catch (MalformedURLException e) {
            // A bad URL returns "" after cancelling the dialog. The listener is not called here,
            // so the empty-response branch of the caller handles it.
            pd.cancel();
            Helper.reportCaughtException(context, e);
            System.out.println("1");
        } catch (final Exception e) {
            // Catches timeouts, I/O errors and any IOException thrown by setETagNull. It falls
            // back to the cached file for the old ETag and still reports "saveLocal", so the
            // cached text is both returned and flagged.
            Helper.reportCaughtException(context, e);
            System.out.println("3");
            // 设置异常时，如果本地有ETag文件就用本地的，没有再返回""
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Helper.showToast(context, "服务器异常");
                    pd.cancel();
                }
            });
            String cachedData = "";
            if (isCacheFileName(ETagOldValue)) {
                cachedData = MyFile.readFileFromSDCardPrivateFileDir(context,
                        ETagOldValue + ".txt");
                System.out.println("服务器异常,请求本地缓存的数据：" + cachedData);

            }

            if (listener != null) {
                // 网络异常，在外部加载本地缓存
                listener.onFail("saveLocal");
            }
            result = cachedData;
        } finally {
            // Runs on every path, including the early returns from the catch blocks.
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    // 不带ETag手动请求最新的数据(防止硬件卸载或者清理缓存文件导致的文件被删除)
    private static String setETagNull(final Context context, String urlStr)
            throws IOException {
        // Like getData, but with a 10-second read timeout and no cache fallback. An error status
        // makes getInputStream throw IOException to the caller, which getData's generic catch
        // handles.
        String result = "";
        String ETagOldValue = "";
        final String ETagKey;
        if (TextUtils.isEmpty(App.getEmployeeToken())) {
            ETagKey = urlStr;
        } else {
            // Must build the key exactly as getData does, or the ETag stored below would not be
            // found on the next request.
            ETagKey = urlStr.replace(App.getEmployeeToken(), App.getEmployeeID() + "");
        }
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // 如果手动设置一个未命中的值，这时会马上返回本次数据，而不是304
            conn.setRequestProperty("If-None-Match", "");
            String ETagNewValue = conn.getHeaderField("ETag");
            InputStream in = conn.getInputStream();
            // 将流转换为字符串
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                result = result + strLine;
            }
            // 只有当返回的ETag不为空时，才去处理ETag数据，否则ETag的值为""时都会添加到SP文件中，硬盘中也会创建名为""的文件
            if (isCacheFileName(ETagNewValue)) {
                // 如果ETag旧值和新值不一样时
                if (!ETagOldValue.equals(ETagNewValue)) {
                    // 去files/ETag下去除之前的ETag文件
                    String path = context.getFilesDir() + "/ETag" + "/"
                            + ETagOldValue + ".txt";
                    MyFile.deleteFileFromSDCard(path);
                }
                // Stores the fresh ETag and body so the next getData call can send it and get 304
                // with a readable file.
                SPUtils.putETagValue(context, ETagKey, ETagNewValue);
                // 以新的ETag值为文件名保存返回的数据
                MyFile.saveFileToSDCardPrivateFilesDir(result.getBytes(),
                        ETagNewValue + ".txt", context);
            }
            br.close();
            in.close();
        } finally {
            conn.disconnect();
        }

        System.out.println("请求本地缓存数据失败时再次向服务器重新请求数据：" + result);
        return result;
    }

    // ETag值作为缓存文件名时只能是单个文件名，不能包含路径分隔符
    private static boolean isCacheFileName(String eTag) {
        // Rejects null, empty, '/', '\\' and NUL, so an ETag can never name a path outside the
        // cache folder. For example "abc/def" gives false and "abc123" gives true.
        return !TextUtils.isEmpty(eTag) && eTag.indexOf('/') < 0
                && eTag.indexOf('\\') < 0 && eTag.indexOf('\0') < 0;
    }

    /**
     * 上报捕获到的异常到蒲公英平台
     */
    public static void reportCaughtException(Context context, Exception e) {

        // Sends a caught exception to the PgyCrashManager crash reporter without rethrowing, so
        // callers continue after reporting.
        PgyCrashManager.reportCaughtException(context, e);

    }

    /**
     * 从SD卡获取图片
     */
    public static Drawable findImgFromSD(Context context, String imgName) {
        String nImgName = null;
        // Everything from the first "@" is dropped, so "add_btn@2x" looks up "add_btn".
        if(imgName.contains("@"))
            nImgName = imgName.substring(0, imgName.indexOf("@"));
        else
            nImgName = imgName;

        // Locale.toString() can carry extra parts such as "zh_CN_#Hans", so contains() is used
        // instead of equals. Any locale outside the three Chinese ones maps to the "en_US" folder.
        String language = Locale.getDefault().toString();
        if (language.contains("zh_CN")) {
            language = "zh_CN";
        } else if (language.contains("zh_HK")) {
            language = "zh_HK";
        } else if (language.contains("zh_TW")) {
            language = "zh_TW";
        } else {
            language = "en_US";
        }
        // The shared "Common" folder is searched first, and the locale folder only when Common has
        // no matching file; null means neither folder has it.
        Drawable commonDrawable = getImg(context, "Common", nImgName);
        if (commonDrawable == null) {
            commonDrawable = getImg(context, language, nImgName);
        }
        return commonDrawable;
    }

    /**
     * @param dir
     *            文件夹的名字
     * @param imgName
     *            文件夹里文件的名字，例如xui_bottom_btn_add_btn
     * @return 找不到时返回null
     */
    private static Drawable getImg(Context context, String dir, String imgName) {
        BitmapDrawable result = null;
        // The file read is <filesDir>/ResourceFile/<dir>/<imgName>.png, and each missing level
        // returns null right away.
        String rootDir = context.getFilesDir() + "/ResourceFile/";
        File fileDir = new File(rootDir);
        if (fileDir.exists()) {
            System.out.println("本地资源文件的根目录存在：" + rootDir);
            String subDir = rootDir + dir;
            File subFile = new File(subDir);
            if (subFile.exists()) {
                System.out.println("本地资源文件的二级目录存在：" + subFile);
                File file = new File(subDir, imgName + ".png");
                if (file.exists()) {
                    System.out.println("本地资源文件存在：" + file.getPath());
                    Bitmap bitmap = BitmapFactory.decodeFile(file
                            .getPath());
                    result = new BitmapDrawable(bitmap);
                } else {
                    System.out.println("本地资源文件不存在：" + file.getPath());
                }
            } else {
                System.out.println("本地资源文件的二级目录不存在：" + subFile);
            }
        } else {
            System.out.println("本地资源文件的根目录不存在：" + rootDir);
        }
        return result;
    }

    // 优先使用本地资源图片，否则使用mipmap中同名的资源
    public static void setIMG(Context context, View view, String imgName) {
        // The local file wins. For example "Home_Icon@2x" with no local PNG falls back to
        // R.mipmap.home_icon.
        Drawable viewDrawable = findImgFromSD(context, imgName);
        if (viewDrawable == null) {
            try {
                // The mipmap lookup drops everything from the first "@" and lowercases the name. Any
                // lookup failure clears the background.
                String name = (imgName.contains("@") ? imgName.substring(0, imgName.indexOf("@")) : imgName).toLowerCase();
                Field field = mipmapClass.getField(name);
                // For a static field, getInt ignores its argument, so passing the field name has
                // no effect on the result.
                int res_ID = field.getInt(field.getName());
                view.setBackgroundResource(res_ID);
            } catch (Exception e) {
                // A missing mipmap field or any reflection error leaves the view with no
                // background instead of throwing.
                view.setBackgroundDrawable(null);
            }
        } else {
            view.setBackgroundDrawable(viewDrawable);
        }
    }

    /**
     * 获取当前系统语言,返回语言版本文件
     */
    public static String getLanguageValue(String name) {
        // The name is both the lookup key and the fallback: it is returned unchanged when no entry
        // matches or the chosen translation is empty.
        MultilingualModel langModel = getLanguageByName(name);
        if (langModel != null) {
            // 取得系统的当前的语言类型
            String language = Locale.getDefault().toString();
            // L1 is used for zh_CN, L2 for zh_HK and zh_TW, and L3 for every other locale.
            if (language.contains("zh_CN")) {
                if (!TextUtils.isEmpty(langModel.getL1())) {
                    name = langModel.getL1();
                }
            } else if (language.contains("zh_HK") || language.contains("zh_TW")) {
                if (!TextUtils.isEmpty(langModel.getL2())) {
                    name = langModel.getL2();
                }
            } else {
                if (!TextUtils.isEmpty(langModel.getL3())) {
                    name = langModel.getL3();
                }
            }
        }
        return name;
    }

    /**
     * 根据名字取得对应语言文件中的name
     */
    public static MultilingualModel getLanguageByName(String name) {
        MultilingualModel language = null;
        // Linear scan in list order: the first entry whose non-empty name equals the argument
        // wins, and null means no match.
        Iterator<MultilingualModel> iterator = App.getLanguageList()
                .iterator();
        while (iterator.hasNext()) {
            language = iterator.next();
            if (!TextUtils.isEmpty(language.getName())
                    && language.getName().equals(name)) {
                return language;
            }
        }
        return null;
    }

    /**
     * 根据当前的语言系统 返回不同语言版本 当处理GeneralIcon中的数据回调
     */
    public static String getGeneralIconText(String txt) {
        // The text holds three variants separated by "^": simplified, traditional and English. For
        // example "添加^添加^Add" yields "Add" under an English locale.
        String[] txts = txt.split("\\^");
        // 取得系统的当前的语言类型
        String language = Locale.getDefault().toString();
        if (language.contains("zh_CN")) {
            if (txts.length >= 1) {
                txt = txts[0];
            }
        } else if (language.contains("zh_HK") || language.contains("zh_TW")) {
            if (txts.length >= 2) {
                txt = txts[1];
            }
        } else {
            // If the needed part is missing, the whole original string is returned. split drops
            // trailing empty parts, so "a^b^" has only two parts and an English locale gets back
            // "a^b^".
            if (txts.length >= 3) {
                txt = txts[2];
            }
        }
        return txt;
    }

    /**
     * POST请求JSON数据
     */
    public static String postData(String urlStr, String parameter,
                                  final Context c, final ProgressDialog pd,
                                  final RequestListener listener) {
        System.out.println("请求链接：" + urlStr + parameter);
        String data = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr)
                    .openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=utf-8");
            // Content-Length is counted from the same getBytes() call used for the write below, so
            // the header matches the bytes actually sent.
            conn.setRequestProperty("Content-Length",
                    String.valueOf(parameter.getBytes().length));
            OutputStream outS = conn.getOutputStream();
            // 向对象输出流写出数据，流传输json数据
            outS.write((parameter).getBytes());
            outS.close();
            // A 500 reply shows a "服务器异常" dialog, calls onFail when a listener is given, and
            // returns "" without reading the body.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == conn.getResponseCode()) {
                // 服务器异常
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Helper.showDialog(c, "服务器异常", false);
                        if (listener != null) listener.onFail("");
                        pd.cancel();
                    }
                });
                return "";
            }
            // For status codes of 400 and above other than 500, getInputStream throws IOException,
            // so those cases land in the IOException handler below.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                data = data + strLine;
            }
            br.close();
            // Other non-200 codes that still have a readable body (such as 3xx) only log the code,
            // and their body is returned as data.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("请求错误码：" + conn.getResponseCode());
            }
        } catch (SocketTimeoutException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFail("");
                    Helper.showDialog(c, "无法连接服务，请检查网络或重试", false);
                    pd.cancel();
                }
            });
        } catch (MalformedURLException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFail("");
                    Helper.showDialog(c, "无法连接服务，请检查网络或重试", false);
                    pd.cancel();
                }
            });
        } catch (IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFail("");
                    Helper.showDialog(c, "无法连接服务，请检查网络或重试", false);
                    pd.cancel();
                }
            });
        } catch (final Exception e) {
            System.out.println("3");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFail("");
                    Helper.showDialog(c, "无法连接服务，请检查网络或重试", false);
                    pd.cancel();
                }
            });
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        System.out.println("请求返回数据：" + data);
        return data;
    }

    /**
     * 检测Gps是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static final boolean gPSIsOPen(Context context) {
        // Returns true when either the GPS or the network location provider is enabled; both must
        // be off for false.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街(通过24颗卫星定位，在室外和空旷的地方定位准确、速度快)
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位,主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Uses the static context, so a Helper must have been constructed with an Activity context for
     * the dialog to show.
     */
    public void exitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("確認", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The home screen is brought forward first, then System.exit(0) ends the whole
                // process rather than only the current Activity.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(startMain);
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void getVersion(Context context) {
    }

    public static int getAdaptationHeight(int thisWidth, int thisHeight,
                                          int width) {

        // Keeps the aspect ratio by multiplying before dividing to keep integer precision: 750×300
        // scaled to width 375 gives 300*375/750 = 150. thisWidth must be non-zero, and the product
        // must fit in an int.
        return thisHeight * width / thisWidth;
    }

    public static int getAdaptationWidth(int thisWidth, int thisHeight,
                                         int height) {

        // Same ratio the other way round: 750×300 scaled to height 150 gives 750*150/300 = 375.
        // thisHeight must be non-zero.
        return thisWidth * height / thisHeight;
    }

}
