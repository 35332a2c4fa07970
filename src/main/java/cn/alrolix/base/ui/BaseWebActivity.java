/*
 * Web page screen: shows the Intent's "url" (through WebPageTool) in the base layout, with the JS
 * bridge registered, links sent to UrlSkipTool and the page title in the toolbar.
 */
package cn.alrolix.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.alrolix.base.tool.WebPageTool;
import cn.alrolix.jwcx.R;

public class BaseWebActivity extends BaseActivity {

    protected WebView mWebView;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.basewebfragment);
        pageNavigator(View.VISIBLE);
        setTitle(getIntent().getStringExtra("title"));
        mWebView = findViewById(R.id.webview);
        BaseWebFragment.initWebView(mWebView, this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        mWebView.loadUrl(new WebPageTool().getUrl(getIntent().getStringExtra("url")));
    }

    /** 关闭页面并把 dataString 作为结果返回 */
    public void closeWindowAndSetResult(String dataString) {
        Intent intent = new Intent();
        intent.putExtra("setjsdata", dataString);
        setResult(RESULT_OK, intent);
        finish();
    }
}
