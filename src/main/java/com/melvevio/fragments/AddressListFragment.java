/*
 * Lists the user's cached addresses and switches the current one through a chain of asynchronous
 * service calls. onCheckedClicked saves the chosen position, logs the session out and logs in
 * again. Every reply comes back to onRequestSuccess, which branches on its type: a User leads to
 * fetching the address list, and an AddressList updates the session and asks the server to make
 * the chosen address current. A null reply stores that address and requests the pic status, and a
 * PicChallengeResult sets the billing flags and opens the dashboard. The host must be a
 * BaseActivity and a MelveVioServiceProvider, and on tablets also a DashboardWidgetListener.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvevio.R;
import com.melvevio.activity.AddressListActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.adapter.AddressListAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.Address;
import com.melvevio.model.AddressList;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.User;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import org.apache.log4j.Logger;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddressListFragment extends Fragment implements MelveVioServiceConsumer {

    public final static String EXTRA_MESSAGE_ADDRESS = "com.melvevio.activity.AddressListActivity.MESSAGE.ADDRESS";

    DashboardFragment.DashboardWidgetListener dashboardWidgetListener;

    /**
     * The host cast to BaseActivity in onCreate; it is used for progress dialogs, error reporting,
     * results and finishing.
     */
    BaseActivity ba;
    @UI(R.id.llAddressList)
    LinearLayout mAddListLinearLayout;
    @UI(R.id.lvAddressList)
    ListView lvAddress;
    @UI(R.id.btnAdressListCancel)
    Button btnCancel;

    /**
     * layout holding the buttons of the address list screen
     */
    LinearLayout mButtonLinearLayout;
    /**
     * animation for sliding up the buttons of the address list screen
     */
    Animation mSlideUpAnimation;
    /**
     * animation for sliding down the address list screen
     */
    Animation mSlideDownAnimation;
    /**
     * Loaded in onStart and started when the slide-down animation ends.
     */
    Animation mDisAppearAnimation;
    /**
     * address List object
     */
    AddressList mListAddress;
    /**
     * Logger
     */
    private Logger mLogger = Logger.getLogger(AddressListActivity.class);
    /**
     * Address picked in onCheckedClicked; it is written to the session once a null reply arrives.
     */
    Address mCurrentAddress = null;


    Context mContext;
    boolean tabletSize;

    /**
     * instance of service provider
     */
    MelveVioServiceProvider serviceProvider;

    /**
     * Position of address which is clicked
     */
    private int position;

    /**
     * The host must be a MelveVioServiceProvider on every device, and also a DashboardWidgetListener
     * on tablets. If it is not, attaching fails with a ClassCastException naming the activity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }

        if (tabletSize) {
            try {
                dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so getActivity is set here and the host is assumed to be a
        // BaseActivity.
        ba = (BaseActivity) getActivity();


        mContext = (BaseActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_address_list, container, false);

        // This layout has no @UI tag, so it is looked up directly from the inflated view.
        mButtonLinearLayout = (LinearLayout) v.findViewById(R.id.idLinearLayoutButton);
        return v;
    }


    public void onStart() {
        super.onStart();
        // Binds the @UI fields and @OnClick methods, and must run before lvAddress and
        // mAddListLinearLayout are used below.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());

        // Read from the cache, not the server; if nothing is cached, no adapter is set and the
        // list stays empty.
        mListAddress = serviceProvider.getService().getAddressClient().getAddressListFromCache(mContext);
        if (mListAddress != null) {
            lvAddress.setAdapter(new AddressListAdapter(mContext, R.id.tvAddress, mListAddress));
        }

        mLogger.info("Address List Activity launched");

        if (!tabletSize) {
            // Only phones get an action bar title; on tablets the dashboard owns the header.
            ba.getActionBar("Locations");
        }


        mSlideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);

        mSlideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);

        // The address block drops in from one view height above over 800 ms.
        mAddListLinearLayout.setAnimation(setLayoutAnim_slidedown());

        mButtonLinearLayout.setAnimation(mSlideUpAnimation);
        mDisAppearAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fadein);

        AnimationListener al_slide_down_listener = new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mDisAppearAnimation.start();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // Cancels the slide-down at its start when the list layout is already visible on
                // screen.
                if (mAddListLinearLayout.isShown()) {
                    animation.cancel();
                }

            }
        };
        mSlideDownAnimation.setAnimationListener(al_slide_down_listener);

    }

    /**
     * Builds a vertical translate from -1.0 of the view's own height to its resting place over 800
     * ms, and returns that translate.
     */
    public Animation setLayoutAnim_slidedown() {

        AnimationSet set = new AnimationSet(true);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        set.addAnimation(animation);

        return animation;
    }

    public void onResume() {
        super.onResume();
    }


    /**
     * A failure at any step of the chain ends here: the progress dialog shown by onCheckedClicked
     * is closed and the error is passed to the host.
     */
    public void onRequestFailure(Exception ex) {
        ba.hideProgressDialog();
        ba.handleError(ex);

    }

    /**
     * Bound to the cancel button by the annotation processing in onStart.
     */
    @OnClick(R.id.btnAdressListCancel)
    public void onCancel(View v) {
        // RESULT_CANCELED is set before leaving, so a caller waiting on this activity's result
        // sees that nothing changed.
        ba.setResult(Activity.RESULT_CANCELED);
        if (tabletSize) {
            dashboardWidgetListener.onBackClicked();
        }
        else {
            ba.finish();
        }
    }

    public void onRequestSuccess(Object returnObject) {

        // A null reply marks the location as changed, stores the address from onCheckedClicked as
        // current and requests the pic status, whose PicChallengeResult comes back here.
        if (returnObject == null) {
            MelveVioApplication.getSessionManager().locationChanged(true);
            MelveVioApplication.getSessionManager().setCurrentAddress(mCurrentAddress);

            ba.getService().getLoginClient().getPicStatus(this);

        }
        else if (returnObject instanceof PicChallengeResult) {
            PicChallengeResult picResult = (PicChallengeResult) returnObject;


            //Set MTM Billing to false
            MelveVioApplication.getSessionManager().setMTMCustomer(false);

            //Set Informix Billing to false
            MelveVioApplication.getSessionManager().setInformixCustomer(false);


            if (picResult != null
                    && picResult.getAccount() != null
                    && picResult.getAccount().getIsPulse()) {

                AnalyticsLogger.sendScreenTrackEvent("Customer Profile", "Pulse", null);
            }


            if (picResult.getAccount() != null && picResult.getAccount().getBillingSystem() != null) {

                // compareTo is an exact, case-sensitive match, so a value such as "mtm" sets
                // neither flag.
                if (picResult.getAccount().getBillingSystem().compareTo("MTM") == 0) {

                    //Set MTM Billing to true
                    MelveVioApplication.getSessionManager().setMTMCustomer(true);

                }
                else if (picResult.getAccount().getBillingSystem().compareTo("Informix") == 0) {

                    //Set Informix Billing to true
                    MelveVioApplication.getSessionManager().setInformixCustomer(true);

                }
            }

            MelveVioApplication.getSessionManager().picValidated(picResult.getValidPic());
            ba.hideProgressDialog();

            // Read back from the session so the extra matches the stored state.
            boolean validPic = MelveVioApplication.getSessionManager().isPicValidated();
            if (tabletSize) {
                // On tablets the new dashboard is started and this activity finished without a
                // result; on phones RESULT_OK is set first.
                Intent i = new Intent(getActivity(), DashboardTabletActivity.class);
                i.putExtra("isValidPic", validPic);
                // The new dashboard replaces this one, whose static panes it takes over.
                startActivity(i);
                ba.finish();
            }
            else {
                Intent i = new Intent(getActivity(), DashboardActivity.class);
                i.putExtra("isValidPic", validPic);
                startActivity(i);
                ba.setResult(Activity.RESULT_OK);
                ba.finish();
            }
        }
        else if (returnObject instanceof BaseResponse) {

            BaseResponse response = (BaseResponse) returnObject;
            // Only the first error is shown; a response with no errors does nothing, and the
            // progress dialog stays up.
            if (response.getErrors() != null && response.getErrors().size() > 0) {
                ba.hideProgressDialog();
                ba.showServiceErrorAlert(response.getErrors().get(0));
            }

        }
        else if (returnObject instanceof User) {

            User user = (User) returnObject;
            String message = user.getMessage();

            // A null or empty message creates the login session; in either case the address list
            // is fetched next.
            if (MelveVioUtils.isNullOrEmpty(message)) {
                //Create a session for username and password
                MelveVioApplication.getSessionManager().createLoginSession();
            }


            serviceProvider.getService().getAddressClient().getAddressList(this);

        }
        else if (returnObject instanceof AddressList) {
            AddressList addressList = (AddressList) returnObject;
            // The first address flagged as current becomes the session's current address.
            for (Address address : addressList) {

                if (address.getCurrent()) {
                    MelveVioApplication.getSessionManager().setCurrentAddress(address);
                    break;
                }
            }

            // The flag is set only for two or more addresses and is never cleared here.
            if (addressList.size() > 1) {
                MelveVioApplication.getSessionManager().setHasMultipleAddres(true);
            }

            // The id comes from the cached list at the position saved by onCheckedClicked, not
            // from the freshly fetched list.
            serviceProvider.getService().getAddressClient().modifyCurrentAddress(mListAddress.get(position).getWebAddressId(), this);

        }

    }


    /**
     * position must be a valid index into the cached mListAddress. The session is logged out and
     * logged in again with the stored credentials, which starts the reply chain.
     */
    public void onCheckedClicked(int position) {
        ba.showProgressDialog(this.getResources().getString(R.string.changingloc));
        this.position = position;
        mCurrentAddress = mListAddress.get(position);
        MelveVioApplication.getSessionManager().logout();
        ba.getService().getLoginClient().login(ba.getPreferences().getUserName(), ba.getPreferences().getPassword(), this);

    }


}
