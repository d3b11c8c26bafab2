/*
 * Tests how sign-in gates channels and how a change of account reloads the home grid. Each sign-in
 * runs the real login screen from the request the home screen made, against a backend user file.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.gartetor.dao.RssSharedData;
import com.gartetor.school.LoginActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.util.ProductConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends AppTest {

	/**
	 * Signs in as alice on the login screen the app opened, and hands its answer back.
	 */
	private int signIn(String password) throws Exception {
		// The backend user file holds the password and the school id 1 that a successful sign-in
		// takes on.
		put("users/alice", "{\"password\": \"secret\", \"schoolId\": 1}");
		ShadowActivity.IntentForResult request = request();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent)
			.setup().get();
		((EditText) login.findViewById(R.id.etUsername)).setText("alice");
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		// The toast count is taken before the click, so the wait ends either when the login screen
		// finishes on success or when a new toast shows on refusal.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btnLogin).performClick();
		await(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		// Only the login screen's result code is handed back; the result data is null.
		shadowOf(main()).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
		return request.requestCode;
	}

	@Test
	public void aGatedChannelOpensAfterSignInAndTheUsersCloudListLoads() throws Exception {
		// A channel with needLogin set asks for sign-in with request code 992. After success it
		// opens, the user's cloud list replaces the guest grid and a PushProxy log appears.
		put("subscription/alice", "[{\"uuid\": \"cloud\"}]");
		store(-1, "guest", 10, 1, "gated");
		start();
		cell("gated").performClick();
		assertEquals(992, signIn("secret"));
		assertEquals("http://web/gated", url(next()));
		await(() -> gridUuids().equals(Arrays.asList("cloud", null)));
		assertFalse(ShadowLog.getLogsForTag("PushProxy").isEmpty());
	}

	@Test
	public void aRefusedSignInDropsTheScreenAndLibrarySearchWaitsForSignIn() throws Exception {
		// A wrong password shows the login error toast and opens no channel. The guancangchaxun
		// cell asks for sign-in with code 888 instead, and a successful sign-in ends in a
		// broadcast forwarding to SearchFragment.
		store(-1, "guest", 10, 1, "gated", "guancangchaxun");
		start();
		cell("gated").performClick();
		assertEquals(992, signIn("wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		cell("guancangchaxun").performClick();
		assertEquals(888, signIn("secret"));
		List<android.content.Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("action_br_forward_SearchFragment", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void offlineModeAsksForSignInAsSoonAsTheServiceConnects() throws Exception {
		// A saved offline state makes the screen ask for sign-in as soon as it starts.
		SaveLoginInfo.save(app, "guest", -1, -1, SaveLoginInfo.LOGIN_OFFLINE);
		start();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void comingBackAfterAChangeReloadsTheGrid() throws Exception {
		// Changing the saved account while paused must reload on resume. The grid shows the new
		// user's list, unitId becomes 1, the guest's entries are re-keyed from school -1 to school
		// 1, and the user's list is uploaded.
		store(-1, "guest", 1, 0, "mine");
		start();
		store(1, "alice", 1, 0, "hers");
		SaveLoginInfo.save(app, "alice", 1, 1, SaveLoginInfo.LOGIN_ONLINE);
		controller.pause().resume();
		await(() -> gridUuids().equals(Arrays.asList("hers", null)));
		assertEquals(1, ProductConfig.unitId);
		assertEquals(Arrays.asList("mine"), stored(1, "guest"));
		await(() -> new File(data.getRoot(), "subscription/alice.json").exists());

		// After a local addition and a changed subscription version code, the next resume shows
		// the added entry.
		store(1, "alice", 1, 0, "more");
		RssSharedData.saveSubscriptionVersionCode(app, 5);
		controller.pause().resume();
		await(() -> gridUuids().equals(Arrays.asList("hers", "more", null)));
	}
}
