/*
 * Shows a footer bar with the user's current address and a "change" control that opens the address
 * list. onCreateView inflates the bar hidden and, on tablets, restyles it. onActivityCreated and
 * onStart wire the click listener, and onStart decides whether the bar becomes visible. A tap goes
 * one of two ways: on tablets it calls the host's dashboard listener, and on phones it opens
 * AddressListActivity for a result. When that result comes back in onActivityResult, the new
 * address is shown and the host is told through OnAddressChangedListener.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AddressListActivity;
import com.melvevio.app.MelveVioApplication;

import org.apache.commons.lang3.text.WordUtils;

public class TabletFooterFragment extends Fragment {
    /**
     * Set in onCreateView only when the host activity implements the interface, and otherwise left
     * null, which is why onActivityResult checks it before calling.
     */
    OnAddressChangedListener callBack;
    View v;
    TextView tvLocation;
    TextView tvChange;
    /**
     * Read from the isTablet boolean resource in onAttach, before any view exists; it picks
     * between calling the dashboard listener and launching a separate address screen.
     */
    boolean tabletSize;
    ImageView location;
    DashboardFragment.DashboardWidgetListener dashboardWidgetListener;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // On phones the request code 10 used here is the one onActivityResult matches on.
            if (tabletSize) {
                dashboardWidgetListener.onAddressListFragmentClicked();
            } else {
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                startActivityForResult(intent, 10);
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            try {
                dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                // Rethrown with a message naming the host, so a host without the dashboard
                // listener fails at attach time on tablets.
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inside the address list screen the footer must not open that screen again, so both
        // listeners are removed. Elsewhere only the change label is wired here, and onStart may
        // also wire the whole bar.
        if (getActivity() instanceof AddressListActivity) {
            v.setOnClickListener(null);
            v.findViewById(R.id.tvChange).setOnClickListener(null);
        } else {
            if (v != null) {
                v.findViewById(R.id.tvChange).setOnClickListener(clickListener);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof OnAddressChangedListener) {
            callBack = (OnAddressChangedListener) getActivity();
        }

        v = inflater.inflate(R.layout.fragment_tabletfooter, container, false);
        // Starts hidden; onStart alone decides whether it becomes visible.
        v.setVisibility(View.GONE);

        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            v.findViewById(R.id.someView).setVisibility(View.GONE);
            v.setBackgroundColor(getResources().getColor(R.color.tablet_header_color));
            ((TextView) v.findViewById(R.id.tvLocation)).setTextColor(getResources().getColor(R.color.color_white));
            ((TextView) v.findViewById(R.id.tvLocation)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ((TextView) v.findViewById(R.id.tvChange)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // Converts dp to pixels, rounding to nearest: with density 2.0, the left padding 100
            // becomes (int)(200.5) = 200 px and the right padding 25 becomes 50 px.
            final float scale = getResources().getDisplayMetrics().density;
            ((TextView) v.findViewById(R.id.tvLocation)).setPadding((int) (100 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (25 * scale + 0.5f), (int) (0 * scale + 0.5f));
            ((TextView) v.findViewById(R.id.tvChange)).setTextColor(getResources().getColor(R.color.color_white));
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) v.findViewById(R.id.tvChange).getLayoutParams();
            // A value of 0 clears the parent-right alignment, so the RIGHT_OF rule below places
            // the change label directly after the location text.
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

            layout.addRule(RelativeLayout.RIGHT_OF, R.id.tvLocation);
            v.findViewById(R.id.tvChange).setLayoutParams(layout);
            location = (ImageView) v.findViewById(R.id.locationImage);
            location.setVisibility(View.VISIBLE);


        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {

                // The returned address line is shown as stored, without the word capitalization
                // that onStart applies.
                tvLocation.setText(MelveVioApplication.getSessionManager().getCurrentAddress().getAddressLine1());
                if (callBack != null) {
                    if (callBack instanceof OnAddressChangedListener) {
                        callBack.onAddressChanged();
                    }
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up on each start; onActivityResult writes to tvLocation, so it relies on this
        // lookup having run.
        tvLocation = (TextView) v.findViewById(R.id.tvLocation);
        tvChange = (TextView) v.findViewById(R.id.tvChange);

        // The bar is interactive only when there is more than one address to choose from and a
        // current one to display.
        if (MelveVioApplication.getSessionManager().hasMultipleAddresses()
                && MelveVioApplication.getSessionManager().getCurrentAddress() != null) {
            tvChange.setOnClickListener(clickListener);
            v.setOnClickListener(clickListener);

            tvLocation.setText(WordUtils.capitalizeFully(MelveVioApplication.getSessionManager().getCurrentAddress().getAddressLine1()));
            v.setVisibility(View.VISIBLE);
            if (getActivity() instanceof AddressListActivity) {
                v.setOnClickListener(null);
                tvChange.findViewById(R.id.tvChange).setOnClickListener(null);
            }
        } else if (tabletSize) {
            tvLocation.setVisibility(View.INVISIBLE);
            tvChange.setVisibility(View.INVISIBLE);
            location.setVisibility(View.INVISIBLE);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by hosts that must react after a new current address is picked through the phone
     * flow.
     */
    public interface OnAddressChangedListener {
        public void onAddressChanged();
    }


}
