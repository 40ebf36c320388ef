/*
 * Entry point for the log page: it places a LogFileList in the maincontent element and feeds it
 * from the base client's connect and refresh callbacks. Connect results fill the log level
 * choices, and each refresh result adds or updates file rows and the current level. An Apply in
 * the widget is sent to the server as a SetLogLevel call.
 */
package com.zalvidor.adc.cmb.service.web.client.logs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebClient;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.LogConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.LogsClientRefreshResults;

public class Logs extends BaseWebClient {

    private final DownloadLogServiceAsync logService;

    public Logs() {
        // GWT.create on the service interface returns its async proxy; the cast below assumes
        // webService is that proxy.
        super(GWT.create(DownloadLogService.class));
        this.logService = (DownloadLogServiceAsync) this.webService;
    }

    final LogFileList logFileInfo = new LogFileList();

    @Override
    public void onModuleLoad() {
        final RootPanel rootPanel = RootPanel.get("maincontent");
        rootPanel.add(logFileInfo);

        super.onModuleLoad();

        logFileInfo.setOnLogLevelChanged(this::OnLogLevelChanged);
    }

    private void OnLogLevelChanged(int newLogLevel) {
        // Both outcomes are ignored; the widget's current level changes only when a later refresh
        // or connect reports it.
        logService.SetLogLevel(newLogLevel, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable caught) {

            }

            @Override
            public void onSuccess(Void result) {

            }
        });
    }

    @Override
    protected void OnRefresh(BaseClientRefreshResults baseResult) {
        final LogsClientRefreshResults result = (LogsClientRefreshResults)baseResult;
        // Rows are only inserted or updated here; a file missing from the result keeps its row.
        result.logFiles.forEach(logFileInfo::UpdateLogFileInfo);
        logFileInfo.SetCurrentLogLevel(result.currentLogLevel);

        // Re-sorts once, after all rows and the level have been updated.
        logFileInfo.Render();
    }

    @Override
    protected void OnConnect(BaseConnectResults baseResults) {
        super.OnConnect(baseResults);
        // The cast assumes this service's connect returns LogConnectResults.
        logFileInfo.OnConnect((LogConnectResults)baseResults);
    }
}
