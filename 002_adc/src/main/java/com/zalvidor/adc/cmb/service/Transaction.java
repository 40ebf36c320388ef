package com.zalvidor.adc.cmb.service;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.TUUID;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Transaction
{
    /**
     * Result of a transaction.
     *
     */
    public static enum Status
    {
        Ok,         // Transaction succeeded
        Timeout     // Transaction timed out
    }

    /**
     * State is kept per thread, so each scheduler thread has its own callbacks, sender and current
     * message. A call from any other thread sees none of it.
     */
    static ThreadLocal<TransactionHelper> helper = new ThreadLocal<>();

    /**
     * Contains stateful information for the Transaction class.
     *
     */
    private static class TransactionHelper
    {
        IPriorityScheduler scheduler;

        public HashMap<Integer, TransactionCallback> callbacks = new HashMap<>();

        AtomicInteger currentMessageId;

        BaseService.ISenderOfConcreteMessages messageSender;

        ICmbMessage currentMessage;

        byte[] serviceAddress;

        public String serviceName;
    }

    private boolean isDone = false;

    private TransactionCallback callback;

    private Task theTask;

    private Transaction() {}

    /**
     * Access the stateful helper information.
     *
     */
    private static TransactionHelper GetHelper()
    {
        TransactionHelper theHelper = helper.get();
        // With assertions disabled, a thread without a helper gets null here, and the caller fails
        // on its first field access.
        assert theHelper != null: "Transactions are not available on this thread!  You must be on a scheduler thread to interact with Transactions!";
        return theHelper;
    }

    /**
     * Access the stateful helper information.
     *
     */
    private static TransactionHelper GetOrCreateHelper()
    {
        // Only SetMessageSendInfo creates the helper; every other entry point requires it to exist
        // already.
        TransactionHelper theHelper = helper.get();
        if (theHelper == null)
        {
            theHelper = new TransactionHelper();
            helper.set(theHelper);
        }

        return theHelper;
    }

    /**
     * Sets information needed for sending messages.  This must be set at least once before
     * sending any messages.
     */
    public static void SetMessageSendInfo(IPriorityScheduler scheduler, BaseService.ISenderOfConcreteMessages messageSender, AtomicInteger currentMessageId, UUID serviceAddress, String serviceName)
    {
        // This must run on the scheduler's own thread, since the helper is stored in the calling
        // thread's ThreadLocal.
        assert scheduler.CurrentlyInScheduler(): "Setting wrong scheduler for thread in Transaction!";
        TransactionHelper helper = GetOrCreateHelper();
        helper.scheduler = scheduler;
        helper.currentMessageId = currentMessageId;
        helper.messageSender = messageSender;
        // Stored as bytes so that HandleMessage can compare it with a message's target address
        // using Arrays.equals.
        helper.serviceAddress = TUUID.Convert(serviceAddress);
        helper.serviceName = serviceName;
    }

    /**
     * Function used by the BaseService class to decide whether a message is
     * part of an ongoing Transaction or not.
     *
     */
    public static boolean HandleMessage(ICmbMessage msg) throws Exception
    {
        if (!msg.GetIsResponse())
        {
            // Failed because this isnt a response.
            return false;
        }

        TransactionHelper helper = GetHelper();
        // Responses addressed to another service are rejected even when their id matches a pending
        // one.
        if (!Arrays.equals(helper.serviceAddress, msg.GetTargetAddress()))
        {
            return false;
        }

        // After the address check, responses are matched to requests by message id alone.
        Integer key = msg.GetMessageId();
        if (helper.callbacks.containsKey(key))
        {
            // Found it
            TransactionCallback callback = helper.callbacks.get(key);
            // A true result keeps the entry so later responses with the same id reach it too;
            // false removes it.
            boolean shouldContinue = callback.Handle(Status.Ok, msg);

            if (!shouldContinue)
            {
                // Done processing for this transaction.
                helper.callbacks.remove(key);
            }
            // True means consumed; false lets the caller treat the message as an ordinary one.
            return true;
        }
        else
        {
            CmbLogger.PrintLn(LogLevel.Warning, "Transaction for service " + helper.serviceName + " rejecting message because we couldn't find the callback:  " + msg.GetOpCodeEnum() + "  id:  " + msg.GetMessageId() + "   " + msg + "  source ID:  " + msg.GetSourceAddressUUID());
        }

        return false;
    }

    /**
     * Sets the current message to be handled.  This is required so that
     * message handler callbacks can get access to info about the message.
     * Not all messages may wish to respond immediately, so the sender info
     * isnt known all the time.
     *
     */
    public static void SetCurrentMessage(ICmbMessage msg)
    {
        TransactionHelper theHelper = GetHelper();
        theHelper.currentMessage = msg;
    }

    /**
     * Gets the current message to handle.  This is used by callbacks
     * to access the current message being processed.
     *
     */
    public static ICmbMessage GetCurrentMessage()
    {
        TransactionHelper theHelper = GetHelper();
        return theHelper.currentMessage;
    }

    /**
     * Send a response to the current message being processed.
     *
     */
    public static void SendResponse(CmbMessage response) throws Exception
    {
        // The id is copied and the address reversed from the message set by SetCurrentMessage. The
        // response flag is always set.
        TransactionHelper theHelper = GetHelper();

        // Fix up the message ID
        response.SetMessageId(theHelper.currentMessage.GetMessageId());

        // Set the target address
        response.SetTargetAddress(theHelper.currentMessage.GetSourceAddress());

        // HandleMessage only considers messages carrying this flag.
        response.SetIsResponse(true);

        // Send message
        theHelper.messageSender.Send(response);
    }

    /**
     * Send a response to the specified message, that we've now converted to a CMB message.
     * This is helpful for handling messages that are in concrete form.
     *
     */
    public static void SendResponse(ICmbMessage original, CmbMessage response) throws Exception
    {
        TransactionHelper theHelper = GetHelper();

        // Fix up the message ID
        response.SetMessageId(original.GetMessageId());

        // Set the target address
        response.SetTargetAddress(original.GetSourceAddress());

        // HandleMessage only considers messages carrying this flag.
        response.SetIsResponse(true);

        // Send message
        theHelper.messageSender.Send(response);
    }

    /**
     * Sends the specified response to the message specified.
     *
     */
    public static void SendResponse(ICmbMessage original, CmbMessage response, long timeoutMs, TransactionCallback callback) throws Exception
    {
        // Fix up the message ID
        response.SetMessageId(original.GetMessageId());

        // Set the target address
        response.SetTargetAddress(original.GetSourceAddress());

        // The response keeps the original's id, so its callback is stored under that id. It must
        // not clash with a pending request on this thread.
        response.SetIsResponse(true);

        DoSendMessage(response, timeoutMs, callback);
    }

    /**
     * Sends the specified message, waiting for a response.  When the response is received (or on a timeout)
     * the specified callback is fired.  This method should only be used if the caller expects a response
     * from this message!
     *
     */
    public static void SendMessage(CmbMessage msg, long timeoutMs, TransactionCallback callback) throws Exception
    {
        TransactionHelper theHelper = GetHelper();

        // A fresh id per request keeps the callback keys unique; the counter is the one handed to
        // SetMessageSendInfo.
        msg.SetMessageId(theHelper.currentMessageId.incrementAndGet());

        DoSendMessage(msg, timeoutMs, callback);
    }

    /**
     * Sends the specified message immediately with no callback.
     */
    public static void SendMessage(CmbMessage msg) throws Exception
    {
        // Without a callback nothing is registered and the timeout is unused. The message id stays
        // as the caller set it.
        DoSendMessage(msg, -1, null);
    }

    /**
     * Sends the specified message, waiting for a response.  When the response is received (or on a timeout)
     * the specified callback is fired.
     *
     */
    private static void DoSendMessage(CmbMessage msg, long timeoutMs, TransactionCallback callback) throws Exception
    {
        TransactionHelper theHelper = GetHelper();

        // Did caller send a callback to handle the response?
        if (callback != null)
        {
            // Yes, setup the timeout to handle ongoing responses
            Transaction theTransaction = new Transaction();
            // This forwards to the caller only while the timeout task exists and is not cancelled;
            // otherwise it returns false.
            theTransaction.callback = (status, response) -> {

                boolean output = false;
                if (theTransaction.theTask != null && !theTransaction.theTask.IsCancelled())
                {
                    output = callback.Handle(status, response);
                    // A final Ok response cancels the timeout task so it never reports Timeout
                    // afterwards.
                    if ((status != Status.Timeout) && !output)
                    {
                        theTransaction.theTask.Cancel();
                    }
                }
                return output;
            };

            assert !theHelper.callbacks.containsKey(msg.GetMessageId()): "Overwriting an existing callback!";
            // Registered before the message is sent, so the callback is in place whenever a reply
            // arrives.
            theHelper.callbacks.put(msg.GetMessageId(), theTransaction.callback);

            // Whatever state the task runs with, its finally removes the callback entry, so any
            // later response with this id is rejected.
            theTransaction.theTask = theHelper.scheduler.QueueTask(TaskPriority.NORMAL, timeoutMs, (state, task)->
            {
                try
                {
                    switch (state)
                    {
                    // Normal is handled like Timeout. OnTimeout goes through the wrapper, so a
                    // task cancelled after a final response reports nothing.
                    case Normal:
                    case Timeout:
                        theTransaction.OnTimeout();
                        break;
                    case NotQueued:
                        // When the task could not be queued no timeout is delivered, but the
                        // finally still drops the callback.
                        CmbLogger.PrintLocal(LogLevel.Error, "Error:  Queue too full to handle timing out a Transaction!!!");
                    default:
                        break;
                    }
                }
                finally
                {
                    // Remove the callback - its no longer needed at this point.
                    theHelper.callbacks.remove(msg.GetMessageId());
                }
            });
        }

        // Now send the message
        theHelper.messageSender.Send(msg);
    }

    /**
     * This delivers Timeout with a null response through the wrapped callback.
     */
    private void OnTimeout() throws Exception
    {
        if (!isDone)
        {
            callback.Handle(Status.Timeout, null);
        }
    }

    /**
     * Cleans up any allocation done by the static minions.
     * All services should call this when their thread shuts down.
     *
     */
    static void Cleanup()
    {
        // This drops this thread's helper with its pending callbacks. Any later Transaction call
        // on this thread needs SetMessageSendInfo again.
        helper.remove();
    }

    public static interface TransactionCallback
    {
        /**
         * Handles the response callback for a message.  This allows callers to get access to
         * the response to a sent message.  It is possible for a response to be received
         * multiple times.  Transactions support handling of multiple responses.
         *
         * @param status Represents whether this invocation represents a handled response.
         * @param response The response, or null if the request timed out.
         * @return true if this callback should be invoked on the next response. false to ignore all additional responses.
         */
        public boolean Handle(Status status, ICmbMessage response) throws Exception;
    }
}
