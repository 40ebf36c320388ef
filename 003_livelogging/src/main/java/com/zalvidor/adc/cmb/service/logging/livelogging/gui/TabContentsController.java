/*
 * Controller for a log tab: a read-only table of SingleLogMessage rows coloured by log level, plus
 * a bar of level buttons. Either a button click or SetLogging queues a SetLogLevel message to the
 * service at serviceId on the shared scheduler. Only a successful ACK then starts or cancels a
 * repeating ExtendLoggingOffTimer task, and it updates the button opacities on the JavaFX thread.
 * SetScheduler and SetServiceAddress must be called before any level is sent, because every queued
 * task reads both fields.
 */
package com.zalvidor.adc.cmb.service.logging.livelogging.gui;

import com.zalvidor.adc.cmb.message.messages.concrete.logging.ExtendLoggingOffTimer;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.SetLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.logging.livelogging.SingleLogMessage;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class TabContentsController implements Initializable
{
    @FXML public ButtonBar LogLevelBtnBar;
    @FXML public VBox ServiceInfo;
    @FXML public TableView logTableView;

    /**
     * Starts at Debug and changes only on the JavaFX thread, after a level change has been
     * acknowledged as successful.
     */
    private LogLevel currentLogLevel = LogLevel.Debug;
    /**
     * Backing list of the table, created in initialize; anything added to it shows up as a row.
     */
    ObservableList<SingleLogMessage> messages;

    /**
     * Filled by Helper.CreateLogButtons; each button's user data is read back as its LogLevel in
     * HandleLogLevelBtnAction.
     */
    private Collection<Button> LogLevelBtnList = new ArrayList<>();

    /**
     * Holds at most one repeating extension task: it is replaced in
     * StartExtendLogLevelOffTimerTask and cancelled when Off is acknowledged.
     */
    Task ExtendLogLevelOffTask = null;

    private IPriorityScheduler  scheduler;
    private UUID                serviceId;

    /**
     * Initialize the controller.
     * @param url {@link} Input specifying the location for a root object.
     * @param resourceBundle {@link} Input specifying the resources ot use.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        logTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        logTableView.setEditable(false);
        logTableView.getStylesheets().add("logTable.css");

        // Columns are matched by their fx:id, and a column with any other id gets no value
        // factory. Each property name must match a SingleLogMessage property or getter, for
        // example "timeStamp" resolves to timeStampProperty() or getTimeStamp().
        for(Object c: logTableView.getColumns()) {
            TableColumn column = (TableColumn) c;
            switch(column.getId()) {
                case "timestampColumn":
                    column.setCellValueFactory(new PropertyValueFactory<>("timeStamp"));
                    break;
                case "nanoTimeColumn":
                    column.setCellValueFactory(new PropertyValueFactory<>("nanoTime"));
                    break;
                case "debugLevelColumn":
                    column.setCellValueFactory(new PropertyValueFactory<>("logLevel"));
                    break;
                case "messageColumn":
                    column.setCellValueFactory(new PropertyValueFactory<>("message"));
                    break;
            }
        }

        // Each row gets a CSS style class named after its message's level, for example "Debug",
        // which logTable.css can style.
        logTableView.setRowFactory(new Callback<TableView, TableRow>() {
            @Override
            public TableRow call(TableView param) {
                TableRow output = new TableRow()
                {
                    @Override protected void  updateItem(Object item, boolean empty)
                    {
                        super.updateItem(item, empty);

                        if(item != null && item instanceof SingleLogMessage)
                        {
                            SingleLogMessage msg = (SingleLogMessage) item;

                            // Table rows are reused for different items, so every level class is
                            // removed first; otherwise a reused row could carry two level classes.
                            for(LogLevel level : LogLevel.values())
                                getStyleClass().remove(level.name());

                            getStyleClass().add(msg.getLogLevel().name());
                        }
                    }
                };

                return output;
            }
        });

        LogLevelBtnBar.setStyle("-fx-padding: 1px 15px 1px 1px;");

        messages = FXCollections.<SingleLogMessage>observableArrayList();
        logTableView.setItems(messages);

        Helper.CreateLogButtons(LogLevelBtnBar, LogLevelBtnList, event -> {
            HandleLogLevelBtnAction((Button) event.getSource());
        });
    }

    /**
     * Specify the level for logging.
     * @param logLevel {@link LogLevel} Input specifying the level for logging.
     */
    public void SetLogging(final LogLevel logLevel)
    {
        SendLogLevel(logLevel);
    }

    /**
     * Handler for when the user selects a specific level from the UI.
     * @param btn The user's selection for the level of logging.
     */
    private void HandleLogLevelBtnAction(Button btn)
    {
        // The wait cursor is cleared again in the reply callback of SendLogLevel, whatever the
        // reply status.
        LiveLoggingApp.Scene.setCursor(Cursor.WAIT);

        SendLogLevel((LogLevel) btn.getUserData());
    }


    /**
     * Start the repeating task that extends the logging off timer of the
     * current live logging session.
     */
    private void StartExtendLogLevelOffTimerTask()
    {
        try
        {
            // Only one extension task may run at a time
            if (ExtendLogLevelOffTask != null)
            {
                ExtendLogLevelOffTask.Cancel();
            }

            // Cancelling first stops successive non-Off level changes from stacking several
            // extension tasks. Each run in the Normal state sends one ExtendLoggingOffTimer; other
            // task states send nothing.
            ExtendLogLevelOffTask = scheduler.QueueRepeatingTask(TaskPriority.LOW, 5000L,
                    (taskState, task) ->
            {
                switch (taskState)
                {
                    case Normal:
                    {
                        ExtendLoggingOffTimer msg = new ExtendLoggingOffTimer();
                        // serviceId is read on every run, so a later SetServiceAddress retargets
                        // the following extensions.
                        msg.SetTargetAddressUUID(serviceId);

                        Transaction.SendMessage(msg);

                        break;
                    }
                }
            });
        }
        catch (Exception e)
        {
            // The exception is only printed; if it came after the old task was cancelled, no
            // extension task is left running.
            e.printStackTrace();
        }
    }

    /**
     * When a new log level is requested, this method queues up the request and, once it is
     * acknowledged, updates the extension timer and the log level buttons.
     * @param logLevel {@link LogLevel} Input specifying the level of logging to utilize.
     */
    private void SendLogLevel(LogLevel logLevel)
    {
        try
        {
            // Off disables logging and every other level enables it; for example Info sends
            // SetLevel(Info) with SetEnabled(true), while Off sends SetLevel(Off) with
            // SetEnabled(false).
            final boolean loggingIsOn = (logLevel != LogLevel.Off);

            // The message is built and sent on the scheduler at LOW priority with a 0 argument,
            // not on the JavaFX thread.
            scheduler.QueueTask(TaskPriority.LOW, 0, (taskState, task1) ->
            {
                switch (taskState) {
                    case Normal:
                    {
                        SetLogLevel setLevelMsg = new SetLogLevel();
                        setLevelMsg.SetTargetAddressUUID(serviceId);
                        setLevelMsg.SetLevel(logLevel);
                        setLevelMsg.SetEnabled(loggingIsOn);

                        // Only an Ok status carrying an ACK with GetSuccess true changes any
                        // state. A failed ACK, a reply that is not an ACK, or any other status
                        // leaves the level, the timer task and the buttons as they were.
                        Transaction.SendMessage(setLevelMsg, 1000, (status, msg) ->
                        {
                            switch (status) {
                                case Ok: {
                                    if(msg.GetOpCodeEnum() == ICmbMessage.OpCodes.ACKMESSAGE)
                                    {
                                        IAckMessage ackMsg = (IAckMessage) msg;

                                        if(ackMsg.GetSuccess())
                                        {
                                            if (loggingIsOn)
                                            {
                                                StartExtendLogLevelOffTimerTask();
                                            }
                                            else
                                            {
                                                // Try to halt the queued task so that ensure
                                                // nothing more goes out to the CMB while logging
                                                // is in the off state
                                                if (ExtendLogLevelOffTask != null)
                                                {
                                                    ExtendLogLevelOffTask.Cancel();
                                                }
                                            }

                                            // The buttons are JavaFX controls, so the level and
                                            // their opacity are updated through Platform.runLater.
                                            Platform.runLater(() ->
                                            {
                                                currentLogLevel = logLevel;
                                                Helper.SetLogLevelButtonOpacity(currentLogLevel, loggingIsOn, LogLevelBtnList);
                                            });

                                        }
                                    }
                                }
                            }

                            // This runs for every status, so the wait cursor set by a button click
                            // is cleared even when the request fails.
                            Platform.runLater(() ->
                            {
                                LiveLoggingApp.Scene.setCursor(Cursor.DEFAULT);
                            });

                            return false;
                        });

                        break;
                    }
                }
            });
        }
        catch (Exception e)
        {
            // With no scheduler set, the QueueTask call fails here and the exception is only
            // printed, so no message is sent.
            e.printStackTrace();
        }
    }

    public void SetScheduler(IPriorityScheduler scheduler)
    {
        // Until this is called, every SendLogLevel request ends in the catch block without sending
        // anything.
        this.scheduler = scheduler;
    }

    /**
     * Installs the service address for use with the live logging tool.
     * @param serviceId the UUID of the remote service (if any at this time...)
     */
    public void SetServiceAddress(UUID serviceId)
    {
        // The assertion is checked only when assertions are enabled, but callers are expected to
        // be on the JavaFX thread.
        assert Platform.isFxApplicationThread();

        this.serviceId = serviceId;
    }

}
