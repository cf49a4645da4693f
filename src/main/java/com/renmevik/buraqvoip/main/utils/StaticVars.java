/*
 * Holds one app-wide mutable number string that starts empty.
 */
package com.renmevik.buraqvoip.main.utils;

public class StaticVars {

    public static String carryNum = "";
}
