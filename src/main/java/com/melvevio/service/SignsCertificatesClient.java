/*
 * Declares certificate and yard-sign requests whose results reach the given
 * MelveVioServiceConsumer; getCOIPdf also takes a Context.
 */
package com.melvevio.service;

import android.content.Context;

public interface SignsCertificatesClient{

    void getAllCertificates(MelveVioServiceConsumer consumer);

    void getCOISession(String cTrackingNo, MelveVioServiceConsumer consumer);

    void getCOIPdf(Context context, MelveVioServiceConsumer consumer);

    void getYardSigns(MelveVioServiceConsumer consumer);

    void submitYardSigns(int quantity, MelveVioServiceConsumer consumer);

}
