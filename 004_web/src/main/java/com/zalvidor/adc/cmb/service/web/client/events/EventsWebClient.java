/*
 * Runs a page that shows the event list and keeps its row count current. Each poll result carries
 * the size of the event store. That size is passed to the list, which re-queries its page when the
 * count changes.
 */
package com.zalvidor.adc.cmb.service.web.client.events;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebClient;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebServiceAsync;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingServiceAsync;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;

public class EventsWebClient extends BaseWebClient {

    private final GreetingServiceAsync greetingService;
    /**
     * Field initializers run after the base constructor, so webService is already set when the
     * list receives it.
     */
    private final EventList eventList = new EventList(webService);

    public EventsWebClient() {
        super((BaseWebServiceAsync)GWT.create(GreetingService.class));
        greetingService = (GreetingServiceAsync)webService;
    }

    @Override
    public void onModuleLoad() {
        // Add child widgets to this client's top level container widget.
        RootPanel.get("maincontent").add(eventList);

        // Allow base class to complete initialization.
        super.onModuleLoad();
    }

    @Override
    protected void OnConnect(BaseConnectResults baseresult) {
        // Keeps the base behaviour of starting a refresh immediately after connecting.
        super.OnConnect(baseresult);
    }

    @Override
    protected void OnRefresh(BaseClientRefreshResults baseResult) {
        ClientRefreshResults result = (ClientRefreshResults)baseResult;
        eventList.UpdateEventCount(result.eventsDbSize);
    }
}
