package com.cd.ll.game.common;

import static org.junit.Assert.assertEquals;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.common.util.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkUrlTest {

	private Map<String, String> params;

	@Before
	public void setUp() throws Exception {
		BellalioSdkSetting setting = new BellalioSdkSetting();
		setting.setPrivateKey("pk");
		Field field = SdkManager.class.getDeclaredField("mBellaLioSdkSetting");
		field.setAccessible(true);
		field.set(SdkManager.defaultSDK(), setting);
		params = new HashMap<String, String>();
		params.put("b", "x y");
		params.put("a", "1");
		params.put("c", null);
	}

	@Test
	public void signSortsByKeySkipsSignAndAddsThePrivateKey() {
		params.put("sign", "old");
		assertEquals(Md5.MD5("a=1&b=x y&c=&key=pk"), SdkUrl.getSign(params));
	}

	@Test
	public void paramsStrEncodesValuesAndEndsWithTheSign() {
		assertEquals("a=1&b=x+y&c=&sign=" + SdkUrl.getSign(params), SdkUrl.genParamsStr(params));
	}

	@Test
	public void debugPicksTheTestServer() {
		SdkUrl.USER_URL = "http://u";
		SdkUrl.DEBUG_USER_URL = "http://du";
		SdkUrl.DEBUG = true;
		assertEquals("http://du/login", SdkUrl.getNewUserUrl("/login"));
		SdkUrl.DEBUG = false;
		assertEquals("http://u/login", SdkUrl.getNewUserUrl("/login"));
	}
}
