/*
 * Exercises the shared web screen, BaseWebActivity, under Robolectric. open builds it from an
 * intent with url and title extras, and the tests then drive it from outside the way a loaded page
 * would. They go through the WebView's chrome and view clients, the JavaScript object registered
 * as jscallwindow, and the helpers WebPageTool and UrlSkipTool. Results are read from shadows: the
 * last loaded URL, the next started activity, and the result set before finishing. The last test
 * covers TestActivity and the AgentWeb sample screen it opens.
 */
package cn.alrolix.jwcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alrolix.base.config.GlobalUrlConfig;
import cn.alrolix.base.tool.JsCallTool;
import cn.alrolix.base.tool.UrlSkipTool;
import cn.alrolix.base.tool.WebPageTool;
import cn.alrolix.base.ui.BaseWebActivity;
import cn.alrolix.base.ui.TestActivity;
import cn.alrolix.jwcx.bean.VipUser;
import cn.alrolix.jwcx.config.AppLiveData;

import com.google.gson.Gson;
import com.just.agentweb.sample.activity.AgentWebMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Creates the activity and takes it all the way to visible, so each test gets a fresh instance
     * with the toolbar and WebView already in place.
     */
    private BaseWebActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "订单");
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    @Test
    public void webPageShowsTheUrlWithTitleAndSendsLinksThroughUrlSkipTool() {
        BaseWebActivity page = open("http://127.0.0.1/order.html?id=7");
        WebView webView = page.findViewById(R.id.webview);
        // The page appends fromto=android and clienttoken to the given query before loading. Only
        // the prefix is asserted, because the rest of the query is not fixed by this test.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1/order.html?id=7&fromto=android&clienttoken="));
        assertEquals("订单", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_back).getVisibility());

        // Calling the chrome client directly plays the part of a page reporting its title. The
        // toolbar then shows that title instead of the one from the intent.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "页面标题");
        assertEquals("页面标题", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        // An http(s) link returns true, so the WebView does not load it itself. Instead the link
        // opens a new BaseWebActivity with the link as its url extra.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://127.0.0.1/next.html"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://127.0.0.1/next.html", next.getStringExtra("url"));
        // A custom-scheme link with an unknown page name starts nothing. The null below also shows
        // the earlier intent was already taken from the queue.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bus365-sw://unknownpage?a=1");
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeDrivesTheWebPageScreen() {
        BaseWebActivity page = open("http://127.0.0.1/order.html");
        // The bridge is fetched under the name the page script uses, window.jscallwindow, and its
        // methods are called directly on the test thread.
        JsCallTool bridge = (JsCallTool) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jscallwindow");
        bridge.setWindowTitle("新标题");
        assertEquals("新标题", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // hideWindowNavBar takes a string flag. With "1" it hides the toolbar, and
        // showWindowNavBar shows it again.
        bridge.hideWindowNavBar("1");
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        bridge.showWindowNavBar();
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());
        // A non-empty label shows the right-hand button, and an empty string hides it again.
        bridge.setTitleRightButton("分享");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_more).getVisibility());
        bridge.setTitleRightButton("");
        assertEquals(View.GONE, page.findViewById(R.id.iv_more).getVisibility());

        bridge.copywechatcode("jwcx01");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("jwcx01", clipboard.getText().toString());

        // The dial intent drops the dash, so "400-123" becomes tel:400123.
        bridge.callNumber("400-123");
        assertEquals("tel:400123", shadowOf(page).getNextStartedActivity().getData().toString());
        bridge.openBrowser("http://127.0.0.1/a.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        bridge.openNewWebView("标题", "http://127.0.0.1/b.html");
        assertEquals("http://127.0.0.1/b.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // The JSON's url field becomes the url extra of the named class. A TestActivity target
        // with {} queues no start at all.
        bridge.gotoDetailPage(BaseWebActivity.class.getName(), "{\"url\":\"http://127.0.0.1/c.html\"}");
        assertEquals("http://127.0.0.1/c.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        bridge.gotoDetailPage(TestActivity.class.getName(), "{}");
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        // The value comes back under the setjsdata extra with RESULT_OK, and the page finishes.
        bridge.closeWindowAndSetResult("done");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("done", shadowOf(page).getResultIntent().getStringExtra("setjsdata"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void urlParamsReplaceOnlyTheirOwnKeyAndDecodeAfterSplitting() {
        // The JSON escape \\\\ decodes to a single backslash, so the token is t$1\. That is a
        // dollar sign plus a backslash, which regex replacement would read as a group reference
        // and an escape. The expected URL shows both inserted literally.
        AppLiveData.user = new Gson().fromJson("{\"userid\":\"u1\",\"clienttoken\":\"t$1\\\\\"}", VipUser.class);
        // The finally block clears the shared static user so later tests do not see it.
        try {
            // Only the exact clienttoken key is replaced. oldclienttoken and oldthirdusername keep
            // their values even though they end with the same names. fromto, thirdusername (set to
            // the user id) and time are appended after the existing query.
            String url = new WebPageTool().getUrl("http://127.0.0.1/a.html?oldthirdusername=z&oldclienttoken=x&clienttoken=y");
            assertTrue(url, url.startsWith("http://127.0.0.1/a.html?oldthirdusername=z&oldclienttoken=x&clienttoken=t$1\\&fromto=android&thirdusername=u1&time="));
        } finally {
            AppLiveData.user = null;
        }

        BaseWebActivity page = open("http://127.0.0.1/order.html");
        // The extras string is split on & before each value is percent-decoded, so the encoded %26
        // stays inside url. title=%zz is not valid percent-encoding and produces no title extra.
        UrlSkipTool.skipOneActivity(page, BaseWebActivity.class.getName(), "url=http%3A%2F%2F127.0.0.1%2Fa.html%3Fx%3D1%26y%3D2&title=%zz");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1/a.html?x=1&y=2", next.getStringExtra("url"));
        assertEquals(null, next.getStringExtra("title"));
    }

    @Test
    public void testActivityOpensTheSampleScreenAndEmptyTitleHidesTheToolbar() {
        // Setting up TestActivity immediately queues a launch of the sample screen.
        TestActivity test = Robolectric.setupActivity(TestActivity.class);
        assertEquals(AgentWebMainActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, test.findViewById(R.id.toolbar).getVisibility());
        // An empty title hides the toolbar that was visible a moment earlier.
        test.setTitle("");
        assertEquals(View.GONE, test.findViewById(R.id.toolbar).getVisibility());

        AgentWebMainActivity sample = Robolectric.setupActivity(AgentWebMainActivity.class);
        // The sample screen loads the current main host, with fromto=android as its first query
        // parameter.
        assertTrue(shadowOf((WebView) sample.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(GlobalUrlConfig.CurrentMainHost + "?fromto=android"));
    }
}
