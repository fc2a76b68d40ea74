/*
 * Checks that HttpPostRequest answers null instead of throwing: sendRequest to an unknown path,
 * and sendXML and sendData while the server's failing flag is set.
 */
package com.evlevik.http;

import static org.junit.Assert.assertNull;

import com.evlevik.watch.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostRequestTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void errorStatusGivesNullInsteadOfThrowing() throws Exception {
		String base = "http://127.0.0.1:" + AppHost.server().port() + "/shtsWS/";
		HttpPostRequest req = HttpPostRequest.getInstance();
		assertNull(req.sendRequest(base + "no/such/call"));
		AppHost.server().failing = true;
		try {
			assertNull(req.sendXML(base + "no/such/call", "<a/>"));
			assertNull(req.sendData(base + "no/such/call", new byte[] { 1 }));
		} finally {
			// AppHost.server() starts one server for the whole run, so the flag is cleared even
			// when an assertion fails.
			AppHost.server().failing = false;
		}
	}
}
