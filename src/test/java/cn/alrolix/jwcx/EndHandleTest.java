/*
 * Robolectric tests of EndHandle against a local StubServer. Method codes 0, 1 and 2 send GET,
 * POST and PUT with EndHandle's default parameters, and a 404 arrives with OkHttpUtils's failure
 * text. Other tests cover cancel, the server-error toast, how failure messages are pulled out of
 * reply bodies, and how array replies and result codes are dispatched to BaseHandler.
 */
package cn.alrolix.jwcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.alrolix.base.util.BaseHandler;
import cn.alrolix.base.util.EndHandle;
import cn.alrolix.base.util.NetDataHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EndHandleTest {
    /**
     * Synchronized because the recorder may be called on another thread while the test thread
     * polls the list.
     */
    private final List<String> replies = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records success as "ok <result>" and error text as "error <info>", so a whole reply can be
     * checked as one string.
     */
    private final NetDataHandle recorder = new NetDataHandle() {
        @Override
        public void netBefore() {
        }

        @Override
        public void netSuccessHanle(String result) {
            replies.add("ok " + result);
        }

        @Override
        public void noDataHanle(String errorInfo) {
            replies.add("error " + errorInfo);
        }

        @Override
        public void noDataHanle() {
        }
    };

    /**
     * Clears old replies, sends with the single parameter code=131, waits until a reply arrives,
     * and returns the first one.
     */
    private String send(EndHandle handle, int method, String url) throws Exception {
        replies.clear();
        handle.sendRequestRunnable(method, url, Collections.singletonMap("code", "131"), recorder);
        Stub.waitFor(() -> !replies.isEmpty());
        return replies.get(0);
    }

    @Test
    public void getPostAndPutReachTheServerWithTheDefaultParams() throws Exception {
        StubServer server = Stub.server();
        EndHandle handle = new EndHandle() { };
        // The stub's GET reply is a JSON array whose first object starts with the echoed code
        // parameter.
        assertTrue(send(handle, 0, server.host() + "/phoneparam").startsWith("ok [{\"code\":\"131\""));
        assertTrue(server.lastRequest, server.lastRequest.startsWith("GET /phoneparam?"));
        // Besides the caller's code=131, the GET query also carries a token parameter that
        // EndHandle adds.
        assertTrue(server.lastRequest.contains("code=131") && server.lastRequest.contains("token="));

        send(handle, 1, server.host() + "/phoneparam");
        assertTrue(server.lastRequest, server.lastRequest.startsWith("POST /phoneparam "));
        // POST also carries a deviceid parameter.
        assertTrue(server.lastRequest.contains("code=131") && server.lastRequest.contains("deviceid="));

        send(handle, 2, server.host() + "/phoneparam");
        assertTrue(server.lastRequest, server.lastRequest.startsWith("PUT /phoneparam "));
        // PUT carries code but no deviceid, so the default parameters differ by method.
        assertTrue(server.lastRequest.contains("code=131") && !server.lastRequest.contains("deviceid="));

        // An unknown path returns 404, and noDataHanle receives OkHttpUtils's non-success message
        // unchanged.
        assertEquals("error request failed , reponse's code is : 404", send(handle, 0, server.host() + "/missing"));
    }

    @Test
    public void cancelStopsTheLatestRequest() throws Exception {
        EndHandle handle = new EndHandle() { };
        // A new handle reports cancelled before it has sent anything.
        assertTrue(handle.isCancelled());
        handle.sendRequestRunnable(0, Stub.server().host() + "/phoneparam", null, recorder);
        // Cancelling right after sending still ends in one reply, and the test asserts it is an
        // error.
        handle.cancel(true);
        assertTrue(handle.isCancelled());
        Stub.waitFor(() -> !replies.isEmpty());
        assertTrue(replies.get(0), replies.get(0).startsWith("error "));
    }

    @Test
    public void serverErrorToastAndFailureReplyTexts() {
        EndHandle handle = new EndHandle() { };
        handle.toastServerError();
        assertEquals("网络繁忙，请稍后尝试~", ShadowToast.getTextOfLatestToast());

        Handler handler = new Handler(Looper.getMainLooper());
        // For an array of objects, the message fields are joined in order: "x" then "y" gives
        // "xy".
        assertEquals("xy", handle.failMessageHanle(handler, "[{\"key\":\"a\",\"message\":\"x\"},{\"key\":\"b\",\"message\":\"y\"}]", 4));
        // An object with an empty msg falls back to its message field.
        assertEquals("m", handle.failMessageHanle(handler, "{\"msg\":\"\",\"message\":\"m\"}", 4));
        // A body that is not JSON yields the generic server text.
        assertEquals("服务器开小差了，请稍后再试", handle.failMessageHanle(handler, "<html>", 4));
    }

    @Test
    public void arrayRepliesAndResultCodesReachOneHandlerEach() {
        BaseHandler<String> handler = new BaseHandler<String>() {
            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(String data) {
                replies.add("ok " + data);
            }

            @Override
            protected void handleFailMessage(String result) {
                replies.add("fail " + result);
            }

            @Override
            protected void handleErrorMessage(String result) {
                replies.add("error " + result);
            }

            @Override
            protected void dialogDissmiss(String result) {
            }

            @Override
            protected void dialogShow(String result) {
            }
        };
        // An anonymous subclass with an instance initializer calls commitMessageHanlerArry from
        // inside an EndHandle subclass.
        new EndHandle() {{
            // An array whose first object has success "true" is dispatched as a success carrying
            // "true".
            commitMessageHanlerArry(handler, "[{\"message\":\"m\",\"success\":\"true\"}]", BaseHandler.success, BaseHandler.fail);
            // An empty array is dispatched as a failure with empty text.
            commitMessageHanlerArry(handler, "[]", BaseHandler.success, BaseHandler.fail);
        }};
        handler.sendEmptyMessage(BaseHandler.error);
        // Messages posted to the main looper are delivered only when it is idled, and in the order
        // they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ok true", "fail ", "error "), replies);
    }
}
