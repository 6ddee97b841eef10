/*
 * Plays the looping siren through a SoundPool on the enforced system stream. start loads the sound
 * and, when useAudioFocus is set, requests audio focus; SoundLoadListener then reports the load
 * result through the base handler. In normal audio mode, play raises that stream to its maximum
 * volume and starts looping, and stop and release both go through stopSound.
 */
package com.android.internal.keyguard.sos;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class SoundController extends BaseController {

    /**
     * soundId is the loaded sample and streamId the playing stream; stop and unload reuse both.
     */
    private int soundId;
    private boolean useAudioFocus;
    private int streamId;
    private SoundPool soundPool;
    private int streamType = AudioManager.STREAM_SYSTEM_ENFORCED;

    public SoundController(Context context, boolean useAudioFocus) {
        super(context);
        setConfig(AudioManager.STREAM_SYSTEM_ENFORCED, useAudioFocus);
    }

    private void setConfig(int streamType, boolean audioFocus) {
        this.streamType = streamType;
        this.useAudioFocus = audioFocus;
    }

    private void loadSounds() {
        if(this.context != null) {
            Log.v("KeyguardSOS", "loadSounds()");
            // A second start reuses the pool, stopping and unloading the previous sample before
            // loading again.
            if(this.soundPool == null) {
                // At most one stream plays at once.
                this.soundPool = new SoundPool(1, this.streamType, 0);
            } else {
                this.soundPool.stop(this.streamId);
                this.soundPool.unload(this.soundId);
            }

            this.soundId = this.soundPool.load(this.context, R.raw.safety_mode_siren, 1);
            this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
            AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
            if(audioManager != null && this.useAudioFocus) {
                // Focus is requested with a null listener, so focus changes are not reported back
                // here.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_SYSTEM_ENFORCED, AudioManager.AUDIOFOCUS_GAIN);
            }
        }

    }

    /**
     * Stops, unloads and releases only in normal audio mode (MODE_NORMAL); in any other mode the
     * pool and its looping stream are kept. Focus is abandoned only if it was requested.
     */
    final void stopSound() {
        if(this.context != null) {
            Log.w("KeyguardSOS", "<< stopSOSSound():: mSoundPool = " + this.soundPool);
            if(this.soundPool != null) {
                AudioManager am = (AudioManager)this.context.getSystemService("audio");
                if(am == null) {
                    Log.e("KeyguardSOS", "WHY NULL ");
                } else if(am.getMode() == AudioManager.MODE_NORMAL) {
                    if(this.soundPool != null) {
                        this.soundPool.stop(this.streamId);
                        this.soundPool.unload(this.soundId);
                        this.soundPool.release();
                        this.soundPool = null;
                        if(this.useAudioFocus) {
                            am.abandonAudioFocus(null);
                        }
                    }
                } else {
                    Log.v("KeyguardSOS", "can\'t stop lock sound cause MODE != NORMAL");
                }
            }
        }

    }

    private void playSound() {
        if(this.context != null) {
            Log.w("KeyguardSOS", ">> playSOSSound():: mSoundPool = " + this.soundPool);
            if(this.soundPool != null) {
                AudioManager am = (AudioManager)this.context.getSystemService("audio");
                if(am == null) {
                    Log.e("KeyguardSOS", "AudioManager is NULL!!! WHY???? ");
                } else if(am.getMode() != AudioManager.MODE_NORMAL) {
                    Log.v("KeyguardSOS", "can\'t play SOS sound cause MODE != NORMAL");
                } else if(this.soundPool != null) {
                    // Flag 0 sets the maximum volume without showing any volume UI.
                    am.setStreamVolume(this.streamType, am.getStreamMaxVolume(this.streamType), 0);
                    // Loop count -1 repeats until stopped; priority 1, full left and right volume
                    // and normal rate.
                    this.streamId = this.soundPool.play(this.soundId, 1.0F, 1.0F, 1, -1, 1.0F);
                }
            }
        }

    }

    public void start() {
        this.loadSounds();
    }

    public void play() {
        this.playSound();
    }

    public void stop() {
        this.stopSound();
    }

    /**
     * Same as stop, so releasing in a non-normal audio mode keeps the pool.
     */
    public void release() {
        this.stopSound();
    }

}
