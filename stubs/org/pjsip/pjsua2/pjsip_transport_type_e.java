/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP,
    PJSIP_TRANSPORT_TCP,
    PJSIP_TRANSPORT_TLS
}
