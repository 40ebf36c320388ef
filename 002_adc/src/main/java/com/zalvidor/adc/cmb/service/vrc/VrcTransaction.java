/*
 * Tracks one request/response exchange over a VrcConnection. Send registers with the event bus and
 * stores the callback and request. Once the connection reports the message written, it moves to
 * Send on the scheduler, which arms a timeout task. Each received VRC message is queued onto the
 * scheduler and matched by RequestId. A match cancels the timeout and reports Received, and the
 * callback's result picks Continue, with a fresh timeout, or Complete. Timeout, Complete and Error
 * all unregister from the event bus.
 */
package com.zalvidor.adc.cmb.service.vrc;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.vrc.events.VrcMessageReceivedEvent;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseRequestResponse;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.function.Predicate;

public class VrcTransaction {
    public static VrcTransaction GetNew(VrcConnection vrcConnection, IPriorityScheduler scheduler) {
        return new VrcTransaction(vrcConnection, scheduler);
    }

    public static final String TIMEOUT_TASK_NAME = "VrcTransaction_Timeout";
    /**
     * The default for TimeoutMs. SetupTimeoutTask reads the field each time it arms a timer, so a
     * change before Send or between responses applies to the next timer.
     */
    public static final int DEFAULT_TIMEOUT_MS = 1000;

    public enum State {
        Idle,
        Send,
        Timeout,
        Received,
        Continue,
        Complete,
        Error;
    }

    protected VrcTransaction() {}

    private VrcTransaction(VrcConnection vrcConnection, IPriorityScheduler scheduler) {
        this.vrcConnection = vrcConnection;
        this.scheduler = scheduler;
    }

    public State GetState() {
        return state;
    }

    private boolean SetState(State state) {
        return SetState(state, true);
    }

    /**
     * Setting the current state again is a no-op: no timeout is armed and no callback runs, and
     * the result is true. Otherwise the result is the callback's answer, or true when callbacks
     * are skipped. Entering Send arms the timeout before the callback sees the new state.
     */
    private boolean SetState(State state, boolean doCallback) {
        boolean ret = true;

        if (this.state != state) {
            this.state = state;
            if (this.state == State.Send) {
                SetupTimeoutTask();
            }

            if (doCallback && onStateChange != null) {
                ret = onStateChange.test(this);
            }

            // These three states end the transaction, and after unregistering, no further messages
            // are delivered to it.
            switch (this.state) {
                case Timeout:
                case Complete:
                case Error:
                    CmbLogger.PrintLn(LogLevel.Debug, "Unregistering for transaction events due to %s state for: %s", this.state, requestMessage);
                    CmbEventBus.Unregister(this);
                    break;
            }
        }
        return ret;
    }

    public VrcBaseRequestResponse GetResponseMessage() { return responseMessage; }

    public VrcBaseRequestResponse GetRequestMessage() { return requestMessage; }

    public int TimeoutMs = DEFAULT_TIMEOUT_MS;

    public void Send(VrcBaseRequestResponse message, Predicate<VrcTransaction> onStateChange) throws Exception {

        // A null callback is rejected before anything is registered, so a failed call leaves no
        // bus subscription.
        if (onStateChange == null) {
            throw new IllegalArgumentException("Messages expecting a response must provide an onStateChange callback.");
        }

        SetupForSend(message, onStateChange);

        // The Send state is set only in the connection's completion callback, and on the scheduler
        // thread. If scheduling fails, the state stays Idle and no timeout is armed.
        vrcConnection.Send(message, () -> {
            try {
                scheduler.RunImmediately((s, t) -> {
                    SetState(State.Send);
                });
            } catch (Exception e) {
                CmbLogger.PrintLn(LogLevel.Error, "Error scheduling transaction send state notification: %s", requestMessage);
            }
        });
    }

    private void SetupForSend(VrcBaseRequestResponse message, Predicate<VrcTransaction> onStateChange) {
        CmbEventBus.Register(this);
        this.onStateChange = onStateChange;
        requestMessage = message;
    }

    @Subscribe
    public void OnVrcMessageReceived(VrcMessageReceivedEvent event) throws Exception {
        // Make sure we're on the scheduler thread only
        scheduler.QueueTask((taskState, task1) -> {
            // Late or duplicate responses after Complete or Timeout are ignored; Error is not in
            // this check.
            if (state == State.Complete || state == State.Timeout) {
                return;
            }

            if (event.Message instanceof VrcBaseRequestResponse) {
                VrcBaseRequestResponse resp = (VrcBaseRequestResponse)event.Message;
                // Only a response carrying this request's RequestId is taken; every other message
                // is ignored.
                if (resp.RequestId == requestMessage.RequestId) {
                    responseMessage = resp;

                    // Remove the timeout task
                    if (timeoutTask != null) {
                        timeoutTask.Cancel();
                        CmbLogger.PrintLn(LogLevel.Debug, "Canceled Task: %s", timeoutTask.TaskName());
                    }

                    // If the callback returns true, the transaction moves silently to Continue and
                    // arms a new timeout, so further responses with the same RequestId can arrive.
                    // If it returns false, it moves to Complete, which calls the callback again
                    // and unregisters.
                    if (SetState(State.Received)) {
                        SetState(State.Continue, false);
                        SetupTimeoutTask();
                    } else {
                        SetState(State.Complete);
                    }
                }
            }
        });
    }

    private void SetupTimeoutTask() {
        try {
            timeoutTask = scheduler.QueueTask(TaskPriority.NORMAL, TimeoutMs, (s, t) -> {
                // Only a run in the Normal task state times the transaction out; a run in any
                // other TaskState does nothing.
                if (s == TaskState.Normal) {
                    SetState(State.Timeout);
                }
            }, TIMEOUT_TASK_NAME);
        } catch (Exception e) {
            CmbLogger.PrintLn(LogLevel.Error, "Error scheduling transaction %dms timeout task for message: %s", TimeoutMs, requestMessage);
        }
    }

    private Predicate<VrcTransaction> onStateChange;

    private State state = State.Idle;

    /**
     * Holds only the most recent timeout task, because each SetupTimeoutTask call overwrites it.
     */
    private Task timeoutTask;

    private VrcConnection vrcConnection;
    private IPriorityScheduler scheduler;
    private VrcBaseRequestResponse responseMessage;
    private VrcBaseRequestResponse requestMessage;
}
