/*
 * Drives the SOS screen through Robolectric and checks each job by what the shadows record: window
 * attributes, drawables, SoundPool playback, camera flash modes, log lines and key results. Every
 * test builds the activity in host(), opens it with open(), and then moves the main looper's clock
 * with idleFor() to reach each timed step. Private state (the sound pool, the flash thread and its
 * camera) is read by reflection, and the LED is observed through the lines the LedManager stub
 * logs. The later tests cover the failure paths: a failed siren load, a busy camera and a missing
 * "led" service.
 */
package com.android.internal.keyguard.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.pantech.led.LedInfo;
import com.android.internal.pantech.led.LedManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test a job of shared/jobs.md, then the error paths they rest on. Each starts the screen as
 * its host does; the host's part (the "led" service, the siren's load, screen_brightness) is done
 * here.
 */
@RunWith(RobolectricTestRunner.class)
public class SosScreenTest {
    /**
     * Both colours are fully opaque ARGB, so they can be compared directly with
     * ColorDrawable.getColor() and TextView.getCurrentTextColor().
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLACK = 0xFF000000;

    private ActivityController<VegaKeyguardSOSActivity> controller;
    private VegaKeyguardSOSActivity activity;
    /**
     * This is the shadow of the activity's base context, used to add or remove the "led" system
     * service before the screen looks it up.
     */
    private ShadowContextImpl host;

    @Before
    public void host() {
        // The activity is only built here, not created, so the LED service and the brightness
        // setting are already in place when onCreate runs.
        controller = Robolectric.buildActivity(VegaKeyguardSOSActivity.class);
        host = Shadow.extract(controller.get().getBaseContext());
        host.setSystemService("led", new LedManager());
        // 102 of 255 is 0.4, which is the window brightness the close and finish tests expect to
        // be restored.
        Settings.System.putInt(controller.get().getContentResolver(), "screen_brightness", 102);
    }

    /** Creates the screen and reports the siren's load with the given result. */
    private void open(boolean sirenLoads) {
        // setup() runs create, start and resume, so the sound controller and its pool exist before
        // the load is reported on the next line.
        activity = controller.setup().get();
        shadowOf(pool()).notifyResourceLoaded(R.raw.safety_mode_siren, sirenLoads);
        // idle() runs work already due at the current time without moving the clock, so anything
        // timed from the open is still pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SoundPool pool() {
        // This reads the field as it stands when called, which is null once the siren has been
        // stopped or its load failed.
        return ReflectionHelpers.getField(activity.soundController, "soundPool");
    }

    private FlashThread flashThread() {
        return ReflectionHelpers.getField(activity.cameraController, "flashThread");
    }

