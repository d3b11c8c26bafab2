/*
 * Lazily created singleton that holds one callback object; setScholarshipActionCallback replaces
 * any earlier callback, and null clears it.
 */
package com.gartetor.scholarship;

import com.gartetor.ui.ScholarshipActionCallbackImpl;

public class ScholarshipManager {
    private static ScholarshipManager instance;
    private ScholarshipActionCallbackImpl scholarshipActionCallback;

    public static synchronized ScholarshipManager getInstance() {
	if (instance == null)
	    instance = new ScholarshipManager();
	return instance;
    }

    public void setScholarshipActionCallback(ScholarshipActionCallbackImpl callback) {
	this.scholarshipActionCallback = callback;
    }
}
