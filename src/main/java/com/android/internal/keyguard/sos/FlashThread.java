/*
 * Holds the camera and flashes its torch on a timed pattern. openCamera opens the camera and reads
 * its parameters, then posts 0 or 1 to its FlashHandler, which reports the result to the caller's
 * handler. startFlashing posts message 2, and each message 2 toggles the torch and schedules the
 * next one until cancelFlashing removes it. release cancels, quits the looper started by run and
 * releases the camera.
 */
package com.android.internal.keyguard.sos;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Blinks the camera flash in the SOS pattern.
 */
public class FlashThread extends Thread {
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * Receives 0 for a successful open and 1 for a failed one.
     */
    Handler callbackHandler;
    /**
     * Index of the next delay in pattern; startFlashing and cancelFlashing reset it to 0.
     */
    int patternIndex;
    private Looper looper;
    /**
     * True while the torch is on, so the next toggle turns it off; false means the next toggle
     * turns it on.
     */
    private boolean torchOff;
    /**
     * Delays in ms between toggles. Even indexes time an on phase and odd ones an off phase,
     * giving three 150 ms flashes, three 450 ms flashes, three 150 ms flashes, then a 1050 ms
     * pause. The length is even, so wrapping keeps that parity.
     */
    static final int[] pattern = new int[]{150, 150, 150, 150, 150, 450, 450, 150, 450, 150, 450, 450, 150, 150, 150, 150, 150, 1050};
    private Handler handler = new FlashHandler(this);

    public FlashThread(Handler callbackHandler) {
        this.setName("SOS_FlashControlThread");
        this.callbackHandler = callbackHandler;
    }

    void scheduleToggle(int interval) {
        this.handler.sendEmptyMessageDelayed(2, interval);
    }

    private void applyParameters(Camera.Parameters parameters) {
        // Skipped when there is no camera or parameters, as after a failed open or a release;
        // setParameters failures are logged and ignored.
        if(this.camera != null && this.cameraParameters != null) {
            try {
                this.camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("KeyguardSOS", "setParameter exception");
            }
        }

    }

    final void toggleFlash() {
        Log.d("KeyguardSOS", "  >>flashToggle >> fOff = " + this.torchOff);
        if(this.torchOff) {
            this.turnOffFlash();
        } else {
            this.turnOnTorch();
        }

        this.torchOff = !this.torchOff;
    }

    private void turnOnTorch() {
        Log.d("KeyguardSOS", "  mCamera = " + this.camera);
        Log.d("KeyguardSOS", "  mParameters = " + this.cameraParameters);
        if(this.camera != null && this.cameraParameters != null) {
            this.cameraParameters.setFlashMode("torch");
            this.applyParameters(this.cameraParameters);
        }
    }

    private void turnOffFlash() {
        if(this.camera != null && this.cameraParameters != null) {
            this.cameraParameters.setFlashMode("off");
            this.applyParameters(this.cameraParameters);
        }
    }

    private Camera.Parameters getCameraParameters() {
        Camera.Parameters parameters = null;
        if(this.camera != null) {
            Log.d("KeyguardSOS", "getParam()");

            try {
                parameters = this.camera.getParameters();
            } catch (Exception e) {
                Log.e("KeyguardSOS", "getParameters error " + e);
            }
        }

        return parameters;
    }

    /**
     * Also drops pending init results (0 and 1), turns the torch off and restarts the pattern at
     * its first entry, whose toggle turns the torch on.
     */
    public void cancelFlashing() {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.turnOffAndCancel();
        this.patternIndex = 0;
        this.torchOff = false;
    }

    public void release() {
        Log.e("KeyguardSOS", "[FCT]releaseFlashControlThread!!!!! , fcLooper= " + this.looper);
        this.cancelFlashing();
        if(this.looper != null) {
            // Ends the loop in run; the looper field is still null if run has not prepared it yet.
            this.looper.quit();
        }

        if(this.camera != null) {
            this.camera.release();
            this.camera = null;
        }

        this.cameraParameters = null;
        this.looper = null;
    }

    public void openCamera() {
        Log.e("KeyguardSOS", "  >> open Camera <<");
        synchronized(this) {
            // A null camera or null parameters both count as failure below, as does a camera that
            // cannot be connected.
            try {
                this.camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e("KeyguardSOS", "open camera error " + e);
            }
            this.cameraParameters = this.getCameraParameters();
        }

        boolean fail = this.camera == null || this.cameraParameters == null;
        this.handler.sendEmptyMessage(fail?1:0);
    }

    public void startFlashing() {
        this.patternIndex = 0;
        // With torchOff false, as after construction or cancelFlashing, this zero-delay first
        // toggle turns the torch on.
        this.scheduleToggle(0);
    }

    public void turnOffAndCancel() {
        this.handler.removeMessages(2);
        this.turnOffFlash();
    }

    @Override
    public void run() {
        Looper.prepare();
        this.looper = Looper.myLooper();
        Looper.loop();
    }

}
