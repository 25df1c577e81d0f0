/*
 * Works like a compound button that shows a looping "..." loader while statement data loads, then
 * reveals the statement labels. setLoadingView looks up the child views, hides the text, and
 * starts both the view animation and the frame animation on the dot image. setStatementData needs
 * setLoadingView to have run first: it cancels that animation, shows the text, and reformats a
 * month-and-year string for display. mIsLoaded reflects whichever of the two calls ran last,
 * unless setLoaded overrides it.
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

public class ADTStatementsButton extends LinearLayout {


    private final Context mContext;
    private TextView mTvViewStatmentsView;
    private TextView mTvCurrentStatementInfo;
    private TextView mTvCurrentStatement;
    private ImageView mDotView;
    private AnimationDrawable progressAnimation;


    //Boolean to represent the status of the view
    private boolean mIsLoaded;

    /**
     * Shared between the two state methods. setLoadingView stores the repeating animation here so
     * that setStatementData can cancel it before starting the loaded one.
     */
    Animation mAnimation;

    public ADTStatementsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mIsLoaded = false;
        prepareLayout();

    }

    public ADTStatementsButton(Context context) {
        super(context);
        mContext = context;
        mIsLoaded = false;
        prepareLayout();
    }

    /**
     * Inflates the button layout and adds it to this view.
     */
    private void prepareLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_statements_button, null);
        addView(v);
    }


    //Set the view to a loading state
    public void setLoadingView() {
        setClickable(false);
        // Clears the click listener, so a caller that wants clicks after loading must attach its
        // listener again.
        setOnClickListener(null);
        mIsLoaded = false;
        showDotView();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
        mAnimation.setDuration(100);
        setAnimation(mAnimation);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.start();

        // The background is an AnimationDrawable only because showDotView set the loader resource
        // on it just before. This frame animation is started separately from the view animation.
        progressAnimation = (AnimationDrawable) mDotView.getBackground();
        progressAnimation.start();

    }


    //Sets the view to show the loading "..." view
    private void showDotView() {
        mTvCurrentStatementInfo = (TextView) findViewById(R.id.tvCurrentStatementInfo);
        mTvCurrentStatement = (TextView) findViewById(R.id.tvCurrentStatement);
        mTvViewStatmentsView = (TextView) findViewById(R.id.tv_view_statements);
        mTvCurrentStatementInfo.setVisibility(GONE);
        mTvCurrentStatement.setVisibility(GONE);
        mTvViewStatmentsView.setVisibility(GONE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(View.VISIBLE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(View.VISIBLE);

        mDotView.setBackgroundResource(R.anim.loader);
    }

    //Hides the loading view and reveals the text
    public void setStatementData(String currentStatement) {
        this.invalidate();
        // This is the default shown text: a null statement skips the reformat below and is passed
        // to setText unchanged.
        String reformatDate = currentStatement;


        mAnimation.cancel();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
        mAnimation.setDuration(100);
        setAnimation(mAnimation);
        mAnimation.start();

        mDotView.setVisibility(View.GONE);
        mTvCurrentStatementInfo.setVisibility(View.VISIBLE);
        mTvCurrentStatement.setVisibility(View.VISIBLE);
        mTvViewStatmentsView.setVisibility(View.VISIBLE);

        // Only a non-null statement is reformatted. The year is taken from its last four
        // characters, so input shorter than four characters makes substring throw.
        if (currentStatement != null) {
			/*Reformat the "MMYYYY" string to "Month YYYY" string
			* Careful of the indices
			*/
            String year = currentStatement.substring(currentStatement.length() - 4, currentStatement.length());
            // The month comes from the first two characters, so "03" followed by four year digits
            // becomes "March " plus those digits. Non-digit characters there make parseInt throw
            // NumberFormatException.
            int month = Integer.parseInt(currentStatement.substring(0, 2));

            String monthString = "";
            // A month outside 1 to 12 matches no case and leaves monthString empty, so only the
            // year is shown.
            switch (month) {
                case 1:
                    monthString = "January ";
                    break;
                case 2:
                    monthString = "February ";
                    break;
                case 3:
                    monthString = "March ";
                    break;
                case 4:
                    monthString = "April ";
                    break;
                case 5:
                    monthString = "May ";
                    break;
                case 6:
                    monthString = "June ";
                    break;
                case 7:
                    monthString = "July ";
                    break;
                case 8:
                    monthString = "August ";
                    break;
                case 9:
                    monthString = "September ";
                    break;
                case 10:
                    monthString = "October ";
                    break;
                case 11:
                    monthString = "November ";
                    break;
                case 12:
                    monthString = "December ";
                    break;
            }
            // Each month name carries a trailing space, which separates it from the year here.
            reformatDate = monthString + year;
        }

        mTvCurrentStatementInfo.setText(reformatDate);
        mTvViewStatmentsView.setText("View Statement");
        mIsLoaded = true;

        setClickable(true);
    }

    public boolean isLoaded() {
        return this.mIsLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.mIsLoaded = isLoaded;
    }

}
