package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;

/**
 * Entry point classes define
 * <code>onModuleLoad()</code>
 * .
 */
public abstract class BaseWebClient implements EntryPoint {
    /**
     * Period of the repeating refresh: 2500 ms, so a connected page polls the server about 24
     * times a minute.
     */
    private static final int REFRESH_INTERVAL_MS = 2500;

    /**
     * Set from the connect response and sent with every refresh. It is null until connect
     * succeeds.
     */
    private String clientId;
    private Timer refreshTimer;
    /**
     * Needed because every refresh response calls ScheduleRepeatingRefresh, and only the first
     * call should start repetition.
     */
    private boolean refreshTimerScheduled = false;

    protected final BaseWebServiceAsync webService;

    protected BaseWebClient(BaseWebServiceAsync webServiceVal) {
        webService = webServiceVal;
    }

    /**
     * This is the entry point method.
     */
    public void onModuleLoad() {
        // The first run is a one-shot. Repetition starts only after that first response, whether
        // it succeeds or fails.
        refreshTimer = new Timer() {
            /*
             * When timer expires, call refresh service to get any updated data from server.
             */
            @Override
            public void run() {
                // Once repeating, the timer fires every interval whether or not the previous
                // request has answered.
                webService.refresh (clientId, new AsyncCallback<BaseClientRefreshResults>() {
                    public void onFailure(Throwable caught) {
                        ScheduleRepeatingRefresh();
                    }

                    @Override
                    public void onSuccess(BaseClientRefreshResults baseResult) {
                        GWT.log("Refreshed");
                        OnRefresh(baseResult);
                        ScheduleRepeatingRefresh();
                    }
                });
            }
        };

        // On failure the connect is tried again after the refresh interval.
        webService.connectClient(new AsyncCallback<BaseConnectResults>() {
            @Override
            public void onFailure(Throwable caught) {
                final AsyncCallback<BaseConnectResults> connectCallback = this;
                new Timer() {
                    @Override
                    public void run() {
                        webService.connectClient(connectCallback);
                    }
                }.schedule(REFRESH_INTERVAL_MS);
            }

            @Override
            public void onSuccess(BaseConnectResults baseResult) {
                // Stored before the timer can run, because refresh sends it.
                clientId = baseResult.clientId;
                OnConnect(baseResult);
                if (baseResult.microServiceIsStarted) {
                    refreshTimer.schedule(0);
                }
            }
        });
    }

    /**
     * Private method.  Only schedule a repeating refresh once.  The
     * scheduleRepeating method will automatically repeat until cancelled.
     */
    private void ScheduleRepeatingRefresh() {
        if (!refreshTimerScheduled) {
            refreshTimer.scheduleRepeating(REFRESH_INTERVAL_MS);
            refreshTimerScheduled = true;
        }
    }

    /**
     * Override this method to provide web client specific data update processing.
     * @param baseResult
     */
    protected abstract void OnRefresh(BaseClientRefreshResults baseResult);

    /**
     * Override this method to process information returned by server when the client first connects.
     * @param baseresult
     */
    protected void OnConnect(BaseConnectResults baseresult) {
        // An override that skips super leaves the first refresh to depend on microServiceIsStarted
        // alone.
        refreshTimer.schedule(0);
    }
}
