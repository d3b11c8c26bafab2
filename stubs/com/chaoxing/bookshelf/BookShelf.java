/*
 * Uses the "title" extra as its title, else a default.
 */
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for an outside library's bookshelf screen: it shows its title.
 */
public class BookShelf extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	String title = getIntent().getStringExtra("title");
	setTitle(title == null ? "书架" : title);
    }
}
