/*
 * Three static strings, null until set.
 */
package com.chaoxing.document;

/**
 * Stand-in for an outside library's class: the update fields the app reads.
 */
public class Global {
    public static String verName;
    public static String updateInfo;
    public static String downloadUrl;
}
