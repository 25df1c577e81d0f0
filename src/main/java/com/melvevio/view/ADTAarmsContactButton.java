/*
 * A LinearLayout that inflates the alarm-contact layout and switches between a loading look
 * (animated dot, text hidden) and a loaded look showing a formatted phone number. The isTablet
 * resource sets the state at construction: phones start in the loading look, and tablets hide the
 * dot. setLoadingView or setTabletLoadingView must run before setAlarmContactNumber, because that
 * method cancels mAnimation. The isLoaded flag and clickability move together: both are false
 * while loading and true once the number is shown.
 */
package com.melvevio.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;

public class ADTAarmsContactButton extends LinearLayout {
    private Context mContext;
    Animation mAnimation;
    private ImageView mDotView;
    private TextView mTvPrimaryView;
    private TextView mTvPhoneNumber;
    private TextView mTvManageCallListView;
    /**
     * Every loading path sets this to false, and only setAlarmContactNumber or setLoaded sets it
     * to true.
     */
    private boolean isLoaded;
    private AnimationDrawable mProgressAnimation;

    public ADTAarmsContactButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isLoaded = false;
        prepareLayout();

    }

    public ADTAarmsContactButton(Context context) {
        super(context);
        this.mContext = context;
        isLoaded = false;
        prepareLayout();
    }

    private void prepareLayout() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the XML root's layout_ attributes are dropped and addView
        // gives it this LinearLayout's default params.
        View view = mInflater.inflate( R.layout.view_alarm_contacts_button,null);
        addView(view);

        // On tablets the text views are bound but left as inflated. On phones showDotView hides
        // them and shows the loader at construction.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        if (tabletSize) {
            isLoaded = false;
            mTvPrimaryView = (TextView) findViewById(R.id.primaryType);
            mTvPhoneNumber = (TextView) findViewById(R.id.tv_alarm_number);
            mTvManageCallListView = (TextView) findViewById(R.id.tvManageCall);

            mDotView = (ImageView) findViewById(R.id.imgOne);

            mDotView = (ImageView) findViewById(R.id.imgOne);

            mDotView.setVisibility(GONE);

        } else {

            showDotView();
        }

    }

    /**
     * Looks up the three text views and the dot again on each call, hides the text, and gives the
     * dot the loader background that setLoadingView later starts.
     */
    private void showDotView() {
        isLoaded = false;

        mTvPrimaryView = (TextView) findViewById(R.id.primaryType);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_alarm_number);
        mTvManageCallListView = (TextView) findViewById(R.id.tvManageCall);

        mTvPrimaryView.setVisibility(GONE);
        mTvPhoneNumber.setVisibility(GONE);
        mTvManageCallListView.setVisibility(GONE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(VISIBLE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(VISIBLE);

        // setLoadingView casts this background to AnimationDrawable, so the cast depends on this
        // resource being frame-based.
        mDotView.setBackgroundResource(R.anim.loader);

    }

    /**
     * Clears the click listener as well as disabling clicks, so a caller must attach a listener
     * again after the number is shown.
     */
    public void setLoadingView() {
        setClickable(false);
        setOnClickListener(null);
        isLoaded = false;
        showDotView();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
        // The 100 ms duration overrides the resource's own. With INFINITE repeat the animation
        // loops until setAlarmContactNumber cancels it.
        mAnimation.setDuration(100);
        this.setAnimation(mAnimation);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.start();
        // Must come after showDotView, which sets the background cast here.
        mProgressAnimation = (AnimationDrawable) mDotView.getBackground();
        mProgressAnimation.start();
    }

    /**
     * Loads mAnimation without starting it or changing any view, which gives setAlarmContactNumber
     * something to cancel. The click listener is kept.
     */
    public void setTabletLoadingView() {
        setClickable(false);
        isLoaded = false;
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
    }

    /**
     * Call this only after setLoadingView or setTabletLoadingView, since mAnimation is assigned
     * nowhere else. The number goes through MelveVioUtils.formattedPhoneNumber before it is shown.
     */
    public void setAlarmContactNumber(String phoneNumber) {

        invalidate();

        // Stops the looping loading animation before it is replaced by the loaded animation.
        mAnimation.cancel();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
        mAnimation.setDuration(100);
        this.setAnimation(mAnimation);
        mAnimation.start();

        mDotView.setVisibility(GONE);
        mTvPrimaryView.setVisibility(VISIBLE);
        mTvPhoneNumber.setVisibility(VISIBLE);
        mTvManageCallListView.setVisibility(VISIBLE);

        phoneNumber = MelveVioUtils.formattedPhoneNumber(phoneNumber);
        mTvPhoneNumber.setText(phoneNumber);

        // Set last, once the number is visible, so isLoaded and clickability never run ahead of
        // the display.
        isLoaded = true;
        setClickable(true);
    }


    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Changes only the flag. Visibility and clickability stay as they are.
     */
    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

}
