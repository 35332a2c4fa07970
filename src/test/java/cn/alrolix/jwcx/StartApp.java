/*
 * Runs the app under Robolectric with native graphics from LogoActivity through to the update
 * install, against a local StubServer. The test points the app at that server through Stub before
 * any activity is built. Each step prints what the screen shows, and screenshot writes a PNG under
 * target/screens. The steps follow the app's own order: the splash delay, MainActivity with its
 * two web tabs, the update dialog, the tap that starts the download, and the install intent. The
 * dialog and the download finish asynchronously, so the test polls for them with Stub.waitFor.
 */
package cn.alrolix.jwcx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alrolix.base.ui.BaseWebFragment;
import cn.alrolix.jwcx.ui.LogoActivity;
import cn.alrolix.jwcx.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The README's start: the app from LogoActivity against the stub server, printing each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Reads a TextView's current text by id. The cast fails if the id names another kind of view,
     * and a missing id ends in a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the view out at exactly 480 px wide and at most 800 px high before drawing, since an
     * unattached decor view may have no size yet. The bitmap takes the measured size, so the image
     * is never taller than 800 px.
     */
    private static void screenshot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the process working directory. mkdirs creates target/screens on
        // first use and does nothing when it already exists.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    @Test
    public void start() throws Exception {
        StubServer server = Stub.server();
        System.out.println("stub server: " + server.host());
        // This must happen before LogoActivity is built. pointAppAt saves the host under
        // HostSwithManager.HostTag and reruns App.onCreate, so start-up reads the new host.
        Stub.pointAppAt(server.host());

        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        System.out.println("LogoActivity shows: " + text(logo.getWindow().getDecorView(), R.id.tv_version));
        screenshot(logo.getWindow().getDecorView(), "1-logo");
        // This is the same one-second splash delay SplashTest checks. Idling runs the delayed
        // launch so its intent can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(logo).getNextStartedActivity();
        System.out.println("after 1 s it opens: " + next.getComponent().getClassName());

        // Robolectric only records started activities, so MainActivity is built here from the
        // captured intent to continue the real path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        for (int tab = 0; tab < 2; tab++) {
            // The pager's adapter supplies the fragment at positions 0 and 1. The cast expects
            // both tabs to be BaseWebFragment, and the WebView is found in each fragment's own
            // view.
            BaseWebFragment page = (BaseWebFragment) pager.getAdapter().instantiateItem(pager, tab);
            WebView webView = page.getView().findViewById(R.id.webview);
            // The shadow reports the URL handed to the WebView. Nothing is fetched from the
            // network at this point.
            System.out.println("MainActivity tab " + tab + " loads: " + shadowOf(webView).getLastLoadedUrl());
        }
        System.out.println("tabs: " + text(main.getWindow().getDecorView(), R.id.tab_home_home) + " / " + text(main.getWindow().getDecorView(), R.id.tab_home_self));
        screenshot(main.getWindow().getDecorView(), "2-main");

        // waitFor idles the main looper, sleeping 20 ms between checks, and fails with an
        // AssertionError after ten seconds.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog.getWindow().getDecorView();
        // The dialog can be visible before its size text is filled in, so a second wait holds
        // until update_total is non-empty.
        Stub.waitFor(() -> text(dialogView, R.id.update_total).length() > 0);
        // Newlines in the tip are printed as " | " so the output stays on one line.
        System.out.println("update dialog: " + text(dialogView, R.id.tv_tip).replace("\n", " | "));
        System.out.println("  " + text(dialogView, R.id.update_total) + ", cancel "
                + (dialogView.findViewById(R.id.img_cancel).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        screenshot(dialogView, "3-update-dialog");

        // The first tap starts the download. Waiting uses peek so the queued intent is still there
        // for getNextStartedActivity below.
        dialogView.findViewById(R.id.btn_update).performClick();
        Stub.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        System.out.println("download: " + text(dialogView, R.id.update_tex));
        Intent install = shadowOf(main).getNextStartedActivity();
        System.out.println("install intent: " + install.getAction() + " " + install.getData() + " (" + install.getType() + ")");
        // Tapping again after the install intent has been sent gives a toast, not a new activity
        // start, so the toast text is what gets printed.
        dialogView.findViewById(R.id.btn_update).performClick();
        System.out.println("second tap toast: " + ShadowToast.getTextOfLatestToast());
        // Stops the HTTP server at once, with no grace period, and closes its port.
        server.stop();
    }
}
