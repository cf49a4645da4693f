package com.renmevik.buraqvoip.sipcore.engine;

import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Holds the one pjsua2 endpoint of the app and the observer that MyAccount, MyCall and MyBuddy
 * report to.
 */
public class MyApp {
    public static Endpoint ep;
    public static MyAppObserver observer;
    /**
     * Kept here so the writer lives as long as the endpoint that writes to it.
     */
    private static MyLogWriter logWriter;

    /**
     * Creates and starts the endpoint with one transport: "tcp", "tls", anything else UDP. An
     * endpoint still running from an earlier start is destroyed first.
     */
    public static void init(MyAppObserver obs, String transport) {
        observer = obs;
        if (ep != null) {
            deinit();
        }
        ep = new Endpoint();
        try {
            ep.libCreate();
            EpConfig epConfig = new EpConfig();
            logWriter = new MyLogWriter();
            epConfig.getLogConfig().setWriter(logWriter);
            ep.libInit(epConfig);

            pjsip_transport_type_e type = pjsip_transport_type_e.PJSIP_TRANSPORT_UDP;
            if ("tcp".equalsIgnoreCase(transport)) {
                type = pjsip_transport_type_e.PJSIP_TRANSPORT_TCP;
            } else if ("tls".equalsIgnoreCase(transport)) {
                type = pjsip_transport_type_e.PJSIP_TRANSPORT_TLS;
            }
            ep.transportCreate(type, new TransportConfig());
            ep.libStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the endpoint and its transport; accounts and calls must be deleted before.
     */
    public static void deinit() {
        if (ep == null) {
            return;
        }
        try {
            ep.libDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ep.delete();
        ep = null;
    }
}
