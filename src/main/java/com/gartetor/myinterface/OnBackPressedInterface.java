/*
 * Declares one callback, onBackPressed, whose boolean result goes back to the caller.
 */
package com.gartetor.myinterface;

public interface OnBackPressedInterface {
    boolean onBackPressed();
}
