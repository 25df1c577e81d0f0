/*
 * A LinearLayout that shows a loading dot until setEmail displays the primary email address with
 * its label and an edit-preferences link. Construction inflates the layout and runs showDotView,
 * which binds all the view fields. setLoadingView starts the looping and frame animations and must
 * come before setEmail, because setEmail cancels mAnimation. mIsLoaded and clickability are false
 * while loading and true once the email is set.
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

public class ADTEmailPreferenceButton extends LinearLayout{
	private Context mContext;
	Animation mAnimation;
	private ImageView mDotView;
	private boolean mIsLoaded;
	private TextView mTvPrimaryEmailView;
	private TextView mTvEditPreferencesView;
	private TextView mTvEmailView;
	private AnimationDrawable mProgressAnimation;

	public ADTEmailPreferenceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mIsLoaded = false;
		prepareLayout();
	}

	public ADTEmailPreferenceButton(Context context){
		super(context);
		this.mContext = context;
		mIsLoaded = false;
		prepareLayout();
	}

	private void prepareLayout(){
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate( R.layout.view_email_preference_button,null);
		addView(view);
		// Binds the view fields at construction, so they already exist before setLoadingView or
		// setEmail run.
		showDotView();

	}

	private void showDotView(){

		mTvPrimaryEmailView = (TextView) findViewById(R.id.tvPrimaryEmail);
		mTvEmailView = (TextView) findViewById(R.id.tvEmailView);
		mTvEditPreferencesView = (TextView) findViewById(R.id.tvEditPreferencesView);

		mTvPrimaryEmailView.setVisibility(GONE);
		mTvEmailView.setVisibility(GONE);
		mTvEditPreferencesView.setVisibility(GONE);

		mDotView = (ImageView) findViewById(R.id.imgOne);
		mDotView.setVisibility(VISIBLE);

		mDotView = (ImageView) findViewById(R.id.imgOne);
		mDotView.setVisibility(View.VISIBLE);

		// setLoadingView casts this background to AnimationDrawable to start its frames.
		mDotView.setBackgroundResource(R.anim.loader);

	}

	public void setLoadingView(){
		mIsLoaded = false;
		this.setClickable(false);
		this.setOnClickListener(null);
		showDotView();

		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
		mAnimation.setDuration(100);
		this.setAnimation(mAnimation);
		// Loops until setEmail cancels it.
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.start();

		mProgressAnimation = (AnimationDrawable) mDotView.getBackground();
		mProgressAnimation.start();
	}

	public void setEmail(String email){

		invalidate();

		// Stops the loading animation and puts the loaded animation in its place.
		mAnimation.cancel();
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
		mAnimation.setDuration(100);
		this.setAnimation(mAnimation);

		mDotView.setVisibility(GONE);
		mTvPrimaryEmailView.setVisibility(VISIBLE);
		mTvEmailView.setVisibility(VISIBLE);
		mTvEditPreferencesView.setVisibility(VISIBLE);

		// Shown exactly as passed, with no formatting.
		mTvEmailView.setText(email);

		mIsLoaded = true;
		this.setClickable(true);

	}

	public boolean isLoaded(){
		return mIsLoaded;
	}

	/**
	 * Sets only the flag. Visibility and clickability are left unchanged.
	 */
	public void setLoaded(boolean mIsLoaded){
		this.mIsLoaded = mIsLoaded;
	}
}
