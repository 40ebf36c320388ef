/*
 * Live log viewer page with a status area at the bottom and a tab panel holding one LogPanel per
 * service or log source. Once connectClient succeeds and reports the microservice started, one
 * timer calls refresh every 250 ms, appending each message to its source's tab and creating or
 * renaming tabs from service records. A second timer resends every tab's selected level every 5 s.
 * Tabs are tracked in serviceIdToTabBody and, in tab order, in tabsIndexesForServices.
 */
package com.zalvidor.adc.cmb.service.web.client.livelog;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingServiceAsync;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.ConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.SharedServiceInfo;
import com.zalvidor.adc.cmb.service.web.shared.SingleLogMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class LiveLog implements EntryPoint {
    /**
     * Set by the connect callback and sent with every refresh; the refresh timer is started only
     * after it has been assigned.
     */
    String clientId;
    /**
     * Copied from the connect result; the timers start only when that result's flag is true.
     */
    boolean microserviceHasStarted = false;
    /**
     * Period of the refresh timer in ms.
     */
    final int RefreshRateMs = 250;
	TabLayoutPanel tabLogForServices;
    /**
     * Keyed by the id a tab was created with: a service id from a service record, or a message's
     * serviceAddress.
     */
    Map<String, FlexTable> serviceIdToTabBody = new HashMap<String, FlexTable>();
    /**
     * Latest record per service id, replaced on each update.
     */
    Map<String, SharedServiceInfo> services = new HashMap<String, SharedServiceInfo>();
    /**
     * Ids in tab creation order. Tabs are only appended here, so index i in this list is tab i,
     * which setTabText and the level timer depend on.
     */
    List<String> tabsIndexesForServices = new ArrayList<String>();

	/**
	 * The message displayed to the user when the server cannot be reached or
	 * returns an error.
	 */
	private static final String SERVER_ERROR = "An error occurred while "
			+ "attempting to contact the server. Please check your network "
			+ "connection and try again.";

	/**
	 * Create a remote service proxy to talk to the server-side Greeting service.
	 */
	private final GreetingServiceAsync greetingService = GWT.create(GreetingService.class);

	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {
		SplitLayoutPanel splitLayoutPanel = new SplitLayoutPanel();

		// Create the main status display.
		final HTML statusLabel = new HTML();
		statusLabel.setText("Application SacMigration:");
		statusLabel.addStyleName("ServerStatus-Label");

		final RichTextArea mainStatusText = new RichTextArea();
		mainStatusText.setSize("100%", "100%");
		mainStatusText.setText("Pending...");
		mainStatusText.setTitle("Application SacMigration:");

		// Create a dock for the status display.
		final DockLayoutPanel statusPanel = new DockLayoutPanel(Style.Unit.EM);
		statusPanel.addNorth(statusLabel, 2);
		statusPanel.add(mainStatusText);
		// SplitLayoutPanel sizes in pixels, so the status area starts and stays at least 200 px
		// tall.
		splitLayoutPanel.addSouth(statusPanel, 200);
		splitLayoutPanel.setWidgetMinSize(statusPanel, 200);

		// Create the tab panel for the service logs.
		final HTML tabLabel = new HTML();
		tabLabel.setText("Service SacMigration:");
		tabLabel.addStyleName("ServerStatus-Label");
		tabLogForServices = new TabLayoutPanel(2.5, Style.Unit.EM);
		tabLogForServices.setAnimationDuration(250);
		tabLogForServices.getElement().getStyle().setMarginBottom(10, Style.Unit.PX);
		tabLogForServices.setSize("100%", "100%");

		// Create a dock for the tabs.
		final DockLayoutPanel tabPanel = new DockLayoutPanel(Style.Unit.EM);
		tabPanel.addNorth(tabLabel, 2);
		tabPanel.add(tabLogForServices);
		splitLayoutPanel.add(tabPanel);
		splitLayoutPanel.setWidgetMinSize(tabPanel, 600);

		// Each tick starts a new refresh call without waiting for the previous one, so with slow
		// responses several calls can be in flight at once.
		final Timer refreshTimer = new Timer()
        {
            public void run()
            {
                greetingService.refresh(LiveLog.this.clientId, new AsyncCallback<BaseClientRefreshResults>()
                {
                    public void onFailure(Throwable caught)
                    {
                        // Show the RPC error message to the user
                        mainStatusText.setText("Refresh failed! :  " + caught);
                    }

                    @Override
                    public void onSuccess(BaseClientRefreshResults baseResult)
                    {
                        ClientRefreshResults result = (ClientRefreshResults) baseResult;
                        // A null result ends only this tick's processing; the timer keeps running
                        // and later ticks call refresh again.
                        if (result == null)
                        {
                            mainStatusText.setText("Connection to server interrupted.  Please refresh the page.");
                            return;
                        }

                        // Messages are handled before service records. A message from an unknown
                        // source therefore creates a tab titled with its address, and a later
                        // record with the same id only renames that tab.
                        for (SingleLogMessage msg : result.messages)
                        {
                            HandleLogMessage(msg);
                        }
                        for (SharedServiceInfo info : result.services)
                        {
                            HandleServiceUpdate(info);
                        }
                    }
                });
            }
        };

        // A service turns its broadcast off 15 s after the last request, so while the page is open
        // each tab asks its service again, as the live-logging program does.
        final Timer logLevelTimer = new Timer()
        {
            public void run()
            {
                // Casts tab i to LogPanel and pairs it with id i, so the two sequences must stay
                // aligned.
                for (int i = 0; i < tabsIndexesForServices.size(); i++)
                {
                    LogPanel logPanel = (LogPanel) tabLogForServices.getWidget(i);
                    SendLogLevel(tabsIndexesForServices.get(i), logPanel.debugLevelList.getSelectedIndex());
                }
            }
        };

        // Timers are scheduled only here. A failed connect or a microservice reported as not
        // started leaves the page showing its status text with no polling.
        greetingService.connectClient(new AsyncCallback<BaseConnectResults>()
        {
            public void onFailure(Throwable caught)
            {
                // Show the RPC error message to the user
                mainStatusText.setText("Failed to connect! :  " + caught);
            }

            @Override
            public void onSuccess(BaseConnectResults baseResult)
            {
                ConnectResults result = (ConnectResults) baseResult;
                mainStatusText.setText("Connected to server.");
                LiveLog.this.clientId = result.clientId;
                LiveLog.this.microserviceHasStarted = result.microServiceIsStarted;
                if (result.microServiceIsStarted) {
                    refreshTimer.scheduleRepeating(RefreshRateMs);
                    logLevelTimer.scheduleRepeating(5000);
                }
            }
        });

		// Add the split panels to the RootPanel.
		RootPanel.get("maincontent").add(splitLayoutPanel);

	}

    /**
     * A new id gets a tab titled with the service name. A known id only has its tab title reset,
     * so a rename shows on the next poll.
     */
    private void HandleServiceUpdate(SharedServiceInfo info) {
        services.put(info.serviceId, info);

        int index = tabsIndexesForServices.indexOf(info.serviceId);
        if (index >= 0)
        {
            tabLogForServices.setTabText(index, info.serviceName);
        }
        else
        {
            CreateTabForService(info.serviceName, info.serviceId);
        }
    }

    /**
     * Picks the tab by serviceAddress, creating one titled with the address if none exists, then
     * appends a row at index getRowCount().
     */
    private void HandleLogMessage(SingleLogMessage msg) {
        FlexTable table;
        if (serviceIdToTabBody.containsKey(msg.serviceAddress)) {
            table = serviceIdToTabBody.get(msg.serviceAddress);
        }
        else {
            table = CreateTabForService(msg.serviceAddress, msg.serviceAddress);
        }

        FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

        // Add a new row to the table, then set the data in the row.
        int newRowNumber = table.getRowCount();

        // Column 2 receives a second copy of the message but stays hidden; only columns 0 and 1
        // get alignment and the level color.
        cellFormatter.setVisible(newRowNumber, 2, false);

        String logLevelClass = "LogLevel_" + msg.logLevelName;

        table.setText(newRowNumber, 0, msg.timeStamp);
        table.setText(newRowNumber, 1, msg.message);
        table.setText(newRowNumber, 2, msg.message);

        cellFormatter.setHorizontalAlignment(newRowNumber, 0, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setHorizontalAlignment(newRowNumber, 1, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.getElement(newRowNumber, 0).getStyle().setColor(DebugLevel.GetDebugLevelColor(msg.logLevelName));
        cellFormatter.getElement(newRowNumber, 1).getStyle().setColor(DebugLevel.GetDebugLevelColor(msg.logLevelName));

        // Keep the newest message in view.
        cellFormatter.getElement(newRowNumber, 0).scrollIntoView();

        table.ensureDebugId("cwFlexTable");
    }

    /**
     * Registers the panel under the given id in both lookups before returning its table. The
     * change handler and the immediate call both send the picker's selected index, which at
     * creation is the first entry.
     */
    private FlexTable CreateTabForService(String tabName, String serviceAddress)
    {
        LogPanel logPanel = new LogPanel();
        serviceIdToTabBody.put(serviceAddress, logPanel.table);
        tabLogForServices.add(logPanel, tabName);
        tabsIndexesForServices.add(serviceAddress);

        // The tab asks its service for its log lines at the level its picker shows.
        final ListBox debugLevelList = logPanel.debugLevelList;
        debugLevelList.addChangeHandler(new ChangeHandler()
        {
            public void onChange(ChangeEvent event)
            {
                SendLogLevel(serviceAddress, debugLevelList.getSelectedIndex());
            }
        });
        SendLogLevel(serviceAddress, debugLevelList.getSelectedIndex());
        return logPanel.table;
    }

    /**
     * The picker index is sent as the level, and the result of the call is not used.
     */
    private void SendLogLevel(String serviceAddress, int logLevel)
    {
        greetingService.setLogLevel(serviceAddress, logLevel, new AsyncCallback<Void>()
        {
            public void onFailure(Throwable caught)
            {
                // The next request from the level timer tries again.
            }

            @Override
            public void onSuccess(Void result)
            {
            }
        });
    }
}
