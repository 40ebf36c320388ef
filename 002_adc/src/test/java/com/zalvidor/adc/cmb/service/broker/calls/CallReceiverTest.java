/*
 * Drives CallReceiver's handlers directly with call messages from two systems and checks the
 * messages it sends. The translator in Setup moves each call to the other system by mapping key k
 * to 3 - k, so key 1 becomes 2 and key 2 becomes 1, and it keeps the call type and unit ids. Every
 * outgoing message lands in the sent list. Sent filters that list by type and keeps send order, so
 * LastCall is the newest ICall. The tests cover a talk path limit with its emergency exemptions, a
 * session that joins, holds and restarts, and a private call that neither restarts nor turns into
 * an emergency.
 */
package com.zalvidor.adc.cmb.service.broker.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.concrete.call.JoinCall;
import com.zalvidor.adc.cmb.message.messages.concrete.call.LeaveCall;
import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCallError;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventTalkpathAtb;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.utils.schedulers.PriorityScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * CallReceiver and CmbSession between system 1 (XRT) and system 2, with a translator that keeps the
 * ids and moves each call to the other system.
 */
public class CallReceiverTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list; a
     * copy-on-write list allows additions from whatever thread the receiver sends on.
     */
    private final List<CmbMessage> sent = new CopyOnWriteArrayList<>();
    private CallReceiver receiver;

    /**
     * The id is the key as text, for example "1" for key 1, and key 1 is XRT while any other key
     * is VRC.
     */
    static SystemInfo System(long key) {
        SystemInfo info = new SystemInfo();
        info.SetSystemKey(key);
        info.SetSystemId(Long.toString(key));
        info.SetSystemType(key == 1 ? EnumSystemType.XRT : EnumSystemType.VRC);
        return info;
    }

    @Before
    public void Setup() {
        // The translator sends a call from system 1 to system 2 and one from system 2 to system 1,
        // keeping the call type, source id and target id.
        receiver = new CallReceiver(info -> new SystemCallTranslateInfo(System(3 - info.SystemInfo.GetSystemKey()),
                info.CallType, info.SourceId, info.TargetId));
        receiver.SetScheduler(new PriorityScheduler());
        receiver.SetMessageSender(sent::add);
    }

    /**
     * Requests always come from system 1, and the call id is built from the target, so target 1001
     * gives "call-1001".
     */
    private static CallRequest Request(EnumCallType type, long source, long target, FlagsCallAttributes attributes) {
        CallRequest request = new CallRequest();
        request.SetSystemInfo(System(1));
        request.SetCallType(type);
        request.SetSourceId(source);
        request.SetTargetId(target);
        request.SetCallAttributes(attributes);
        request.SetCallId("call-" + target);
        return request;
    }

    /**
     * isInstance also matches subclasses, so a message is counted under every type it implements,
     * and the list keeps the order in which messages were sent.
     */
    private <T> List<T> Sent(Class<T> type) {
        return sent.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * The call id is built from the system key, for example "c1" for system 1, and the state is
     * InCall.
     */
    private void Join(long key, EnumCallType type, long source, long target) {
        JoinCall join = new JoinCall();
        join.SetSystemInfo(System(key));
        join.SetCallType(type);
        join.SetSourceId(source);
        join.SetTargetId(target);
        join.SetState(EnumCallState.InCall);
        join.SetIpAddress(new byte[] { 127, 0, 0, 1 });
        join.SetCallId("c" + key);
        receiver.HandleJoinCall(join);
    }

    /**
     * A leave reports NormalShutdown for the side with the given key.
     */
    private void Leave(long key, EnumCallType type, long source, long target) {
        LeaveCall leave = new LeaveCall();
        leave.SetSystemInfo(System(key));
        leave.SetCallType(type);
        leave.SetSourceId(source);
        leave.SetTargetId(target);
        leave.SetState(EnumCallState.NormalShutdown);
        receiver.HandleLeaveCall(leave);
    }

    /** System 1's source unit keys up, flagging the session on emergency. */
    private void KeyupOnEmergency(EnumCallType type, long source, long target) {
        CallVoiceStateChange keyup = new CallVoiceStateChange();
        keyup.SetSystemInfo(System(1));
        keyup.SetCallType(type);
        keyup.SetSourceId(source);
        keyup.SetTargetId(target);
        FlagsCallAttributes flags = new FlagsCallAttributes();
        flags.SetKeyup();
        flags.SetSessionOnEmergency();
        keyup.SetCallAttributes(flags);
        keyup.SetCallId("c1");
        receiver.HandleCallVoiceStateChange(keyup);
    }

    /**
     * Throws IndexOutOfBoundsException if no ICall has been sent yet.
     */
    private ICall LastCall() {
        List<ICall> calls = Sent(ICall.class);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void TalkPathLimitRefusesCallsButNotEmergencies() {
        // With a limit of one talk path, the first call uses up the capacity.
        receiver.SetMaxTalkPath(1);
        receiver.HandleCallRequest(Request(EnumCallType.GroupCall, 3001, 1001, new FlagsCallAttributes()));
        assertEquals(1, Sent(ICall.class).size());
        assertEquals(EnumCallState.Setup, LastCall().GetState());
        // The call went to system key 2, which shows the translator moved the request from system
        // 1.
        assertEquals(2L, LastCall().GetTargetSystem().GetSystemInfo().GetSystemKey());
        // The busy alarm goes on as soon as the only path is taken, and it reports the limit of 1.
        EventTalkpathAtb busy = Sent(EventTalkpathAtb.class).get(0);
        assertTrue(busy.GetAlarmOn());
        assertEquals(1, busy.GetMaxTalkPaths());

        receiver.HandleCallRequest(Request(EnumCallType.GroupCall, 3002, 1002, new FlagsCallAttributes()));
        // A second ordinary group call is refused: no new Call is sent, only a call error naming
        // MaxTalkPathsBusy, the group call type and the target 1002.
        assertEquals(1, Sent(ICall.class).size());
        EventCallError refused = Sent(EventCallError.class).get(0);
        assertEquals(CallErrorReason.MaxTalkPathsBusy, refused.GetReason());
        assertEquals(EnumEventCallErrorType.GroupCall, refused.GetCallType());
        assertEquals(1002, refused.GetTargetId());

        // An emergency alert, and a group call flagged SessionOnEmergency, both get through
        // despite the limit, so ICall messages rise to three while call errors stay at one.
        receiver.HandleCallRequest(Request(EnumCallType.EmergencyAlert, 3002, 1002, new FlagsCallAttributes()));
        FlagsCallAttributes onEmergency = new FlagsCallAttributes();
        onEmergency.SetSessionOnEmergency();
        receiver.HandleCallRequest(Request(EnumCallType.GroupCall, 3003, 1003, onEmergency));
        assertEquals(3, Sent(ICall.class).size());
        assertEquals(1, Sent(EventCallError.class).size());

        // The first call ends on both sides: its session goes and the busy alarm clears.
        Leave(1, EnumCallType.GroupCall, 3001, 1001);
        Leave(2, EnumCallType.GroupCall, 3001, 1001);
        assertEquals(EnumCallState.NormalShutdown, LastCall().GetState());
        // Index 1 is the second busy event, which shows the alarm was cleared once the first
        // session ended.
        assertFalse(Sent(EventTalkpathAtb.class).get(1).GetAlarmOn());
    }

    @Test
    public void SessionGoesInCallHoldsAndRestartsWhenTheOtherSideKeys() {
        receiver.HandleCallRequest(Request(EnumCallType.GroupCall, 3001, 1001, new FlagsCallAttributes()));
        // A repeated request for the same call makes no second session.
        receiver.HandleCallRequest(Request(EnumCallType.GroupCall, 3001, 1001, new FlagsCallAttributes()));
        // The duplicate produced no second ICall, so only one session exists.
        assertEquals(1, Sent(ICall.class).size());

        Join(1, EnumCallType.GroupCall, 3001, 1001);
        Join(2, EnumCallType.GroupCall, 3001, 1001);
        // The session reaches InCall only after both sides have joined, and the target side then
        // carries the join flag.
        assertEquals(EnumCallState.InCall, LastCall().GetState());
        assertTrue(LastCall().GetTargetSystem().GetCallAttributes().IsJoinCall());

        Leave(2, EnumCallType.GroupCall, 3001, 1001);
        // Once only the target side has left, the session holds rather than ending.
        assertEquals(EnumCallState.HoldCall, LastCall().GetState());

        // The source keys up while the target has left: the group call restarts on the target.
        KeyupOnEmergency(EnumCallType.GroupCall, 3001, 1001);
        ICall restarted = LastCall();
        assertEquals(EnumCallState.Setup, restarted.GetState());
        assertEquals(EnumCallState.Setup, restarted.GetTargetSystem().GetState());
        assertTrue(restarted.GetSourceSystem().GetCallAttributes().IsInitialKeyup());
        // The group call turns into an emergency once, and the session stays on emergency.
        assertTrue(restarted.GetSourceSystem().GetCallAttributes().IsEmergencyTransitioned());
        assertTrue(restarted.GetCallAttributes().IsSessionOnEmergency());
    }

    @Test
    public void APrivateCallDoesNotTurnIntoAnEmergencyOrRestart() {
        // Same steps as the group-call test: a request, both sides join, and the target leaves.
        receiver.HandleCallRequest(Request(EnumCallType.PrivateCall, 3001, 3002, new FlagsCallAttributes()));
        Join(1, EnumCallType.PrivateCall, 3001, 3002);
        Join(2, EnumCallType.PrivateCall, 3001, 3002);
        Leave(2, EnumCallType.PrivateCall, 3001, 3002);

        KeyupOnEmergency(EnumCallType.PrivateCall, 3001, 3002);
        // After the keyup the session stays on hold, with no restart to Setup and no emergency
        // flags on the session or the source side.
        assertEquals(EnumCallState.HoldCall, LastCall().GetState());
        assertFalse(LastCall().GetCallAttributes().IsSessionOnEmergency());
        assertFalse(LastCall().GetSourceSystem().GetCallAttributes().IsEmergencyTransitioned());
    }
}
