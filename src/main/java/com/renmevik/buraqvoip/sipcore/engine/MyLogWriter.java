/*
 * Receives PJSIP log entries and discards them, because write does nothing.
 */
package com.renmevik.buraqvoip.sipcore.engine;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

public class MyLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
    }
}
