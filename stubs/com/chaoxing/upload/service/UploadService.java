/*
 * Has no behavior; binding returns null.
 */
package com.chaoxing.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for an outside library's upload service, which the app only stops.
 */
public class UploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }
}