    private Camera camera() {
        return ReflectionHelpers.getField(flashThread(), "camera");
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService("audio");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int backgroundRes(int id) {
        // The shadow records the resource a drawable was inflated from, so a background can be
        // compared with R.drawable ids.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private List<String> ledLog() {
        // Only the messages are kept, in logging order, so a test can match the exact text the
        // stub formats or look at the last line.
        return ShadowLog.getLogsForTag("LedManager").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("KeyguardSOS").stream().anyMatch(item -> item.msg.contains(text));
    }

    private int panelColor() {
        return ((ColorDrawable) view(R.id.main_pannel).getBackground()).getColor();
    }

    /** The siren's pool is gone, the torch is off and the LED event was the last thing cleared. */
    private void assertStopped(SoundController sound, Camera camera) {
        assertNull(ReflectionHelpers.getField(sound, "soundPool"));
        assertEquals("off", camera.getParameters().getFlashMode());
        // The last LED line must be a clear, so the event was removed after everything else the
        // test saw lit.
        assertTrue(ledLog().get(ledLog().size() - 1).startsWith("cleared app"));
    }

    private void touch(int action, int x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and y is fixed at 10, so only the x coordinate and
        // the action vary between calls.
        view(R.id.ice_header_img).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean barIdle() {
        return view(R.id.tab_button).getVisibility() == View.INVISIBLE
                && view(R.id.ice_longtap_panel).getVisibility() == View.INVISIBLE
                && !((VegaSOSBarView) view(R.id.unlock_widget)).touchActive;
    }

    /** Job 1. */
    @Test
    public void opensTheScreen() {
        open(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertEquals(R.id.main_pannel, shadowOf(activity).getContentView().getId());
        // 1.0f is full brightness, which overrides the 0.4 that comes from the setting.
        assertEquals(1.0f, lp.screenBrightness, 0.0f);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1, lp.privateFlags & 1);
        assertEquals(activity.getString(R.string.unlock_widget_title),
                ((TextView) view(R.id.longtap_title)).getText().toString());
        assertEquals(R.drawable.ice_btn_sos_close_nor, backgroundRes(R.id.ice_header_img));
        assertTrue(barIdle());
    }

    /** Job 2. */
    @Test
    public void blinksRedAndBlack() {
        open(true);
        TextView text = (TextView) view(R.id.background_text_second);
        // The colours swap every 500 ms, so checking four steps covers red, black, red and black,
        // with the text always in the opposite colour.
        for (int i = 0; i < 4; i++) {
            boolean red = i % 2 == 0;
            assertEquals(red ? RED : BLACK, panelColor());
            assertEquals(red ? BLACK : RED, text.getCurrentTextColor());
            idleFor(500);
        }
    }

    /** Job 3. */
    @Test
    public void sirenLoopsAtFullVolumeAfterItsLoad() {
        open(true);
        ShadowSoundPool pool = shadowOf(pool());
        // Audio focus is requested on stream 7 as soon as the screen opens, before any playback.
        assertEquals(7, shadowOf(audio()).getLastAudioFocusRequest().streamType);
        // The siren must not start before 500 ms; the next single millisecond is what triggers it.
        idleFor(499);
        assertFalse(pool.wasResourcePlayed(R.raw.safety_mode_siren));
        idleFor(1);
        // A loop value of -1 makes SoundPool repeat the sound until it is stopped.
        assertEquals(-1, pool.getResourcePlaybacks(R.raw.safety_mode_siren).get(0).loop);
        assertEquals(audio().getStreamMaxVolume(7), audio().getStreamVolume(7));
    }

    /** Job 4. */
    @Test
    public void torchFlashesTheSosPattern() {
        open(true);
        Camera.Parameters parameters = camera().getParameters();
        // Flashing starts at 500 ms; from then on each pattern entry is how long the current state
        // lasts.
        idleFor(500);
        // Past the end of one cycle, so the wrap to the first entry is checked too.
        for (int i = 0; i < FlashThread.pattern.length + 4; i++) {
            // Even steps are torch and odd steps are off, so the pattern begins with the light on.
            assertEquals("step " + i, i % 2 == 0 ? "torch" : "off", parameters.getFlashMode());
            idleFor(FlashThread.pattern[i % FlashThread.pattern.length]);
        }
    }

    /** Job 5. */
    @Test
    public void ledLightsRedForSosNoti() {
        open(true);
        // Before 500 ms nothing has been posted to the LED.
        assertTrue(ledLog().isEmpty());
        idleFor(500);
        // getAppID returns the same id for the same name on every call, so the test can compute
        // the id the screen used.
        assertEquals(List.of("lit app " + LedInfo.getAppID("SOSNoti") + " colour #FF0000 on 150 ms off 100 ms"), ledLog());
    }

    /** Job 6: reaching the target stops everything, then closes the screen. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void slidingToTheTargetStopsAndCloses() {
        open(true);
        idleFor(500);
        SoundController sound = activity.soundController;
        Camera camera = camera();
        // A one-element array lets the lambda record the click.
        boolean[] clicked = {false};
        view(R.id.unlock_widget).setOnClickListener(v -> clicked[0] = true);

        // Pressing at x=10 counts as a click and shows both the long-tap panel and the tab.
        touch(MotionEvent.ACTION_DOWN, 10);
        assertTrue(clicked[0]);
        assertEquals(View.VISIBLE, view(R.id.ice_longtap_panel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tab_button).getVisibility());

        // One pixel short of the target at density 2.0: 608 - 53.
        touch(MotionEvent.ACTION_MOVE, 554);
        // The tab follows the finger: 554 - 180 = 374 px of left padding.
        assertEquals(554 - 180, view(R.id.tab_button).getPaddingLeft());
        assertEquals(View.VISIBLE, view(R.id.touched_target_backgroud).getVisibility());
        // The highlight is the tab offset plus 77, so 374 + 77 = 451.
        assertEquals(374 + 77, view(R.id.touched_target_backgroud).getLayoutParams().width);
        assertEquals(R.drawable.ice_btn_drag_sos_close_unlock, backgroundRes(R.id.longtab_target_view));

        // 555 is the first x that reaches the target at xhdpi, and it stops siren, torch and LED
        // at once.
        touch(MotionEvent.ACTION_MOVE, 608 - 53);
        assertEquals(R.drawable.ice_btn_drag_sos_close_unlock_02, backgroundRes(R.id.longtab_target_view));
        assertStopped(sound, camera);
        // The close itself waits, so the activity is still running just after the stop.
        assertFalse(activity.isFinishing());

        // After the 200 ms delay the bar is idle again and finish() has been called.
        idleFor(200);
        assertTrue(barIdle());
        assertTrue(activity.isFinishing());
    }

    /** Job 7. */
    @Test
    @Config(qualifiers = "hdpi")
    public void slidingAtHdpiClosesAtOnce() {
        open(true);
        touch(MotionEvent.ACTION_DOWN, 10);
        // At hdpi, 382 is still short of the target and 383 reaches it.
        touch(MotionEvent.ACTION_MOVE, 450 - 68);
        assertFalse(activity.isFinishing());
        touch(MotionEvent.ACTION_MOVE, 450 - 67);
        assertTrue(barIdle());
        // Here no delay is involved: the bar is reset and the screen is finishing right after the
        // move.
        assertTrue(activity.isFinishing());
    }

    /** Job 8: both letting go and a cancelled touch return the bar to idle. */
    @Test
    public void releaseOrCancelReturnsTheBarToIdle() {
        open(true);
        // Each end action starts from a fresh press, so the two checks cannot affect each other.
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            touch(MotionEvent.ACTION_DOWN, 10);
            assertFalse(barIdle());
            touch(end, 10);
            assertTrue("action " + end, barIdle());
        }
    }

    /** Job 9. */
    @Test
    public void volumeKeysAreConsumedAndBackDoesNothing() {
        open(true);
        // Volume up and down are consumed on both key down and key up.
        for (int key : new int[] {24, 25}) {
            assertTrue(activity.onKeyDown(key, null));
            assertTrue(activity.onKeyUp(key, null));
        }
        // Any other key, here 29, is left unhandled.
        assertFalse(activity.onKeyDown(29, null));
        assertFalse(activity.onKeyUp(29, null));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    /** Job 10. */
    @Test
    public void closingStopsEverythingAndRestoresTheWindow() {
        open(true);
        // At 800 ms the torch is on, so the close has a lit torch to turn off.
        idleFor(800);
        SoundController sound = activity.soundController;
        Camera camera = camera();
        assertEquals("torch", camera.getParameters().getFlashMode());
        controller.pause().stop().destroy();

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The 0.4 from screen_brightness is back, and the private flag bit set at open is cleared.
        assertEquals(0.4f, lp.screenBrightness, 0.0f);
        assertEquals(0, lp.privateFlags & 1);
        assertStopped(sound, camera);
        assertTrue(shadowOf(camera).isReleased());
        int background = panelColor();
        // Two seconds would hold several 500 ms blinks, so an unchanged colour shows that blinking
        // has stopped.
        idleFor(2000);
        assertEquals(background, panelColor());
    }

    /** Job 11. */
    @Test
    public void pausingIdlesTheBarAndRestoresBrightnessWhenFinishing() {
        open(true);
        touch(MotionEvent.ACTION_DOWN, 10);
        // Pausing in the middle of a touch must still leave the bar idle.
        controller.pause();
        assertTrue(barIdle());
        // A pause that is not part of finishing keeps full brightness.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.0f);

        controller.resume();
        activity.finish();
        // Focus is lost before the pause, the order a device uses when an activity finishes.
        controller.windowFocusChanged(false).pause();
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.0f);
    }

    /** A failed load or an audio mode other than normal keeps the siren silent. */
    @Test
    public void sirenStaysSilentWhenItCannotPlay() {
        // When the siren load fails, the pool is dropped and the failure is logged.
        open(false);
        assertNull(pool());
        assertTrue(logged("sound init fail"));

        controller = Robolectric.buildActivity(VegaKeyguardSOSActivity.class);
        // The audio mode is set before the new screen opens, so the screen finds it already in a
        // call.
        audio().setMode(AudioManager.MODE_IN_CALL);
        open(true);
        // 1000 ms is past the 500 ms at which the siren would otherwise start.
        idleFor(1000);
        assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.safety_mode_siren));
    }

    /** A camera that another app holds: Camera.open() throws, as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A camera that cannot be connected: the screen still opens, never flashes and quits the flash thread. */
    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraIsReportedAndTheFlashThreadQuits() throws InterruptedException {
        open(true);
        assertTrue(logged("cam init fail"));
        // Joining with a one-second limit keeps the test from hanging if the thread never ends.
        flashThread().join(1000);
        assertFalse(flashThread().isAlive());
        // Blinking is unaffected by the camera failure and starts on red.
        assertEquals(RED, panelColor());
    }

    /** No "led" service: the failure is logged and nothing is lit. */
    @Test
    public void noLedServiceLightsNothing() {
        host.removeSystemService("led");
        open(true);
        idleFor(1000);
        assertTrue(logged("light init fail"));
        assertTrue(ledLog().isEmpty());
    }

    /** Dragging back below the target restores the icon and the tab. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void draggingBackBelowTheTargetRestoresTheBar() {
        open(true);
        touch(MotionEvent.ACTION_DOWN, 10);
        // 600 is past the 555 target at xhdpi, so the tab is hidden.
        touch(MotionEvent.ACTION_MOVE, 600);
        assertEquals(View.INVISIBLE, view(R.id.tab_button).getVisibility());
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(R.drawable.ice_btn_drag_sos_close_unlock, backgroundRes(R.id.longtab_target_view));
        assertEquals(View.VISIBLE, view(R.id.tab_button).getVisibility());
    }

    /** Closing after the target was reached finds the controllers already stopped. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void closingAfterTheTargetFindsNothingLeftToStop() {
        open(true);
        idleFor(500);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 600);
        // The LED clear caused by reaching the target is already logged at this point.
        int ledLines = ledLog().size();
        // This lets the delayed close run before the controller is taken down.
        idleFor(200);
        controller.pause().stop().destroy();
        // Destroying the screen after that adds no new LED lines.
        assertEquals(ledLines, ledLog().size());
    }
}
