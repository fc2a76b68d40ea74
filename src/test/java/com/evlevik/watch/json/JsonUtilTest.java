/*
 * Feeds each JsonUtil payload parser, BaseJson and UpdateXmlJson with malformed text and with
 * envelopes whose data is unusable. It checks that those give null, while a status other than 0
 * gives a bean holding only status and data, with every payload field left null. The parsers are
 * gathered as functions so each one meets the same inputs.
 */
package com.evlevik.watch.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.CheckUpdateInfoBean;
import com.evlevik.watch.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
	/**
	 * Builds the server's reply shape: the data argument is inserted as raw JSON, unquoted, and
	 * the three expand fields are empty.
	 */
	private static String envelope(String status, String data) {
		return "{\"status\":\"" + status + "\",\"data\":" + data + ",\"expand1\":\"\",\"expand2\":\"\",\"expand3\":\"\"}";
	}

	@Test
	public void malformedGivesNullAndOtherStatusKeepsOnlyTheEnvelope() {
		List<Function<String, BaseBean>> payload = Arrays.asList(JsonUtil::LoginBeanJson, JsonUtil::JiBuQiBeanJson,
				JsonUtil::SingGpsBeanJson, JsonUtil::GpsHistoryBeanJson, JsonUtil::SafeBeanJson, JsonUtil::ManageChildBeanJson,
				JsonUtil::DetailChildBeanJson);
		assertNull(JsonUtil.BaseJson("<html>502 Bad Gateway</html>"));
		// Without the expand fields, this reply gives null even with status 0.
		assertNull(JsonUtil.BaseJson("{\"status\":\"0\",\"data\":\"\"}"));
		String refused = envelope("2", "\"\"");
		for (Function<String, BaseBean> parse : payload) {
			assertNull(parse.apply("<html>502 Bad Gateway</html>"));
			assertNull(parse.apply("{\"status\":\"0\"}"));
			// With status 0, data that is an empty string or an empty object gives null from every
			// payload parser, while status 2 still gives a bean.
			assertNull(parse.apply(envelope("0", "\"\"")));
			assertNull(parse.apply(envelope("0", "{}")));
			BaseBean other = parse.apply(refused);
			assertEquals("2", other.getStatus());
			assertEquals("", other.getData());
		}
		assertEquals("2", JsonUtil.BaseJson(refused).getStatus());
		LoginBean login = JsonUtil.LoginBeanJson(refused);
		assertNull(login.getToken());
		assertNull(login.getDevice());
		assertNull(JsonUtil.JiBuQiBeanJson(refused).getStep());
		assertNull(JsonUtil.SingGpsBeanJson(refused).getLat());
		assertNull(JsonUtil.GpsHistoryBeanJson(refused).getList());
		assertNull(JsonUtil.SafeBeanJson(refused).getLatStart());
		assertNull(JsonUtil.ManageChildBeanJson(refused).getList());
		assertNull(JsonUtil.DetailChildBeanJson(refused).getImei());

		// The shared update bean's version is cleared first, so the last assertion can show that a
		// reply with status 99 leaves it untouched.
		CheckUpdateInfoBean update = CheckUpdateInfoBean.getStaticBean();
		update.setVersion("");
		assertNull(UpdateXmlJson.parseJson("<html>502 Bad Gateway</html>"));
		assertEquals("99", UpdateXmlJson.parseJson(envelope("99", "\"\"")).getStatus());
		assertEquals("", update.getVersion());
	}
}
