/*
 * Shows a connect dialog where the user picks a broker to stream live logs from, and hands the
 * chosen settings back as a configuration. While the dialog is open, a multicast receiver listens
 * for SYSTEM-category pings and fills a table of brokers keyed by source address and bridge id.
 * Each row takes the "Missing" style and then the "Gone" style as its pings stop arriving.
 * Clicking a row fills the text fields, and pressing Enter in the address field fills them by
 * querying that host's REST API. OK and Cancel stop the receiver and invoke the callback, while
 * closing the window only stops the receiver.
 */
package com.zalvidor.adc.cmb.service.logging.livelogging.gui;

import com.zalvidor.adc.Launcher;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.transport.socket.multicast.MulticastReceiver;
import com.zalvidor.adc.cmb.message.transport.socket.multicast.UdpMulticastSocketTransport;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.TUUID;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

public class ConnectController implements Initializable {

    @FXML
    public TableView<BrokerInfo> tvKnownBrokers;

    @FXML
    public TableColumn<BrokerInfo, String> columnAddress;
    @FXML
    public TableColumn<BrokerInfo,Integer> columnPort;
    @FXML
    public TableColumn<BrokerInfo,Long> columnBridgeId;

    @FXML
    public TextField txtAddress;

    @FXML
    public TextField txtPort;

    @FXML
    public TextField txtBridgeId;

    @FXML
    public TextField txtMulticastAddr;

    @FXML
    public CheckBox chkMulticast;

    @FXML
    public Button btnOk;

    @FXML
    public Button btnCancel;

    /**
     * Replaced each time the multicast address is submitted. It is set to null after every stop so
     * that later stop paths skip it.
     */
    MulticastReceiver brokerWatcher;
    /**
     * Guards searching and changing knownBrokers, which the ping handler reads while FX-thread
     * code clears the list or adds to it.
     */
    private final Object dataLock = new Object();
    /**
     * Backs the broker table. Clears run on the FX thread, as the asserts require, and adds are
     * posted there with Platform.runLater.
     */
    private final ObservableList<BrokerInfo> knownBrokers = FXCollections.observableArrayList();
    private long defaultBridgeId;

