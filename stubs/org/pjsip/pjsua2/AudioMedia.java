/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

/** A media port: these calls only stand for connecting sound, no audio flows. */
public class AudioMedia extends Media {
    public static AudioMedia typecastFromMedia(Media media) {
        return new AudioMedia();
    }

    public void startTransmit(AudioMedia sink) throws Exception {
    }

    public void adjustTxLevel(float level) throws Exception {
    }

    public void adjustRxLevel(float level) throws Exception {
    }
}
