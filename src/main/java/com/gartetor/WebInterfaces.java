/*
 * Builds the backend URL templates from one host string; callers fill each placeholder with a
 * username or school id through String.format.
 */
package com.gartetor;

/**
 * The backend's addresses, all on one base address: the system property "backend", by default
 * port 8080 of this machine.
 */
public class WebInterfaces {
    public static String UPDATE_VERSION_URL;
    public static String WEB_APPS_URL;
    public static String SUBSCRIPTION_URL;
    public static String LOGIN_URL;

    static {
	setHost(System.getProperty("backend", "http://127.0.0.1:8080"));
    }

    /**
     * Calling it again rewrites all four templates, so any later formatting uses the new host.
     */
    public static void setHost(String host) {
	UPDATE_VERSION_URL = host + "/update/%s";
	WEB_APPS_URL = host + "/webapps/%d";
	SUBSCRIPTION_URL = host + "/subscription/%s";
	LOGIN_URL = host + "/login/%s";
    }
}
