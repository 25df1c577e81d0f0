/*
 * Shows the account's payment history in a list. onCreate creates one PaymentHistoryList, and
 * every adapter built here wraps that same list. onResume binds the list right away, so entries
 * from an earlier load stay visible while a fresh request runs. It then asks the billing client
 * for the history, with this fragment as the callback. A successful reply refills the list with
 * only negative-amount items and rebinds it, while a failure goes to the activity's error
 * handling.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.adapter.PaymentHistoryAdapter;
import com.melvevio.model.PaymentHistoryItem;
import com.melvevio.model.PaymentHistoryList;
import com.melvevio.service.MelveVioServiceConsumer;

public class PaymentHistoryFragment extends Fragment implements
		MelveVioServiceConsumer {
	BaseActivity ba;
	Context mContext;
	ListView paymentHistoryListView;
	PaymentHistoryAdapter mAdapter;
	PaymentHistoryList mItems;
	PaymentHistoryList mPaymentHistoryList;

	private boolean tabletSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ba = (BaseActivity) getActivity();
		mContext = ba.getApplicationContext();
		mPaymentHistoryList = new PaymentHistoryList();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_paymenthistory, parent,
				false);

		paymentHistoryListView = (ListView) v.findViewById(R.id.lv2);
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		// Phones hide the bottom layout; tablets keep it visible.
		if (!tabletSize) {
			((LinearLayout) v.findViewById(R.id.bottomLayout))
					.setVisibility(View.GONE);
		}
		return v;
	}

	public void onResume() {
		super.onResume();
		this.setPaymentHistoryListAdapter(mPaymentHistoryList);

		getPaymentHistoryList();
	}

	public void getPaymentHistoryList() {
		// The progress dialog opened here is closed by whichever of onRequestSuccess or
		// onRequestFailure runs.
		ba.toggleProgressDialog(getResources().getString(R.string.updating));
		ba.getService().getBillingClient().getPaymentHistory(this);
	}

	/**
	 * Converts dp to whole pixels, rounding to the nearest value by adding 0.5 before the int cast
	 * truncates. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px. At density 2.0, 10.2 dp
	 * gives 20.4 + 0.5 = 20.9, so 20 px.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	@SuppressLint("NewApi")
	private void setPaymentHistoryListAdapter(PaymentHistoryList list) {
		// A new adapter is built on every call, so a changed list reaches the screen by rebinding
		// rather than by notifying an existing adapter.
		mAdapter = new PaymentHistoryAdapter(ba,
				R.layout.list_item_paymenthistory, list);
		mAdapter.setInflater(
				(LayoutInflater) ba.getSystemService(Context.LAYOUT_INFLATER_SERVICE), ba);
		paymentHistoryListView.setAdapter(mAdapter);
	}

	@Override
	public void onRequestSuccess(Object returnObject) {
		ba.hideProgressDialog();
		System.out.println("made success");
		// The list is emptied before the type and error checks. A reply of another type, or one
		// that carries errors, leaves it empty and is not rebound.
		mPaymentHistoryList.clear();

		if (returnObject instanceof PaymentHistoryList) {
			PaymentHistoryList processThisList = (PaymentHistoryList) returnObject;

			if (processThisList.getErrors() == null) {
				// Only negative amounts are shown as payments
				for (PaymentHistoryItem item : processThisList) {
					// For example, items of -25.00, 40.00 and -3.50 leave only the two negative
					// ones in the list.
					if (item.getDecimalAmount() < 0.0)
						mPaymentHistoryList.add(item);
				}
				setPaymentHistoryListAdapter(mPaymentHistoryList);
			} else {
				ba.showValidationErrorAlert(getResources().getString(
						R.string.erroroccured));
			}
		}
	}

	@Override
	public void onRequestFailure(Exception ex) {
		System.out.println("made failure");
		ba.hideProgressDialog();
		ba.handleError(ex);
	}

}
