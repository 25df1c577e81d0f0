package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.activity.adapter.AddressListAdapter;
import com.melvevio.fragments.AddressListFragment;

/**
 * Lists the customer's locations and makes the checked one the current address. Hosts
 * AddressListFragment and passes each adapter check to it, with the row position as given.
 */
public class AddressListActivity extends BaseActivity implements AddressListAdapter.OnAddressListCheckedListener {

	AddressListFragment addressListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_selection);

		if (savedInstanceState == null) {
			addressListFragment = new AddressListFragment();
			addressListFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, addressListFragment);
			ft.addToBackStack(null);
			ft.commit();
		} else {
			addressListFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		}
	}

	//AddressListAdapter.OnAddressListCheckedListener callback
	@Override
	public void onAddressListCheckedClicked(int position) {
		addressListFragment.onCheckedClicked(position);
	}
}
