package com.zenvobex.autopartscity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.squareup.picasso.Picasso;

import jlapi.JlapiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import util.DemoApplication;
import util.HttpConnection;

/**
 * Base of the app's tests: each test runs against a freshly seeded web-service stand-in, started
 * in-process on the port of the service_uri setting (-Djlapi.port moves it, so that several runs
 * can share a machine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
	static JlapiServer server;

	@Before
	public void startService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int port = Uri.parse(app.getString(R.string.service_uri)).getPort();
		if (System.getProperty("jlapi.port") != null) {
			port = Integer.getInteger("jlapi.port");
			HttpConnection.uri = "http://127.0.0.1:" + port + "/jlapi.asmx/";
		}
		if (server != null) {
			server.stop();
		}
		server = JlapiServer.start(port);
		// Each test is a new process for the app: library singletons of an earlier one must go.
		// FileProvider keeps the roots of the first test's data folders; Picasso its context and threads.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
	}

	/** Runs the main looper, letting background work go on, until cond holds (at most 10 s). */
	protected static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Signs a seed user in the way Login stores it: the login reply's user as "userinfo". */
	protected static void signIn(String phone, String pwd) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("pwd", pwd);
		JSONObject reply = new JSONObject(HttpConnection.post("login", map));
		String user = new JSONArray(reply.getString("Content")).getJSONObject(0).toString();
		DemoApplication.getSharedPreferences().edit().putString("userinfo", user).commit();
	}
}
