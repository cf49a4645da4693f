/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

/** The library instance: creating, starting and destroying it do nothing here. */
public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();

    public void libCreate() throws Exception {
    }

    public void libInit(EpConfig prm) throws Exception {
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        return 0;
    }

    public void libStart() throws Exception {
    }

    public void libDestroy() throws Exception {
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public void delete() {
    }
}
