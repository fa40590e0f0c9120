/*
 * Runs each login-centre command through C2SModuleNetwork.processNetworkTask against a local
 * LoginCenterServer, reached by pointing the JVM's https proxy properties at its port so requests
 * land there whichever host the module picks. setUp starts the server and sets the proxy. tearDown
 * stops it and puts back the proxy properties, the server state and the static staging flag, so no
 * test leaks into the next. The server lists in hosts the host of each request it gets, which the
 * tests use to count requests and retries. blockedDids, badHash and stall make it send block
 * notices, bad hashes or slow replies.
 */
package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldavel.module.C2SModuleNetwork.RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork.ResponseGetuidData;
import com.daldavel.module.C2SModuleNetwork.ResponseGetvidData;
import com.daldavel.module.C2SModuleNetwork.ResponseGuestloginData;
import com.daldavel.module.C2SModuleNetwork.ResponseLoginData;
import com.daldavel.module.C2SModuleNetwork.ResponseLogoutData;
import com.daldavel.module.C2SModuleNetwork.ResponsePreloginData;
import com.daldavel.module.C2SModuleNetwork.ResponseUpdateData;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.NetworkTimeoutProperties;
import com.daldavel.module.server.LoginCenterServer;

import java.net.ServerSocket;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2SModuleNetworkTest {

	private LoginCenterServer server;

	@Before
	public void setUp() throws Exception {
		server = new LoginCenterServer();
		// Set before any call, so even the first request of a test goes through the local server.
		proxyTo(server.port());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		// ModuleManager's server state and useStaging are global, and serverStatePicksTheHost
		// changes both, so they go back to live and false here.
		ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.LIVE_SERVER);
		C2SModuleNetwork.useStaging = false;
	}

	private static void proxyTo(int port) {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	/**
	 * Returns the typed response object, or null when the request fails, as the null cases below
	 * show; callers cast to the response class of the command.
	 */
	private static Object call(RequestNetworkCmd cmd, JSONObject json) {
		return C2SModuleNetwork.processNetworkTask(RuntimeEnvironment.getApplication(), cmd, json);
	}

	private static JSONObject device(String did) throws Exception {
		return new JSONObject().put("appid", "app1").put("gameid", "game1").put("did", did);
	}

	/**
	 * setContext comes before loadProperties so the stored properties can be read from this
	 * application; the value under logincenter_rq is the timeout the module keeps between calls.
	 */
	private static String keptTimeout() {
		NetworkTimeoutProperties.setContext(RuntimeEnvironment.getApplication());
		NetworkTimeoutProperties.loadProperties();
		return NetworkTimeoutProperties.getProperty("logincenter_rq");
	}

	@Test
	public void everyCommandRoundTripsThroughTheLoginCentre() throws Exception {
		// A device not yet linked to an account gets a non-empty vid with an empty uid.
		ResponsePreloginData pre = (ResponsePreloginData) call(RequestNetworkCmd.LoginCenter_preLogin, device("d1"));
		assertEquals(0, pre.errno);
		String vid = pre.vid;
		assertFalse(vid.isEmpty());
		assertEquals("", pre.uid);

		ResponseGuestloginData guest = (ResponseGuestloginData) call(RequestNetworkCmd.LoginCenter_GuestLogin, device("d1"));
		assertEquals(vid, guest.vid);
		assertFalse(guest.sessionkey.isEmpty());
		assertNull(guest.block_title);

		// Logging in binds uid u7 on this platform to the vid, so the next preLogin for the same
		// did reports that platform and uid.
		ResponseLoginData login = (ResponseLoginData) call(RequestNetworkCmd.LoginCenter_Login,
				device("d1").put("platform", "kakao").put("uid", "u7").put("token", "t").put("vid", vid));
		assertEquals(0, login.errno);
		assertEquals(vid, login.vid);
		assertTrue(login.url.endsWith(vid));

		pre = (ResponsePreloginData) call(RequestNetworkCmd.LoginCenter_preLogin, device("d1"));
		assertEquals("kakao", pre.platform);
		assertEquals("u7", pre.uid);

		ResponseUpdateData update = (ResponseUpdateData) call(RequestNetworkCmd.LoginCenter_Update,
				device("d1").put("vid", vid).put("sessionkey", login.sessionkey));
		assertEquals(0, update.errno);
		assertEquals(vid, update.vid);
		// Update hands out a new session key, and logout below must use that newer key rather than
		// the login one.
		assertNotEquals(login.sessionkey, update.sessionkey);

		ResponseGetvidData vids = (ResponseGetvidData) call(RequestNetworkCmd.LoginCenter_GetVid,
				new JSONObject().put("platform", "kakao").put("uid_list", new JSONArray(Arrays.asList("u7", "u8"))));
		assertEquals(vid, vids.vid_list.getString(0));
		assertEquals("", vids.vid_list.getString(1));

		ResponseGetuidData uids = (ResponseGetuidData) call(RequestNetworkCmd.LoginCenter_GetUid,
				new JSONObject().put("vid_list", new JSONArray(Arrays.asList(vid))));
		assertEquals("u7", uids.uid_list.getString(0));

		ResponseLogoutData logout = (ResponseLogoutData) call(RequestNetworkCmd.LoginCenter_Logout,
				device("d1").put("vid", vid).put("sessionkey", update.sessionkey));
		assertEquals(0, logout.errno);
		// Eight requests reached the server: preLogin, guest login, login, preLogin, update,
		// GetVid, GetUid and logout.
		assertEquals(8, server.hosts.size());
	}

	@Test
	public void errno2000FillsTheBlockNotice() throws Exception {
		// For a blocked did, login, guest login and update all come back with errno 2000, and the
		// block title, message, button and action fields are filled from that reply.
		server.blockedDids.add("bad");
		JSONObject login = device("bad").put("platform", "kakao").put("uid", "u1");
		ResponseLoginData l = (ResponseLoginData) call(RequestNetworkCmd.LoginCenter_Login, login);
		ResponseGuestloginData g = (ResponseGuestloginData) call(RequestNetworkCmd.LoginCenter_GuestLogin, device("bad"));
		ResponseUpdateData u = (ResponseUpdateData) call(RequestNetworkCmd.LoginCenter_Update, device("bad"));
		assertEquals(2000, l.errno);
		assertEquals("This device is blocked.", l.block_message);
		assertEquals(1, l.block_action);
		assertEquals("Notice", g.block_title);
		assertEquals("OK", u.block_button);
		assertEquals(1, u.block_action);
	}

	@Test
	public void badHashOrNoServerGivesNull() throws Exception {
		server.badHash = true;
		// A reply whose hash fails gives null, and the server saw a single request, so a hash
		// failure is not retried.
		assertNull(call(RequestNetworkCmd.LoginCenter_preLogin, device("d1")));
		assertEquals(1, server.hosts.size());

		int closed;
		// The port of a socket that has just been closed has nothing listening, so the connection
		// is refused and the call returns null.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		proxyTo(closed);
		assertNull(call(RequestNetworkCmd.LoginCenter_preLogin, device("d1")));
	}

	@Test
	public void readTimeoutRetriesFromTheKeptTimeout() throws Exception {
		// Loads the properties first so the value set next is stored along with them.
		keptTimeout();
		NetworkTimeoutProperties.setProperty("logincenter_rq", "300");
		NetworkTimeoutProperties.storeProperties();
		// 300 ms, then 600 ms time out; the third try waits 1200 ms
		server.stall(2, 900);
		assertNotNull(call(RequestNetworkCmd.LoginCenter_preLogin, device("d1")));
		// Two stalled tries plus the third, which succeeds, make three requests.
		assertEquals(3, server.hosts.size());

		// The first call succeeded and may have raised the kept value (see
		// keptTimeoutOutlastsTheNextSlowerReply), so it is set back to 300 ms.
		NetworkTimeoutProperties.setProperty("logincenter_rq", "300");
		NetworkTimeoutProperties.storeProperties();
		// All three tries wait 300, 600 and 1200 ms, each under the 2500 ms stall, so every try
		// times out, the call gives null and the host count goes from 3 to 6.
		server.stall(3, 2500);
		assertNull(call(RequestNetworkCmd.LoginCenter_preLogin, device("d1")));
		assertEquals(6, server.hosts.size());
	}

	@Test
	public void keptTimeoutOutlastsTheNextSlowerReply() throws Exception {
		assertNotNull(call(RequestNetworkCmd.LoginCenter_preLogin, device("d1")));
		// After one successful call the kept timeout is at least 5000 ms, so a 1200 ms stall is
		// outlasted on the first try and only two requests are made in all.
		assertTrue(Integer.parseInt(keptTimeout()) >= 5000);
		server.stall(1, 1200);
		assertNotNull(call(RequestNetworkCmd.LoginCenter_preLogin, device("d1")));
		assertEquals(2, server.hosts.size());
	}

	@Test
	public void serverStatePicksTheHost() throws Exception {
		call(RequestNetworkCmd.LoginCenter_preLogin, device("d1"));
		ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
		C2SModuleNetwork.useStaging = true;
		call(RequestNetworkCmd.LoginCenter_preLogin, device("d1"));
		ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.LIVE_SERVER);
		call(RequestNetworkCmd.LoginCenter_preLogin, device("d1"));
		// The host depends on both settings: live with no staging goes to the plain host, sandbox
		// with staging goes to the sandbox host, and live with staging still set goes to the test
		// host.
		assertEquals(Arrays.asList("logincenter.example", "sandbox-logincenter.example", "test-logincenter.example"),
				server.hosts);
	}
}
