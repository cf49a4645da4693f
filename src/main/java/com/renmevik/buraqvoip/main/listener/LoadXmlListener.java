/*
 * Two callbacks that report whether an XML load succeeded or failed.
 */
package com.renmevik.buraqvoip.main.listener;

public interface LoadXmlListener {
    void XmlLoadSuccessful();

    void XmlLoadUnsuccessful();
}
