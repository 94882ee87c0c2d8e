package com.almelix.daydaycook.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.model.CheckModel;
import com.almelix.daydaycook.model.ResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiStandIn;

/**
 * HttpAPIRequester against the API stand-in on 127.0.0.1, reached through the JVM proxy setting
 * so the app's own host names stay.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpAPIRequesterTest {

    /**
     * The check path takes object replies and the search path takes list replies.
     */
    private static final String CHECK_PATH = "/daydaycook/regionService/check.do";
    private static final String LIST_PATH = "/daydaycook/server/recipe/search.do";

    private ApiStandIn server;
    /**
     * Filled by the responser's callbacks; their combined size tells awaitReplies how many replies
     * have come.
     */
    private final List<ResponseModel> successes = new ArrayList<>();
    private final List<Exception> failures = new ArrayList<>();

    private final HttpAPIResponser responser = new HttpAPIResponser() {
        @Override
        public Map<String, Object> getRequestParams() {
            // The parameters go to execute, not through this callback.
            return null;
        }

        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(ResponseModel response) {
            successes.add(response);
        }

        @Override
        public void onFailed(Exception error) {
            failures.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ApiStandIn();
        // start returns the port the server listens on, and that port becomes the proxy port.
        useProxyPort(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        // The proxy settings are JVM-wide, so they are removed before other tests run.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Runs the main looper until replies arrived (or a few seconds passed), moving its clock on.
     */
    private void awaitReplies(int count) throws InterruptedException {
        // After the 5-second limit the method returns anyway, and the assertions report the
        // shortfall.
        long end = System.currentTimeMillis() + 5000;
        while (successes.size() + failures.size() < count && System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's clock on by 100 ms and runs callbacks posted to the main
            // looper; the sleep gives the request thread real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Counts exact path matches over every request since the server started.
     */
    private int requestsTo(String path) {
        int n = 0;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void okReplyIsParsedIntoTheModelWithItsPagingFields() throws Exception {
        server.answerOnce(CHECK_PATH, "{\"code\":\"200\",\"msg\":\"ok\",\"currentPage\":\"3\",\"parentId\":\"7\","
                + "\"recommendPlatform\":\"bfd\",\"isOld\":true,\"data\":{\"regionCode\":\"344\",\"mainland\":0}}");
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", 12);
        // A null value, to show that it is left out of the request.
        params.put("dropped", null);
        // The anonymous TypeReference keeps the generic type for parsing, and 103 is the request
        // type that comes back as model.type.
        new HttpAPIRequester(responser).execute(new TypeReference<CheckModel>() {
        }.getType(), Comm.check, 103, params);
        awaitReplies(1);

        assertEquals(0, failures.size());
        assertEquals(1, successes.size());
        ResponseModel model = successes.get(0);
        assertEquals("200", model.code);
        assertEquals(103, model.type);
        assertEquals(Comm.check, model.url);
        assertEquals("3", model.currentPage);
        assertEquals("7", model.parentId);
        assertEquals("bfd", model.recommendPlatform);
        assertTrue(model.isOld);
        CheckModel check = (CheckModel) model.data;
        assertEquals("344", check.regionCode);
        assertEquals(0, check.mainland);
        // the request went to the app's host with its non-null parameters
        ApiStandIn.Request request = server.requests().get(0);
        // The host stays the app's own name because the request reaches the server through the
        // proxy.
        assertEquals("api.example", request.host);
        assertEquals("12", request.params.get("uid"));
        assertTrue(!request.params.containsKey("dropped"));
    }

    @Test
    public void emptyListReplyWith201IsASuccess() throws Exception {
        server.answerOnce(LIST_PATH, "{\"code\":\"201\",\"msg\":\"no more\",\"currentPage\":\"2\",\"data\":[]}");
        new HttpAPIRequester(responser).execute(new TypeReference<List<CheckModel>>() {
        }.getType(), Comm.search, 5, null);
        awaitReplies(1);

        assertEquals(1, successes.size());
        assertEquals("201", successes.get(0).code);
        assertEquals("2", successes.get(0).currentPage);
        assertEquals(0, ((List<?>) successes.get(0).data).size());
    }

    @Test
    public void otherCodeIsHandedOnWithTheServersMessage() throws Exception {
        server.answerOnce(CHECK_PATH, "{\"code\":\"403\",\"msg\":\"wrong code\"}");
        new HttpAPIRequester(responser).execute(new TypeReference<CheckModel>() {
        }.getType(), Comm.check, 9, null);
        awaitReplies(1);

        assertEquals(0, failures.size());
        assertEquals(1, successes.size());
        assertEquals("403", successes.get(0).code);
        // For a code other than 200 or 201, data holds the server's msg instead of a parsed model.
        assertEquals("wrong code", successes.get(0).data);
        assertEquals(9, successes.get(0).type);
    }

    @Test
    public void replyThatIsNotJsonReachesOnFailed() throws Exception {
        server.answerOnce(CHECK_PATH, "<html>Bad gateway</html>");
        new HttpAPIRequester(responser).execute(new TypeReference<CheckModel>() {
        }.getType(), Comm.check, 1, null);
        awaitReplies(1);

        assertEquals(0, successes.size());
        assertEquals(1, failures.size());
    }

    @Test
    public void failedConnectionReachesOnFailed() throws Exception {
        // Binding port 0 gets a free port; closing it leaves nothing listening there, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        useProxyPort(closedPort);
        // No body is parsed on a refused connection, so the type can be null.
        new HttpAPIRequester(responser).execute(null, Comm.check, 1, null);
        awaitReplies(1);

        assertEquals(0, successes.size());
        assertEquals(1, failures.size());
        assertNotNull(failures.get(0));
    }

    @Test
    public void expiredTokenIsRetriedOnceThenTheReplyIsDelivered() throws Exception {
        // An expired reply followed by a good one: two requests and one delivered success.
        server.answerOnce(CHECK_PATH, ApiStandIn.EXPIRED);
        server.answerOnce(CHECK_PATH, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"regionCode\":\"156\",\"mainland\":1}}");
        new HttpAPIRequester(responser).execute(new TypeReference<CheckModel>() {
        }.getType(), Comm.check, 1, null);
        awaitReplies(1);

        assertEquals(2, requestsTo(CHECK_PATH));
        assertEquals(1, successes.size());
        assertEquals("200", successes.get(0).code);
        assertEquals("156", ((CheckModel) successes.get(0).data).regionCode);
        assertEquals(0, failures.size());
    }

    @Test
    public void secondExpiredReplyIsNotRetriedAgain() throws Exception {
        server.answerOnce(CHECK_PATH, ApiStandIn.EXPIRED);
        server.answerOnce(CHECK_PATH, ApiStandIn.EXPIRED);
        new HttpAPIRequester(responser).execute(new TypeReference<CheckModel>() {
        }.getType(), Comm.check, 1, null);
        awaitReplies(1);
        // time for a third request, if one were made
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, requestsTo(CHECK_PATH));
        assertEquals(1, successes.size());
        assertEquals("4010", successes.get(0).code);
        assertEquals("token expired", successes.get(0).data);
    }
}
