/*
 * Maps a channel uuid to its cover PNG path under gartetor/cover on external storage; the file may
 * not exist.
 */
package com.gartetor.resource;

import android.os.Environment;

import java.io.File;

public class ResourcePathGenerator {

    public static String getLocalImagePathById(String uuid) {
	return new File(Environment.getExternalStorageDirectory(), "gartetor/cover/" + uuid
		+ ".png").getPath();
    }
}
