/*
 * Checks that a POST through TwitterRestClient, answered with HTTP 500 by a local com.sun
 * HttpServer, reaches the handler's onFailure with that status, leaves the progress dialog hidden
 * and shows the failure toast. setUp resets the SDK singletons, writes a BellalioSdkSetting into
 * SdkManager's default instance and points SdkUrl.USER_URL at the server; the test then polls
 * until onFinish marks the request done.
 */
package com.cd.ll.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.SdkTestCase;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * A request that a server on 127.0.0.1 refuses: the failure path that no other test reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterRestClientTest {

	private HttpServer server;
	/**
	 * The server's thread reads this status at each request, so a test sets it before posting.
	 */
	private int answerStatus = 200;
	private Activity activity;
	private boolean done;

	@Before
	public void setUp() throws Exception {
		SdkTestCase.resetSingletons();
		BellalioSdkSetting setting = new BellalioSdkSetting();
		setting.setAppid("1001");
		setting.setPrivateKey("test-private-key");
		// The setting goes into the private field of the instance that defaultSDK returns after
		// resetSingletons, so that fresh instance carries appid 1001 and the key.
		Field field = SdkManager.class.getDeclaredField("mBellaLioSdkSetting");
		field.setAccessible(true);
		field.set(SdkManager.defaultSDK(), setting);

		// Port 0 lets the system choose a free port, and the bound port is read back from
		// getAddress to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = "{\"status\":1,\"msg\":\"ok\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(answerStatus, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		SdkUrl.DEBUG = false;
		SdkUrl.USER_URL = base;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void failedRequestReachesOnFailureClosesProgressAndToasts() throws Exception {
		answerStatus = 500;
		final int[] failedStatus = new int[1];
		// The dialog is shown first so the test can check that the failure path closes it.
		Utils.getInstance().showProgress(activity, "loading");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), new NewFetchSdkUrlParams(activity).fetchParams(null),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@Override
					public void onFailure(int statusCode, Map<String, String> headerMap, byte[] responseBody, Throwable error) {
						// A one-element array lets the anonymous handler hand the status back to
						// the test method.
						failedStatus[0] = statusCode;
						super.onFailure(statusCode, headerMap, responseBody, error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						done = true;
					}
				});
		waitDone();
		// Runs whatever the callbacks posted to the main looper before the dialog and toast are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(500, failedStatus[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	private void waitDone() throws InterruptedException {
		// Waits at most 500 rounds of 10 ms, about 5 seconds, and idles the main looper each round
		// in case the callbacks are delivered through it.
		for (int i = 0; i < 500 && !done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer", done);
	}
}
