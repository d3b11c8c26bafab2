/*
 * Result screen for a scanned code. It reads the code from the "CaptureIsbn" extra and either
 * answers at once or shows the raw text as its only view.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the scanned code. A borrow-machine or GEDE code is handed to that machine, which adds the
 * book to the bookshelf: the screen answers 1 and closes.
 */
public class CaptureISBNLoading extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	String isbn = getIntent().getStringExtra("CaptureIsbn");
	// The match is on a substring, so "BORROWMACHINE:42" qualifies. The return keeps the code from
	// building a view for a screen that is already finishing.
	if (isbn.contains("BORROWMACHINE:") || isbn.contains("GEDE:")) {
	    setResult(1);
	    finish();
	    return;
	}
	TextView tvIsbn = new TextView(this);
	tvIsbn.setText(isbn);
	setContentView(tvIsbn);
    }
}
