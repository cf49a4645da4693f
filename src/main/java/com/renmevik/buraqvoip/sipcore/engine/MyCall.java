/*
 * Wraps a PJSUA2 call for an account and reacts to its callbacks. On a media change it wires
 * active audio between the sound devices and the call, creates a window and preview for active
 * video, then notifies MyApp.observer. On each call-state change it notifies the observer first,
 * then deletes the native call once it is disconnected.
 */
package com.renmevik.buraqvoip.sipcore.engine;

import android.util.Log;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua2;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class MyCall extends Call{
    public MyCall(MyAccount acc, int call_id) {
        super(acc, call_id);
    }

    /**
     * Both stay null until onCallMediaState finds active video with a valid incoming window, and
     * are replaced on each such event.
     */
    public VideoPreview vidPrev;
    public VideoWindow vidWin = null;
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {

        CallInfo ci;
        // If call info cannot be read, the method returns without notifying the observer.
        try { ci = getInfo(); } catch (Exception e) { return; }

        CallMediaInfoVector cmiv = ci.getMedia();
        for (int i = 0; i < cmiv.size(); i++) {
            CallMediaInfo cmi = cmiv.get(i);
            // Audio is connected both when active and when the remote side holds the call.
            if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                    (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                            cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD))
            {
                // unfortunately, on Java too, the returned Media cannot be
                // downcasted to AudioMedia
                AudioMedia aud_med = AudioMedia.typecastFromMedia(getMedia(i));

                // connect ports
                try {
                    // The microphone feeds the call and the call feeds the speaker, giving two-way
                    // audio.
                    MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(aud_med);
                    aud_med.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                    Log.e("comes here","-----------------------------------------------");
                   // A level of 2 doubles the sent and received signal, since 1 leaves it
                   // unchanged.
                   aud_med.adjustTxLevel(2);
                   aud_med.adjustRxLevel(2);
                } catch (Exception e) {
                }


            } else if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO &&
                    cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE &&
                    cmi.getVideoIncomingWindowId() != pjsua2.INVALID_ID)
            {
                // window for the incoming video
                vidWin = new VideoWindow(cmi.getVideoIncomingWindowId());

                // capture the video from camera
                vidPrev = new VideoPreview(cmi.getVideoCapDev());
            }
        }

        MyApp.observer.notifyCallMediaState(this);



    }
    @Override
    public void onCallState(OnCallStateParam prm) {

        MyApp.observer.notifyCallState(this);

        try
        {


            // Notifying comes first so listeners can still query the call before delete() frees
            // it.
            if (getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
            {
                delete();
            }
        }
        catch (Exception ex1)
        {
        }
    }
}
