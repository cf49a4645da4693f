/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

/** What a call looked like when getInfo() was called. */
public class CallInfo {
    private final int id;
    private final String remoteUri;
    private final pjsip_inv_state state;
    private final pjsip_status_code lastStatusCode;
    private final CallMediaInfoVector media = new CallMediaInfoVector();

    CallInfo(int id, String remoteUri, pjsip_inv_state state, pjsip_status_code lastStatusCode,
             pjsua_call_media_status audio) {
        this.id = id;
        this.remoteUri = remoteUri;
        this.state = state;
        this.lastStatusCode = lastStatusCode;
        media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, audio));
    }

    public int getId() {
        return id;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
