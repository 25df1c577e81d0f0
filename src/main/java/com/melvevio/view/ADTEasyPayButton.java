/*
 * A LinearLayout for the EasyPay card summary that starts in a loading look at construction and
 * switches to card type, card number and a styled title in setEasypay. setLoadingView must run
 * before setEasypay, because only setLoadingView assigns mAnimation, which setEasypay cancels.
 * Empty input never leaves old text behind: a card field with a null or empty value is cleared,
 * and an empty title falls back to a string resource.
 */
package com.melvevio.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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

public class ADTEasyPayButton extends LinearLayout {

	private final Context mContext;
	private ImageView mDotView;
	Animation mAnimation;
	private boolean mIsLoaded;
	private TextView mTvCardTypeView;
	private TextView mTvCardNumberView;
	private TextView mTvEasyPayTitleView;
	private AnimationDrawable mProgressAnimation;



	public ADTEasyPayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mIsLoaded = false;
		prepareLayout();
	}

	public ADTEasyPayButton(Context context){
		super(context);
		this.mContext = context;
		mIsLoaded = false;
		prepareLayout();
	}

	private void prepareLayout(){
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate( R.layout.view_easypay_button,null);
		addView(view);
		// Running showDotView here binds all the view fields at construction, so they are non-null
		// before any setter is called.
		showDotView();
	}

	private void showDotView(){

		mTvCardTypeView = (TextView) findViewById(R.id.tvCardType);
		mTvCardNumberView = (TextView) findViewById(R.id.tvCardNumber);
		mTvEasyPayTitleView = (TextView) findViewById(R.id.tvEasyPayTitle);

		mTvCardTypeView.setVisibility(GONE);
		mTvCardNumberView.setVisibility(GONE);
		mTvEasyPayTitleView.setVisibility(GONE);

		mDotView = (ImageView) findViewById(R.id.imgOne);
		mDotView.setVisibility(VISIBLE);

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
		// Repeats until setEasypay cancels it.
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.start();

		// The cast works because showDotView just set the loader background on the dot.
		mProgressAnimation = (AnimationDrawable) mDotView.getBackground();
		mProgressAnimation.start();
	}

	public void setEasypay(String cardType,String cardNumber,String easyPayTitle){
		invalidate();
		// Cancels the looping loading animation and puts the loaded animation on the view.
		mAnimation.cancel();
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
		mAnimation.setDuration(100);
		this.setAnimation(mAnimation);
		mDotView.setVisibility(GONE);
		mTvCardTypeView.setVisibility(VISIBLE);
		mTvCardNumberView.setVisibility(VISIBLE);
		mTvEasyPayTitleView.setVisibility(VISIBLE);

		// A null or empty value blanks its line instead of keeping text from an earlier call. The
		// card number below is handled the same way.
		if(!MelveVioUtils.isNullOrEmpty(cardType)){
			mTvCardTypeView.setText(cardType);
		}else{
			mTvCardTypeView.setText("");
		}
		if(!MelveVioUtils.isNullOrEmpty(cardNumber)){
			mTvCardNumberView.setText(cardNumber);
		}else{
			mTvCardNumberView.setText("");
		}
		// With no title given, the text_easy_pay_manage resource is shown without a span.
		if(MelveVioUtils.isNullOrEmpty(easyPayTitle)){
			mTvEasyPayTitleView.setText(mContext.getResources().getString(R.string.text_easy_pay_manage));
		}else{
			// compareTo returning 0 means an exact, case-sensitive match with the expiringsoon or
			// expiredin string.
			if (easyPayTitle.compareTo(mContext.getResources().getString(R.string.expiringsoon)) == 0 ||
					easyPayTitle.compareTo(mContext.getResources().getString(R.string.expiredin)) == 0){
				SpannableString redSpannable= new SpannableString(easyPayTitle);
				// The span covers the whole title, from 0 to its length. The other branch applies
				// the same specialDashBoardTextStyleMedium appearance.
				redSpannable.setSpan(new TextAppearanceSpan(mContext,R.style.specialDashBoardTextStyleMedium),0,easyPayTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvEasyPayTitleView.setText(redSpannable);

			} else {
				SpannableString whiteSpannable= new SpannableString(easyPayTitle);
				whiteSpannable.setSpan(new TextAppearanceSpan(mContext,R.style.specialDashBoardTextStyleMedium),0,easyPayTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvEasyPayTitleView.setText(whiteSpannable);
			}

		}

		// Set after every field is filled, so a loaded, clickable view never shows a partial
		// state.
		mIsLoaded = true;
		this.setClickable(true);
	}


	public boolean isLoaded(){
		return mIsLoaded;
	}

	public void setLoaded(boolean mIsLoaded){
		this.mIsLoaded = mIsLoaded;
	}
}
