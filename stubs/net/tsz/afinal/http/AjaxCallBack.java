// Stand-in for afinal's AjaxCallBack: the answers FinalHttp delivers on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
