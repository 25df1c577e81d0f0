/*
 * A LinearLayout for the bill summary that shows a loading dot until setPaymentData fills in an
 * amount, a due-or-credit line and an EasyPay link label. Construction only inflates the layout.
 * showDotView, which runs from setLoadingView, is what binds the text views and the dot, so
 * setLoadingView must come before setPaymentData, which also cancels the animation set there.
 * setPaymentData chooses the wording from the sign of the parsed amount, then marks the view
 * loaded and clickable.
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
import com.melvevio.app.MelveVioApplication;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ADTBillInfoButton extends LinearLayout{

	private final Context mContext;
	private ImageView mDotView;
	Animation mAnimation;
	private boolean mIsLoaded;
	private TextView mTvBillDueTextView;
	private TextView mTvBillDueOrCredit;
	private TextView mTvViewStatmentsView;
	private AnimationDrawable progressAnimation;

	public ADTBillInfoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mIsLoaded = false;
		prepareLayout();
	}

	public ADTBillInfoButton(Context context){
		super(context);
		this.mContext = context;
		mIsLoaded = false;
		prepareLayout();
	}

	/**
	 * Only inflates. The view fields stay null until showDotView runs.
	 */
	private void prepareLayout(){
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate( R.layout.view_bill_widget_button,null);
		addView(view);

	}

	public void setLoadingView(){
		this.setClickable(false);
		this.setOnClickListener(null);
		mIsLoaded = false;
		showDotView();
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
		mAnimation.setDuration(100);
		this.setAnimation(mAnimation);
		// Loops until setPaymentData cancels it. The dot's frame animation is started just after.
		mAnimation.setRepeatCount(Animation.INFINITE);

		mAnimation.start();
		progressAnimation = (AnimationDrawable) mDotView.getBackground();
		progressAnimation.start();
	}

	private void showDotView(){

		mTvBillDueTextView = (TextView) findViewById(R.id.tv_bill_due);
		mTvBillDueOrCredit = (TextView) findViewById(R.id.tv_bill_due_or_credit);
		mTvViewStatmentsView = (TextView) findViewById(R.id.tv_view_statements);

		mTvBillDueTextView.setVisibility(GONE);
		mTvBillDueOrCredit.setVisibility(GONE);
		mTvViewStatmentsView.setVisibility(GONE);

		mDotView = (ImageView) findViewById(R.id.imgOne);
		mDotView.setVisibility(VISIBLE);

		mDotView = (ImageView) findViewById(R.id.imgOne);
		mDotView.setVisibility(View.VISIBLE);

		mDotView.setBackgroundResource(R.anim.loader);

	}

	public void setPaymentData(String paymentAmount, String dueDate){

		String Easypaytxt;
		// The link text depends only on the session manager's enrollment state, and every branch
		// below uses it.
		if (Boolean.valueOf(MelveVioApplication.getSessionManager().isEnrolled())) {
			Easypaytxt = "Manage EasyPay";
		}else{
			Easypaytxt = "Bill Pay & EasyPay";
		}

		invalidate();

		mAnimation.cancel();
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
		mAnimation.setDuration(100);
		this.setAnimation(mAnimation);
		mAnimation.start();

		mDotView.setVisibility(GONE);
		mTvBillDueTextView.setVisibility(VISIBLE);
		mTvBillDueOrCredit.setVisibility(VISIBLE);
		mTvViewStatmentsView.setVisibility(VISIBLE);

		// Removes every dollar sign before parsing, so "$45.5" becomes 45.5. Text holding commas
		// or other symbols makes parseDouble throw NumberFormatException, which this method does
		// not catch.
		double currentBill = Double.parseDouble(paymentAmount.replaceAll("\\$",""));

		// The US currency format rounds to cents and adds a dollar sign, so 45.5 shows as
		// "$45.50".
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
		String currency = nf.format(currentBill);

		// A positive amount is a balance due and is shown with its due date.
		if(currentBill > 0.00){
			mTvBillDueTextView.setText(currency);
			mTvViewStatmentsView.setText(Easypaytxt);

			// dueDate must hold the full month name, the day and a four-digit year. It is shown
			// again as the three-letter month with a period and the day, after "Due ".
			SimpleDateFormat date_formatter = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
			try{
				Date billDueDate1 = date_formatter.parse(dueDate);
				SimpleDateFormat d = new SimpleDateFormat("MMM. d", Locale.US);

				String date = d.format(billDueDate1);

				mTvBillDueOrCredit.setText("Due "+date);
			}catch(ParseException e){
				mTvBillDueOrCredit.setText("");
			}
		}else if(currentBill == 0.00){
			mTvBillDueOrCredit.setText("Due");
			mTvBillDueTextView.setText(currency);
			mTvViewStatmentsView.setText(Easypaytxt);
		}else{
			mTvBillDueOrCredit.setText("Credit");
			mTvBillDueTextView.setText(currency);
			mTvViewStatmentsView.setText(Easypaytxt);
		}

		mIsLoaded = true;
		this.setClickable(true);

	}

	public boolean isLoaded(){
		return mIsLoaded;
	}

	/**
	 * Changes only the flag, without touching visibility or clickability.
	 */
	public void setLoaded(boolean mIsLoaded){
		this.mIsLoaded = mIsLoaded;
	}

}
