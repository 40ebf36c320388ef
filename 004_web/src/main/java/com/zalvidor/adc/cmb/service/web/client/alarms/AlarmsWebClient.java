/*
 * GWT entry point for the alarms page that places an AlarmsList in the maincontent element and
 * feeds it the events from connect and refresh results. The base class drives connecting and
 * refreshing through the web service given to its constructor and calls back into OnConnect and
 * OnRefresh.
 */
package com.zalvidor.adc.cmb.service.web.client.alarms;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebClient;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebServiceAsync;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingServiceAsync;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.ConnectResults;

public class AlarmsWebClient extends BaseWebClient {
    private final GreetingServiceAsync greetingService;

    final AlarmsList alarmsList = new AlarmsList();

    public AlarmsWebClient() {
        // The GWT proxy for GreetingService is passed up as the base async type; the base class
        // stores it in webService, which is cast back here.
        super((BaseWebServiceAsync) GWT.create(GreetingService.class));
        greetingService = (GreetingServiceAsync) webService;
    }

    @Override public void onModuleLoad() {
        // The list is attached before the base class's onModuleLoad runs.
        RootPanel.get("maincontent").add(alarmsList);

        super.onModuleLoad();
    }

    @Override protected void OnRefresh(BaseClientRefreshResults baseResult) {
        // The cast assumes the service answers with ClientRefreshResults; another subtype would
        // throw ClassCastException.
        ClientRefreshResults result = (ClientRefreshResults) baseResult;

        alarmsList.UpdateEvents(result.events);
    }

    @Override protected void OnConnect(BaseConnectResults baseResult) {
        // The base class handles the connection result first, then this class adds the events.
        super.OnConnect(baseResult);
        ConnectResults result = (ConnectResults) baseResult;

        // Connect and refresh both go through UpdateEvents, so an event received twice is ignored
        // by the provider's timestamp check.
        alarmsList.UpdateEvents(result.events);
    }
}
