/*
 * Buddy subclass that forwards each presence state change to MyApp.observer.
 */
package com.renmevik.buraqvoip.sipcore.engine;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;

public class MyBuddy extends Buddy {
    public BuddyConfig cfg;

    @Override
    public void onBuddyState() {
        MyApp.observer.notifyBuddyState(this);
    }

}
