package com.melvevio.service;

import com.melvevio.service.mock.MelveVioMockService;
import com.melvevio.service.remote.MelveVioRemoteService;

/**
 * Factory class to fetch an instance of MelveVio Services.
 * 
 */
public class MelveVioServiceFactory {

    /**
     * This methd constructs and returns an implementation of MelveVioService
     * based on the incoming flag. If flag is true, mock service is returned.
     * Else, remote service will be returned.
     * 
     * @param isMock
     * @return MelveVioService Implementation.
     */
    public static MelveVioService createService(boolean isMock) {
        // Every call builds a new instance and keeps no reference to it. The caller owns it and
        // must call init before use and destroy afterwards.
        MelveVioService service;
        if(isMock) {
            service = new MelveVioMockService();
        } else {
            service = new MelveVioRemoteService();
        }

        return service;
    }
}
