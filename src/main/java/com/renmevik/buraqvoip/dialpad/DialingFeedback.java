/*
 * Plays a short DTMF tone and/or vibration for each dial pad press, following the app's sound and
 * vibration settings and the phone's ringer mode. resume prepares a shared ToneGenerator and
 * Timer, and pause releases them. Between the two, each giveFeedback starts a ThreadedTonePlay
 * that restarts the generator with the key's tone and schedules a StopTimerTask 150 ms later.
 * Every access to the generator and timer is guarded by toneGeneratorLock, so pause, tone threads
 * and timer tasks do not interleave.
 */
package com.renmevik.buraqvoip.dialpad;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.renmevik.buraqvoip.main.utils.ZemSettings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Feedback information to provide tactile and audible feedback for button presses in the dialer.
 */
public class DialingFeedback{
	/**
	 * Volume passed to ToneGenerator, on its 0 to 100 scale.
	 */
	private static final int TONE_RELATIVE_VOLUME = 80;
	private static final int TONE_LENGTH_MS = 150;
	private static final int HAPTIC_LENGTH_MS = 50;
	
	private Object toneGeneratorLock = new Object();
	private ToneGenerator toneGenerator = null;
	private Vibrator vibrator = null;
	/**
	 * The voice call stream while in a call, otherwise the music stream, which resume also binds
	 * to the volume keys.
	 */
	private int toneStream;
	private Timer toneTimer = null;
	private Activity context;
	/**
	 * Refreshed on each giveFeedback, together with dialPressVibrate, and reused by
	 * hapticFeedback.
	 */
	private int ringerMode;
	private boolean inCall;
	ZemSettings settings;
	/**
	 * Starts true so the first resume prepares the generator before any settings are read.
	 */
	private boolean dialPressTone = true;
	private boolean dialPressVibrate = false;
	// maps a key index to its tone; star is 10 and pound is 11 on the pad
	private int[] keyTones = {0,1,2,3,4,5,6,7,8,9,11,10};
	
	public DialingFeedback(Activity context, boolean inCall) {
		this.context = context;
		this.inCall = inCall;
		toneStream = inCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;

		settings = new ZemSettings(context);

	}
	
	/**
	 * Provide feedback for a dialer key press based on the preferences set.  If the
	 * RINGER_MODE_SILENT is set, no feedback is given.
	 */
	public void giveFeedback(int key) {

        // Settings are re-read on every press, so changes take effect without recreating this
        // object. The vibrator is fetched lazily and dropped when vibration is off.
        dialPressVibrate = settings.getIsVibrationOn();
        if (dialPressVibrate) {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }else
            vibrator = null;

        dialPressTone = settings.getIsSoundOn();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager.getRingerMode();

        // Silent mode gives no feedback. Vibrate mode gives no tone. key must be 0-11 to index
        // keyTones.
        switch(ringerMode) {

            case AudioManager.RINGER_MODE_SILENT:
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                if (dialPressVibrate) {
                    vibrator.vibrate(HAPTIC_LENGTH_MS);
                }

                break;

            case AudioManager.RINGER_MODE_NORMAL:
                if (dialPressVibrate) {
                    vibrator.vibrate(HAPTIC_LENGTH_MS);
                }
                if (dialPressTone) {
                    // For example, key 5 plays keyTones[5] = 5. The tone runs on its own thread,
                    // so waiting for the lock never blocks the caller.
                    new ThreadedTonePlay(keyTones[key]).start();
                }

                break;
        }

	}
	
	public void hapticFeedback(){
		// Before any press dialPressVibrate is false, so nothing happens.
		if (dialPressVibrate && ringerMode!=AudioManager.RINGER_MODE_SILENT) {
		    vibrator.vibrate(HAPTIC_LENGTH_MS);
		}
	}
	/**
	 * Stop the tone if it is played.
	 */
	public void pause() {
		synchronized (toneGeneratorLock) {
			if (toneGenerator != null) {
				toneGenerator.stopTone();
				toneGenerator.release();
				toneGenerator = null;
			}
			// The cancelled timer is dropped, so resume must create a new one before tones can
			// play again.
			if (toneTimer != null) {
				toneTimer.cancel();
				toneTimer.purge();
				toneTimer = null;
			}
		}
	}
	
	/**
	 * Prepare the tone generator and vibrator according to the current settings.
	 */
	public void resume() {

        if (dialPressTone) {
            synchronized (toneGeneratorLock) {
                if (toneTimer==null) {
                    toneTimer = new Timer("Dialtone-timer");
                }
                if (toneGenerator == null) {
                    try {
                        toneGenerator = new ToneGenerator(toneStream, TONE_RELATIVE_VOLUME);
                        // Outside a call the volume keys control the tone stream.
                        if (!inCall) {
                            context.setVolumeControlStream(toneStream);
                        }
                    } catch (RuntimeException e) {
                        // If the generator cannot be created, tones are skipped silently, because
                        // every use checks for null.
                        toneGenerator = null;
                    }
                }
            }
        } else {
            // With tones off, both references are cleared, so tone threads and stop tasks find
            // nothing to play.
            toneTimer = null;
            toneGenerator = null;
        }

        if (dialPressVibrate) {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        } else {
            vibrator = null;
        }
	}
	
	class ThreadedTonePlay extends Thread{
		private final int tone;

		ThreadedTonePlay(int tone) {
        	this.tone = tone;
		}
		
        @Override
        public void run() {
			synchronized (toneGeneratorLock) {
				if (toneGenerator != null) {
					// Stops any tone still playing from a previous press before starting the new
					// one, then schedules its stop after 150 ms.
					toneGenerator.stopTone();
					toneGenerator.startTone(tone);
					toneTimer.schedule(new StopTimerTask(), TONE_LENGTH_MS);
				}
			}
        }    
	}
	
    class StopTimerTask extends TimerTask {
		@Override
		public void run() {
			synchronized (toneGeneratorLock) {
				if (toneGenerator != null) {
					// Only stops the tone; the generator stays ready for the next press.
					toneGenerator.stopTone();
				}
			}
		}
    }
    
}
