/*
 * Tests edit mode and leaving the home screen. They cover deleting a channel everywhere it is
 * kept, saving the shown order on destroy, letting go of services and sign-in listeners, and the
 * order in which back undoes state.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.chaoxing.upload.service.UploadService;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.LoginService;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibshanxiuniversity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class EditTest extends AppTest {

	@Test
	public void aDeleteInEditModeRemovesTheChannelEverywhereAndFinishLeaves() throws Exception {
		SaveLoginInfo.save(app, "alice", 1, 1, SaveLoginInfo.LOGIN_ONLINE);
		store(1, "alice", 1, 0, "a", "b");
		put("subscription/alice", "[{\"uuid\": \"a\"}, {\"uuid\": \"b\"}]");
		// A cover image file for "a" is created so the test can see the delete remove it.
		File cover = new File(ResourcePathGenerator.getLocalImagePathById("a"));
		cover.getParentFile().mkdirs();
		cover.createNewFile();
		start();
		View statusBar = main().findViewById(R.id.rlStatusBar);
		// A long click enters edit mode: the status bar shows, and the add cell still has no
		// delete button.
		cell("a").performLongClick();
		assertEquals(View.VISIBLE, statusBar.getVisibility());
		assertEquals(View.GONE, cell(null).findViewById(R.id.tvDelete).getVisibility());
		// One delete must update the grid, the local store, the cover file and a broadcast tagged
		// "subscription" right away. The backend copy is awaited because it is uploaded in the
		// background.
		cell("a").findViewById(R.id.tvDelete).performClick();
		assertEquals(Arrays.asList("b", null), gridUuids());
		assertEquals(Arrays.asList("b"), stored(1, "alice"));
		assertFalse(cover.exists());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("subscription", sent.get(sent.size() - 1).getStringExtra("tag"));
		File cloud = new File(data.getRoot(), "subscription/alice.json");
		await(() -> !new String(Files.readAllBytes(cloud.toPath())).contains("\"a\""));

		// The finish button leaves edit mode and hides the status bar again.
		main().findViewById(R.id.btnFinish).performClick();
		assertFalse(adapter().isEditMode());
		assertEquals(View.GONE, statusBar.getVisibility());
	}

	@Test
	public void leavingSavesTheShownOrderAndLetsGoOfTheServices() throws Exception {
		// Stored as a, b, xueshuziyuan, but shown with xueshuziyuan leading. Destroying the screen
		// must write the shown order back to the store.
		store(-1, "guest", 1, 0, "a", "b", "xueshuziyuan");
		start();
		controller.destroy();
		assertEquals(Arrays.asList("xueshuziyuan", "b", "a"), stored(-1, "guest"));
		// On destroy both bound services are unbound, the upload service is stopped and the
		// "shucangUsername" preference is left empty.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(UploadService.class.getName(), shadowOf(app).getNextStoppedService()
			.getComponent().getClassName());
		assertEquals("", app.getSharedPreferences("opds", 0).getString("shucangUsername", null));
	}

	@Test
	public void aScreenLeftWithoutTheLoginServiceHearsNoLaterSignIn() throws Exception {
		put("users/alice", "{\"password\": \"secret\", \"schoolId\": 1}");
		start();
		// With LoginService declared unbindable, the second screen never connects to it. Its
		// destroy must still leave no listener behind, so the later sign-in produces exactly one
		// PushProxy log.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, LoginService.class));
		Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().destroy();
		LoginHelper.getInstance().login(app, "alice", "secret");
		await(() -> !ShadowLog.getLogsForTag("PushProxy").isEmpty());
		assertEquals(1, ShadowLog.getLogsForTag("PushProxy").size());
	}

	@Test
	public void backLeavesEditModeThenThePanelThenTheScreen() throws Exception {
		// Each back press undoes one thing in turn: first edit mode, then the manual ISBN panel
		// opened by request 991 with "inputIsbn", and only then the screen itself.
		store(-1, "guest", 1, 0, "a");
		start();
		cell("a").performLongClick();
		main().onBackPressed();
		assertFalse(adapter().isEditMode());
		fragment().onActivityResult(991, 0, new Intent().putExtra("inputIsbn", true));
		main().onBackPressed();
		assertEquals(View.GONE, main().findViewById(R.id.manualInputIsbn).getVisibility());
		assertFalse(main().isFinishing());
		Throwable[] thrown = { null };
		// The handler records any exception thrown on a background thread after the screen
		// finishes; the sleep gives such threads time to fail before the check.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		main().onBackPressed();
		assertTrue(main().isFinishing());
		controller.destroy();
		Thread.sleep(400);
		assertNull(thrown[0]);
	}
}
