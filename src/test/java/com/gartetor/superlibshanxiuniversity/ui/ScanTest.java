/*
 * Tests how scanned or typed codes are routed. It covers the scanner screen's answers, codes
 * arriving in the launching intent, the manual ISBN panel and the ISBN and URL patterns.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chaoxing.bookshelf.BookShelf;
import com.gartetor.school.LoginActivity;
import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.util.RegexUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScanTest extends AppTest {

	/**
	 * Runs the screen the app opened for a result and hands its answer back.
	 */
	private Activity answer(int requestCode, String code) throws Exception {
		// The request code the screen was opened with is checked before the screen is run.
		ShadowActivity.IntentForResult request = request();
		assertEquals(requestCode, request.requestCode);
		Activity screen = Robolectric.buildActivity(Class.forName(request.intent.getComponent()
			.getClassName()).asSubclass(Activity.class), request.intent).setup().get();
		// A code is typed into the first child of the screen's root layout and submitted by
		// clicking its second child, so this relies on that child order.
		if (code != null) {
			ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
				.getChildAt(0);
			((EditText) layout.getChildAt(0)).setText(code);
			layout.getChildAt(1).performClick();
		}
		// The screen's result code and result intent are handed back to the home screen as if the
		// system returned them.
		shadowOf(main()).receiveResult(request.intent, shadowOf(screen).getResultCode(),
			shadowOf(screen).getResultIntent());
		return screen;
	}

	private Intent scanned(String code) {
		// Feeds a successful scan straight into the fragment under request 991 and returns the
		// screen that started, or null when none did.
		fragment().onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn",
			code));
		return next();
	}

	@Test
	public void scannedCodesAreRoutedByKind() throws Exception {
		// Scanning opens request 991, and a BORROWMACHINE code leads to request 993, whose screen
		// finishes at once. The negative button of the following dialog then opens the bookshelf.
		store(-1, "guest", 10, 0, "saoyisao");
		start();
		cell("saoyisao").performClick();
		answer(991, "BORROWMACHINE:42");
		assertTrue(answer(993, null).isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
			.performClick();
		idle();
		assertEquals(BookShelf.class.getName(), next().getComponent().getClassName());

		// A URL opens as a view action, an ISBN makes the guest sign in first, and any other text
		// starts nothing and shows the unhandled-scan toast.
		assertEquals(Intent.ACTION_VIEW, scanned("http://lib.example/book/1").getAction());
		assertEquals(LoginActivity.class.getName(), scanned("ISBN 7-5600-1234-X").getComponent()
			.getClassName());
		assertNull(scanned("hello"));
		assertEquals("无法处理该扫描结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCodeInTheLaunchingIntentIsRoutedAndScanningGoesOn() throws Exception {
		// A GEDE code in the launching intent is routed to request 993 at start, and the dialog's
		// positive button opens the scanner again with request 991.
		start(launchIntent().putExtra("CaptureIsbn", "GEDE:7"));
		answer(993, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
			.performClick();
		idle();
		answer(991, null);
	}

	@Test
	public void manualIsbnInputSearchesRefusesAnEmptyFieldAndHides() throws Exception {
		start();
		View panel = main().findViewById(R.id.manualInputIsbn);
		EditText etIsbn = main().findViewById(R.id.etISBN);
		// Each of the cancel button and the top and bottom areas must close the reopened panel.
		for (int id : new int[] { R.id.btnCancel, R.id.tvTop, R.id.tvBottom }) {
			fragment().onActivityResult(991, 0, new Intent().putExtra("inputIsbn", true));
			assertEquals(View.VISIBLE, panel.getVisibility());
			main().findViewById(id).performClick();
			assertEquals(View.GONE, panel.getVisibility());
		}
		// Reopening the panel focuses the field; the keyboard shows only after a delay, hence the
		// sleep.
		etIsbn.setText("7");
		fragment().onActivityResult(991, 0, new Intent().putExtra("inputIsbn", true));
		assertTrue(etIsbn.hasFocus());
		Thread.sleep(500);
		assertTrue(shadowOf((InputMethodManager) main().getSystemService(
			Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// Text typed before the panel reopened is not searched: the button answers with the
		// enter-ISBN toast and the panel stays.
		main().findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入ISBN号", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		etIsbn.setText("9787111123456");
		// The keyboard's search action submits the field as the CaptureIsbn extra and hides the
		// panel.
		etIsbn.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("9787111123456", next().getStringExtra("CaptureIsbn"));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void isbnsAndUrlsAreRecognised() {
		assertEquals("756001234X", RegexUtils.getISBN("ISBN 7-5600-1234-X"));
		assertEquals("9787111123456", RegexUtils.getISBN("ISBN:9787111123456"));
		// Fourteen digits hold no ISBN: the run does not start 978 or 979, and every 10-digit
		// window inside it touches another digit.
		assertNull(RegexUtils.getISBN("12345678901234"));
		assertTrue(RegexUtils.checkUrl("https://lib.example/a?b=1"));
		assertFalse(RegexUtils.checkUrl("GEDE:7"));
	}
}
