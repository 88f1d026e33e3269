/*
 * Displays a web page whose url and title come from intent extras, with JavaScript enabled and a
 * progress bar that hides at 100%. Links that start with a custom scheme prefix are intercepted,
 * and their type and goodsUuid query parameters are passed to ExchangeActivity. All other links
 * load inside the same WebView. The back key walks the web history before closing the screen.
 */
package com.cloud.grow.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;

public class WebViewActivity extends BaseHandlerActivity {
    @ViewInject(id =R.id.webview_title)
    private TextView title;
    @ViewInject(click = "click", id = R.id.webview_topBack)
    private TextView back;
    @ViewInject(id = R.id.webview)
    private WebView webView;
    @ViewInject(id = R.id.progress)
    private ProgressBar progress;
    @ViewInject(id =R.id.LL)
    private LinearLayout LL;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_webview;
    }

    public void click(View v) {
        switch (v.getId()){
            case R.id.webview_topBack:
                defaultFinish();
                break;
        }
    }

    @Override
    protected void setupViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        // With no extras nothing is loaded and the title stays as in the layout.
        if(getIntent().getExtras() != null){
            webView.loadUrl(getIntent().getExtras().getString("url"));
            title.setText(getIntent().getExtras().getString("title"));
        }
    }

    @Override
    protected void initialized() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so no link leaves this WebView. For example, a link
                // ending in ?type=a&goodsUuid=b gives a bundle with type "a" and goodsUuid "b",
                // and a missing parameter is stored as null.
                if (url.startsWith("quatabex://")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", Uri.parse(url).getQueryParameter("type"));
                    bundle.putString("goodsUuid", Uri.parse(url).getQueryParameter("goodsUuid"));
                    startActivity(ExchangeActivity.class, bundle);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar is hidden once it reaches 100 and is not shown again for later pages.
                if(newProgress == 100){
                    progress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void bindingData() {
    }

    @Override
    protected void receptionMessage(Message msg) {
        switch (msg.what) {
            case -2333:
                showShortToast("网络没有连接,请连接后重试");
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除并销毁WebView
        LL.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView consumes back while it has history; after that the default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
