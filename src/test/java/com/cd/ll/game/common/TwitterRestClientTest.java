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
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts through the REST clients to a server on 127.0.0.1 and checks what arrives on each side.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterRestClientTest {

	private HttpServer server;
	private Map<String, String> received;
	private int answerStatus = 200;
	private Activity activity;
	private boolean done;

	@Before
	public void setUp() throws Exception {
		SdkTestCase.resetSingletons();
		BellalioSdkSetting setting = new BellalioSdkSetting();
		setting.setAppid("1001");
		setting.setPrivateKey("test-private-key");
		Field field = SdkManager.class.getDeclaredField("mBellaLioSdkSetting");
		field.setAccessible(true);
		field.set(SdkManager.defaultSDK(), setting);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				received = parseForm(exchange.getRequestBody());
				received.put("path", exchange.getRequestURI().getPath());
				byte[] body = "{\"status\":1,\"msg\":\"ok\"}".getBytes("UTF-8");
				exchange.getResponseHeaders().add("Xtest", "yes");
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
		SdkUrl.OLD_USER_URL = base + "/old";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void newClientPostsSignedParamsAndAnswersOnMainThread() throws Exception {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userName", "player1");
		final Map<String, String> headers = new HashMap<String, String>();
		final boolean[] onMainThread = new boolean[1];
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"), new NewFetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpStandardResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Map<String, String> headerMap, byte[] response) {
						onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
						headers.putAll(headerMap);
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headerMap, byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						done = true;
					}
				});
		waitDone();

		assertEquals("/login", received.get("path"));
		assertEquals("player1", received.get("userName"));
		assertEquals("1001", received.get("appId"));
		assertEquals(Utils.getInstance().getDeviceId(activity), received.get("deviceId"));
		assertEquals(SdkManager.SDK_VERSION_NAME, received.get("sdkVersion"));
		assertSignedAsSent();
		assertTrue(onMainThread[0]);
		assertEquals("yes", headers.get("Xtest"));
	}

	@Test
	public void userClientPostsToOldServerAndClosesProgress() throws Exception {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", "42");
		final String[] body = new String[1];
		Utils.getInstance().showProgress(activity, "loading");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TwitterRestUserClient.post("/sdk/userinfo", new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						body[0] = new String(response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						done = true;
					}
				});
		waitDone();

		assertEquals("/old/sdk/userinfo", received.get("path"));
		assertEquals("42", received.get("userid"));
		assertEquals("1001", received.get("appid"));
		assertSignedAsSent();
		assertEquals("{\"status\":1,\"msg\":\"ok\"}", body[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedRequestReachesOnFailureClosesProgressAndToasts() throws Exception {
		answerStatus = 500;
		final int[] failedStatus = new int[1];
		Utils.getInstance().showProgress(activity, "loading");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), new NewFetchSdkUrlParams(activity).fetchParams(null),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@Override
					public void onFailure(int statusCode, Map<String, String> headerMap, byte[] responseBody, Throwable error) {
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
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(500, failedStatus[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	private void assertSignedAsSent() {
		Map<String, String> signed = new HashMap<String, String>(received);
		signed.remove("path");
		assertEquals(SdkUrl.getSign(signed), received.get("sign"));
	}

	private void waitDone() throws InterruptedException {
		for (int i = 0; i < 500 && !done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer", done);
	}

	private static Map<String, String> parseForm(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return form;
	}
}
