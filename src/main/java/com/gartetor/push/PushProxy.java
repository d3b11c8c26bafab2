/*
 * Lazily created process-wide singleton whose addClient only writes the caller's package name to
 * the log.
 */
package com.gartetor.push;

import android.content.Context;

import com.gartetor.util.L;

/**
 * The push service is outside: a client is registered by logging it.
 */
public class PushProxy {
    private static PushProxy instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PushProxy getInstance() {
	if (instance == null)
	    instance = new PushProxy();
	return instance;
    }

    public void addClient(Context context) {
	L.i("PushProxy", "addClient " + context.getPackageName());
    }
}
