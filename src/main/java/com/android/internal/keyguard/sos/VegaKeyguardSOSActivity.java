/*
 * Full-screen SOS screen. onCreate saves the system brightness and starts the sequence: it toggles
 * a window private flag, sets full brightness, binds the views and starts the colour cycle, then
 * starts the sound, camera and LED controllers. Each controller reports back through a listener
 * that posts a delayed start message to handler. onTargetReached stops all three effects,
 * onTrigger finishes the activity when the bar view fires, and onDestroy cancels messages,
 * restores brightness, toggles the flag back and releases the controllers.
 */
package com.android.internal.keyguard.sos;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @usage for SOS Unlocking
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VegaKeyguardSOSActivity extends Activity implements TargetReachedListener, OnTriggerListener {
    /**
     * Read by ActivityHandler for the colour cycle; null until initViews runs.
     */
    RelativeLayout mainPanel;
    private TextView[] backgroundTexts;
    /**
     * System brightness read in onCreate, restored on destroy and on a finishing pause; stays 0 if
     * reading it fails.
     */
    private int savedBrightness;
    private VegaSOSBarView barView;
    /**
     * Package-visible so ActivityHandler can start them; each is null before its start method and
     * after stopControllers.
     */
    SoundController soundController;
    CameraController cameraController;
    LedController ledController;
    /**
     * Created with the activity, so its messages run on the main thread.
     */
    final Handler handler = new ActivityHandler(this);

    /**
     * backgroundTexts is filled by initViews, so this must not run earlier; null entries are
     * logged and skipped.
     */
    final void setBackgroundTextColor(int color) {
        int i = 0;
        while (i < this.backgroundTexts.length) {
            if (this.backgroundTexts[i] != null) {
                this.backgroundTexts[i].setTextColor(color);
            } else {
                Log.e("KeyguardSOS", "error!!");
            }
            i++;
        }
    }

    private void startSosSequence() {
        // With mask 1 this sets the flag here and the call in onDestroy clears it again, if
        // nothing else changed it.
        setBlockHomeKey(1);
        setScreenBrightness(255);
        initViews();
        startSoundController();
        startCameraController();
        startLedController();
    }

    private void setScreenBrightness(int screenBrightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window brightness is a fraction: 255 gives 1.0f and 128 gives about 0.5f.
        lp.screenBrightness = screenBrightness / 255.0f;
        // Keeps the screen on. Restoring brightness leaves this flag set.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(lp);
        Log.d("KeyguardSOS", "bright value = " + screenBrightness);
    }

    private void startSoundController() {
        this.soundController = new SoundController(this, true);
        this.soundController.start();
        // The init result arrives later as a queued handler message, so setting the callback right
        // after start still catches it.
        this.soundController.setCallback(new SoundInitListener(this));
    }

    private void setBlockHomeKey(int key_mask) {
        Window window = getWindow();
        if (window != null) {
            Log.d("KeyguardSOS", "BlockHomeKey called, flag = " + key_mask);
            WindowManager.LayoutParams lp = window.getAttributes();
            // privateFlags stands for the vendor's oemFlags, which this framework lacks.
            if ((lp.privateFlags & key_mask) != 0) {
                // This flips the masked bit: set becomes clear and clear becomes set, so two calls
                // restore the flags.
                lp.privateFlags &= ~key_mask;
            } else {
                lp.privateFlags |= key_mask;
            }
            window.setAttributes(lp);
        } else {
            Log.e("KeyguardSOS", "BlockHomeKey, window is NULL!!!!!");
        }
    }

    private void startCameraController() {
        this.cameraController = new CameraController(this);
        this.cameraController.start();
        this.cameraController.setCallback(new CameraInitListener(this));
    }

    private void startLedController() {
        this.ledController = new LedController(this);
        this.ledController.start();
        this.ledController.setCallback(new ActivityLightListener(this));
    }

    private void initViews() {
        // Views come from activity_main, set in onCreate before this runs.
        this.mainPanel = findViewById(R.id.main_pannel);
        this.backgroundTexts = new TextView[3];
        this.backgroundTexts[0] = findViewById(R.id.background_text_first);
        this.backgroundTexts[1] = findViewById(R.id.background_text_second);
        this.backgroundTexts[2] = findViewById(R.id.background_text_third);
        this.barView = findViewById(R.id.unlock_widget);
        if (this.barView != null) {
            this.barView.setTitle(getBaseContext().getString(R.string.unlock_widget_title));
            this.barView.setMode(SosMode.UNLOCK);
            this.barView.setOnTriggerListener(this);
            this.barView.setOnStopSOSListener(this);
        }
        // Starts the colour cycle; 11 and 13 then repost each other every 500 ms.
        this.handler.sendEmptyMessage(11);
    }

    private void stopControllers() {
        if (this.soundController != null) {
            // Nulling each controller turns any late ActivityHandler message for it into a no-op.
            this.soundController.release();
            this.soundController = null;
        }
        if (this.cameraController != null) {
            this.cameraController.release();
            this.cameraController = null;
        }
        if (this.ledController != null) {
            this.ledController.release();
            this.ledController = null;
        }
    }

    /**
     * Removes the pending flash, siren and colour-cycle messages so they do not run after the
     * controllers are released.
     */
    private void cancelMessages() {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(11);
        this.handler.removeMessages(12);
        this.handler.removeMessages(13);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) getSystemService("keyguard");
        // False when the keyguard service is unavailable.
        return km != null && km.isKeyguardLocked();
    }

    @Override
    public void onTargetReached() {
        if (this.soundController != null) {
            this.soundController.stop();
        }
        if (this.cameraController != null) {
            this.cameraController.stopFlashing();
        }
        if (this.ledController != null) {
            this.ledController.stopLed();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("KeyguardSOS", "SOS onCreate()");
        try {
            this.savedBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            Log.d("KeyguardSOS", "can't load system brightness");
        }
        startSosSequence();
    }

    @Override
    protected void onDestroy() {
        Log.d("KeyguardSOS", "onDestroy()");
        cancelMessages();
        // Restores brightness and toggles the key flag back before the controllers are released.
        setScreenBrightness(this.savedBrightness);
        setBlockHomeKey(1);
        stopControllers();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming volume up and down keeps the volume from being changed
        // here; other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown so both halves of a volume key press are consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("KeyguardSOS", "onPause() isFinishing() " + isFinishing() + " hasWindowFocus " + hasWindowFocus());
        // Resets the bar to its normal look on every pause.
        this.barView.returnNormal();
        // Brightness is restored only when the window has lost focus and the activity is
        // finishing.
        if (!hasWindowFocus()) {
            if (!isFinishing()) {
                for (int i = 0; i < 500; i++) {
                    if (!isKeyguardLocked()) {
                        break;
                    }
                }
                return;
            }
            setScreenBrightness(this.savedBrightness);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("KeyguardSOS", "onResume()");
    }

    @Override
    public void onTrigger(View v) {
        Log.d("KeyguardSOS", "onTrigger()");
        // Only the bar view finishes the activity; any other view is just logged.
        if (v.equals(this.barView)) {
            Log.d("KeyguardSOS", "launch App. num = 0");
            finish();
            return;
        }
        Log.d("KeyguardSOS", "Error there is no view");
    }
}
