/*
 * Serves as the base for the home-screen tests. Before each test it starts a local HTTP backend on
 * a free port, rooted at a per-test temporary folder, and points WebInterfaces at it; after each
 * test it destroys any started screen and stops the backend. Tests seed state in two places,
 * backend JSON files through put and the local collections database through store. start then
 * launches the launcher screen with both bound services wired in and waits for the subscription
 * grid's adapter. The remaining helpers read the grid, the started intents and the fragment for
 * assertions.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.LoginService;
import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.superlibshanxiuniversity.widget.StaggeredGridView;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test starts the app as its launcher is started, against its own backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * TemporaryFolder gives every test a fresh root for the backend, so files put by one test
	 * never reach another.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	protected Application app;
	protected HttpServer backend;
	/**
	 * Set only by start; it stays null when a test never starts the screen, which stopApp checks.
	 */
	protected ActivityController<? extends Activity> controller;

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port; the real port is read back to build the host
		// address.
		backend = BackendServer.start(0, data.getRoot());
		WebInterfaces.setHost("http://127.0.0.1:" + backend.getAddress().getPort());
	}

	@After
	public void stopApp() {
		// Some tests destroy the screen themselves, so the check keeps it from being destroyed a
		// second time.
		if (controller != null && !controller.get().isDestroyed())
			controller.destroy();
		backend.stop(0);
	}

	/**
	 * Takes a path without extension: "webapps/-1" becomes webapps/-1.json under the root, with
	 * missing parent folders created first.
	 */
	protected void put(String path, String json) throws Exception {
		File file = new File(data.getRoot(), path + ".json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
	}

	/**
	 * Each uuid fills both leading fields of its collection and ends its URL, which lets url()
	 * assertions rebuild the expected address. Entries are saved in argument order under the given
	 * school id and user name.
	 */
	protected void store(int schoolId, String username, int resourceType, int needLogin,
		String... uuids) {
		for (String uuid : uuids)
			SqliteCollectionsDao.getInstance(app).save(new RssCollectionsInfo(uuid, uuid,
				"http://web/" + uuid, resourceType, needLogin, 0), schoolId, username);
	}

	/**
	 * On a device the system hands the bound services' binders over; here the host does.
	 */
	public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each service is created and its binder is registered for the exact intent the app binds
		// with, so the app's bindService calls for these two services receive a real binder.
		for (Class<? extends Service> service : new Class[] { RssCloudService.class,
			LoginService.class }) {
			Intent bind = new Intent(app, service);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, service),
				Robolectric.buildService(service, bind).create().get().onBind(bind));
		}
		// The screen class comes from the intent's component, so a launch intent carrying extra
		// data, as in ScanTest, still starts the launcher screen.
		Class<? extends Activity> launcher = Class.forName(
			intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the screen through create, start and resume, so the returned screen is
		// already visible.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	public static Intent launchIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	protected MainActivity start(Intent intent) throws Exception {
		controller = launch(intent);
		// start returns only once the grid has an adapter, so callers can read cells immediately.
		await(() -> adapter() != null);
		return main();
	}

	protected MainActivity start() throws Exception {
		return start(launchIntent());
	}

	protected MainActivity main() {
		return (MainActivity) controller.get();
	}

	/**
	 * Runs the main looper, letting the background work land, until the condition holds.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The overall deadline is five seconds. Each round queues a marker on AsyncTask's serial
		// executor and waits up to one second for it; because that executor runs tasks in order,
		// background work queued earlier has finished before the main looper is idled to deliver
		// its results.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			CountDownLatch latch = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
			latch.await(1, TimeUnit.SECONDS);
			idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// A short pause stops the loop from spinning while work on other threads catches up.
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String url(Intent intent) {
		return ((WebViewerParams) intent.getSerializableExtra("webViewerParams")).getUrl();
	}

	protected List<String> uuids(List<? extends RssCollectionsInfo> list) {
		List<String> uuids = new ArrayList<>();
		// Null items are kept as null, which is how the grid's trailing add cell appears in
		// expected lists such as ["cloud", null].
		for (RssCollectionsInfo item : list)
			uuids.add(item == null ? null : item.getUuid());
		return uuids;
	}

	protected List<String> stored(int schoolId, String username) {
		return uuids(SqliteCollectionsDao.getInstance(app).query(schoolId, username));
	}

	protected SubscriptionAdapter2 adapter() {
		StaggeredGridView grid = main().findViewById(R.id.dgvSubscription);
		return (SubscriptionAdapter2) grid.getAdapter();
	}

	/**
	 * Builds a fresh view for that position with no recycled view. cell(null) gives the add cell,
	 * because indexOf(null) finds its null entry.
	 */
	protected View cell(String uuid) {
		return adapter().getView(gridUuids().indexOf(uuid), null,
			main().findViewById(R.id.dgvSubscription));
	}

	protected Intent next() {
		return shadowOf(main()).getNextStartedActivity();
	}

	/**
	 * The screen last opened for a result.
	 */
	protected ShadowActivity.IntentForResult request() {
		// Consumes the same start from the plain started-activity queue, so a later next() does
		// not return this screen again.
		next();
		return shadowOf(main()).getNextStartedActivityForResult();
	}

	/**
	 * The home fragment sits directly in the content frame, so it is looked up by
	 * android.R.id.content.
	 */
	protected SubscriptionFragment2 fragment() {
		return (SubscriptionFragment2) main().getSupportFragmentManager().findFragmentById(
			android.R.id.content);
	}

	protected List<String> gridUuids() {
		List<RssChannelInfo> items = new ArrayList<>();
		// Every grid item is cast to RssChannelInfo, and the add cell's null item passes through
		// unchanged.
		for (int i = 0; i < adapter().getCount(); i++)
			items.add((RssChannelInfo) adapter().getItem(i));
		return uuids(items);
	}
}
