/*
 * Builds a title bar over a full-size WebView in code, then reads the "mainData" extra to set the
 * title and load its page. Without that extra, only the title from "FFunctionName" is shown and no
 * page is loaded.
 */
package com.belnevio.hroa.activity_home;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.MyLanguage;
import com.belnevio.hroa.utils.SPUtils;

// Shows a home item's H5 page (its url; a relative one is under the company server) in a WebView.
public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomTitleBar titleBar = new CustomTitleBar(this, null);
        WebView webView = new WebView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(layout);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        APPMainBean bean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        if (bean != null) {
            titleBar.setTitleText(new MyLanguage().getLanguageName(bean));
            String url = bean.getUrl();
            // A url starting with "http" (which also covers "https") loads as is; otherwise the
            // stored "FServerURL" is prefixed. For example, "page.html" becomes that server value
            // plus "page.html", or stays "page.html" when nothing is stored.
            webView.loadUrl(url.startsWith("http") ? url : SPUtils.get(this, "FServerURL", "") + url);
        } else {
            titleBar.setTitleText(getIntent().getStringExtra("FFunctionName"));
        }
    }
}