    /**
     * Shows the window and returns at once. The callback gets a configuration when OK is pressed
     * and null on Cancel; either then closes the window. Closing the window only stops the broker
     * watcher and never calls the callback.
     */
    public static void GetConnectionTarget(Consumer<IConfiguration> callback) throws IOException {
        // The method returns once the stage is shown, so the result reaches the caller only
        // through the callback.
        Stage connectStage = new Stage();
        FXMLLoader connectWindowLoader = new FXMLLoader(LiveLoggingApp.class.getResource("/connect.fxml"));
        Parent connectRoot = connectWindowLoader.load();
        ConnectController connect = connectWindowLoader.getController();
        Scene connectScene = new Scene(connectRoot, 325, 400);
        connectStage.setTitle("Connect");
        connectStage.setScene(connectScene);
        connectStage.show();
        connectStage.setOnCloseRequest((event) -> {
            if (connect.brokerWatcher != null) {
                connect.brokerWatcher.Stop();
                connect.brokerWatcher = null;
            }
        });

        connect.btnOk.setOnAction((event) -> {
            if (connect.brokerWatcher != null) {
                connect.brokerWatcher.Stop();
                connect.brokerWatcher = null;
            }
            IConfiguration config = new PropertiesConfiguration();
            // The transport list always starts with unicast and gains multicast only when the box
            // is checked, giving "udp_unicast,udp_multicast" in that case.
            StringBuilder transports = new StringBuilder("udp_unicast");
            config.SetProperty("unicast_server_mode", "connect");
            // Field text is copied exactly as typed, with no parsing. An empty field becomes an
            // empty property value.
            config.SetProperty("unicast_server_address", connect.txtAddress.getText());
            config.SetProperty("CmbId", connect.txtBridgeId.getText());
            config.SetProperty("unicast_udp_port", connect.txtPort.getText());
            if (connect.chkMulticast.isSelected()) {
                transports.append(",udp_multicast");
                config.SetProperty("live_logging_udp_multicast", "receive");
                config.SetProperty("udp_multicast_address", connect.txtMulticastAddr.getText());
            }
            config.SetProperty("live_logging_transports", transports.toString());
            // The callback runs before the stage closes, so the dialog is still open while the
            // callback executes.
            callback.accept(config);
            connectStage.close();
        });
        connect.btnCancel.setOnAction((event) -> {
            if (connect.brokerWatcher != null) {
                connect.brokerWatcher.Stop();
                connect.brokerWatcher = null;
            }
            callback.accept(null);
            connectStage.close();
        });
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // FXMLLoader calls this after injecting the @FXML fields, which is why the wiring can use
        // them here.
        tvKnownBrokers.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tvKnownBrokers.setEditable(false);
        tvKnownBrokers.setItems(knownBrokers);
        tvKnownBrokers.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        tvKnownBrokers.getStylesheets().add("connectTable.css");

        // Pressing Enter in the address field triggers the REST lookup. Pressing Enter in the port
        // or bridge-id field only unchecks multicast.
        txtAddress.setOnAction((event) -> OnAddressAction(event));
        txtPort.setOnAction((event) -> OnTextChanged(event));
        txtBridgeId.setOnAction((event) -> OnTextChanged(event));

        // Every text change unchecks multicast, including text set by code such as the REST lookup
        // or a row click. A row click re-checks the box afterward.
        txtAddress.textProperty().addListener(this::OnTextChanged);
        txtPort.textProperty().addListener(this::OnTextChanged);
        txtBridgeId.textProperty().addListener(this::OnTextChanged);

        // These names must match BrokerInfo getters, for example "brokerPort" reads getBrokerPort.
        columnAddress.setCellValueFactory(new PropertyValueFactory<>("brokerAddress"));
        columnPort.setCellValueFactory(new PropertyValueFactory<>("brokerPort"));
        columnBridgeId.setCellValueFactory(new PropertyValueFactory<>("bridgeId"));
        // The custom row factory is installed only if GetBridgeId succeeds. If it throws
        // UnknownHostException, rows fall back to the default, with no liveness styling and no
        // click handling.
        try {
            defaultBridgeId = Launcher.GetBridgeId(new PropertiesConfiguration());
            tvKnownBrokers.setRowFactory(this::createNewRow);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        txtMulticastAddr.setOnAction((event) -> OnSetMulticastAddr(event));

        // Starts listening on whatever multicast address the FXML put in the field.
        StartMulticastReceiver();
    }

    /**
     * Sends two separate plain-text GET requests to port 8080 of the typed host, on the FX thread,
     * so the UI waits until both return. Each request fills its field only on a 2xx status;
     * otherwise the status and body are logged. Any exception is logged, and fields not yet filled
     * are left unchanged.
     */
    private void OnAddressAction(ActionEvent actionEvent) {
        OnTextChanged(actionEvent);

        try {
            // Use REST API to get the UDP Unicast port and Bridge Id it is using
            Client client = ClientBuilder.newClient();
            System.out.println("Querying rest API from:  " + txtAddress.getText());
            WebTarget resource = client.target(String.format("http://%s:8080/api/getUnicastPort", txtAddress.getText()));
            Invocation.Builder request = resource.request();
            request.accept("text/plain");
            Response response = request.get();

            // The body is read before the status check so the error log can include it.
            String unicastPort = response.readEntity(String.class);
            if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
                txtPort.setText(unicastPort);
            } else {
                CmbLogger.PrintLocal(LogLevel.Error, "An error occurred querying the REST API of %s for the UDP Unicast Port.  %s :  %s ", txtAddress.getText(), response.getStatus(), unicastPort);
            }

            client = ClientBuilder.newClient();
            resource = client.target(String.format("http://%s:8080/api/getBridgeId", txtAddress.getText()));
            request = resource.request();
            request.accept("text/plain");
            response = request.get();

            String bridgeId = response.readEntity(String.class);
            if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
                txtBridgeId.setText(bridgeId);
            } else {
                CmbLogger.PrintLocal(LogLevel.Error, "An error occurred querying the REST API of %s for the Bridge ID.  %s :  %s ", txtAddress.getText(), response.getStatus(), bridgeId);
            }

            // This notice is logged even if a request failed, in which case it shows that
            // request's error body instead of a value.
            CmbLogger.PrintLocal(LogLevel.Notice, "Used REST API to determine we need to connect to %s:%s with Bridge ID %s", txtAddress.getText(), unicastPort, bridgeId);
        } catch (Exception ex) {
            CmbLogger.PrintLocal(LogLevel.Error, "An error occurred trying to query the REST API of CMB at %s:  %s", txtAddress.getText(), Logger.PrintStackTrace(ex));
        }
    }

    /**
     * Describes one table row per address and bridge-id pair. lastSeen uses System.nanoTime units:
     * it starts at construction and is later set from the ping's "ReceivedNs" metadata, and the
     * row updater compares it with System.nanoTime.
     */
    public class BrokerInfo {
        public final SimpleStringProperty brokerAddress;
        public final SimpleLongProperty bridgeId;
        public final SimpleLongProperty lastSeen;

        public BrokerInfo (String addr, long bridgeId) {
            this.brokerAddress = new SimpleStringProperty(addr);
            this.bridgeId = new SimpleLongProperty(bridgeId);
            this.lastSeen = new SimpleLongProperty (System.nanoTime());
        }

        public String getBrokerAddress() { return brokerAddress.get();}
        // Pings do not carry the unicast port: the port column shows the one a row click fills in.
        public int getBrokerPort() { return 7999; }
        public long getBridgeId() {
            return bridgeId.get();
        }
        public long getLastSeen () { return lastSeen.get(); }
        public void setLastSeen (long seen) {
            lastSeen.set(seen);
        }
    }

    /**
     * Each row gets its own 250 ms timeline and a listener on its item's lastSeen. Both run the
     * same updater, so the style refreshes on the timer and also as soon as a ping updates
     * lastSeen.
     */
    private TableRow<BrokerInfo> createNewRow(TableView<BrokerInfo> brokerInfoTableView) {
        TableRow<BrokerInfo> output = new TableRow<>();

        // Computes the row's style from the time since the last ping. For example, 3000 ms clears
        // both classes, 6000 ms gives "Missing", and 12000 ms gives "Gone". An empty row has both
        // classes removed.
        Runnable rowStateUpdater = () -> {
            BrokerInfo info = output.getItem();
            if (info == null) {
                output.getStyleClass().remove("Missing");
                output.getStyleClass().remove("Gone");
            }
            else {
                long now = System.nanoTime ();
                long lastSeen = info.getLastSeen();
                long sinceLastSeenMs = TimeUnit.NANOSECONDS.toMillis(now - lastSeen);
                if (sinceLastSeenMs > 4000) {
                    // The check runs every 250 ms, so a class is added only once.
                    if (sinceLastSeenMs > 9000) {
                        output.getStyleClass().remove("Missing");
                        if (!output.getStyleClass().contains("Gone")) {
                            output.getStyleClass().add("Gone");
                        }
                    } else {
                        if (!output.getStyleClass().contains("Missing")) {
                            output.getStyleClass().add("Missing");
                        }
                        output.getStyleClass().remove("Gone");
                    }
                } else {
                    output.getStyleClass().remove("Missing");
                    output.getStyleClass().remove("Gone");
                }
            }
        };

        // Re-check the row's liveness state every 250 ms
        Timeline livenessWatcher = new Timeline(new KeyFrame(Duration.millis(250), event -> rowStateUpdater.run(), new KeyValue[0]));
        livenessWatcher.setCycleCount(Timeline.INDEFINITE);
        livenessWatcher.play();
        ChangeListener<Number> lastSeenListener = (observable, oldVal, newVal) -> {
            rowStateUpdater.run ();
        };

        // Rows are reused for different items, so the lastSeen listener moves from the old item to
        // the new one. Without the removal, pings for the old item would restyle this row.
        // "DefaultBridgeId" marks brokers whose address belongs to this machine.
        output.itemProperty().addListener((val, oldItem, newItem) -> {
            if (oldItem != null) {
                oldItem.lastSeen.removeListener(lastSeenListener);
            }
            if (newItem != null) {
                newItem.lastSeen.addListener(lastSeenListener);
                if (CheckIfLocal (newItem.getBrokerAddress())) {
                    output.getStyleClass().add("DefaultBridgeId");
                } else {
                    output.getStyleClass().remove("DefaultBridgeId");
                }
            }
            // Runs the updater at once so a reused row does not keep the previous item's style
            // until the next tick.
            rowStateUpdater.run ();
        });
        // The checkbox is checked last because each setText call fires the text listeners, which
        // uncheck it.
        output.setOnMouseClicked((event) -> {
            if (event.getClickCount() == 1 && !output.isEmpty()) {
                BrokerInfo info = output.getItem();
                if (info != null) {
                    txtAddress.setText(info.getBrokerAddress());
                    txtPort.setText("7999");
                    txtBridgeId.setText(Long.toString(info.getBridgeId()));
                    chkMulticast.setSelected(true);
                }
            }
            // A double click delivers a click-count-1 event first, so the fields are already
            // filled when the OK handler builds the configuration and closes the dialog.
            if (event.getClickCount() == 2 && !output.isEmpty()) {
                btnOk.getOnAction().handle(new ActionEvent(output, output));
            }
        });

        return output;
    }

    /**
     * Returns true for a wildcard address, a loopback address, or an address bound to one of this
     * machine's network interfaces. Lookup failures return false.
     */
    private boolean CheckIfLocal(String brokerAddress) {
        try {
            // Kiểm tra nếu giao diện mạng tương ứng với địa chỉ là giao diện cục bộ(ở đây là máy server)
            InetAddress addr = InetAddress.getByName(brokerAddress);
            if (addr == null) {
                return false;
            }
            if (addr.isAnyLocalAddress() || addr.isLoopbackAddress()) {
                return true;
            }
            // Kiểm tra nếu giao diện nằm trong danh sách thiết bị mạng cục bộ
            if (NetworkInterface.getByInetAddress(addr) == null) {
                return false;
            }
            return true;
        } catch (UnknownHostException | SocketException e) {
            return false;
        }
    }

    /**
     * Pressing Enter restarts listening on the newly typed address and empties the table.
     */
    private void OnSetMulticastAddr(ActionEvent actionEvent) {
        StartMulticastReceiver();
    }

    /**
     * Stops the old watcher on a daemon thread so the FX thread does not wait on Stop, then
     * resumes on the FX thread. This way the new receiver is created only after the old Stop has
     * returned.
     */
    private void StartMulticastReceiver() {
        assert Platform.isFxApplicationThread(); // Xác định rằng bạn đang ở thread chính (App Thread)
        // Dọn dẹp dữ liệu từ các lần chạy trước
        synchronized (dataLock) {
            knownBrokers.clear();
        }
        Thread watcherStopper = new Thread(() -> {
            if (brokerWatcher != null) {
                brokerWatcher.Stop();
                brokerWatcher = null;
            }
            Platform.runLater(this::ContinueStartingMulticastReceiver);
        });
        watcherStopper.setDaemon(true);
        watcherStopper.setName("ConnectController BrokerWatcher Stopper Thread");
        watcherStopper.start();
    }

    /**
     * This second clear removes entries that the old watcher's pings posted through runLater
     * before it stopped. Those runnables were queued ahead of this one, so they have already run.
     */
    private void ContinueStartingMulticastReceiver() {
        assert Platform.isFxApplicationThread();
        // Dọn dẹp dữ liệu từ các lần chạy trước
        synchronized (dataLock) {
            knownBrokers.clear();
        }
        try {
            // Only SYSTEM-category messages are received, and each receiver started here gets a
            // newly generated id.
            brokerWatcher = new MulticastReceiver(
                    txtMulticastAddr.getText(),
                    UdpMulticastSocketTransport.GetPortForCategory(8000, ICmbMessage.Categories.SYSTEM),
                    this::OnMessageReceived,
                    ICmbMessage.Categories.SYSTEM,
                    TUUID.newUUID(), // ID cho phiên nhận tạm thời này
                    TaskPriority.NORMAL);
            brokerWatcher.Start();
        } catch (IOException e) {
            CmbLogger.PrintLocal(LogLevel.Warning, "Failed to listen for pings on the local network:  %s", e);
            if (brokerWatcher != null) {
                brokerWatcher.Stop();
                brokerWatcher = null;
            }
        }
    }

    /**
     * Called anytime any text fields change; unchecks the multicast checkbox.
     */
    private void OnTextChanged(Observable event) {
        chkMulticast.setSelected(false);
    }
    /**
     * Two overloads exist because text-property listeners pass an Observable while setOnAction
     * handlers pass an ActionEvent.
     */
    private void OnTextChanged(ActionEvent event) {
        chkMulticast.setSelected(false);
    }

    /**
     * Only PING messages are handled, and other opcodes are ignored. A ping without
     * "SourceAddress" metadata trips the assert when assertions are enabled and is otherwise
     * dropped.
     */
    private void OnMessageReceived(ICmbMessage msg) {
        switch (msg.GetOpCodeEnum()) {
            case PING:
                // ngay khi nhận được gói tin truyền phát phải liệt kê nó ra
                HashMap<String, Object> metadata = msg.GetMetadata();
                if (metadata.containsKey("SourceAddress")) {
                    // Add it to the list if new, or update its last-seen time if old.
                    InetSocketAddress endpoint = (InetSocketAddress) metadata.get("SourceAddress");
                    // Removes the slash that InetAddress.toString places before the address
                    // literal.
                    final String addr = endpoint.getAddress ().toString ().replace ("/","");
                    final long bridgeId = msg.GetBridgeId();

                    // A broker matches only when both bridge id and address are equal, so one host
                    // announcing two bridge ids produces two rows.
                    synchronized (dataLock) {
                        boolean found = false;
                        // check existing list for the broker
                        for (BrokerInfo info : knownBrokers) {
                            if (info.getBridgeId() == bridgeId && info.getBrokerAddress().equals(addr)) {
                                // lastSeen is set on the FX thread, so the row's listener restyles
                                // the row there.
                                final long receivedNs = (long) metadata.get("ReceivedNs");
                                found = true;
                                final BrokerInfo foundInfo = info;
                                Platform.runLater(() -> {
                                    foundInfo.setLastSeen(receivedNs);
                                });
                                break;
                            }
                        }
                        // The new entry is added on the FX thread only after a second search under
                        // the lock. Several pings from one broker can arrive before the first add
                        // runs, and without this check each of them would add a duplicate row.
                        if (!found) {
                            final BrokerInfo info = new BrokerInfo(addr, bridgeId);
                            Platform.runLater(() -> {
                                synchronized (dataLock) {
                                    boolean didFind = false;
                                    for (BrokerInfo i : knownBrokers) {
                                        if (i.getBridgeId() == bridgeId && i.getBrokerAddress().equals(addr)) {
                                            didFind = true;
                                            break;
                                        }
                                    }
                                    if (!didFind) {
                                        knownBrokers.add(info);
                                    }
                                }
                            });
                        }
                    }
                }
                else {
                    assert false : "How did we receive a multicast message without this info attached?";
                }
                break;
        }
    }
}
