/*
 * A LinearLayout that inflates the alarm-history layout and switches between a loading dot and the
 * most recent activity type with its date. The isTablet resource decides the look at construction:
 * phones start in the loading look, while tablets hide the dot and show fixed placeholder activity
 * text. setLoadingView or setTabletLoadingView must run before setRecentHistory, since that method
 * cancels mAnimation and only those two methods assign it. mIsLoaded and clickability are false
 * while loading and become true once the history is shown.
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

public class ADTAlarmHistoryButton extends LinearLayout {
    private Context mContext;
    Animation mAnimation;
    private ImageView mDotView;
    private TextView mTvAlarmDate;
    private TextView mTvAlarmActivityType;
    /**
     * Every loading path sets this to false, and only setRecentHistory or setLoaded sets it to
     * true.
     */
    private boolean mIsLoaded;
    private AnimationDrawable mProgressAnimation;

    public ADTAlarmHistoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mIsLoaded = false;
        prepareLayout();
    }

    public ADTAlarmHistoryButton(Context context) {
        super(context);
        mContext = context;
        mIsLoaded = false;
        prepareLayout();
    }

    private void prepareLayout() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.view_alarm_history_button, null);
        addView(view);

        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        // The tablet branch binds the views without running showDotView, so tvRecentActivity keeps
        // its inflated visibility.
        if (tabletSize) {
            mIsLoaded = false;
            mTvAlarmDate = (TextView) findViewById(R.id.tv_alarm_datetime);
            mTvAlarmActivityType = (TextView) findViewById(R.id.tvActivityType);

            mDotView = (ImageView) findViewById(R.id.imgOne);
            mDotView = (ImageView) findViewById(R.id.imgOne);

            mDotView.setVisibility(GONE);
            mTvAlarmActivityType.setVisibility(VISIBLE);
            // Placeholder that setRecentHistory replaces with the real activity type.
            mTvAlarmActivityType.setText("Recent System Activity");
        } else {

            showDotView();
        }
    }

    /**
     * Besides the two text fields and the dot, this also hides tvRecentActivity. That view is
     * looked up by id each time rather than kept in a field.
     */
    private void showDotView() {

        mTvAlarmDate = (TextView) findViewById(R.id.tv_alarm_datetime);
        mTvAlarmActivityType = (TextView) findViewById(R.id.tvActivityType);

        mTvAlarmDate.setVisibility(GONE);
        mTvAlarmActivityType.setVisibility(GONE);
        findViewById(R.id.tvRecentActivity).setVisibility(GONE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(VISIBLE);

        mDotView.setBackgroundResource(R.anim.loader);

    }

    public void setLoadingView() {
        mIsLoaded = false;
        setClickable(false);
        setOnClickListener(null);
        showDotView();

        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
        mAnimation.setDuration(100);
        this.setAnimation(mAnimation);
        // Loops until setRecentHistory cancels it. The dot's frame animation below runs alongside
        // it.
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.start();
        // Relies on showDotView having just set the loader background that is cast here.
        mProgressAnimation = (AnimationDrawable) mDotView.getBackground();
        mProgressAnimation.start();
    }

    /**
     * Prepares mAnimation only, without starting it or touching the views, so setRecentHistory can
     * cancel it on tablets.
     */
    public void setTabletLoadingView() {
        mIsLoaded = false;
        setClickable(false);
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);

    }

    public void setRecentHistory(String activityType, String recentDate, String viewType) {

        invalidate();

        // Cancels the loading animation before the one-shot loaded animation takes its place.
        mAnimation.cancel();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
        mAnimation.setDuration(100);
        this.setAnimation(mAnimation);
        mAnimation.start();

        mDotView.setVisibility(GONE);
        mTvAlarmDate.setVisibility(VISIBLE);
        mTvAlarmActivityType.setVisibility(VISIBLE);

        mTvAlarmDate.setText(recentDate);
        mTvAlarmActivityType.setText(activityType);
        // showDotView hid tvRecentActivity, so it is shown again together with the two text
        // fields.
        findViewById(R.id.tvRecentActivity).setVisibility(VISIBLE);

        mIsLoaded = true;
        setClickable(true);
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Sets only the flag and leaves visibility and click state unchanged.
     */
    public void setLoaded(boolean loaded) {
        mIsLoaded = loaded;
    }
}
