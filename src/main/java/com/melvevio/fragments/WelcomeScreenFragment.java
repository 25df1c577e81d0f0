/*
 * Shows one of three welcome pages in a single fragment, and the page is chosen by the "position"
 * argument that newInstance stores. onAttach requires the host activity to implement
 * DashboardWidgetListener, and onCreate reads the position. onStart binds the @UI-annotated views
 * through BaseFragmentViewHelper and then fills the chosen page. Each page setter sets the title,
 * description, button text and page-dot image, and routes the button to a listener callback.
 * Tapping the dots moves to the next page in a cycle: 0 to 1, 1 to 2, 2 back to 0.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.annotations.UI;

import org.apache.log4j.Logger;

public class WelcomeScreenFragment extends Fragment {

	BaseActivity ba;
	Context mContext;
	Logger logger = Logger.getLogger(WelcomeScreenFragment.class);
	/**
	 * The host activity cast in onAttach; the button click handlers call into it.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	/**
	 * The annotated view fields have no assignment in this class, so the page setters depend on
	 * processAnnotations in onStart having run first.
	 */
	@UI(R.id.welcome_screen_title) 
    TextView mWelcomeScreenTitle;
	@UI(R.id.welcome_screen_description) 
	TextView mWelcomeScreenDescription;
	@UI(R.id.welcome_screen_button) 
	Button mWelcomeScreenButton;
	@UI(R.id.welcome_screen_slider) 
	ImageView mWelcomeScreenSlider;
	@UI(R.id.welcome_screen_tablet_star) 
	ImageView mWelcomeScreenTabletStar;
	
	/**
	 * Index of the page shown first: 0, 1 or 2. Tapping the dots changes the page on screen but
	 * never updates this field.
	 */
	private int position;

	public static WelcomeScreenFragment newInstance(int position) {
		final WelcomeScreenFragment f = new WelcomeScreenFragment();
		final Bundle args = new Bundle();
		// The "position" key must match the one read back in onCreate.
		args.putInt("position", position);
		f.setArguments(args);
        return f;
    }
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    this.mContext = activity;
	    try {
	    	// Done at attach time so a host without the interface fails at once, not on the first
	    	// button tap.
	    	dashboardWidgetListener =  (DashboardFragment.DashboardWidgetListener) activity;
	    } catch (ClassCastException e) {
	        // Rethrows with the activity named in the message.
	        throw new ClassCastException(activity.toString()
	                + " must implement DashboardWidgetListener");
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads with a default of 0, so a missing key shows the first page. getArguments() is
		// dereferenced directly, so the fragment must be built through newInstance.
		position = getArguments().getInt("position", 0);
		ba = (BaseActivity)getActivity();
		mContext = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_welcome_screen, container, false);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, which rebinds the views and shows the page for position again. A
		// page reached by tapping the dots is lost after the fragment stops and starts.
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		
		// For example, position 1 shows the yard-sign page with pagedots2. Values outside 0 to 2
		// leave the layout's own text untouched.
		switch (position) {
		case 0:
			setDownloadCOM();
			break;
		case 1:
			setOrderYardSigns();
			break;
		case 2:
			setTestSystem();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setDownloadCOM()
	{
		mWelcomeScreenTitle.setText(getResources().getString(R.string.welcomedownloadCOMtitle));
		mWelcomeScreenDescription.setText(getResources().getString(R.string.welcomedownloadCOMdescription));
		mWelcomeScreenButton.setText(getResources().getString(R.string.welcomedownloadCOMbutton));
		// setOnClickListener replaces the previous handler, so switching pages never stacks
		// callbacks on the button.
		mWelcomeScreenButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dashboardWidgetListener.onSignsAndCertificatesClicked();
				
			}
		});
		
		mWelcomeScreenSlider.setImageDrawable(getResources().getDrawable(R.drawable.pagedots1));
		// The page advances in place within the same fragment.
		mWelcomeScreenSlider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOrderYardSigns();
				
			}
		});
	}
	
	public void setOrderYardSigns()
	{
		mWelcomeScreenTitle.setText(getResources().getString(R.string.welcomeorderyardsignstitle));
		mWelcomeScreenDescription.setText(getResources().getString(R.string.welcomeorderyardsignsdescription));
		mWelcomeScreenButton.setText(getResources().getString(R.string.welcomeorderyardsignsbutton));
		mWelcomeScreenButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dashboardWidgetListener.onSignsAndCertificatesClicked();
				
			}
		});
		
		mWelcomeScreenSlider.setImageDrawable(getResources().getDrawable(R.drawable.pagedots2));
		mWelcomeScreenSlider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTestSystem();
				
			}
		});
	}
	
	public void setTestSystem()
	{
		mWelcomeScreenTitle.setText(getResources().getString(R.string.welcometestsystemtitle));
		mWelcomeScreenDescription.setText(getResources().getString(R.string.welcometestsystemdescription));
		mWelcomeScreenButton.setText(getResources().getString(R.string.welcometestsystembutton));
		// Only this page routes the button to onTestSystemClicked. The other two call
		// onSignsAndCertificatesClicked.
		mWelcomeScreenButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dashboardWidgetListener.onTestSystemClicked();
				
			}
		});
		
		mWelcomeScreenSlider.setImageDrawable(getResources().getDrawable(R.drawable.pagedots3));
		mWelcomeScreenSlider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps from the last page back to the first.
				setDownloadCOM();
				
			}
		});
	}

}
