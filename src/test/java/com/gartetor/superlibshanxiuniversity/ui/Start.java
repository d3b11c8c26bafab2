/*
 * Optionally signs a user in, launches the app through AppTest, waits, then draws the window's
 * decor view into a bitmap of its own size and saves it as PNG. Both waits are conditions handed
 * to AppTest.await.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gartetor.school.LoginHelper;
import com.gartetor.school.SaveLoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app under its host, against the backend at -Dbackend; writes target/start.png.
 * With -Duser and -Dpassword that user signs in first, as on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("user");
		if (user != null) {
			Application app = RuntimeEnvironment.getApplication();
			LoginHelper.getInstance().login(app, user, System.getProperty("password"));
			// The launch below comes only once SaveLoginInfo holds this user, so the app starts
			// after the sign-in is stored.
			AppTest.await(() -> user.equals(SaveLoginInfo.getUsername(app)));
		}
		Activity activity = AppTest.launch(AppTest.launchIntent()).get();
		// The deadline is fixed before the wait begins, so the condition turns true 3000 ms after
		// this line.
		long end = System.currentTimeMillis() + 3000;
		AppTest.await(() -> System.currentTimeMillis() > end);
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, and a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
			Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working folder, and the target folder must already exist or
		// the stream throws.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + png.getAbsolutePath());
	}
}
