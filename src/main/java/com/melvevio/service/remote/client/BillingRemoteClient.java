/*
 * Builds one RoboSpice request for each billing call from a URL that ServiceUrlHelper resolves,
 * runs it on the shared SpiceManager, and hands the result or failure straight to the caller's
 * consumer. Bill details, statement lists and payment history pass -1 as the cache duration, so
 * each call goes to the network and stores its response under a fixed key from Keys. A single
 * statement runs without a key and is not stored. getBillDetailsFromCache reads the key that
 * getBillDetails uses through its own SharedPreferences persister and does not touch the
 * SpiceManager.
 */
package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.BillInfo;
import com.melvevio.model.BillStatement;
import com.melvevio.model.BillStatementList;
import com.melvevio.model.PaymentHistoryList;
import com.melvevio.service.BillingClient;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersister;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Thin wrapper that turns each billing call into a RoboSpice request and passes the result or the
 * SpiceException unchanged to the MelveVioServiceConsumer. Nothing runs until the owner has started
 * spiceManager.
 */
public class BillingRemoteClient implements BillingClient{
	SpiceManager spiceManager;
	ServiceUrlHelper urlHelper;
	Logger logger = Logger.getLogger(BillingRemoteClient.class);
	Context mContext;
    /**
     * Delegates to urlHelper, which only the constructor sets here; every request builder calls
     * this while building its request.
     */
    String getServiceUrl(int id) {
    	return urlHelper.getServiceUrl(id);
    }

    public BillingRemoteClient(SpiceManager spiceManager,ServiceUrlHelper urlhelper) {
        this.spiceManager = spiceManager;
        this.urlHelper = urlhelper; 
    }

    @Override
    public void getBillDetails(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<BillInfo> addressRequest = new GenericSpiceRequest<BillInfo>(
				BillInfo.class, getServiceUrl(R.string.billDetailsUrl), "GET");
		// RoboSpice treats any stored copy as expired when the duration is -1, so the GET always
		// runs and its result replaces the entry under billDetailsCacheKey.
		spiceManager.execute(addressRequest, Keys.billDetailsCacheKey, -1L, new RequestListener<BillInfo>(){

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BillInfo billInfo) {
				listener.onRequestSuccess(billInfo);
				
			}
		});
	}

	@Override
	public void getBillStatements(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<BillStatementList> billStatementRequest = new GenericSpiceRequest<BillStatementList>(
				BillStatementList.class, getServiceUrl(R.string.billStatementsUrl), "GET");
		// This uses the same always-refresh pattern as getBillDetails, stored under
		// billStatementsCacheKey.
		spiceManager.execute(billStatementRequest, Keys.billStatementsCacheKey, -1L, new RequestListener<BillStatementList>(){

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BillStatementList billStatementList) {
				listener.onRequestSuccess(billStatementList);
				
			}
		});
	}

	@Override
	public void getBillStatement(long id, String date,final MelveVioServiceConsumer listener) {
		// The id and date are turned into strings first, so MessageFormat inserts them as plain
		// text. A long passed directly would be grouped, so 1234567 would become "1,234,567" in
		// the URL. A null date becomes the text "null".
		GenericSpiceRequest<BillStatement> billStatementRequest = new GenericSpiceRequest<BillStatement>(
				BillStatement.class, MessageFormat.format(getServiceUrl(R.string.billStatementUrl),""+ id, ""+date), "GET");
		// No cache key is given, so a statement is neither read from nor written to the cache.
		spiceManager.execute(billStatementRequest, new RequestListener<BillStatement>(){

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BillStatement billStatement) {
				listener.onRequestSuccess(billStatement);
				
			}
		});
		
	}

	@Override
	public BillInfo getBillDetailsFromCache(Context context) {
		// A new persister is built on each call from the context passed in, not from the
		// SpiceManager.
		GsonSharedPreferencesObjectPersister<BillInfo> contactListCache = new GsonSharedPreferencesObjectPersister<BillInfo>(
        		Keys.sharedPreferencePrefix, context, BillInfo.class);
        BillInfo billInfo = null;
        // Any CacheLoadingException is swallowed and null is returned, so callers must treat null
        // as no cached bill details.
        try {
        	billInfo = contactListCache
					.loadDataFromCache(Keys.billDetailsCacheKey, 0);
		} catch (CacheLoadingException e) {
		}  
		return billInfo;
	}

	@Override
	public void getPaymentHistory(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<PaymentHistoryList> paymentHistoryListRequest = new GenericSpiceRequest<PaymentHistoryList>(
				PaymentHistoryList.class, getServiceUrl(R.string.paymentHistoryListUrl), "GET");
		// This uses the same always-refresh pattern as getBillDetails, stored under
		// paymentHistoryListCacheKey.
		spiceManager.execute(paymentHistoryListRequest, Keys.paymentHistoryListCacheKey, -1L, new RequestListener<PaymentHistoryList>(){

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(PaymentHistoryList paymentHistoryList) {
				listener.onRequestSuccess(paymentHistoryList);
				
			}
		});
	}
}
