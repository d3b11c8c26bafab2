/*
 * Two static strings, null until set.
 */
package com.chaoxing.util;

/**
 * Stand-in for an outside library's class: the fields the app uses.
 */
public class ConstantModule {
    public static String packageName;
    public static String BookShelfAction;
}
