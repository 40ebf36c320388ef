/*
 * Entry point for the migration page: it shows a SacMigrationInfo table and keeps it current by
 * polling the greeting service. It first calls connectClient and retries every REFRESH_INTERVAL_MS
 * on failure. On success it stores the client id and, only if the microservice is reported as
 * started, runs one refresh at once. The first refresh reply, success or failure, switches the
 * timer to repeat every second, and each successful reply updates and re-renders the table. A
 * Generate click in the table calls startUrMigration with that row's service id.
 */
package com.zalvidor.adc.cmb.service.web.client.sacmigration;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingServiceAsync;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.ConnectResults;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class SacMigration implements EntryPoint {

    private static final int REFRESH_INTERVAL_MS = 1000;
    private String clientId;
    /**
     * Shared by the one-shot first run and the later repeating schedule; both use the same run
     * method.
     */
    private Timer refreshTimer;
    /**
     * Guards ScheduleRepeatingRefresh so the repeating schedule is set only once; each later call
     * does nothing.
     */
    private boolean refreshTimerScheduled = false;

    /**
     * Create a remote service proxy to talk to the server-side Greeting service.
     */
    private final GreetingServiceAsync greetingService = GWT.create(GreetingService.class);

    /**
     * Replies to a migration start are ignored; progress shows up through later refreshes.
     */
    final SacMigrationInfo migrationInfo = new SacMigrationInfo(serviceInfo -> greetingService.startUrMigration(serviceInfo.serviceId, new AsyncCallback<Void>() {
        @Override
        public void onFailure(Throwable caught) {

        }

        @Override
        public void onSuccess(Void result) {

        }
    }));

    /**
     * This is the entry point method.
     */
    public void onModuleLoad() {
        final RootPanel rootPanel = RootPanel.get("maincontent");
        rootPanel.add(migrationInfo);

        refreshTimer = new Timer() {
            @Override
            public void run() {
                greetingService.refresh(clientId, new AsyncCallback<BaseClientRefreshResults>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        ScheduleRepeatingRefresh();
                    }

                    @Override
                    public void onSuccess(BaseClientRefreshResults baseResult) {
                        final ClientRefreshResults result = (ClientRefreshResults)baseResult;
                        result.services.forEach(migrationInfo::UpdateServiceInfo);

                        migrationInfo.Render();
                        ScheduleRepeatingRefresh();
                    }
                });
            }
        };

        greetingService.connectClient(new AsyncCallback<BaseConnectResults>() {

            @Override
            public void onFailure(Throwable caught) {
                // The same callback object is reused, so retries continue every interval until a
                // connect succeeds.
                final AsyncCallback<BaseConnectResults> connectCallback = this;
                new Timer() {
                    @Override
                    public void run() {
                        greetingService.connectClient(connectCallback);
                    }
                }.schedule(REFRESH_INTERVAL_MS);
            }

            @Override
            public void onSuccess(BaseConnectResults baseResult) {
                final ConnectResults result = (ConnectResults)baseResult;
                clientId = result.clientId;
                // If the microservice is not reported as started, no refresh is scheduled here.
                if (result.microServiceIsStarted)
                    refreshTimer.schedule(0);
            }
        });
    }

    private void ScheduleRepeatingRefresh() {
        if (!refreshTimerScheduled) {
            // A repeating timer fires every interval without waiting for the previous refresh
            // reply.
            refreshTimer.scheduleRepeating(REFRESH_INTERVAL_MS);
            refreshTimerScheduled = true;
        }
    }
}
