/*
 * Shows the AlarmFragment as main content and a slide-up navigation menu in a separate container,
 * with a dark overlay view that dims the screen behind the menu. Through
 * IAnimateExternalElementNavigationMenu the activity supplies animators that fade that overlay in
 * and out. Which menu items appear is driven by a fixed set of boolean flags passed to the menu's
 * constructor.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.viewhelpers.AlarmActivityViewHelper;
import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.fragments.AlarmFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;

public class AlarmActivity extends BaseActivity implements IAnimateExternalElementNavigationMenu {

    /**
     * Used both to look up and to add the menu fragment, so the two must match for the restored
     * menu to be found.
     */
    private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";
    String mStrAction;
    boolean mBPrevInstance;

    @UI(com.melvevio.R.id.tvActivityAlarmHeader) TextView mTvHeader;
    @UI(R.id.tvActivityAlarmParagrapgh) TextView mTvParagrapgh;
    @UI(R.id.tvActivityAlarmOpenBrowser) TextView mTvOpenBrowser;
    @UI(R.id.lvActivityAlarmAlarmHistoryList) ListView mListView;

    @ActivityViewHelper
    private AlarmActivityViewHelper mViewHelper;

    private NavigationMenuSlideUpFragment drawerMenuFragment;
    private View mDarkHoverView;

    /**
     * Menu option switches; onCreate sets only verbalPasswords, emergencyCallList and testSystem
     * to true.
     */
    boolean verbalPasswords,emergencyCallList,testSystem,payBill,makePayment,enrollEasyPay,alarmActivity,paymentHistory,
            statements;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.melvevio.R.layout.activity_alarm);

        if (savedInstanceState == null) {
            AlarmFragment alarmFragment = new AlarmFragment();
            alarmFragment.setArguments(getIntent().getExtras());

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, alarmFragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        mDarkHoverView = findViewById(R.id.dark_hover_view);
        // The overlay starts fully transparent on every creation, matching the 0 start value that
        // animateUp fades from.
        mDarkHoverView.setAlpha(0f);

        // Looked up by tag first so that after a configuration change the restored menu is reused
        // rather than added a second time.
        drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager()
                .findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);







        verbalPasswords = true;
        emergencyCallList = true;
        testSystem = true;
        payBill = false;
        makePayment = false;
        enrollEasyPay = false;
        alarmActivity = false;
        paymentHistory = false;
        statements = false;


        if (drawerMenuFragment == null) {
            // The constructor's argument order differs from the field declaration order, so check
            // each position when adding or reordering flags.
            drawerMenuFragment = new NavigationMenuSlideUpFragment(enrollEasyPay, makePayment, statements, paymentHistory, alarmActivity,
                     verbalPasswords, testSystem, emergencyCallList, payBill);
            FragmentTransaction transactionSlideUpMenu = getFragmentManager().beginTransaction();
            transactionSlideUpMenu.add(R.id.nav_slide_menu, drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);
            // Unlike the content fragment, the menu is committed without being put on the back
            // stack.
            transactionSlideUpMenu.commit();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ObjectAnimator animateUp(Fragment view) {
        // Returned unstarted, so the caller must start it; it fades the overlay from transparent
        // to 0.8 alpha, the value animateDown starts from.
        ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0f, 0.8f);
        return darkHoverViewAnimator;
    }

    @Override
    public ObjectAnimator animateDown(Fragment view) {
        ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0.8f, 0f);
        return darkHoverViewAnimator;
    }
}
