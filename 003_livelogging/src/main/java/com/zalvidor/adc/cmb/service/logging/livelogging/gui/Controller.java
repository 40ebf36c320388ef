/*
 * Collects log messages and service announcements from the event bus and shows them in one JavaFX
 * tab per service, with CSV export of one tab or of all tabs. Bus handlers run off the JavaFX
 * thread: they format each message, queue it under dataLock, and schedule at most one UpdateGui
 * call at a time with Platform.runLater. UpdateGui swaps out the queues and creates or renames
 * tabs, each loaded from tabContents.fxml, before adding rows to that tab's table. Once a
 * service's name is known, its UUID is rewritten in message text as "uuid (name)", either at once
 * or later through messagesPendingTranslation.
 */
package com.zalvidor.adc.cmb.service.logging.livelogging.gui;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.health.ServiceInfo;
import com.zalvidor.adc.cmb.service.logging.livelogging.SingleLogMessage;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

public class Controller implements Initializable {
	// FXML bindings for the main GUI (controls which aren't part of a service tab)
	@FXML
	public Label connectionStateLabel;
	@FXML
	public TabPane serviceTabPane;
	@FXML
	public Button exportCsvButton;
	@FXML
	public Button exportAllCsvButton;
	@FXML
	public ButtonBar LogLevelBtnBar;
	// Log Level Stuff
	private LogLevel currentLogLevel = LogLevel.Debug; // GUI is initialized to Debug log level
	/**
	 * Filled by Helper.CreateLogButtons with one button per LogLevel except MaxValue; each button
	 * carries its LogLevel as user data.
	 */
	private Collection<Button> LogLevelBtnList = new ArrayList<Button>();
	// Used for batching updates
	List<SingleLogMessage> pendingMessages = new LinkedList<SingleLogMessage>();
	Set<ServiceInfo> pendingServiceUpdates = new HashSet<ServiceInfo>();
	/**
	 * Guards pendingMessages, pendingServiceUpdates, serviceNames, messagesPendingTranslation and
	 * the setting of guiUpdatePending.
	 */
	final Object dataLock = new Object();
	/**
	 * SimpleDateFormat keeps mutable state, so OnLogMessageReceived locks on it while formatting.
	 */
	SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss.SSS");
	/**
	 * True while an UpdateGui call is queued but has not yet taken the pending collections, so a
	 * burst of events queues only one call.
	 */
	volatile boolean guiUpdatePending = false;
	private IPriorityScheduler scheduler;
	// Keep track of open service tabs
	Map<UUID, Tab> tabsForServices = new HashMap<UUID, Tab>();
	Map<UUID, String> serviceNames = new HashMap<UUID, String>();
	Map<Tab, TabContentsController> tabControllers = new HashMap<Tab, TabContentsController>();
	/**
	 * Maps a service UUID with no known name to the messages whose text still holds that UUID, so
	 * SetServiceName can rewrite them later.
	 */
	Map<UUID, Set<SingleLogMessage>> messagesPendingTranslation = new HashMap<UUID, Set<SingleLogMessage>>();

