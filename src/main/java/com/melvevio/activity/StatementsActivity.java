/*
 * Hosts the bill statement list and a slide-up navigation menu, and turns a download tap on a
 * statement row into a fetch that opens the statement web view. onCreate adds the list fragment
 * and the menu fragment only when the fragment manager does not already hold them, so a recreated
 * activity reuses the restored fragments. onDownloadClicked reads the row from the list fragment's
 * current list and shows a progress dialog while the request runs. On a reply with no errors it
 * passes the returned URL and the row's date to StatementsWebViewActivity. The dark hover view's
 * alpha is driven by animators this class returns to the menu.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.activity.adapter.StatementListAdapter;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.fragments.AddressHeaderFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;
import com.melvevio.fragments.StatementsFragment;
import com.melvevio.model.BillStatement;
import com.melvevio.model.BillStatementList;
import com.melvevio.service.MelveVioServiceConsumer;

public class StatementsActivity extends BaseActivity implements IAnimateExternalElementNavigationMenu, StatementListAdapter.OnDownloadClickedListener, AddressHeaderFragment.OnAddressChangedListener {

	// NavigationMenu Drawer
	private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";
	/**
	 * Overlay that fades between alpha 0 and 0.8 through animateUp and animateDown; onCreate
	 * starts it fully transparent.
	 */
	private View mDarkHoverView;

	private NavigationMenuSlideUpFragment drawerMenuFragment;
	StatementsFragment fragment;

	/**
	 * Menu-entry flags passed to the NavigationMenuSlideUpFragment constructor in onCreate; they
	 * are set just before that call and not read anywhere else in this class.
	 */
	boolean makePayment;
	boolean paymentHistory;
	boolean enrollEasyPay;
	boolean statements;
	boolean emergencyCallList;
	boolean testSystem;
	boolean verbalPasswords;
	boolean alarmActivity;
	boolean payBill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statements);

		// After recreation the fragment manager restores the list fragment, so a new one is
		// created and added only when the container holds none.
		fragment = (StatementsFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			fragment = new StatementsFragment();

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, fragment);
			// This add is on the back stack, but Back finishes the activity, because BaseActivity
			// overrides onBackPressed.
			transaction.addToBackStack(null);
			transaction.commit();
		}

		// NavigationMenu Drawer
		mDarkHoverView = findViewById(R.id.dark_hover_view);
		mDarkHoverView.setAlpha(0f);
		// Looked up by tag so that a restored menu fragment is reused instead of a second one
		// being added on top of it.
		drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager().findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);

		payBill = true;
		paymentHistory = true;
		enrollEasyPay = false;
		emergencyCallList = false;
		testSystem = false;
		verbalPasswords = false;
		alarmActivity = false;
		makePayment = false;
		statements = false;

		if (drawerMenuFragment == null) {
			// Arguments follow the constructor's order: enrollEasyPay, makePayment, statements,
			// paymentHistory, alarmActivity, verbalPasswords, testSystem, emergencyCallList,
			// payBill; of these, only paymentHistory and payBill are true here.
			drawerMenuFragment = new NavigationMenuSlideUpFragment(enrollEasyPay, makePayment, statements, paymentHistory, alarmActivity, verbalPasswords, testSystem, emergencyCallList, payBill);
			FragmentTransaction transactionSlideUpMenu = getFragmentManager().beginTransaction();
			transactionSlideUpMenu.add(R.id.nav_slide_menu, drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);
			transactionSlideUpMenu.commit();
		}
	}

	@Override
	public ObjectAnimator animateUp(Fragment view) {
		// Returned unstarted so the caller can run it together with the menu slide; it fades the
		// overlay in to 0.8 alpha.
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0f, 0.8f);
		return darkHoverViewAnimator;

	}

	@Override
	public ObjectAnimator animateDown(Fragment view) {
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0.8f, 0f);
		return darkHoverViewAnimator;

	}

	@Override
	public void onDownloadClicked(int position) {

		BillStatementList mBillStatementList;

		// position indexes the fragment's current list; for a null row no request is made and no
		// dialog is shown.
		mBillStatementList = fragment.getList();

		final BillStatement statement = mBillStatementList.get(position);
		if (statement != null) {
			// Shown before the request starts and hidden in the success and failure branches
			// below.
			toggleProgressDialog(getResources().getString(R.string.loading));

			getService().getBillingClient().getBillStatement(statement.getId(), statement.getDate(), new MelveVioServiceConsumer() {

				@Override
				public void onRequestSuccess(Object object) {

					if (object instanceof BillStatement) {

						BillStatement st = (BillStatement) object;

						// A reply whose error list is null counts as success and opens the
						// statement; otherwise a generic error alert is shown.
						if (st.getErrors() == null) {

							System.out.println("ERRORS " + st.getErrors());
							hideProgressDialog();

							AnalyticsLogger.sendScreenTrackEvent("app_event", "cell_row_press", "statement_viewed");

							Intent intent = new Intent(StatementsActivity.this, StatementsWebViewActivity.class);
							intent.putExtra("URL", st.getUrl());
							// The date comes from the list row, not the reply, and the web view
							// activity parses it to build its title.
							intent.putExtra("DATE", statement.getDate());

							startActivity(intent);

						} else {

							hideProgressDialog();

							showValidationErrorAlert(getResources().getString(R.string.erroroccured));

						}
					}
				}

				@Override
				public void onRequestFailure(Exception ex) {
					hideProgressDialog();
					handleError(ex);
				}

			});
		}
	}

	/**
	 * Delegates to onDownloadClicked so other callers can start the same fetch by row position.
	 */
	public void download(int position) {
		onDownloadClicked(position);
	}

	@Override
	public void onAddressChanged() {
		// Forwards the header's address change to the list fragment so it can refresh for the new
		// address.
		fragment.onAddressChanged();
	}
}
