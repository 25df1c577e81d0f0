/*
 * Serves the certificate and yard-sign calls without a server. Three of the five calls parse fixed
 * JSON with one shared GsonFactory and hand the model object straight to the caller's
 * MelveVioServiceConsumer on the calling thread; any parse failure goes to onRequestFailure
 * instead. getCOISession decides by comparing the account number and builds no JSON. Only the PDF
 * download goes through the injected SpiceManager, and its result comes back through
 * pdfRequestListener, which reports success as a file name and closes the stream.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.COICertificateList;
import com.melvevio.model.OrderInfo;
import com.melvevio.model.OrderYardSignSuccess;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.SignsCertificatesClient;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.client.ServiceUrlHelper;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.simple.BigBinaryRequest;

import java.io.File;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class SignsCertificatesMockClient implements SignsCertificatesClient {
	Logger logger = Logger.getLogger(BillingMockClient.class);
	SpiceManager spiceManager;
	ServiceUrlHelper urlHelper;

	/**
	 * One Gson-backed factory is reused by every canned response; fromString maps the JSON field
	 * names onto the model class it is given.
	 */
	GsonFactory factory = new GsonFactory();

	public SignsCertificatesMockClient(SpiceManager spiceManager, ServiceUrlHelper urlhelper) {
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;
	}

	String getServiceUrl(int resourceId) {
		return urlHelper.getServiceUrl(resourceId);
	}

	@Override
	public void getAllCertificates(MelveVioServiceConsumer listener) {
		String responseString = "[{" + 
			"\"description\": \"H717833366\"," + 
			"\"csNo\": \"H717833366\"," + 
			"\"paidCustomer\": false," + 
			"\"inService\": true," + 
			"\"udf4\": null," + 
			"\"isPrimarySystem\": true," + 
			"\"oosEndDate\": null" + 
		"}]";
		// Parsing sits inside try so that a mismatch between this JSON and COICertificateList
		// reaches the listener as onRequestFailure instead of escaping to the caller.
		try {
			COICertificateList responseObject = factory.fromString(responseString, COICertificateList.class);
			listener.onRequestSuccess(responseObject);
		} catch (Exception exception) {
			listener.onRequestFailure(exception);
		}
	}

	@Override
	public void getCOISession(String csNo, MelveVioServiceConsumer listener) {
		// Success carries a null BaseResponse. Any csNo other than the one matching number fails
		// with a fixed message, and a null csNo throws NullPointerException from compareTo before
		// either callback runs.
		BaseResponse baseResponse = null;
		if (csNo.compareTo("H717833366") == 0)
			listener.onRequestSuccess(baseResponse);
		else {
			Exception ex = new Exception("Could not create certificate.");
			listener.onRequestFailure(ex);
		}
	}

	@Override
	public void getCOIPdf(Context mContext, MelveVioServiceConsumer listener) {
		String filename = "coi.pdf";
		// The download target is cacheDir/certificates/coi.pdf, and the certificates folder is
		// created when it is missing.
		File imagePath = new File(mContext.getCacheDir()
				+ File.separator
				+ "certificates");
		if (!imagePath.exists()) {
			imagePath.mkdir();
		}
		File cacheFile = new File(imagePath, filename);
		String testingUrl = "https://bitcoin.org/bitcoin.pdf";
		// BigBinaryRequest writes the download into cacheFile. Its outcome goes to
		// pdfRequestListener rather than straight to the consumer.
		BigBinaryRequest certificatePDFRequest = new BigBinaryRequest(testingUrl, cacheFile);
		spiceManager.execute(certificatePDFRequest,
				Keys.certificateCacheKey,
				0L,
				new pdfRequestListener(listener));
	}

	@Override
	public void getYardSigns(MelveVioServiceConsumer listener) {
		// Canned counts of two yard signs and zero decals.
		String responseString = "{" +
			"\"yardSigns\": 2," +
			"\"decals\": 0" +
		"}";
		try {
			OrderInfo responseObject = factory.fromString(responseString, OrderInfo.class);
			listener.onRequestSuccess(responseObject);
		} catch (Exception exception) {
			listener.onRequestFailure(exception);
		}
	}

	@Override
	public void submitYardSigns(int signAmount, MelveVioServiceConsumer listener) {
		// The same fixed success body comes back on every call.
		String responseString = "{" +
			"\"success\": true" +
		"}";
		try {
			OrderYardSignSuccess responseObject = factory.fromString(responseString, OrderYardSignSuccess.class);
			listener.onRequestSuccess(responseObject);
		} catch (Exception exception) {
			listener.onRequestFailure(exception);
		}
	}

	/**
	 * Adapts the RoboSpice callbacks for the PDF request to the app's consumer. Because it also
	 * implements RequestProgressListener, it receives progress updates as well.
	 */
	public final class pdfRequestListener implements RequestListener<InputStream>,
			RequestProgressListener {

		private MelveVioServiceConsumer listener;

		public pdfRequestListener(MelveVioServiceConsumer listener) {
			this.listener = listener;
		}

		@Override
		public void onRequestFailure(SpiceException exception) {
			// The SpiceException is passed through unchanged.
			listener.onRequestFailure(exception);
		}

		@Override
		public void onRequestSuccess(InputStream inputStream) {
			try {
				// The consumer gets only the file name, not the stream or the full path, so it has
				// to rebuild the location under cacheDir/certificates to open the saved file.
				listener.onRequestSuccess("coi.pdf");

			}
			catch (Exception e) {
				// An exception thrown by the consumer is printed and not rethrown; the finally
				// block still closes the stream.
				e.printStackTrace();
			}
			finally {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onRequestProgressUpdate(RequestProgress progress) {
			// getProgress is scaled to a whole percentage, so 0.456 is logged as 46.
			logger.info("Binary progress : "
					+ progress.getStatus() + " of "
					+ Math.round(progress.getProgress() * 100));

		}
	}
}
