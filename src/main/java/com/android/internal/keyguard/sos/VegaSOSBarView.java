/*
 * Custom bar widget for the SOS screen, built from the vega_sos_bar_view layout. The constructors
 * read the display density, then inflate and bind the child views, giving the header image, header
 * indicator and long-tap title one shared touch listener and separate long-click listeners.
 * startShortAnimation swaps the normal touch panel for the long-tap panel with a fade and slide,
 * and returnNormal undoes it. The trigger and stop listeners registered by the activity are held
 * for dispatchTriggerEvent and the helper listeners.
 */
package com.android.internal.keyguard.sos;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VegaSOSBarView extends LinearLayout {
    View touchedTargetView;
    View longtapTargetView;
    ImageView tabButton;
    View touchedBackground;

    private OnTriggerListener triggerListener;
    private RelativeLayout longtapPanel;
    private RelativeLayout normalPanel;
    private LinearLayout normalTouchPanel;
    private TextView longtapTitle;
    TargetReachedListener stopSosListener;
    private View headerImg;
    private View headerIndicator;
    boolean locked = false;
    boolean armed = false;
    /**
     * Display density, 1.0f by default; the constructors set it from the resources before
     * inflation so toPixels works during binding.
     */
    float density = 1.0f;
    boolean touchActive;
    /**
     * Holds the listener given to setOnClickListener; View's own click listener is never set.
     */
    View.OnClickListener clickListener;
    /**
     * setMode stores UNLOCK here in every case.
     */
    private SosModeChoice barMode = SosModeChoice.UNLOCK;
    private Context context;
    /**
     * Handler driven by a SwipeProgressHandler callback and bound to the thread that builds the
     * view.
     */
    Handler handler = new Handler(new SwipeProgressHandler(this));
    private View.OnTouchListener touchListener = new SwipeTouchListener(this);
    Runnable pendingRunnable = new ResetBarRunnable(this);

    /**
     * Truncates toward zero: at density 1.5, 25 dip gives 37.5 and so 37 px; at 2.0, 24 dip gives
     * 48 px.
     */
    int toPixels(int dipValue) {
        return (int) (dipValue * this.density);
    }

    private void bindViews() {
        // Normal panel starts visible and the long-tap panel hidden, the same state returnNormal
        // restores.
        this.normalPanel = findViewById(R.id.ice_normal_panel);
        this.normalPanel.setVisibility(View.VISIBLE);
        this.touchedTargetView = findViewById(R.id.touched_target_view);
        this.longtapPanel = findViewById(R.id.ice_longtap_panel);
        this.longtapPanel.setVisibility(View.INVISIBLE);
        this.longtapTargetView = findViewById(R.id.longtab_target_view);
        this.tabButton = findViewById(R.id.tab_button);
        this.headerImg = findViewById(R.id.ice_header_img);
        this.headerIndicator = findViewById(R.id.ice_header_indicator_img);
        this.touchedBackground = findViewById(R.id.touched_target_backgroud);
        this.normalTouchPanel = findViewById(R.id.ice_normal_touch_panel);
        this.longtapTitle = findViewById(R.id.longtap_title);
        // Three targets share one touch listener but each gets its own long-click listener.
        this.headerImg.setOnTouchListener(this.touchListener);
        this.headerImg.setOnLongClickListener(new BarLongClickListener(this));
        this.headerIndicator.setOnTouchListener(this.touchListener);
        this.headerIndicator.setOnLongClickListener(new ButtonLongClickListener(this));
        this.longtapTitle.setOnTouchListener(this.touchListener);
        this.longtapTitle.setOnLongClickListener(new IconLongClickListener(this));
        Log.d("VegaSOSBarView", "mDensity = " + this.density);
    }

    public VegaSOSBarView(Context context) {
        super(context);
        this.context = context;
        this.density = this.context.getResources().getDisplayMetrics().density;
        inflateView();
    }

    public VegaSOSBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.density = this.context.getResources().getDisplayMetrics().density;
        inflateView();
    }

    final void dispatchTriggerEvent() {
        // Does nothing until the activity registers a listener; passes this view, which onTrigger
        // compares against its barView.
        if (this.triggerListener != null) {
            Log.d("VegaSOSBarView", "dispatchTriggerEvent called");
            this.triggerListener.onTrigger(this);
        }
    }

    private void inflateView() {
        // Inflated without a root, then added wrapping its content in both directions.
        addView(((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.vega_sos_bar_view, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binding needs the inflated layout, so it must follow addView.
        bindViews();
    }

    final void startShortAnimation() {
        // Swaps panels: the normal touch panel hides and the tab button shows with the touch
        // image.
        this.normalTouchPanel.setVisibility(View.INVISIBLE);
        this.tabButton.setImageResource(R.drawable.ice_btn_all_touch);
        Log.d("VegaSOSBarView", "animationShort() mTapButton = View.VISIBLE");
        this.tabButton.setVisibility(View.VISIBLE);
        AnimationSet spAnimSet = new AnimationSet(true);
        spAnimSet.setStartTime(1000);
        Animation animFadeIn = new AlphaAnimation(0.0f, 1.0f);
        animFadeIn.setDuration(200);
        spAnimSet.addAnimation(animFadeIn);
        // Relative to self: start one own width to the left and end in place.
        Animation animSwipeIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Both animations last 200 ms, so the fade and the slide end together.
        animSwipeIn.setDuration(200);
        spAnimSet.addAnimation(animSwipeIn);
        spAnimSet.setAnimationListener(new AnimationEndListener(this));
        // Each child of longtapPanel starts 0.3 of the animation duration after the previous one,
        // here 60 ms for 200 ms.
        LayoutAnimationController spAnimController = new LayoutAnimationController(spAnimSet, 0.3f);
        this.longtapPanel.setVisibility(View.VISIBLE);
        this.longtapPanel.setLayoutAnimation(spAnimController);
        // The slide is also set on the panel itself, and AnimationEndListener receives the end of
        // the set.
        this.longtapPanel.setAnimation(animSwipeIn);
    }

    public int getCloseIconRes(boolean shadowVisibility) {
        // every mode uses the unlock icon
        switch (this.barMode) {
            case ICE_CALL_MODE:
            case ICE_VT_CALL_MODE:
            case ALARM_MODE:
            case UNLOCK:
            default:
                // shadowVisibility picks the _02 variant of the close icon.
                return shadowVisibility ? R.drawable.ice_btn_drag_sos_close_unlock_02 : R.drawable.ice_btn_drag_sos_close_unlock;
        }
    }

    public void returnNormal() {
        // Stops any running animation on the touched target before showing it again.
        this.touchedTargetView.clearAnimation();
        this.touchedTargetView.setVisibility(View.VISIBLE);
        this.tabButton.setImageResource(R.drawable.ice_btn_all_touch);
        this.tabButton.setPadding(0, 0, 0, 0);
        this.tabButton.setVisibility(View.INVISIBLE);
        Log.d("VegaSOSBarView", "returnNormal() mTapButton = View.INVISIBLE");
        this.longtapPanel.setVisibility(View.INVISIBLE);
        this.normalTouchPanel.setVisibility(View.VISIBLE);
        this.touchedBackground.setVisibility(View.GONE);
        this.touchActive = false;
        // Redraws so the restored state shows at once.
        invalidate();
    }

    public boolean setMode(SosMode iceSosMode) {
        // False only when the header image was not found in the inflated layout, since bindViews
        // runs in the constructor.
        if (this.headerImg == null) {
            return false;
        }
        // every mode uses the unlock appearance
        switch (iceSosMode) {
            case ICE_CALL_MODE:
            case ICE_VT_CALL_MODE:
            case ALARM_MODE:
            case UNLOCK:
            default:
                this.barMode = SosModeChoice.UNLOCK;
                this.headerImg.setBackgroundResource(R.drawable.ice_btn_sos_close_nor);
                return true;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener action) {
        // Stored instead of passed to View.setOnClickListener, so View's own click handling never
        // calls it.
        this.clickListener = action;
    }

    public void setOnStopSOSListener(TargetReachedListener listener) {
        this.stopSosListener = listener;
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.triggerListener = listener;
    }

    /**
     * Also resets the bar through returnNormal.
     */
    public void setTitle(String title) {
        if (this.longtapTitle != null) {
            this.longtapTitle.setText(title);
        }
        returnNormal();
    }
}
