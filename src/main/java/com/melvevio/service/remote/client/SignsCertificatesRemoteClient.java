/*
 * Calls the server for certificate and yard sign data through RoboSpice and passes every result or
 * failure straight to a MelveVioServiceConsumer. The read calls execute a request directly. The
 * certificate list and order info are cached under keys but always fetched fresh, and the session
 * and PDF calls use no key at all. The PDF is downloaded into a fixed file in the app's cache
 * directory. Submitting a yard sign order follows a re-attach-or-start flow: it joins a pending
 * submission under its key before sending a new POST, and it clears the stored result on success.
 */
package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.COICertificateList;
import com.melvevio.model.OrderInfo;
import com.melvevio.model.OrderYardSignSuccess;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.SignsCertificatesClient;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.GenericSpiceRequestPdfFile;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

import java.io.File;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class SignsCertificatesRemoteClient implements SignsCertificatesClient{

	/**
	 * Used only by pdfRequestListener to log download progress.
	 */
	Logger logger = Logger.getLogger(BillingRemoteClient.class);
	
	SpiceManager spiceManager;
	File cacheFile;
	ServiceUrlHelper urlHelper;
	
	String getServiceUrl(int resourceId){
		return urlHelper.getServiceUrl(resourceId);
	}
	
	public SignsCertificatesRemoteClient(SpiceManager spiceManager, ServiceUrlHelper urlhelper) {
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;
	}
	

	@Override
	public void getAllCertificates(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<COICertificateList> certificateListRequest = new GenericSpiceRequest<COICertificateList>(COICertificateList.class, getServiceUrl(R.string.certificatesListUrl), "GET");

		// Expiry -1 (ALWAYS_EXPIRED) skips the cache, so every call reaches the server. The list
		// is still stored under this key.
		spiceManager.execute(certificateListRequest, Keys.certificatesListCacheKey, -1L, new RequestListener<COICertificateList>() {
			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(COICertificateList mCOICertificateList) {
				listener.onRequestSuccess(mCOICertificateList);
			}
		});
	}

	@Override
	public void getCOISession(final String csNo, final MelveVioServiceConsumer listener) {
		// csNo is joined to the URL with no separator or encoding, so a resource path of cert/
		// plus 42 gives cert/42.
		GenericSpiceRequest<BaseResponse> certificateRequest = new GenericSpiceRequest<BaseResponse>(BaseResponse.class, String.format("%s%s", getServiceUrl(R.string.certificateUrl), csNo), "GET");

		// Executed without a cache key, so the result is not stored and a later caller cannot
		// re-attach to this request.
		spiceManager.execute(certificateRequest, new RequestListener<BaseResponse>() {
			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BaseResponse baseResponse) {
				listener.onRequestSuccess(baseResponse);
			}
		});
	}

	@Override
	public void getCOIPdf(Context mContext, final MelveVioServiceConsumer listener) {
		// The fixed name means each download overwrites the previous PDF.
		String filename = "coi.pdf";
		File imagePath = new File(mContext.getCacheDir() + File.separator + "certificates");
		if (!imagePath.exists()) {
			// mkdir creates only this last directory; getCacheDir supplies the parent.
			imagePath.mkdir();
		}
		File cacheFile = new File(imagePath, filename);
		// The request writes the response into cacheFile, and the String it yields is handed to
		// the consumer unchanged.
		GenericSpiceRequestPdfFile<String> certificatePDFRequest = new GenericSpiceRequestPdfFile<String>(String.class, getServiceUrl(R.string.certificatePDFUrl), cacheFile);

		spiceManager.execute(certificatePDFRequest, new RequestListener<String>() {
			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(String baseResponse) {
				listener.onRequestSuccess(baseResponse);
			}
		});
	}

	@Override
	public void getYardSigns(final MelveVioServiceConsumer listener) {
		// Returns the order info that the yard sign screen reads; failures go straight to the
		// consumer.
		GenericSpiceRequest<OrderInfo> yardSignRequest = new GenericSpiceRequest<OrderInfo>(OrderInfo.class, getServiceUrl(R.string.orderInfoUrl), "GET");

		// As with the certificate list, -1 (ALWAYS_EXPIRED) skips the cache, so every call reaches
		// the server.
		spiceManager.execute(yardSignRequest, Keys.yardSignAmountCacheKey, -1L, new RequestListener<OrderInfo>() {
			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(OrderInfo orderInfo) {
				listener.onRequestSuccess(orderInfo);
			}
		});
	}

	@Override
	public void submitYardSigns(final int signAmount, final MelveVioServiceConsumer listener) {
		// A second submit while one is pending joins it instead of placing another order.
		spiceManager.addListenerIfPending(OrderYardSignSuccess.class, Keys.submitYardSignCacheKey, new PendingRequestListener<OrderYardSignSuccess>() {
	
			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}
	
			@Override
			public void onRequestSuccess(OrderYardSignSuccess response) {
				// Clearing the stored result means a later submit finds nothing under this key and
				// sends a new order.
				spiceManager.removeDataFromCache(OrderYardSignSuccess.class, Keys.submitYardSignCacheKey);
				listener.onRequestSuccess(response);
			}
	
			@Override
			public void onRequestNotFound() {
				// The amount is appended as text, so with 3 signs the URL ends in the resource
				// path followed by 3.
				GenericSpiceRequest<OrderYardSignSuccess> paymentRequest = new GenericSpiceRequest<OrderYardSignSuccess>(OrderYardSignSuccess.class, String.format("%s%s", getServiceUrl(R.string.yardSignsUrl), signAmount), "POST");
				// Expiry -1 (ALWAYS_EXPIRED) skips the cache, so every order reaches the server; on
				// success the stored result is removed from the cache.
				spiceManager.execute(paymentRequest, Keys.submitYardSignCacheKey, -1L, this);
			}
		});
	}
	
    /**
     * Takes an InputStream result but ignores it and reports the fixed name coi.pdf, the same name
     * that getCOIPdf writes to.
     */
    public final class pdfRequestListener implements RequestListener<InputStream>, RequestProgressListener{
        private MelveVioServiceConsumer listener;

        public pdfRequestListener(final MelveVioServiceConsumer listener) {
            this.listener = listener;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            listener.onRequestFailure(spiceException);

        }
       

        @Override
        public void onRequestSuccess(InputStream bitmap) {

            try {
            	listener.onRequestSuccess("coi.pdf");
            } catch (Exception e) {
                // A consumer exception is printed here rather than thrown back into the RoboSpice
                // callback.
                e.printStackTrace();
            }
        }

		@Override
		public void onRequestProgressUpdate(RequestProgress progress) {
			// getProgress is a fraction, so 0.42 is logged as 42 next to the request status.
			logger.info("Binary progress : " + progress.getStatus() + " of " + Math.round(progress.getProgress() * 100));
		}
    }

}
