/*
 * Hosts a single ADTPreferencesFragment and forwards the add, delete and update button callbacks
 * from CommunicationEntryAdapter rows to it. The fragment is either added fresh on first launch or
 * found in the container after recreation, and the forwarding methods use whichever reference
 * onCreate stored.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.activity.adapter.CommunicationEntryAdapter;
import com.melvevio.fragments.ADTPreferencesFragment;

public class ADTPreferencesActivity  extends BaseActivity implements CommunicationEntryAdapter.ButtonClickedListener {

    /**
     * Set in onCreate on both paths; all three callbacks pass the row position to it unchanged.
     */
    ADTPreferencesFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adt_preferences);

        if (savedInstanceState == null) {
            fragment = new ADTPreferencesFragment();

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            // The fragment is on the back stack, but Back finishes the activity, because BaseActivity
            // overrides onBackPressed.
            ft.addToBackStack(null);
            ft.commit();
        } else {
            // After recreation the framework restores the fragment itself, so it is looked up
            // instead of added again, which would stack a second copy in the container.
            fragment = (ADTPreferencesFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    //CommunicationEntryAdapter.ButtonClickedListener callbacks
    @Override
    public void onAddButtonClicked(int position) {
        fragment.onAddButtonClicked(position);
    }

    @Override
    public void onDeleteButtonClicked(int position) {
        fragment.onDeleteButtonClicked(position);
    }

    @Override
    public void onUpdateButtonClicked(int position) {
        fragment.onUpdateButtonClicked(position);
    }
}
