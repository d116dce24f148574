package com.cd.ll.game.common.code.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectCoderTest {

	@SuppressWarnings("unchecked")
	@Test
	public void decodesNestedObjectsAndArrays() {
		Map<String, Object> map = (Map<String, Object>) new JsonObjectCoder().decode(
				"{\"status\":1,\"msg\":\"ok\",\"isBindPhone\":true,\"items\":[{\"name\":\"a\"},2.5],\"none\":null}", null);
		assertEquals(1, map.get("status"));
		assertEquals("ok", map.get("msg"));
		assertEquals(Boolean.TRUE, map.get("isBindPhone"));
		List<Object> items = (List<Object>) map.get("items");
		assertEquals("a", ((Map<String, Object>) items.get(0)).get("name"));
		assertEquals(2.5, items.get(1));
		assertNull(map.get("none"));
	}

	@Test
	public void textThatIsNoJsonObjectOrArrayDecodesToNull() {
		assertNull(new JsonObjectCoder().decode("<html>error</html>", null));
		assertNull(new JsonObjectCoder().decode("", null));
	}

	@Test
	public void encodesWhatDecodeReads() {
		JsonObjectCoder coder = new JsonObjectCoder();
		Object decoded = coder.decode("{\"list\":[1,\"x\"],\"n\":3}", null);
		assertEquals(decoded, coder.decode(coder.encode(decoded, null), null));
		assertEquals("[1,2]", coder.encode(Arrays.asList(1, 2), null));
	}
}
