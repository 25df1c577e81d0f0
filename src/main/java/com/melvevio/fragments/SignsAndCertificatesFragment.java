/*
 * Shows the certificate-of-monitoring screen and lets the user download the certificate PDF or
 * move on to the yard signs screen. onAttach takes the host as both the change listener and the
 * BaseActivity, and onCreateView caches the views in a ViewHolder. Each onResume resets the views
 * to a default layout and requests the certificate list. The result's count goes into
 * configureView, which sets the texts and visibilities and wires both buttons. With exactly one
 * certificate its csNo is kept, and the download button first opens a session for that csNo, then
 * fetches the PDF and hands it to a PDF viewer through a FileProvider content URI.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.model.COICertificate;
import com.melvevio.model.COICertificateList;
import com.melvevio.service.MelveVioServiceConsumer;

import java.io.File;

public class SignsAndCertificatesFragment extends Fragment {

	 /**
	  * Set in onAttach and used for resources, the progress dialog, service calls and alerts, so
	  * every method below needs the fragment to be attached first.
	  */
	 BaseActivity ba;
	 OnFragmentChangeListener mListener;
	 /**
	  * The application context, not the activity, is used for the cache directory and the
	  * FileProvider URI.
	  */
	 Context mContext;
	 private  ViewHolder holder ;
	 boolean tabletSize;
	 /**
	  * Assigned only when the list has exactly one certificate, and then read by getCOIPdf; that
	  * is also the only case where the download button is visible.
	  */
	 String csNo;
	 
	 public interface OnFragmentChangeListener{
			public void onFragmentChange();
	}
	 
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read here so that onCreateView, which runs after onCreate, can center the texts on
			// tablets.
			tabletSize = getResources().getBoolean(R.bool.isTablet);
			
		}
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup parent,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_signsandcertificates, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView)v.findViewById(R.id.tvSignsAndCertificates1);	
			holder.textView2 = (TextView)v.findViewById(R.id.tvSignsAndCertificates2);	
			holder.textView3 = (TextView)v.findViewById(R.id.tvSignsAndCertificates3);
			holder.textView4 = (TextView)v.findViewById(R.id.tvSignsAndCertificates4);
			holder.button1 = (Button)v.findViewById(R.id.btnSACdownload);	
			holder.button2 = (Button)v.findViewById(R.id.btnSACyardsigns);
			// Without a LinkMovementMethod, links in these two texts would show but could not be
			// tapped.
			holder.textView2.setMovementMethod(LinkMovementMethod.getInstance());
			holder.textView3.setMovementMethod(LinkMovementMethod.getInstance());
			
			if(tabletSize){
				String temp = ba.getResources().getString(R.string.sac_discount1);
				holder.textView.setGravity(Gravity.CENTER);
				holder.textView2.setGravity(Gravity.CENTER);
				holder.textView3.setGravity(Gravity.CENTER);
				holder.textView4.setGravity(Gravity.CENTER);
			}
			
			return v;
		}
	 
	 
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mListener = (OnFragmentChangeListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+ 	"must implement OnFragmentChangeListener");
		}
		ba = (BaseActivity) activity;
		mContext = ba.getApplicationContext();		
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// Default layout while the request is pending: only the first and fourth texts and the
		// yard signs button are visible. It stays this way if the service returns an unexpected
		// type.
		holder.textView.setVisibility(View.VISIBLE);
		holder.textView2.setVisibility(View.GONE);
		holder.textView3.setVisibility(View.GONE);
		holder.textView4.setVisibility(View.VISIBLE);
	    holder.button1.setVisibility(View.GONE);
	    holder.button2.setVisibility(View.VISIBLE);
		// holder already exists here because onCreateView runs before onResume.
		getCertificateListSize(getView());	
	}
	
	/**
	 * The count picks one of three layouts. With 1, every view is shown, including the download
	 * button and the third text. With 0 the unable-to-retrieve text is shown, and with 2 or more
	 * the multiple-systems text; both hide the download button and the third text. A negative
	 * count matches no branch and leaves the views unchanged, but the listeners are still set.
	 */
	public void configureView(int size, final View v){
		if(size == 1){
			holder.textView.setText(R.string.certificate_of_monitoring);
			holder.textView2.setText(R.string.sac_discount1);
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView2.setVisibility(View.VISIBLE);
			holder.textView3.setVisibility(View.VISIBLE);
			holder.textView4.setVisibility(View.VISIBLE);
		    holder.button1.setVisibility(View.VISIBLE);
		    holder.button2.setVisibility(View.VISIBLE);		
		}else if(size == 0){
								
			holder.textView.setText(R.string.certificate_of_monitoring);
			holder.textView2.setText(R.string.sac_unable_to_retrieve);
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView2.setVisibility(View.VISIBLE);			
		    holder.textView3.setVisibility(View.GONE);
		    holder.textView4.setVisibility(View.VISIBLE);
			holder.button1.setVisibility(View.GONE);
		    holder.button2.setVisibility(View.VISIBLE);	   
			
		}else if(size > 1){
			holder.textView.setText(R.string.certificate_of_monitoring);
			holder.textView2.setText(R.string.sac_multiple_systems);
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView2.setVisibility(View.VISIBLE);
			holder.textView3.setVisibility(View.GONE);
			holder.textView4.setVisibility(View.VISIBLE);
			holder.button1.setVisibility(View.GONE);
		    holder.button2.setVisibility(View.VISIBLE);		    		    
		}
		
		//set listeners
		holder.button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCOIPdf();
			}
		});
		
		holder.button2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				mListener.onFragmentChange();
				
			}
		});	
		
	}
			
	static class ViewHolder{
        TextView textView;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        Button button1;
        Button button2;
	}
	
	/**
	 * The progress dialog is shown before the request, and each path of the callback hides it
	 * first.
	 */
	public void getCertificateListSize(final View v){
		System.out.println("The BaseActivity is: " + ba);
		ba.toggleProgressDialog(ba.getResources().getString(R.string.updating));
		ba.getService().getSignsCertificatesClient().getAllCertificates(new MelveVioServiceConsumer() {
			
			@Override
			public void onRequestSuccess(Object returnObject) {	
				ba.hideProgressDialog();
				if(returnObject instanceof COICertificateList){

					
					COICertificateList mCertificateList = (COICertificateList) returnObject;
					if(mCertificateList.getErrors() == null){
					
						// configureView runs before csNo is stored, but csNo is only read when the
						// download button is clicked, so it is set by then.
						configureView(mCertificateList.size(), v);					
						
						if(mCertificateList.size() == 1){
						COICertificate certificate = mCertificateList.get(0);
						csNo = certificate.getCsNo();
						}

					}
					else{
						// The first error message picks the outcome. "COI.systemsNotFound" gives
						// the same empty layout as a count of 0, any other message is shown as a
						// service error, and an empty error list gives a generic error alert.
						boolean hasMessages = false;
						if(mCertificateList.getErrors().size() > 0){
							hasMessages = true;
						}
						if(hasMessages && "COI.systemsNotFound".equals(mCertificateList.getErrors().get(0))){
							configureView(0,v);	
						}else if(hasMessages && !"COI.systemsNotFound".equals(mCertificateList.getErrors().get(0))){ 
							ba.showServiceErrorAlert(mCertificateList.getErrors().get(0));
						}else{
							ba.showValidationErrorAlert(ba.getResources().getString(R.string.erroroccured));
						}		
					}	
				}
				
			}
			
			@Override
			public void onRequestFailure(Exception ex) {	
				ba.hideProgressDialog();			
				// A failed request is shown as if no certificates were found, with no error alert.
				configureView(0,v);	
			}
		});	
		
		
	}
	
	public void getCOIPdf(){
		AnalyticsLogger.sendScreenTrackEvent("CertificateOfInstallations", "Generate Certificate",null);
		ba.toggleProgressDialog(ba.getResources().getString(R.string.updating));
		// Step one of the download. On success the progress dialog stays up, and getCOIPdfSuccess
		// hides it when the PDF request finishes.
		ba.getService().getSignsCertificatesClient().getCOISession(csNo, new MelveVioServiceConsumer() {
			
			@Override
			public void onRequestSuccess(Object returnObject) {
				getCOIPdfSuccess();
				
			}
			
			@Override
			public void onRequestFailure(Exception ex) {
				ba.hideProgressDialog();
				ba.handleError(ex);				
			}
		});
	}
	
	/**
	 * The PDF is read from cache/certificates under the returned name. FileProvider.getUriForFile
	 * throws if the "com.melvevio.fileprovider" authority or its paths do not cover that directory.
	 */
	public void getCOIPdfSuccess(){
		ba.getService().getSignsCertificatesClient().getCOIPdf(mContext, new MelveVioServiceConsumer() {
			@Override
			public void onRequestSuccess(Object returnObject) {				
				ba.hideProgressDialog();
				File imagePath = new File(mContext.getCacheDir(), "certificates");
				// The service result's toString() is used as the file name inside
				// cache/certificates.
				File mFile = new File(imagePath, returnObject.toString());
				//Build the Intent;
				if(mFile  instanceof File){
					// The file is made readable by everyone, not only its owner.
					mFile.setReadable(true,false);					
					File newFile = mFile;
				
					if(newFile != null){
						Uri contentUri = FileProvider.getUriForFile(mContext, "com.melvevio.fileprovider",mFile);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(contentUri, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION); // ensure the package can read the file
					    try{
					    ba.startActivity(intent);
						}catch(ActivityNotFoundException e){
							ba.showValidationErrorAlert(ba.getResources().getString(R.string.erroroccured));
						}
					}
				}
			}
			
			@Override
			public void onRequestFailure(Exception ex) {
				ba.hideProgressDialog();
				// On failure the user gets both the handleError response and a generic error
				// alert.
				ba.handleError(ex);
				ba.showValidationErrorAlert(ba.getResources().getString(R.string.erroroccured));					
			}
		});
	}
}