	/**
	 * JavaFX callback which is run to initialize the controller object
	 * 
	 * @param url
	 * @param resourceBundle
	 */
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// Register to receive log messages as CmbEvents
		CmbEventBus.Register(this);
		// Wire up additional event handlers
		exportCsvButton.setOnAction(event -> OnClickExportCsv(event));
		exportAllCsvButton.setOnAction(event -> OnClickExportAllCsv(event));
		serviceTabPane.getSelectionModel().selectedItemProperty()
			.addListener((observable, oldTab, newTab) -> OnTabChanged(observable, oldTab, newTab));
		// Set up log level visualization and change propagation
		LogLevelBtnBar.setStyle("-fx-padding: 1px 15px 1px 1px;");
		// The handler reads the LogLevel back from the clicked button's user data.
		Helper.CreateLogButtons(LogLevelBtnBar, LogLevelBtnList, event -> HandleLogLevelBtnAction((Button) event.getSource()));
	}

	/**
	 * Change the log level both in this controller and in all tab controllers.
	 * 
	 * @param btn
	 *            The button which was clicked.
	 */
	private void HandleLogLevelBtnAction(Button btn) {
		currentLogLevel = (LogLevel) btn.getUserData();
		// Only tabs that exist now are updated; tabs created later pick up currentLogLevel in
		// GetOrCreateTabForService.
		for (TabContentsController tabController : tabControllers.values()) {
			tabController.SetLogging(currentLogLevel);
		}
	}

	private void OnTabChanged(ObservableValue<? extends Tab> observableValue, Tab oldTab, Tab newTab) {
	}

	/**
	 * Built on the first call to GetExportFilters and then reused by every export.
	 */
	private static List<Predicate<SingleLogMessage>> exportFilters = null;

	/**
	 * Returns the filters for the combined export file; a message that matches any predicate is
	 * left out of that file.
	 */
	private static List<Predicate<SingleLogMessage>> GetExportFilters() {
		if (exportFilters == null) {
			List<Predicate<SingleLogMessage>> filters = new LinkedList<Predicate<SingleLogMessage>>();
			filters.add(singleLogMessage -> singleLogMessage.getMessage()
				.contains("SS Received:  CMB_HELLO  via transport:  udp_multicast"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("Log service received message:  HELLO"));
			filters
				.add(singleLogMessage -> singleLogMessage.getMessage().contains("Log service received message:  ACKMESSAGE"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage()
				.contains("Log service received message:  EXTENDLOGGINGOFFTIMER"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage()
				.contains("SS Received:  CMB_EXTENDLOGGINGOFFTIMER  via transport:  udp_unicast"));
			// Unlike the other filters, this one also requires Trace level, so the same text at
			// another level is still exported.
			filters.add(singleLogMessage -> (singleLogMessage.getLogLevel() == LogLevel.Trace)
				&& singleLogMessage.getMessage().contains("Elapsed priority service times:  Time to Handle:"));
			filters.add(
				singleLogMessage -> singleLogMessage.getMessage().contains("Received Call Broadcast Message: Call"));
			filters.add(
				singleLogMessage -> singleLogMessage.getMessage().contains("CmbVrcManager.SendCallRequest to target ID"));
			filters
				.add(singleLogMessage -> singleLogMessage.getMessage().contains("CmbVrcManager.SendCallRequest - TargetId:"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("Unhandled CMB Op Code:"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("SS Received:  "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("Created new session starting on"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("Canceled Task: "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("Unhandled VRC message:"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("Transaction.Received: "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("CallEndpoint::HandleCallMessage - "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains(" Idle Change: "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("SS Sending:  "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("XrtSystemManager received ICall"));
			filters.add(
				singleLogMessage -> singleLogMessage.getMessage().contains("XrtSystemManager sending JoinCall OpCode = 5 message ="));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("VrcEndpointBuffer::GetNextOutbound - "));
			filters.add(singleLogMessage -> singleLogMessage.getMessage()
				.contains("XrtSystemManager received EnmCmbVoiceTxStart OpCode ="));
			filters.add(singleLogMessage -> singleLogMessage.getMessage()
				.contains("XrtSystemManager sending CallVoiceStateChange OpCode ="));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("BasicEndpointBuffer::AddOutbound -"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("BasicEndpointBuffer::GetNextOutbound -"));
			filters.add(singleLogMessage -> singleLogMessage.getMessage().contains("BasicEndpointBuffer::InsertDelimiter -"));
			exportFilters = Collections.unmodifiableList(filters);
		}
		return exportFilters;
	}

	/**
	 * Stops at the first matching predicate; an empty list matches nothing, so every message is
	 * kept.
	 */
	private boolean CheckFilters(SingleLogMessage msg, List<Predicate<SingleLogMessage>> filters) {
		for (Predicate<SingleLogMessage> filter : filters) {
			if (filter.test(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With both flags set, this writes "Name, Sequence, Timestamp, NanoTime, Log Level, Message"
	 * followed by CRLF.
	 */
	private void AppendTabCsvHeader(StringBuilder sb, boolean includeTabNameColumn, boolean includeSequenceNumber) {
		StringBuilder sbHeader = new StringBuilder();
		if (includeTabNameColumn) {
			sbHeader.append("Name, ");
		}
		if (includeSequenceNumber) {
			sbHeader.append("Sequence, ");
		}
		sbHeader.append("Timestamp, NanoTime, Log Level, Message\r\n");
		sb.append(sbHeader.toString());
	}

	/**
	 * Appends one CSV row per message in the tab's table. If the tab has no TableView with id
	 * logTableView, nothing is written, not even the header. Null filters keep every row.
	 */
	private void AppendTabCsv(Tab tab, StringBuilder sb, boolean includeTabNameColumn, boolean addCsvHeader,
		boolean includeSequenceNumber, List<Predicate<SingleLogMessage>> filters) {
		Node node = tab.getContent().lookup("#logTableView");
		if ((node == null) || !(node instanceof TableView)) {
			return;
		}
		TableView<SingleLogMessage> view = (TableView<SingleLogMessage>) node;
		if (addCsvHeader) {
			AppendTabCsvHeader(sb, includeTabNameColumn, includeSequenceNumber);
		}
		// Counts only the rows that pass the filters and restarts at 1 for each tab, so numbers
		// run 1, 2, 3 with no gaps.
		int sequenceNumber = 0;
		for (SingleLogMessage msg : view.getItems()) {
			if ((filters != null) && CheckFilters(msg, filters)) {
				continue;
			}
			if (includeTabNameColumn) {
				String tabName = tab.getText();
				// A field holding a quote, comma, CR or LF is wrapped in quotes. For example, a
				// tab named a,b becomes "a,b", and x"y becomes "x""y".
				boolean nameNeedsQuotes = tabName.contains("\"") || tabName.contains(",") || tabName.contains("\r")
					|| tabName.contains("\n");
				if (nameNeedsQuotes) {
					sb.append("\"");
				}
				sb.append(tabName.replace("\"", "\"\""));
				if (nameNeedsQuotes) {
					sb.append("\"");
				}
				sb.append(',');
			}
			if (includeSequenceNumber) {
				sequenceNumber++;
				sb.append(sequenceNumber);
				sb.append(',');
			}
			// Values are written as ="..." so that they are read as text columns
			sb.append("=\"");
			sb.append(msg.getTimeStamp());
			sb.append("\"");
			sb.append(',');
			sb.append("=\"");
			sb.append(msg.getNanoTime());
			sb.append("\"");
			sb.append(',');
			// The log level is written unquoted, as the enum's toString.
			sb.append(msg.getLogLevel());
			sb.append(',');
			String msgText = msg.getMessage();
			// Same quoting rule as the tab name. For example, the message say "hi" is written as
			// "say ""hi""".
			boolean needsQuotes = msgText.contains("\"") || msgText.contains(",") || msgText.contains("\r")
				|| msgText.contains("\n");
			if (needsQuotes) {
				sb.append("\"");
			}
			// Quoted column values must have each embedded quote doubled (i.e., make the quote escaped with a quote)
			sb.append(msgText.replace("\"", "\"\""));
			if (needsQuotes) {
				sb.append("\"");
			}
			sb.append("\r\n");
		}
	}

	/**
	 * Writes the tab unfiltered, with a header and without name or sequence columns. A write
	 * failure is reported in a modal alert instead of being thrown.
	 */
	private void ExportTabCsv(Tab tab, File output) {
		StringBuilder sbTab = new StringBuilder();
		AppendTabCsv(tab, sbTab, false, true, false, null);
		try {
			FileUtils.WriteUtf8File(output, sbTab.toString());
		} catch (IOException e) {
			Alert alert = new Alert(Alert.AlertType.ERROR,
				"An IOException occurred while attempting to write to file: " + output.getName() + "\r\n\r\nException: "
					+ e.toString(),
				ButtonType.OK);
			alert.showAndWait();
		}
	}

	/**
	 * For each tab, writes an unfiltered file of its own, then adds that tab's filtered rows, with
	 * name and sequence columns, to one combined "all-" file in the same directory.
	 */
	private void ExportAllTabsCsv(File directory) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
		List<Predicate<SingleLogMessage>> filters = GetExportFilters();
		StringBuilder sbAll = new StringBuilder();
		// The header is written once here, so each tab's rows are appended with addCsvHeader
		// false.
		AppendTabCsvHeader(sbAll, true, true);
		// Write out each tab's CSV
		serviceTabPane.getTabs().forEach(
			tab -> {
				// First export an individual file for this tab
				File tabFile = new File(directory, String.format("%s-%s.csv", tab.getText(), formatter.format(LocalDateTime.now())));
				ExportTabCsv(tab, tabFile);
				// Then append to the collection that is being written to the all-file
				StringBuilder sbTab = new StringBuilder();
				AppendTabCsv(tab, sbTab, true, false, true, filters);
				sbAll.append(sbTab.toString());
			});
		// Finally, write the all-file
		File exportAll = new File(directory, String.format("all-%s.csv", formatter.format(LocalDateTime.now())));
		try {
			FileUtils.WriteUtf8File(exportAll, sbAll.toString());
		} catch (IOException e) {
			Alert alert = new Alert(Alert.AlertType.ERROR,
				"An IOException occurred while attempting to write to file: " + exportAll.getName() + "\r\n\r\nException: "
					+ e.toString(),
				ButtonType.OK);
			alert.showAndWait();
		}
	}

	/**
	 * Static, so it is shared by every Controller instance. It starts at the platform's default
	 * directory and is updated after each chosen export location.
	 */
	private static File lastExportDirectory = FileSystemView.getFileSystemView().getDefaultDirectory();

	private void OnClickExportAllCsv(ActionEvent actionEvent) {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		directoryChooser.setTitle("Select a directory for the exported logs");
		if (lastExportDirectory != null) {
			directoryChooser.setInitialDirectory(lastExportDirectory);
		}
		// The dialog's owner is the window of the clicked control; a cancelled dialog returns
		// null, and then nothing happens.
		File selectedDirectory = directoryChooser.showDialog(((Node) actionEvent.getTarget()).getScene().getWindow());
		if (selectedDirectory != null) {
			// The directory is remembered even when there are no tabs to export.
			lastExportDirectory = selectedDirectory;
			if (serviceTabPane.getTabs().size() > 0) {
				ExportAllTabsCsv(selectedDirectory);
			} else {
				Alert alert = new Alert(Alert.AlertType.INFORMATION, "There are no tabs open to export.", ButtonType.OK);
				alert.showAndWait();
			}
		}
	}

	private void OnClickExportCsv(ActionEvent actionEvent) {
		// The tab is checked before any dialog opens, so with no table to export the user sees
		// only the error.
		Tab selectedTab = serviceTabPane.getSelectionModel().getSelectedItem();
		Node node = (selectedTab == null) ? null : selectedTab.getContent().lookup("#logTableView");
		if ((node == null) || !(node instanceof TableView)) {
			Alert alert = new Alert(Alert.AlertType.ERROR, "You must choose a tab to export.", ButtonType.OK);
			alert.showAndWait();
			return;
		}
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Save as CSV");
		chooser.getExtensionFilters()
			.addAll(new FileChooser.ExtensionFilter("All Files", "*.*"), new FileChooser.ExtensionFilter("CSV Files", "*.csv"));
		chooser.setInitialFileName(String.format("%s-%s.csv", selectedTab.getText(), formatter.format(LocalDateTime.now())));
		if (lastExportDirectory != null) {
			chooser.setInitialDirectory(lastExportDirectory);
		}
		File output = chooser.showSaveDialog(((Node) actionEvent.getTarget()).getScene().getWindow());
		if (output == null) {
			return;
		}
		// The parent of the chosen file becomes the starting directory for the next export.
		lastExportDirectory = output.getParentFile();
		ExportTabCsv(selectedTab, output);
	}

	@Subscribe
	public void OnLogMessageReceived(ILogMessage msg) {
		Date timestamp = new Date(msg.GetTimestamp());
		String time;
		synchronized (dateFormatter) {
			time = dateFormatter.format(timestamp);
		}
		SingleLogMessage logEntry = new SingleLogMessage(msg.GetSourceAddressUUID(), msg.GetLevel(), time, msg.GetNanoTime(),
			msg.GetMessage());
		// A null set means the message has no UUIDs to match, so only the queueing below runs.
		if (null != logEntry.uuidsNeedingMatching) {
			synchronized (dataLock) {
				Iterator<UUID> iter = logEntry.uuidsNeedingMatching.iterator();
				while (iter.hasNext()) {
					UUID addr = iter.next();
					if (serviceNames.containsKey(addr)) {
						UpdateMessageWithServiceName(addr, serviceNames.get(addr), logEntry);
						// Removing through the iterator leaves only the UUIDs that still need a
						// name in the message's set.
						iter.remove();
					} else {
						Set<SingleLogMessage> msgs;
						if (!messagesPendingTranslation.containsKey(addr)) {
							msgs = new HashSet<SingleLogMessage>();
							messagesPendingTranslation.put(addr, msgs);
						} else {
							msgs = messagesPendingTranslation.get(addr);
						}
						msgs.add(logEntry);
					}
				}
			}
		}
		synchronized (dataLock) {
			UpdateGuiCollection(pendingMessages, logEntry);
		}
	}

	/**
	 * The caller must hold dataLock. For example, 100 messages arriving before the JavaFX thread
	 * runs queue one UpdateGui call, which handles all 100 together.
	 */
	private <T> void UpdateGuiCollection(Collection<T> collection, T item) {
		collection.add(item);
		if (!guiUpdatePending) {
			Platform.runLater(this::UpdateGui);
			guiUpdatePending = true;
		}
	}

	@Subscribe
	public void OnServiceUpdate(ServiceInfo serviceInfo) {
		SetServiceName(serviceInfo.serviceId, serviceInfo.serviceName);
		synchronized (dataLock) {
			UpdateGuiCollection(pendingServiceUpdates, serviceInfo);
		}
	}

	/**
	 * Acts only when the UUID is new or its name has changed, and then takes the messages still
	 * waiting on that UUID.
	 */
	private void SetServiceName(UUID serviceId, String serviceName) {
		Set<SingleLogMessage> msgsToTranslate = null;
		synchronized (dataLock) {
			if (!serviceNames.containsKey(serviceId) ||!serviceNames.get(serviceId).equals(serviceName)) {
				serviceNames.put(serviceId, serviceName);
				msgsToTranslate = messagesPendingTranslation.getOrDefault(serviceId, null);
			}
		}
		if (msgsToTranslate != null) {
			// Process the pending messages in batches, releasing dataLock between batches
			int maxPerBatch = 10;
			while (true) {
				synchronized (dataLock) {
					if (msgsToTranslate.isEmpty()) {
						return;
					}
					int count = 0;
					Iterator<SingleLogMessage> iter = msgsToTranslate.iterator();
					while (iter.hasNext()) {
						SingleLogMessage msg = iter.next();
						// The text rewrite goes to the JavaFX thread because the message may
						// already be shown in a table.
						Platform.runLater(() -> UpdateMessageWithServiceName(serviceId, serviceName, msg));
						// Clearing the UUID from both the message and the pending set stops the
						// message from being rewritten twice.
						msg.uuidsNeedingMatching.remove(serviceId);
						iter.remove();
						if (++count >= maxPerBatch) break;
					}
				}
			}
		}
	}

	private void UpdateMessageWithServiceName(UUID serviceId, String serviceName, SingleLogMessage msg) {
		// Replaces every occurrence of the UUID's string form. For example, text with U becomes
		// text with "U (Name)".
		msg.setMessage(msg.getMessage().replace(serviceId.toString(), String.format("%s (%s)", serviceId, serviceName)));
	}

	/**
	 * Runs on the JavaFX thread. It takes the pending collections under the lock, then works on
	 * them without it. Service updates are handled first, so a new service's tab gets its name
	 * before its messages would create a tab titled by UUID.
	 */
	private void UpdateGui() {
		List<SingleLogMessage> messages;
		Set<ServiceInfo> serviceUpdates;
		synchronized (dataLock) {
			messages = pendingMessages;
			serviceUpdates = pendingServiceUpdates;
			pendingMessages = new LinkedList<SingleLogMessage>();
			pendingServiceUpdates = new HashSet<ServiceInfo>();
			// The flag is cleared inside the lock, so any item added after the swap schedules a
			// new UpdateGui call.
			guiUpdatePending = false;
		}
		for (ServiceInfo info : serviceUpdates) {
			GetOrCreateTabForService(info.serviceName, info.serviceId);
		}
		for (SingleLogMessage msg : messages) {
			// A null name leaves an existing tab's text unchanged; a new tab is titled with the
			// UUID until a service update renames it.
			Tab tabForService = GetOrCreateTabForService(null, msg.serviceAddress);
			Node node = tabForService.getContent().lookup("#logTableView");
			if ((node != null) && (node instanceof TableView)) {
				TableView<SingleLogMessage> view = (TableView<SingleLogMessage>) node;
				view.getItems().add(msg);
			}
		}
	}

	/**
	 * Creates the tab the first time an address is seen; after that it returns the same tab and
	 * renames it when a name is given.
	 */
	private Tab GetOrCreateTabForService(String serviceName, UUID serviceAddress) {
		Tab tabForService;
		if (!tabsForServices.containsKey(serviceAddress)) {
			tabForService = new Tab((serviceName == null) ? serviceAddress.toString() : serviceName);
			TabContentsController controller = null;
			try {
				// Each tab gets its own copy of tabContents.fxml and its own controller. The
				// controller receives the scheduler set at that moment; a later SetScheduler call
				// does not reach existing tabs.
				FXMLLoader loader = new FXMLLoader(getClass().getResource("/tabContents.fxml"));
				Node tabContent = loader.<Node> load();
				controller = loader.<TabContentsController> getController();
				controller.SetScheduler(scheduler);
				controller.SetServiceAddress(serviceAddress);
				tabForService.setContent(tabContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			tabForService.setUserData(serviceAddress);
			// The tab's user data is the address, and its node id is "serviceTab_" followed by the
			// address.
			tabForService.setId("serviceTab_" + serviceAddress);
			Tooltip tt = new Tooltip();
			tt.setText(serviceAddress.toString());
			tabForService.setTooltip(tt);
			serviceTabPane.getTabs().add(tabForService);
			tabsForServices.put(serviceAddress, tabForService);
			tabControllers.put(tabForService, controller);
			// The new tab starts at the log level currently chosen in the main button bar.
			controller.SetLogging(currentLogLevel);
		} else {
			tabForService = tabsForServices.get(serviceAddress);
			if (serviceName != null) {
				tabForService.setText(serviceName);
			}
		}
		return tabForService;
	}

	/**
	 * Call this before tabs are created, since tabs take the scheduler only when they are made.
	 */
	public void SetScheduler(IPriorityScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Records the name and rewrites messages waiting on this UUID, but queues no service update,
	 * so no tab is created here.
	 */
	public void SetLocalServiceInfo(UUID uuid, String name) {
		SetServiceName(uuid, name);
	}

	public void RegistrationStateChanged(RegistrationState registrationState) {
		// May be called from any thread; the label is changed on the JavaFX thread.
		Platform.runLater(() -> connectionStateLabel.setText(registrationState.toString()));
	}
}
