/*
 * Holds one process-wide switch, a mutable static flag that starts true.
 */
package com.gartetor;

public class ApplicationConfig {
    public static boolean isUpdateVersion = true;
}
