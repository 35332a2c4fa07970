/*
 * Web page fragment: its layout "basewebfragment" follows BaseFragment's naming, and it loads the
 * "url" argument through WebPageTool with the JS bridge registered and links sent to UrlSkipTool.
 */
package cn.alrolix.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alrolix.base.tool.JsCallTool;
import cn.alrolix.base.tool.UrlSkipTool;
import cn.alrolix.base.tool.WebPageTool;
import cn.alrolix.jwcx.R;

public class BaseWebFragment extends BaseFragment {

    private WebView mWebView;

    /**
     * Factory; the bundle should carry the "url" key, which getUrl reads each time the page is
     * loaded.
     */
    public static BaseWebFragment getInstance(Bundle bundle) {
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 开启 JS，注册 jscallwindow，链接交给 UrlSkipTool */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void initWebView(WebView webView, final Context context) {
        // JavaScript must be on for pages to reach the bridge object added below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes JsCallTool to page scripts under JsCallTool.JsCallNativeTag, bound to the given
        // context.
        webView.addJavascriptInterface(new JsCallTool(context), JsCallTool.JsCallNativeTag);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UrlSkipTool.skipOneURL(context, url);
                // Returning true means the WebView never navigates by itself; every link the page
                // follows goes to UrlSkipTool instead.
                return true;
            }
        });
    }

    @Override
    protected void onCreateActivityFinish() {
        // Runs once the host activity exists, so getView and mActivity are expected to be set.
        mWebView = getView().findViewById(R.id.webview);
        initWebView(mWebView, mActivity);
        reloadPage();
    }

    /** 按当前登录状态重新拼出地址 */
    public String getUrl() {
        // A new WebPageTool each call means the address is rebuilt from the current state on every
        // reload.
        return new WebPageTool().getUrl(getArguments().getString("url"));
    }

    public void reloadPage() {
        // Skips loading while the view has not been set up, for example if reloadPage is called
        // before onCreateActivityFinish.
        if (mWebView != null) {
            mWebView.loadUrl(getUrl());
        }
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
