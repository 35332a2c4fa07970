/*
 * Robolectric tests of MainActivity against a StubServer. They cover home tabs that load host
 * pages with the JS bridge and follow both clicks and swipes, and the update dialog: served
 * description, size, download, install intent, forced update, failed download, TLS for a
 * scheme-less link, and the version comparison. They also cover the host switch, double-back exit,
 * and bridge login reloading home with the token.
 */
package cn.alrolix.jwcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alrolix.base.config.GlobalUrlConfig;
import cn.alrolix.base.tool.JsCallTool;
import cn.alrolix.base.ui.BaseWebActivity;
import cn.alrolix.base.ui.BaseWebFragment;
import cn.alrolix.jwcx.config.AppLiveData;
import cn.alrolix.jwcx.config.WebPageConfig;
import cn.alrolix.jwcx.ui.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void logOut() {
        // AppLiveData's static fields outlive each test, so login state is reset after every one.
        AppLiveData.user = null;
        AppLiveData.isLogin = false;
    }

    /**
     * The app must point at the stub host before the activity is created; idling the main looper
     * then runs the work posted during startup.
     */
    private MainActivity start(StubServer server) throws Exception {
        Stub.pointAppAt(server.host());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static WebView webView(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        // instantiateItem returns the adapter's fragment for that tab, creating it if needed, so
        // its WebView can be inspected.
        BaseWebFragment fragment = (BaseWebFragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView().findViewById(R.id.webview);
    }

    private static Dialog updateDialog() throws Exception {
        // The dialog appears only after the asynchronous update check returns, so the test polls
        // for it.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeTabsLoadTheHostPagesWithTheBridgeAndSwitchOnClickAndSwipe() throws Exception {
        StubServer server = Stub.server();
        MainActivity main = start(server);
        WebView home = webView(main, 0);
        String url = shadowOf(home).getLastLoadedUrl();
        // When logged out, clienttoken and thirdusername are empty, and a time parameter follows
        // them.
        assertTrue(url, url.startsWith(server.host() + WebPageConfig.HOMEPAGE_HOME + "?fromto=android&clienttoken=&thirdusername=&time="));
        assertTrue(shadowOf(home).getJavascriptInterface(JsCallTool.JsCallNativeTag) instanceof JsCallTool);

        main.findViewById(R.id.tab_home_self).performClick();
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        // Tapping the self tab moves the pager to item 1 and marks that tab selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_home_self).isSelected());
        assertTrue(shadowOf(webView(main, 1)).getLastLoadedUrl().startsWith(server.host() + WebPageConfig.HOMEPAGE_USER + "?"));

        // Changing the page without a click also updates the tab selection, so selection follows
        // the pager.
        pager.setCurrentItem(0);
        assertTrue(main.findViewById(R.id.tab_home_home).isSelected());
        assertEquals(false, main.findViewById(R.id.tab_home_self).isSelected());
    }

    @Test
    public void updateDialogShowsServedDescriptionAndDownloadsThenInstalls() throws Exception {
        StubServer server = Stub.server();
        MainActivity main = start(server);
        Dialog dialog = updateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString().contains("1.新增线路查询\n2.修复已知问题"));
        // importanttip "0" in the stub's update info leaves the cancel button visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_cancel).getVisibility());
        // The size label is filled asynchronously, once the download size is known.
        Stub.waitFor(() -> ((TextView) dialog.findViewById(R.id.update_total)).getText().length() > 0);
        assertEquals("文件大小：0.29M", ((TextView) dialog.findViewById(R.id.update_total)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        // The install intent is started only after the download completes.
        Stub.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file's length equals the stub's APK size, so the whole body was written.
        assertEquals(StubServer.APK_SIZE, new File(install.getData().getPath()).length());
        assertEquals("已经下载：100%", ((TextView) dialog.findViewById(R.id.update_tex)).getText().toString());
        // Starting the install also dismisses the dialog and finishes the activity.
        assertEquals(false, dialog.isShowing());
        assertTrue(main.isFinishing());

        // A second tap after that only shows a toast and does not download again.
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("正在升级应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateHidesCancelAndAFailedDownloadSaysSo() throws Exception {
        StubServer server = new StubServer(0);
        // importanttip "2" makes the update forced, and the cancel button is hidden.
        server.updateInfo = server.updateInfo.replace("\"importanttip\":\"0\"", "\"importanttip\":\"2\"");
        MainActivity main = start(server);
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.img_cancel).getVisibility());

        // With the server stopped the download fails, which must close the dialog, show a toast
        // and start no install.
        server.stop();
        dialog.findViewById(R.id.btn_update).performClick();
        Stub.waitFor(() -> "下载失败,请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, dialog.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLinkWithoutSchemeIsFetchedOverTls() throws Exception {
        StubServer server = new StubServer(0);
        try (ServerSocket apkHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.updateInfo = server.updateInfo.replace("{host}", "//127.0.0.1:" + apkHost.getLocalPort());
            start(server);
            updateDialog().findViewById(R.id.btn_update).performClick();
            // The timeout stops accept from hanging the test if no connection arrives.
            apkHost.setSoTimeout(10000);
            try (Socket apkRequest = apkHost.accept()) {
                // 0x16 opens a TLS handshake; a cleartext request would start with "GET"
                assertEquals(0x16, apkRequest.getInputStream().read());
            }
        }
        server.stop();
    }

    /**
     * Clears lastRequest, waits for the update check to reach the server, then sleeps and idles so
     * any dialog would have had time to appear before asserting there is none.
     */
    private void startAndExpectNoDialog(StubServer server) throws Exception {
        server.lastRequest = null;
        start(server);
        Stub.waitFor(() -> server.lastRequest != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noDialogWhenTheServedVersionIsNotNewer() throws Exception {
        StubServer server = new StubServer(0);
        // A served version equal to the app's "1.0" shows no dialog.
        server.updateInfo = server.updateInfo.replace("\"version\":\"1.1\"", "\"version\":\"1.0\"");
        startAndExpectNoDialog(server);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10";
        server.updateInfo = server.updateInfo.replace("\"version\":\"1.0\"", "\"version\":\"1.9\"");
        startAndExpectNoDialog(server);
        server.stop();
    }

    @Test
    public void hostSwitchSavesTheChoiceClearsTheUserAndTheNextStartUsesIt() throws Exception {
        MainActivity main = start(Stub.server());
        AppLiveData.isLogin = true;
        // The developer link opens the host chooser, and item 0 is the development host.
        main.findViewById(R.id.tv_developer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals("选择的环境为：开发 wwwd", ShadowToast.getTextOfLatestToast());
        // Switching host logs the user out.
        assertEquals(false, AppLiveData.isLogin);

        // Rerunning Application.onCreate picks up the saved host, as App does at startup.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("http://wwwd.transit.example", GlobalUrlConfig.CurrentMainHost);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start(Stub.server());
        // The first back press only shows a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the window has closed, so the next press starts a new window instead
        // of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(false, main.isFinishing());
        // A second press within the window finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void bridgeLoginAndPageOpenedForResult501ReloadHomeWithTheToken() throws Exception {
        MainActivity main = start(Stub.server());
        WebView home = webView(main, 0);
        JsCallTool bridge = (JsCallTool) shadowOf(home).getJavascriptInterface(JsCallTool.JsCallNativeTag);
        assertEquals("1.0", bridge.getVersion());

        // Login JSON passed through the bridge sets the current user.
        bridge.setUserLogin("{\"userid\":\"u1\",\"clienttoken\":\"tok\"}");
        // startNewPage with "1" opens BaseWebActivity for request code 501 carrying the url.
        bridge.startNewPage("http://127.0.0.1/order.html", "1");
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(501, forResult.requestCode);
        assertEquals(BaseWebActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/order.html", forResult.intent.getStringExtra("url"));
        // A RESULT_OK for 501 makes the home tab reload with the token and userid in its URL.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        String url = shadowOf(home).getLastLoadedUrl();
        assertTrue(url, url.contains("clienttoken=tok&thirdusername=u1&"));

        // Clearing the in-memory user and rerunning onCreate shows that setUserLogin also
        // persisted the user.
        AppLiveData.user = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("tok", AppLiveData.user.getClienttoken());
        assertTrue(AppLiveData.isLogin);

        // An empty login clears the stored user, so the restore finds nothing and login state
        // stays off.
        bridge.setUserLogin("");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(null, AppLiveData.user);
        assertEquals(false, AppLiveData.isLogin);
    }
}
