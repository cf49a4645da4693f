/*
 * Holds constant string tags for call actions such as making and disconnecting a call.
 */
package com.renmevik.buraqvoip.sipcore.engine;

public class PjUserActions {
    public static final String MakeCall = "com_renmevik_makecall_tag";
    public static final String BundleCallingNumber = "";
    public static final String DisconnectCall = "com.spinytel.videocall.disconnectCall";
    public static final String News = "com.spinytel.videocall.newroster";
}
