/*
 * Mirrors the RPC contract in callback form, which is how browser-side code calls it. Each method
 * returns nothing and delivers its result, or a failure, through the AsyncCallback given as its
 * last argument.
 */
package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;

import java.util.List;

/**
 * The async counterpart of <code>BaseWebService</code>.
 */
public interface BaseWebServiceAsync {
    // Connects the client to the server.
    void connectClient(AsyncCallback<BaseConnectResults> callback);
    /**
     * The clientId passed here is the one that connectClient handed back.
     */
    void refresh(String clientId, AsyncCallback<BaseClientRefreshResults> callback);

    void getEvents(int pageSize, int start, String sortByColumn, boolean ascending, AsyncCallback<List<SharedEvent>> callback);
    void clearEvents(AsyncCallback<Integer> callback);
}
