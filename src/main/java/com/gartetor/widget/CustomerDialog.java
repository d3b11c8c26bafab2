/*
 * An AlertDialog.Builder subclass that passes the context straight to the superclass.
 */
package com.gartetor.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CustomerDialog extends AlertDialog.Builder {

    public CustomerDialog(Context context) {
	super(context);
    }
}
