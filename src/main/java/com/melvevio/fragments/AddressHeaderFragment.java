/*
 * Shows the user's current address in a header strip and lets them switch it. On phones, tapping
 * it starts AddressListActivity for a result with request code 10. When that returns OK, the label
 * is refreshed from the session manager's current address, and a host implementing
 * OnAddressChangedListener is notified. On tablets the header is restyled to show a title with
 * help, settings and logout controls, and taps go to the host's DashboardWidgetListener. The view
 * starts hidden and onStart decides whether to show it, using the tabletSize flag set in onAttach,
 * which the click listener and onActivityResult also read.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AddressListActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.app.MelveVioApplication;

import org.apache.commons.lang3.text.WordUtils;

public class AddressHeaderFragment extends Fragment {
	
	/**
	 * Implemented by a host activity that must react after a different address is picked; it is
	 * picked up in onCreateView and called from onActivityResult.
	 */
	public interface OnAddressChangedListener {
		public void onAddressChanged();
	}
	
	/**
	 * Stays null when the host does not implement the interface, so onActivityResult checks it
	 * before calling.
	 */
	OnAddressChangedListener callBack;

	/* Views */

	TextView tvLocation;
	TextView tvChange;
	/**
	 * Root view inflated in onCreateView; it is null before then, which the second branch of
	 * onActivityCreated guards against.
	 */
	View v;
	boolean tabletSize;
	/**
	 * Assigned only on tablets in onAttach, so only tablet paths may call it.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	ImageView location;
	TextView title;
	ImageButton helpButton;
	ImageButton settingsButton;
	TextView logout;

	/**
	 * Shared by the header and its "Change" label: tablets open the address list inside the
	 * dashboard, and phones start AddressListActivity with request code 10, the code
	 * onActivityResult checks for.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			if (tabletSize) 
			{
				dashboardWidgetListener.onAddressListFragmentClicked();
			}
			else 
			{
				Intent intent = new Intent(getActivity(), AddressListActivity.class);
				startActivityForResult(intent, 10);
			}
		}
	};

	/**
	 * Overrides the onAttach method and gets the activity for the fragment
	 */
	
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		 
		// Read from a boolean resource so the same class picks phone or tablet behaviour by device
		// configuration.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		
		
		if (tabletSize) 
		{     
			try 
			{
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener)activity;
			} 
			catch (ClassCastException e) 
			{
				// Re-thrown with the activity's description so the failing host is named in the
				// crash.
				throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
			}
		}
	}
	
	/**
	 * 
	 *Overrides onCreate method and sets up the fragment
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
	}
	
	/**
	 * Overrides the onActivityCreated method and checks if on object of type AddressListActivity exists
	 * 
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{ 
		super.onActivityCreated(savedInstanceState);
		// When the host is the address list screen itself, tapping the header would open the same
		// list again, so both listeners are cleared.
		if(getActivity() instanceof AddressListActivity)
		{			
			 v.setOnClickListener(null);
			 v.findViewById(R.id.tvChange).setOnClickListener(null); 
		}
		else if(v != null)
		{
			v.findViewById(R.id.tvChange).setOnClickListener(clickListener);
		}
	}


	/**
	 * Overrides the onCreateView Method and sets up the screens formatting for tablet, creates new buttons for tablet and sets up the onClick for those buttons.
	 */

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		if( getActivity() instanceof OnAddressChangedListener)
		{
			callBack = (OnAddressChangedListener) getActivity();
		}
		v=inflater.inflate(R.layout.fragment_address_header, container, false);
		// Kept hidden until onStart has checked the session and device type.
		v.setVisibility(View.GONE);
		tvLocation=(TextView)v.findViewById(R.id.tvLocation);
		tvChange=(TextView)v.findViewById(R.id.tvChange);
		
		boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);

		if (tabletSize)
		{
			v.findViewById(R.id.someView).setVisibility(View.GONE);
			v.setBackgroundColor(getResources().getColor(R.color.tablet_header_color));
			((TextView) v.findViewById(R.id.tvLocation)).setTextColor(getResources().getColor(R.color.color_white));
			((TextView) v.findViewById(R.id.tvLocation)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			((TextView) v.findViewById(R.id.tvChange)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			((TextView) v.findViewById(R.id.dashboardLogout)).setTextColor(getResources().getColor(R.color.color_white));
			((TextView) v.findViewById(R.id.dashboardLogout)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);


			// Converts dp to pixels, rounding to nearest: with density 2.0, 100 dp gives (int)(200
			// + 0.5) = 200 px.
			final float scale = getResources().getDisplayMetrics().density;
			((TextView) v.findViewById(R.id.tvLocation)).setPadding((int) (100 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (25 * scale + 0.5f), (int) (0 * scale + 0.5f));
			((TextView) v.findViewById(R.id.tvChange)).setTextColor(getResources().getColor(R.color.color_white));

			// Positions "Change" text view
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) v.findViewById(R.id.tvChange).getLayoutParams();
			// A value of 0 removes the right-alignment rule, so the RIGHT_OF rule below can place
			// the label just after the location text.
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			layout.addRule(RelativeLayout.RIGHT_OF, R.id.tvLocation);
			v.findViewById(R.id.tvChange).setLayoutParams(layout);

			helpButton = (ImageButton) v.findViewById(R.id.btnHelpTablet);
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) getActivity()).showHelpOverlay();
				}
			});
			
			settingsButton = (ImageButton) v.findViewById(R.id.btnHomeTablet);
			settingsButton.setVisibility(View.VISIBLE);
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is only set in onAttach on tablets, and this handler is only
					// attached on tablets.
					dashboardWidgetListener.onWebProfileClicked();
				}
			});
			
			logout = (TextView) v.findViewById(R.id.dashboardLogout);
			logout.setVisibility(View.VISIBLE);
			logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The host is cast to DashboardTabletActivity, so any other tablet host throws
					// a ClassCastException here.
					System.out.println("logout being clicked");
					((DashboardTabletActivity)getActivity()).logout(v);
				}
			});

			location = (ImageView)v.findViewById(R.id.locationImage);
			location.setVisibility(View.VISIBLE);
			// On tablets the address text and change label are hidden, and the title takes their
			// place.
			tvLocation.setVisibility(View.GONE);
			tvChange.setVisibility(View.GONE); 
			location.setVisibility(View.GONE);
			
			title = (TextView) v.findViewById(R.id.tvTitle);
			title.setTextColor(getResources().getColor(R.color.color_white));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			title.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	/**
	 * Overrides the onActivityResult Method and sets up the proper formatting of address for the application and tablet.
	 */
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		   // Only the result of the list launched by clickListener is handled; a cancelled result
		   // leaves the header unchanged.
		   if(resultCode == Activity.RESULT_OK && requestCode == 10)
		   {
			   if (tabletSize) {
				   if (data !=null){
				// The tablet result carries the new title in the "newTitle" extra; a null intent
				// leaves the title as it was.
				String newTitle = data.getStringExtra("newTitle");
				title.setText(newTitle);
				   }
			   }
			   else 
			   {
			   // The phone path reads the address from the session, not from the result intent, so
			   // it shows whatever the list screen stored there.
			   tvLocation.setText(MelveVioApplication.getSessionManager().getCurrentAddress().getAddressLine1());
			   if(callBack != null && callBack instanceof OnAddressChangedListener){
			   callBack.onAddressChanged();}
			   }
		   }
	}
	/**
	 * Overrides the onStart Method and sets up the proper formatting of address for the application and tablet. hides containing view if no address is chosen.
	 */
		
	
		@Override
		public void onStart() 
		{
			super.onStart();

			// Phones show the header only when the user has several addresses and one is current;
			// tablets show it in every case.
			if (MelveVioApplication.getSessionManager().hasMultipleAddresses()
					&& MelveVioApplication.getSessionManager().getCurrentAddress() != null) 
			{
				if (!tabletSize) 
				{
					tvChange.setOnClickListener(clickListener);
					v.setOnClickListener(clickListener);
					// capitalizeFully lowercases and then capitalises each word, e.g. "12 MAIN ST"
					// becomes "12 Main St".
					tvLocation.setText(WordUtils.capitalizeFully(MelveVioApplication.getSessionManager().getCurrentAddress().getAddressLine1()));
					v.setVisibility(View.VISIBLE);
					 // The listeners attached above are removed again when the host is the address
					 // list screen.
					 if(getActivity() instanceof AddressListActivity)
					   {			
						   v.setOnClickListener(null);
						   tvChange.findViewById(R.id.tvChange).setOnClickListener(null); 
					   }
				}
				else 
				{
					v.setVisibility(View.VISIBLE);
				}
			}
			else if (tabletSize) 
			{
				v.setVisibility(View.VISIBLE);
			}
		
			
		}
}
