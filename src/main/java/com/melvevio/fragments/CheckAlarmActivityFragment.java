/*
 * Shows the screen that follows an alarm check, with a button that tells the host listener the
 * system test is done and a tappable text that opens a help overlay. The overlay looks up help
 * content by the id stored in mOverlayId, logs that id to analytics, and splits the paragraphs
 * between two text views. On tablets one message uses a different string, and the overlay window
 * is resized after it is shown.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.HelpContent;
import com.melvevio.model.Paragraph;

public class CheckAlarmActivityFragment extends Fragment 
{
	AlarmActivityFragment.OnAlarmFragmentChangeListener mListener;
	/**
	 * Set by the tap handler just before showHelpOverlaySampleTest, which reads it for both the
	 * analytics event and the help lookup.
	 */
	private String mOverlayId;
	BaseActivity ba;
	boolean tabletSize;
	Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ba = (BaseActivity)getActivity();
		mContext = ba.getApplicationContext();
		tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnAlarmFragmentChangeListener; otherwise the cast fails at
		// attach time.
		try {
			 this.mListener = (AlarmActivityFragment.OnAlarmFragmentChangeListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                    + "must implement OnClickListener");
            }
			
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_checkalarmactivity, parent, false);
		
		
		TextView textView = (TextView) v.findViewById(R.id.tvCheckAlarm3);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlayId =  getString(R.string.sampleTestOverlayID);
				showHelpOverlaySampleTest();
			}
		});

		Button button = (Button) v.findViewById(R.id.btnCheckAlarm1);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.doneSystemTestGoToActivity();
			}
		});
		
		TextView tv = (TextView) v.findViewById(R.id.tvCheckAlarm5);
		// Tablets get the unsuccessfultest1 text, and phones keep the text from the layout.
		if(tabletSize)
		{
			tv.setText(R.string.unsuccessfultest1);
		}
		return v;
	}
	
	private void showHelpOverlaySampleTest()
	{
		AnalyticsLogger.sendScreenTrackEvent("app_event",
				   "button_press", mOverlayId);
		final Dialog dialog = new Dialog(ba, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(R.layout.sampletestactivity_overlay_layout);
		dialog.getWindow().setWindowAnimations(R.style.FadeAnimations);
		
		HelpContent help = MelveVioUtils.getHelpContent(mOverlayId,ba);
		TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
		TextView paraView = (TextView) dialog.findViewById(R.id.paragraphView);
		TextView paraView2 = (TextView) dialog.findViewById(R.id.paragraphView2);
		// With no help content the dialog still opens, showing the layout's default texts with
		// working buttons.
		if(help!=null)
		{
			if(help.getTitle()!=null)
				titleView.setText(help.getTitle());
			
			SpannableStringBuilder finalString = new SpannableStringBuilder();
			SpannableStringBuilder finalString2 = new SpannableStringBuilder();
			// lenPar counts down so that it reaches 0 exactly on the last paragraph, whose body
			// goes to the second view; with 3 paragraphs it is 2, 1, 0 inside the loop.
			int lenPar = help.getParagraphs().size();
			for(Paragraph paragraph : help.getParagraphs())
			{
				lenPar--;
				String title = paragraph.getTitle();
				if (!MelveVioUtils.isNullOrEmpty(title)) {
					SpannableString ss1 = new SpannableString(title + "\n");
					// The span covers only the title, not the added newline.
					ss1.setSpan(new TextAppearanceSpan(ba, R.style.whiteTextStyleMedium1), 0, title.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					finalString.append(ss1);
				}

				String body = paragraph.getBody();
				if (!MelveVioUtils.isNullOrEmpty(body)) {
					// Titles of every paragraph, including the last, go to the first view; only
					// the bodies are split between the views.
					if (lenPar != 0) 
					{
							SpannableString ss1 = new SpannableString(body + "\n");
							ss1.setSpan(new TextAppearanceSpan(ba, R.style.whiteTextStyleSmall1), 0, body.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							finalString.append(ss1);
					}
					else
					{
						SpannableString ss1 = new SpannableString(body);
						ss1.setSpan(new TextAppearanceSpan(ba, R.style.whiteTextStyleSmall), 0, body.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						finalString2.append(ss1);
					}
				}
				// A newline is added to the second view for every paragraph, so with 3 paragraphs
				// it reads two blank lines, then the last body, then a newline.
				SpannableString newline = new SpannableString("\n");
				finalString2.append(newline);
			}
			paraView.setText(finalString);
			paraView2.setText(finalString2);
		}
		
		Button closeButton = (Button) dialog.findViewById(R.id.btnClose);
		Button helpCenter = (Button) dialog.findViewById(R.id.btnHelpCenter);
		closeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		        dialog.dismiss();
		    }
		});
		helpCenter.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		        // Dismisses first, then opens the help center URL from resources in a browser
		        // through ACTION_VIEW.
		        dialog.dismiss();
		        //Open in Browser
		        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpcenterurl)));
		        startActivity(browserIntent) ;
		    }
		});
		// 0x000000 has a zero alpha byte, so the window background is fully transparent.
		ColorDrawable dim = new ColorDrawable(0x000000);
		dialog.getWindow().setBackgroundDrawable(dim);
        dialog.show();
        // setLayout runs after show(); tablets get a window of content width and full height,
        // while phones keep the default size.
        if(tabletSize)
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
	}

}
