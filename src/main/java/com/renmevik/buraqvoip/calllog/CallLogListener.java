/*
 * Callback contract for deleting one call-log entry and refreshing every entry.
 */
package com.renmevik.buraqvoip.calllog;

public interface CallLogListener {
    void deleteSingleCallLog(Object object);
    void updateCallLogs();
}
