package cn.alrolix.jwcx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.alrolix.base.http.hostswitch.HostSwithManager;

import com.just.agentweb.sample.app.App;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Test helper: one stub server for the run, and the app pointed at a server as at a start. */
public class Stub {
    private static StubServer server;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        return server;
    }

    /** Saves the host as the host switch does, then runs the app's start again. */
    public static void pointAppAt(String host) {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getSharedPreferences(HostSwithManager.HostTag, Context.MODE_PRIVATE).edit()
                .putString(HostSwithManager.HostTag, host).commit();
        app.onCreate();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in time");
    }
}
