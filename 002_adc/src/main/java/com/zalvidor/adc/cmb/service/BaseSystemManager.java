/*
 * Extends the base service with a table of handlers keyed by opcode and a queue of presence
 * changes that are sent one at a time and confirmed by their echo. Receive looks up each message's
 * opcode in cmbMessageHandlers and passes unmatched messages to BaseService.Receive; Init fills
 * the table with the presence-info handler. SendNextPresenceChange sends the head of the queue and
 * resends it only after 10 seconds without an echo. When a matching presence-info message arrives,
 * the head is removed and the next entry is sent.
 */
package com.zalvidor.adc.cmb.service;

import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.PresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.RegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public abstract class BaseSystemManager extends BaseService {
    public static final long PRESENCE_UPDATE_INTERVAL_MS = 10;
    public static final int PRESENCE_UPDATE_LIMIT_PER_INTERVAL = 10;

    /**
     * Subclasses add their own entries here. An opcode found in this table is not passed on to
     * BaseService.Receive.
     */
    protected Map<ICmbMessage.OpCodes, Consumer<ICmbMessage>> cmbMessageHandlers = new EnumMap<>(ICmbMessage.OpCodes.class);

    /***
     * Registers the message handlers.
     */
    @Override
    public void Init() {
        // Must run before Receive. Until then, presence-info echoes fall through to the base
        // handler and the queue never advances.
        cmbMessageHandlers.put(ICmbMessage.OpCodes.PRESENCEINFO, msg -> HandlePresenceInfoMessage((IPresenceInfo) msg));
    }

    @Override
    public void Receive(ICmbMessage message) {
        try {
            ICmbMessage.OpCodes opcode = message.GetOpCodeEnum();
            // Handled opcodes are logged at Debug before dispatch. Unhandled ones go to the base
            // system handling, and hello and extend-timer requests are not logged.
            if (cmbMessageHandlers.containsKey(opcode)) {
                CmbLogger.PrintLn(LogLevel.Debug, "%s received %s  opcode: %s  message: %s",
                        ServiceName(),
                        opcode,
                        String.format("0x%02X (%s)", opcode.GetVal(), opcode.GetVal()),
                        message);

                cmbMessageHandlers.get(opcode).accept(message);
            } else {
                switch (opcode) {
                    case HELLO:
                    case EXTENDLOGGINGOFFTIMER:
                        // Don't print...  these would fill the logs too much...
                        break;
                    default:
                        CmbLogger.PrintLn(LogLevel.Trace, "Unhandled CMB Op Code:  %s  msg: %s", opcode, message);
                        break;
                }
                super.Receive(message);
            }
        } catch (Exception e) {
            // Every exception is caught and logged here, so this override never throws to the
            // caller.
            CmbLogger.PrintLn(LogLevel.Error, "Exception in BaseVrcManager.Receive:  %s", Logger.PrintStackTrace(e));
        }
    }

    //region Common Presence
    protected final SystemInfo systemInfo = new SystemInfo();
    protected long systemKey;

    /************************
     * Presence
     ************************/
    protected class PresenceQueueInfo {
        public long id;
        public EnumUnitTypes type;
        public boolean isPresent;
        /**
         * Nanosecond timestamp of the last send, compared against PRESENCE_ECHO_TIMEOUT_NS.
         */
        public long sentTimeNs;

        public PresenceQueueInfo(long id, EnumUnitTypes type, boolean isPresent) {
            this.id = id;
            this.type = type;
            this.isPresent = isPresent;
        }
    }

    /**
     * Only the head entry is in flight at any time. It is removed only by a matching echo in
     * HandlePresenceInfoMessage.
     */
    protected ConcurrentLinkedDeque<PresenceQueueInfo> presenceChangeQueue = new ConcurrentLinkedDeque<>();
    protected static final long PRESENCE_ECHO_TIMEOUT_NS = TimeUnit.SECONDS.toNanos(10);
    protected static final long PRESENCE_TIMER_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);

    protected void SendNextPresenceChange() {
        PresenceQueueInfo info = presenceChangeQueue.peekFirst();
        if (null == info)
            return;

        // Resends only when 10 seconds have passed since the last send. For example, if the head
        // was sent at t, a call at t+4s does nothing, while a call at t+10s restamps it and queues
        // another send.
        if (System.nanoTime() - info.sentTimeNs >= PRESENCE_ECHO_TIMEOUT_NS) {
            info.sentTimeNs = System.nanoTime();
            try {
                // The send is queued on the scheduler. A non-Normal task state or an exception is
                // logged and the entry stays at the head.
                scheduler.QueueTask((state, task) -> {
                    if (state == TaskState.Normal) {
                        SendCmbPresence(info.id, info.type, info.isPresent);
                    } else {
                        CmbLogger.PrintLn(LogLevel.Error, "Error trying to queue presence task! %d, %b    State:  %s",
                                info.id,
                                info.isPresent,
                                state);
                    }
                });
            } catch (Exception ex) {
                CmbLogger.PrintLn(LogLevel.Error, "Error trying to queue presence task! %d, %b\r\nException:  %s",
                        info.id,
                        info.isPresent,
                        Logger.PrintStackTrace(ex));
            }
        }
    }

    /** Removes the head of the presence queue once its echo arrives and sends the next change. */
    private void HandlePresenceInfoMessage(IPresenceInfo m) {
        PresenceQueueInfo info = presenceChangeQueue.peekFirst();

        // An echo confirms the head only if id, present or absent state, unit type, system key and
        // bridge id all match. Any mismatch leaves the queue unchanged.
        if (info != null &&
                info.id == m.GetRegInfo().GetId() &&
                info.isPresent == (m.GetState() == EnumPresenceState.Present) &&
                info.type == m.GetUnitType() &&
                m.GetRegInfo().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey() &&
                m.GetBridgeId() == bridgeId) {
            // Removing the head before SendNextPresenceChange makes the next entry the one that
            // gets sent.
            presenceChangeQueue.removeFirst();

            SendNextPresenceChange();
        }
    }

    public abstract EnumSystemType GetSystemType();

    @Override
    public List<ICmbMessage.Categories> GetWantedMessages() {
        // Adds to the fresh list built by the base class, so the system category is kept.
        final List<ICmbMessage.Categories> output = super.GetWantedMessages();
        output.add(ICmbMessage.Categories.BASECALL);
        output.add(ICmbMessage.Categories.PRESENCE);

        return output;
    }

    protected void SendCmbPresence(long id, EnumUnitTypes unitType, boolean isPresent) {
        PresenceInfo presenceInfo = new PresenceInfo();
        RegistrationInfo regInfo = new RegistrationInfo();
        regInfo.SetSystemInfo(systemInfo);
        regInfo.SetId(id);
        presenceInfo.SetRegInfo(regInfo);
        presenceInfo.SetState(isPresent ? EnumPresenceState.Present : EnumPresenceState.Absent);
        presenceInfo.SetUnitType(unitType);
        // The outgoing message is flagged as an echo; matching incoming presence info is what
        // advances the queue.
        presenceInfo.SetIsEcho(true);

        DoSendCmbPresence(presenceInfo);
    }

    private void DoSendCmbPresence(PresenceInfo presenceInfo) {
        long id = presenceInfo.GetRegInfo().GetId();
        EnumUnitTypes unitType = presenceInfo.GetUnitType();
        EnumPresenceState isPresent = presenceInfo.GetState();
        try {
            CmbLogger.PrintLn(LogLevel.Info, "SendCmbPresence for %s: %s  isPresent: %s",
                    unitType,
                    id,
                    isPresent);
            // Goes through the wrapper, which stamps the source, bridge id and message id. A
            // failure is logged at Debug, and the queue retries after the timeout.
            messageSender.Send(presenceInfo);
        } catch (Exception e) {
            CmbLogger.PrintLn(LogLevel.Debug, "Unable to send presence message to the CMB! Unit:%s Type:%s Present:%s\r\nException:  %s",
                    id,
                    unitType.toString(),
                    isPresent,
                    Logger.PrintStackTrace(e));
        }
    }
    //endregion
}
