/*
 * Mutable static settings shared across the app; LoginTest expects unitId to follow the signed-in
 * school id.
 */
package com.gartetor.util;

public class ProductConfig {
    public static String homeAction;
    public static String homeBroadcastAction;
    public static int unitId;
}
