/*
 * Covers work the home screen does against the backend on its own: reconciling the subscription
 * list with the cloud copy, adding the school's web apps to the grid, and offering app updates.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.chaoxing.document.Global;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.SaveLoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class BackendJobsTest extends AppTest {

	@Test
	public void aDifferentCloudListReplacesTheLocalOneAndKeepLocalUploadsIt() throws Exception {
		// Signed in online at school 1 with a local entry that differs from the backend's list,
		// the cloud list must win in both the grid and the local store.
		SaveLoginInfo.save(app, "alice", 1, 1, SaveLoginInfo.LOGIN_ONLINE);
		store(1, "alice", 1, 0, "local");
		put("subscription/alice", "[{\"uuid\": \"cloud\"}]");
		start();
		await(() -> gridUuids().equals(Arrays.asList("cloud", null)));
		assertEquals(Arrays.asList("cloud"), stored(1, "alice"));

		((RssCloudService.RssCloudBinder) Robolectric.buildService(RssCloudService.class)
			.create().get().onBind(null)).updateSubscriptionConfict(true);
		// After updateSubscriptionConfict(true) on a freshly built binder, the backend file must
		// be rewritten in the app's compact JSON form. put's spaced form never matches that text,
		// so a match proves an upload took place.
		File cloud = new File(data.getRoot(), "subscription/alice.json");
		await(() -> new String(Files.readAllBytes(cloud.toPath())).contains("\"uuid\":\"cloud\""));
	}

	@Test
	public void theSchoolsWebAppsJoinTheGrid() throws Exception {
		// Web apps are looked up by school id, so the guest's school -1 reads webapps/-1.json.
		put("webapps/-1", "[{\"uuid\": \"opac\", \"channel\": \"OPAC\"}]");
		start();
		await(() -> gridUuids().equals(Arrays.asList("opac", null)));
	}

	/**
	 * Restarts the screen against a newly written update file. Clearing Global.verName lets the
	 * await tell that this start's update check has landed, and the short sleep plus idle give the
	 * dialog time to show. The result is null when no dialog is showing.
	 */
	private AlertDialog offer(String verName) throws Exception {
		idle();
		put("update/com.gartetor.superlibshanxiuniversity", "{\"verName\": \"" + verName
			+ "\", \"downloadUrl\": \"http://dl\"}");
		if (controller != null)
			controller.destroy();
		Global.verName = null;
		start();
		await(() -> verName.equals(Global.verName));
		Thread.sleep(100);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void aNewerVersionIsOfferedUntilIgnored() throws Exception {
		offer("1.1").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(offer("0.9.9"));
		offer("1.0.0.1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the update's download address as the data of a started intent.
		assertEquals("http://dl", next().getDataString());
		// The neutral button ignores this version, so the same version is not offered again.
		offer("2.0").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertNull(offer("2.0"));
	}
}
