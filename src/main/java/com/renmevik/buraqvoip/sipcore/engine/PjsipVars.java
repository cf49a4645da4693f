/*
 * Holds a shared static Android Context and integer codes for reconnecting and adding an account.
 */
package com.renmevik.buraqvoip.sipcore.engine;

import android.content.Context;

public class PjsipVars {

    public static Context context;
    public static final int PJSIP_RECONNECT = 101;
    public static final int PJSIP_NEW_ACCOUNT = 102;
}
