/*
 * Wraps a FlashThread for the activity: start creates the thread, starts its looper and opens the
 * camera, and the open result comes back through this controller's handler as an init callback.
 * Flashing and release are forwarded to the thread while one exists.
 */
package com.android.internal.keyguard.sos;

import android.content.Context;
import android.util.Log;

public class CameraController extends BaseController {
    private FlashThread flashThread;

    public CameraController(Context context) {
        super(context);
    }

    public void start() {
        this.flashThread = new FlashThread(this.handler);
        
        Log.v("KeyguardSOS", "[FC]init: thread = " + this.flashThread);
        
        if (this.flashThread != null) {
            this.flashThread.start();
            this.flashThread.openCamera();
        }
    }

    public void startFlashing() {
        if (this.flashThread != null) {
            this.flashThread.startFlashing();
        }
    }

    public void stopFlashing() {
        if (this.flashThread != null) {
            this.flashThread.cancelFlashing();
        }
    }

    public void release() {
        if (this.flashThread != null) {
            this.flashThread.release();
        }
        // Dropped so later calls do nothing until start builds a new thread.
        this.flashThread = null;
    }
}
