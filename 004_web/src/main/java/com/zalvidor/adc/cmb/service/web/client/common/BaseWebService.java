/*
 * Declares the blocking RPC contract that the web clients share. A client connects to get a client
 * id and polls for refresh results with that id. It can also read a sorted page of events or clear
 * them.
 */
package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.user.client.rpc.RemoteService;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;

import java.util.List;

/**
 * The client side stub for the RPC service.
 */
public interface BaseWebService extends RemoteService {
    BaseConnectResults connectClient();

    BaseClientRefreshResults refresh(String clientId);

    List<SharedEvent> getEvents(int pageSize, int start, String sortByColumn, boolean ascending);
    Integer clearEvents();
}
