/*
 * Provides a compound button that switches between an animated loading indicator and a text panel
 * about passwords. The constructors inflate a fixed layout into this LinearLayout. setLoadingView
 * must be called before setStatementData, because it looks up the child views and creates the
 * animation that setStatementData cancels. mIsLoaded tracks which of the two states was last
 * entered, and callers can read it or override it.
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

public class ADTManagePasswordsButton extends LinearLayout {


    private final Context mContext;
    private TextView mTvManagePasswordsView;
    private TextView mTvManagePasswordsInfo;
    private TextView  mTvAdminPassword;
    private ImageView mDotView;
    private AnimationDrawable progressAnimation;


    //Boolean to represent the status of the view
    private boolean mIsLoaded;

    /**
     * Holds the current view animation. After setLoadingView it is the repeating loading
     * animation, and setStatementData replaces it with the one-shot loaded animation.
     */
    Animation mAnimation;

    public ADTManagePasswordsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mIsLoaded = false;
        prepareLayout();

    }

    public ADTManagePasswordsButton(Context context) {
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
        // The layout is inflated with a null parent, so the layout params of its root in the XML
        // are not applied. addView then attaches it with this LinearLayout's default params.
        View v = inflater.inflate(R.layout.view_manage_passwords_button, null);
        addView(v);
    }


    //Set the view to a loading state
    public void setLoadingView() {
        setClickable(false);
        // Removes any click listener, so a caller that wants clicks after loading has to attach
        // its listener again.
        setOnClickListener(null);
        mIsLoaded = false;
        showDotView();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadanimation);
        mAnimation.setDuration(100);
        setAnimation(mAnimation);
        // An infinite repeat keeps the loading animation running until setStatementData cancels
        // it.
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.start();

        // The cast relies on showDotView having just set the loader resource as the dot image's
        // background.
        progressAnimation = (AnimationDrawable) mDotView.getBackground();
        progressAnimation.start();

    }


    //Sets the view to show the loading "..." view
    private void showDotView() {
        mTvManagePasswordsInfo = (TextView) findViewById(R.id.tvManagePasswordsInfo);
        mTvAdminPassword = (TextView) findViewById(R.id.tvAdminPassword);
        mTvManagePasswordsView = (TextView) findViewById(R.id.tv_managepasswords_bottom);
        mTvManagePasswordsInfo.setVisibility(GONE);
        mTvAdminPassword.setVisibility(GONE);
        mTvManagePasswordsView.setVisibility(GONE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(View.VISIBLE);

        mDotView = (ImageView) findViewById(R.id.imgOne);
        mDotView.setVisibility(View.VISIBLE);

        mDotView.setBackgroundResource(R.anim.loader);
    }

    //Hides the loading view and reveals the text
    public void setStatementData(String currentStatement) {
        this.invalidate();

        mAnimation.cancel();
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loadedanimation);
        mAnimation.setDuration(100);
        setAnimation(mAnimation);
        mAnimation.start();

        mDotView.setVisibility(View.GONE);
        mTvManagePasswordsInfo.setVisibility(View.VISIBLE);
        mTvAdminPassword.setVisibility(View.VISIBLE);
        mTvManagePasswordsView.setVisibility(View.VISIBLE);
        mTvManagePasswordsInfo.setText(currentStatement);
        // Only the info line takes the caller's string and the bottom label text is fixed. The
        // admin password view is shown with whatever text it already holds.
        mTvManagePasswordsView.setText("Manage Passwords");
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
