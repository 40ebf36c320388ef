/*
 * Runs a page that lists system connections. On each poll it merges every reported connection
 * state into a grid widget, then has the widget drop stale rows and redraw. The widget is attached
 * to the page before the base class connects and starts polling.
 */
package com.zalvidor.adc.cmb.service.web.client.connections;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebClient;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebServiceAsync;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingServiceAsync;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;

public class ConnectionStatus extends BaseWebClient {
    private final GreetingServiceAsync greetingService;
    final ConnectionsInfo connectionsInfo = new ConnectionsInfo();

    public ConnectionStatus() {
        // GWT.create yields the async proxy for GreetingService, which the base class stores as
        // webService.
        super((BaseWebServiceAsync)GWT.create(GreetingService.class));
        greetingService = (GreetingServiceAsync)webService;
    }

    @Override
    public void onModuleLoad() {
        // Add child widgets to this client's top level container widget.
        RootPanel.get("maincontent").add(connectionsInfo);

        // Allow base class to complete initialization.
        super.onModuleLoad();
    }

    @Override
    protected void OnRefresh(BaseClientRefreshResults baseResult) {
        ClientRefreshResults result = (ClientRefreshResults)baseResult;
        result.services.forEach(service -> {
            // A service that reports no connection states is skipped, so its existing rows stay
            // until they age out in Render.
            if (service.connectionStates != null ) {
                service.connectionStates.forEach(connectionsInfo::UpdateConnectionState);
            }
        });
        connectionsInfo.Render();
    }
}
