/*
 * Shows the verbal password list and, stacked above it in the same container, an edit pane, plus a
 * slide-up navigation menu over a dark overlay. Clicks from layout handlers, the list adapter and
 * the address header are forwarded to the list fragment, or to the edit fragment for delete.
 * onVerbalPasswordEdit adds an edit pane, and onEditVerbalFinished and
 * onEditVerbalPasswordCancelled pop back to the list's stack entry. animateUp and animateDown give
 * the menu fragment animators that fade the overlay in and out.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.activity.adapter.VerbalPasswordAdapter;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.fragments.AddressHeaderFragment;
import com.melvevio.fragments.EditVerbalPasswordFragment;
import com.melvevio.fragments.ListOfVerbalPasswordsFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;

public class ListOfVerbalPasswordsActivity extends BaseActivity implements
		VerbalPasswordAdapter.OnEditClickedListener, AddressHeaderFragment.OnAddressChangedListener,
		ListOfVerbalPasswordsFragment.VerbalPasswordListener,
		IAnimateExternalElementNavigationMenu {

	/**
	 * Set at the start of onCreate; every transaction and pop in this activity goes through it.
	 */
	FragmentManager fm;

	ListOfVerbalPasswordsFragment listOfVerbalPasswordsFragment;

	/**
	 * Set only by onVerbalPasswordEdit, so confirmDelete works only after an edit pane has been
	 * opened in this instance.
	 */
	EditVerbalPasswordFragment editVerbalPasswordFragment;

	Intent mIntent;

	private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";

	/**
	 * The nine flags are handed, in this order, to the menu fragment constructor; this screen sets
	 * only emergencyCallList and alarmActivity to true.
	 */
	boolean enrollEasyPay;

	boolean makePayment;

	boolean statements;

	boolean paymentHistory;

	boolean alarmActivity;

	boolean verbalPasswords;

	boolean testSystem;

	boolean emergencyCallList;

	boolean payBill;

	private View mDarkHoverView;

	private NavigationMenuSlideUpFragment drawerMenuFragment;

	String mStrAction, mStrTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fm = getFragmentManager();
		setContentView(R.layout.activity_verbal_passwords_list);

		setOverlayId(getResources().getString(R.string.verbalpasswordshelp));
		getActionBar(getResources().getString(R.string.verbalPasswords));

		// Looked up by tag first so a recreated activity reuses the restored list fragment instead
		// of adding a second one.
		listOfVerbalPasswordsFragment = (ListOfVerbalPasswordsFragment) fm
				.findFragmentByTag("ListOfVerbalPasswordsFragment");
		if (listOfVerbalPasswordsFragment == null) {
			listOfVerbalPasswordsFragment = new ListOfVerbalPasswordsFragment();
			listOfVerbalPasswordsFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container, listOfVerbalPasswordsFragment,
					"ListOfVerbalPasswordsFragment");
			// This entry name is the target of the pops that close the edit pane.
			transaction.addToBackStack("ListOfVerbalPasswordsFragment");
			transaction.commit();
		}

		mDarkHoverView = findViewById(R.id.dark_hover_view);

		// The overlay starts fully transparent; animateUp takes it from 0 to 0.8.
		mDarkHoverView.setAlpha(0);

		emergencyCallList = true;
		alarmActivity = true;

		payBill = false;
		makePayment = false;
		testSystem = false;
		verbalPasswords = false;
		enrollEasyPay = false;
		paymentHistory = false;
		statements = false;

		drawerMenuFragment = (NavigationMenuSlideUpFragment) fm
				.findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);
		if (drawerMenuFragment == null) {

			drawerMenuFragment = new NavigationMenuSlideUpFragment(
					enrollEasyPay, makePayment, statements, paymentHistory,
					alarmActivity, verbalPasswords, testSystem,
					emergencyCallList, payBill);

			FragmentTransaction transactionSlideUpMenu = getFragmentManager()
					.beginTransaction();

			transactionSlideUpMenu.add(R.id.nav_slide_menu,
					drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);

			transactionSlideUpMenu.commit();
		}

		
	}

	public void cancel(View v){
		this.finish();
	}
	
	@Override
	public void onEditClicked(int position) {
		listOfVerbalPasswordsFragment.onEditClicked(position);
	}

	@Override
	public void onAddressChanged() {
		listOfVerbalPasswordsFragment.onAddressChanged();
	}

	@Override
	public void onVerbalPasswordEdit(String screenMode, String existingPassword,
			long passwordId, boolean manage,boolean irregularOpen,int picLevel) {
		// A new edit pane is added over the list, not in place of it, so popping its entry shows
		// the list again.
		editVerbalPasswordFragment = new EditVerbalPasswordFragment(screenMode, existingPassword, passwordId, manage,irregularOpen,picLevel);
	
		editVerbalPasswordFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container, editVerbalPasswordFragment);
		transaction.addToBackStack("EditVerbalPasswordFragment");
		transaction.commit();
	}

	@Override
	public void onEditVerbalFinished(int resultCode) {
		// Flag 0 keeps the named list entry and removes every entry above it. The list then gets
		// request code 0, RESULT_OK and an empty Intent, whatever resultCode holds; popBackStack
		// is asynchronous, so this call runs before the pop is carried out.
		fm.popBackStack("ListOfVerbalPasswordsFragment", 0);
		listOfVerbalPasswordsFragment.onActivityResult(0, RESULT_OK,
				new Intent());
	}

	@Override
	public void onEditVerbalPasswordCancelled() {
		fm.popBackStack("ListOfVerbalPasswordsFragment", 0);
	}


	public void addNewVerbalPassword(View v){
		
		listOfVerbalPasswordsFragment.addNewVerbalPassword(v);
	}

	public void confirmDelete(View v)
	{
		editVerbalPasswordFragment.confirmDelete(v);
	}
	@Override
	public ObjectAnimator animateUp(Fragment view) {

		// The animator is returned unstarted; the caller decides when to run it.
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(
				mDarkHoverView, "alpha", 0f, 0.8f);

		return darkHoverViewAnimator;
	}

	@Override
	public ObjectAnimator animateDown(Fragment view) {

		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(
				mDarkHoverView, "alpha", 0.8f, 0f);

		return darkHoverViewAnimator;
	}
	
}
