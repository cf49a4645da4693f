package com.renmevik.buraqvoip.main.utils;

/**
 * Constants for the sign-up server.
 */
public class APIClass {

    /**
     * The app's key, sent with every API call.
     */
    public static final String apiKey = "buraqvoip-android";
}
