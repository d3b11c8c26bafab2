/*
 * Application subclass that copies the package name into ConstantModule when the process starts
 * and keeps an insertion-ordered, duplicate-free set of registered service actions.
 */
package com.gartetor;

import android.app.Application;

import com.chaoxing.util.ConstantModule;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseRoboApplication extends Application {
    private final Set<String> services = new LinkedHashSet<String>();

    @Override
    public void onCreate() {
	super.onCreate();
	ConstantModule.packageName = getPackageName();
    }

    public void addService(String action) {
	services.add(action);
    }
}
