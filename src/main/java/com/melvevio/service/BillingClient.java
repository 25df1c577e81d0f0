package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.BillInfo;

/**
 * Interface which describes the billing services.
 * 
 */
public interface BillingClient {
	/**
	 * Loads the bill details from service.
	 * 
	 * @param requestListener
	 */
	void getBillDetails(MelveVioServiceConsumer requestListener);

	/**
	 * Loads the invoice data from service.
	 * @param invoiceId
	 * @param acctNo
	 * @param requestListener
	 */
	void getBillStatement(long invoiceId, String acctNo,
			MelveVioServiceConsumer requestListener);

	/**
	 * Loads bill statement from service.
	 * 
	 * @param requestListener
	 */
	void getBillStatements(MelveVioServiceConsumer requestListener);

	/**
	 * Loads the payment history from service.
	 * 
	 * @param requestListener
	 */
	void getPaymentHistory(MelveVioServiceConsumer requestListener);

	/**
	 * Loads the bill details from cache.
	 * 
	 * @param context
	 * @return
	 */
	BillInfo getBillDetailsFromCache(Context context);
}
