/*
 * Fetches the user's bill statements and shows them in a list whose items start a download.
 * onStart binds the @UI views and hides the downloads label. On phones it also sets the action bar
 * title, and it loads the statements only once per fragment instance. A successful result with no
 * errors gets a StatementListAdapter, and a tap on an item passes its position to the host
 * activity's download method. onAddressChanged refreshes the enrollment status, then reloads the
 * statements.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.activity.adapter.StatementListAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.model.BillStatementList;
import com.melvevio.model.EnrollStatus;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

/**
 * Lists bill statements. The host must be a BaseActivity and must implement MelveVioServiceProvider.
 */
public class StatementsFragment extends Fragment{

	 /**
	  * Set in onAttach, and used to reach the billing and easypay clients.
	  */
	 private MelveVioServiceProvider serviceProvider;
	 private BillStatementList mBillStatementList;
	 boolean tabletSize;
	 Context mContext;
	 @UI(R.id.statementListView) ListView statementListView;
	 @UI(R.id.tvDownloads) TextView mTvDownloads;
	 /**
	  * Set to true by getStatements, so a later onStart, such as on return to this screen, does
	  * not fetch again. onAddressChanged calls getStatements directly and skips this check.
	  */
	 private boolean mStart;
	 
	 @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mContext = (BaseActivity) activity;
			 try {
				 serviceProvider = (MelveVioServiceProvider ) activity;
		        } catch (ClassCastException e) {
		            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
		     }
		}
						
		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
		}
	 
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View mView = inflater.inflate(R.layout.fragment_statements, container, false);
			
			return mView;
		}
	 
	 @Override
		public void onStart()	{
			super.onStart();
			
			//process view annotations
			BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
			// The @UI fields are used right after this with no findViewById, so this call must
			// come before any use of mTvDownloads or statementListView.
			mViewHelper.processAnnotations();
			
			tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);			
			mContext = (BaseActivity) getActivity();
			// The downloads label stays hidden until a non-empty list is bound.
			mTvDownloads.setVisibility(View.GONE);
			if(!tabletSize){
			((BaseActivity)getActivity()).getActionBar(getResources().getString(R.string.statements));
			}
			AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
			if(!mStart)
				getStatements();
			}
	 
	 public void getStatements(){
		 mStart=true;
		 ((BaseActivity)getActivity()).toggleProgressDialog(getResources().getString(R.string.updating));
		 serviceProvider.getService().getBillingClient().getBillStatements(new MelveVioServiceConsumer() {
			
			@Override
			public void onRequestSuccess(Object returnObject) {
				((BaseActivity)getActivity()).hideProgressDialog();
				//Initial check to see if the object returned is of the proper type
				if(returnObject instanceof BillStatementList)
				{
				// The list is stored before the error check, so getList also returns a result that
				// carries errors.
				mBillStatementList = (BillStatementList) returnObject;
				//Check to make sure there are no errors
					if(mBillStatementList .getErrors() == null){
						// Only a result with a null error list is shown; any error list, even an
						// empty one, brings up the generic alert.
						setStatementListAdatper(mBillStatementList);
					}
					else{
						((BaseActivity)getActivity()).showValidationErrorAlert(getResources().getString(R.string.erroroccured));
					}
				}
			}
			
			@Override
			public void onRequestFailure(Exception ex) {
				((BaseActivity)getActivity()).hideProgressDialog();
				((BaseActivity)getActivity()).handleError(ex);
				
			}
		});
	 }
		
	 	private void setStatementListAdatper(BillStatementList statementList){
	 		StatementListAdapter adapter = new StatementListAdapter(mContext, R.layout.list_item_bill_statement, statementList);				
			statementListView.setAdapter(adapter);
			statementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
						// The cast depends on the tablet flag, so on tablets the host must be a
						// DashboardTabletActivity, and on phones a StatementsActivity.
						if(tabletSize)
							((DashboardTabletActivity)getActivity()).download(position);
						else
							((StatementsActivity)	getActivity()).download(position);
					}
			});
			
			// A null or empty list keeps the downloads label hidden.
			if(statementList!=null && statementList.size() > 0)
				mTvDownloads.setVisibility(View.VISIBLE);	
			else	
				mTvDownloads.setVisibility(View.GONE);
			
	 	}

		public BillStatementList getList()
		{
			return mBillStatementList;
		}
		
		public void onAddressChanged() {
			((BaseActivity)getActivity()).toggleProgressDialog(getResources().getString(R.string.updating));
			 serviceProvider.getService().getEasypayClient().getEnrolledStatus(new MelveVioServiceConsumer() {
				
				@Override
				public void onRequestSuccess(Object returnObject) {
					 ((BaseActivity)getActivity()).hideProgressDialog();
					 if(returnObject instanceof EnrollStatus)
			   			{
						EnrollStatus enrollStatus = (EnrollStatus) returnObject;						
			   			// The enrollment flag is stored in the session before the statements are
			   			// reloaded.
			   			MelveVioApplication.getSessionManager().setEnrolled(enrollStatus.getIsEnrolled());			   			
			   			//Hide downloads link
			   			mTvDownloads.setVisibility(View.GONE);
			   			getStatements();			   				
			   		    }
					 
				}
				
				@Override
				public void onRequestFailure(Exception ex) {
					((BaseActivity)getActivity()).hideProgressDialog();
					((BaseActivity)getActivity()).handleError(ex);	
					
				}
			 });			 
		 }
	 
}
