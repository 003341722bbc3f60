/*
 * Checks that sendPixel posts the body with the given User-Agent to a local HTTP server, and that
 * a send to a port no longer listening is logged as an error under RequestTask.
 */
package com.alvevio.xgFramework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvevio.islots.GameRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PixelTest {
	@Test
	public void pixelIsPostedAndAFailureLogged() throws Exception {
		GameRun.start();
		final String[] got = new String[3];
		final CountDownLatch posted = new CountDownLatch(1);
		// Port 0 lets the system pick a free port; the handler records the method, User-Agent and
		// body, answers 204 with no body, and releases the latch so the test knows the post
		// arrived.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				got[0] = ex.getRequestMethod();
				got[1] = ex.getRequestHeaders().getFirst("User-Agent");
				got[2] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				ex.sendResponseHeaders(204, -1);
				ex.close();
				posted.countDown();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/px";
		try {
			Utils.sendPixel(url, "{\"ev\":\"spin\"}", "Slots/1.0");
			assertTrue(posted.await(5, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
		assertEquals("[POST, Slots/1.0, {\"ev\":\"spin\"}]", Arrays.toString(got));

		// The server is gone: the port refuses.
		Utils.sendPixel(url, "{}", "Slots/1.0");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RequestTask");
		long end = System.currentTimeMillis() + 5000;
		// The failed send is reported in the background, so the loop runs the main looper for up
		// to five seconds until a second RequestTask entry appears, then checks that it is an
		// error.
		while (logs.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			logs = ShadowLog.getLogsForTag("RequestTask");
		}
		assertEquals(android.util.Log.ERROR, logs.get(1).type);
		assertTrue(logs.get(1).msg.startsWith("sendPixel failed; "));
	}
}
