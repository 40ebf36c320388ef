package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.Collection;
import java.util.Optional;

/**
 * Assists in managing the process of sending a single ECHONet message
 * and waiting for its response.
 */
public class XrtTransaction implements IXrtConnWatcher {

    private static final int DEFAULT_TIMEOUT_MS = 3000;

    public static final int Busy_Queue_TIMEOUT_MS = DEFAULT_TIMEOUT_MS*10;

    public int TimeoutMs = DEFAULT_TIMEOUT_MS;

    //****TRANSACTION STATE**************************************************
    public enum TransactionState {
        IDLE,
        WAITING_FOR_RESPONSE,
        DONE_EXPECTED_RECEIVED,
        DONE_TIMED_OUT,
        DONE_CANCELLED,
        DONE_ERROR
    }

    //****CONSTRUCTOR, CLEAN UP, AND SETUP*********************************

    /**
     * To instantiate, you must provide both a scheduler and a connection
     */

    public XrtTransaction(XrtConnection connection, IPriorityScheduler scheduler,
                          IXrtTransactionResult transactionResult) {
        this.connection = connection;
        this.scheduler = scheduler;
        this.transactionResult = transactionResult;
    }

    /**
     * In addition to setting a timer, it watches the connection and waits
     * for a EchoNet message with a matching MID and sends the message to
     * the connection.
     */
    public void Start( EchoNetMsg msgToSend, int timeoutMs ){

        this.TimeoutMs = timeoutMs;

        Start(msgToSend);
    }

    public void Start(EchoNetMsg msgToSend) {
        if (GetState() == TransactionState.IDLE) {
            timerTask = SetupTimeoutTask();
            if (GetState() == TransactionState.DONE_ERROR) {
                return;
            }

            // if Site2Site Connection is instantiated
            if (connection != null) {
                connection.Watch(this);

                //Send the message and set state to waiting to gather response
                sent = msgToSend;
                ChangeState(TransactionState.WAITING_FOR_RESPONSE);
                connection.Send(msgToSend);
            } else {
                CmbLogger.PrintLn(LogLevel.Error, "XrtTransaction.Start() connection == null    not sending: %s"
                        , msgToSend);
            }
        }
    }

    /**
     * Externaly stops the transaction and cleans up any listeners or timers
     */
    public void Stop( ) {
        CleanUp();
        ChangeState(TransactionState.DONE_CANCELLED);
    }

    /**
     * Cancels the timer, and stops watching the connection
     */
    private void CleanUp( ) {
        if (timerTask != null) {
            timerTask.Cancel();
        }

        if (connection != null) {
            connection.UnWatch(this);
        }else {
            CmbLogger.PrintLn(LogLevel.Error, "XrtTransaction.CleanUp() connection == null", "");
        }
    }

    //*****GET STATES*****************************************************
    public TransactionState GetState() { return state; }
    public EchoNetMsg       GetSent() { return sent; }
    public EchoNetMsg       GetResponse() { return response; }

    //*****HELPERS********************************************************
    private void ChangeState(TransactionState state) {
        this.state = state;
    }

    private void TriggerError(Exception ex) {
        CleanUp();
        lastException = ex;
        ChangeState(TransactionState.DONE_ERROR);

        try {
            scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, taskObject) -> transactionResult.HandleError(XrtTransaction.this, ex));
        } catch (Exception e) {
            CmbLogger.PrintLn(LogLevel.Error, "XrtTransaction.TriggerError: " + e.toString());
        }
    }

    private void TriggerTimeout() {
        CleanUp();
        if (GetState() == TransactionState.WAITING_FOR_RESPONSE) {
            ChangeState(TransactionState.DONE_TIMED_OUT);

            try {
                scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, taskObject) -> transactionResult.HandleTimeout(XrtTransaction.this));
            } catch (Exception e) {
                CmbLogger.PrintLn(LogLevel.Error, "XrtTransaction.TriggerTimeout: " + e.toString());
            }
        }
    }

    private void TriggerExpectedReceived(EchoNetMsg response)
    {
        this.response = response;
        if (transactionResult.HandleExpectedReceived( this/*transaction*/, GetResponse() )
                ==
                IXrtTransactionResult.ResultContinue.Wait )
        {
            if( timerTask != null ){ timerTask.Cancel(); }
            timerTask = SetupTimeoutTask();
            if (GetState() == TransactionState.DONE_ERROR) {
                return;
            }
            ChangeState(TransactionState.WAITING_FOR_RESPONSE);
        }
        else
        {
            CleanUp();
            ChangeState(TransactionState.DONE_EXPECTED_RECEIVED);
        }
    }

    /**
     * Sets up a timer task to expire after this.TimeoutMs milliseconds
     * @return newly queued timer task
     */
    private Task SetupTimeoutTask() {
        Task task = null;

        try {
            task = scheduler.QueueTask(TaskPriority.NORMAL, TimeoutMs, (s1, t1) -> {
                if(s1 == TaskState.Normal) {
                    TriggerTimeout();
                }
            });
        } catch (Exception e) {
            TriggerError(e);
        }
        return task;
    }

    //****SITE 2 SITE*****************************************************
    @Override
    public void Connected() { /* NOOP */ }

    /**
     * Cancels this transaction when the connection drops
     */
    @Override
    public void Disconnected() { Stop(); }

    /**
     * Completes the transaction when a message with the sent message's MID arrives
     */
    @Override
    public void ReceiveNetMsg(XrtConnection sender, Collection<EchoNetMsg> messageList) {
        Optional<EchoNetMsg> received = messageList.stream().filter(x -> x.MessageId.equals(sent.MessageId)).findFirst();
        if (received.isPresent()){
            TriggerExpectedReceived(received.get());
        }
    }

    /**
     * This interface reports the various outcomes of the Transaction to
     * the caller.
     *
     */
    public interface IXrtTransactionResult {

        public enum ResultContinue {
            /**
             *  Transaction is Complete, Let Caller Do whatever with it,
             *  -transaction can be disposed of when ResultContinue is returned
             */
            Done,
            /**
             *  Wait on this transaction again,
             *  -be sure to handle clean up either in this method
             *  or with another call to  handler using expected received
             */
            Wait
        }

        /**
         * Call when the error occurs, this will clean up the transaction anyway
         * but allows the user to have some notification of when this occurred
         *
         * @param transaction transaction that errored out...It should be cleaned
         *                    of any listeners and timers at this point
         * @param e Exception that was caught
         */
        void HandleError(XrtTransaction transaction, Exception e);

        /**
         * The timeout callback is placed in the Scheduler's Queue,
         * and thereby this does not need to check the transaction
         * state.
         *
         * @param transaction transaction that timed out....It should be cleaned
         *                    of any listeners and timers at this point
         */
        void HandleTimeout(XrtTransaction transaction);

        /**
         * The expected receipt callback is called directly when the
         * response arrives. The users response determines if the
         * transaction listeners and timers should be cleaned up, as well.
         *
         * @param transaction transaction receiving expected response....It should be cleaned
         *                    of any listeners and timers at the time of return value being
         *                    returned if the user wishes it to be
         *
         * @param response ECHONetMessage that was received
         *
         * @return value indicating whether transaction should not be cleaned up
         *         before disposal and waited on again
         */
        ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg response);
    }

    //****PROPERTIES*******************************************************
    private XrtConnection connection = null;
    private TransactionState state = TransactionState.IDLE;
    private IXrtTransactionResult transactionResult;
    private EchoNetMsg sent = null;
    private EchoNetMsg response = null;
    private IPriorityScheduler scheduler = null;
    private Exception lastException = null;
    private Task timerTask = null;
}
