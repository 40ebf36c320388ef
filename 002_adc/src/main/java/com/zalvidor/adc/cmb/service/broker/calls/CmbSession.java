/*
 * Keeps the state of one call bridged between a source and a target system and announces every
 * change as a Call message. The constructor, HandleJoinCall, HandleLeaveCall,
 * HandleCallVoiceStateChange and ForceShutdown each update the two per-side CallSystemInfo records
 * and the session state, then end in BroadcastCall. BroadcastCall builds the message from copies
 * and hands it to the messageSender callback. It then clears one-shot flags, moves fresh sides out
 * of Setup and re-arms or cancels the scheduler timeout. Every incoming and outgoing message is
 * kept in a capped history for logging.
 */
package com.zalvidor.adc.cmb.service.broker.calls;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.call.Call;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.CmbSessionBehaviorFactory;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency.EnumSessionOnEmergencyState;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency.ISessionOnEmergencyBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup.IKeyupBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart.ICallRestartBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.helpers.SessionLogger;
import com.zalvidor.adc.cmb.service.broker.calls.helpers.SessionStringBuilder;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Not synchronized; callers must serialize the handler calls and the timeout task, which all
 * change the same side records, flags and state.
 */
public class CmbSession
{
	//------------------------------------------------------------------------------------------------------------------
	private final EnumCallType callType;
	public EnumCallType GetCallType() {
		return this.callType;
	}
	
	/**
	 * Changed only by ChangeState; CheckCallState derives it from the two side states, and
	 * CheckCallRestart and ForceShutdown set it directly.
	 */
	private EnumCallState callState = EnumCallState.Setup;
	public EnumCallState GetCallState() {
		return this.callState;
	}

	/**
	 * Session-level flags, separate from the per-side flags held in sourceSystem and targetSystem;
	 * in this class they are only ever set, never unset.
	 */
	private final FlagsCallAttributes callAttributes = new FlagsCallAttributes();
	public FlagsCallAttributes GetCallAttributes() {
		//Returns a copy whose Set/Unset only assert, so the session's call attributes are
		//changed only through the setter methods of this class
		return new FlagsCallAttributes(this.callAttributes)
		{
			// With assertions disabled the override does nothing, so a caller's Set on the copy is
			// silently lost rather than reported.
			@Override
			public void Set(EnumFlagsCallAttributes bitFlag)
			{
				assert false : "The session's GetCallAttributes getter returns an immutable version of the call attributes" +
						" which cannot be modified. Use the public methods that are available for specifically setting call attribute flags such as " +
						"'SetSessionOnEmergency'";
			}

			@Override
			public void Unset(EnumFlagsCallAttributes bitFlag)
			{
				assert false : "The session's GetCallAttributes getter returns an immutable version of the call attributes" +
						" which cannot be modified.";
			}
		};
	}
	/**
	 * The old value is logged before setting, so repeated calls leave a trace showing the flag was
	 * already on.
	 */
	public void SetSessionOnEmergency() {
		CmbLogger.PrintLn(LogLevel.Debug, "CmbSession::SetSessionOnEmergency - Setting SessionOnEmergency call attribute flag. OldValue:%s", this.callAttributes.IsSessionOnEmergency());
		this.callAttributes.SetSessionOnEmergency();
	}	
	public void SetBroadcastGroupTransmission() {
		CmbLogger.PrintLn(LogLevel.Debug, "CmbSession::SetBroadcastGroupTransmission - Setting BroadcastGroupTransmission call attribute flag. OldValue:%s",  this.callAttributes.IsBroadcastGroupTransmission());
		this.callAttributes.SetBroadcastGroupTransmission();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private final CallSystemInfo sourceSystem;

	public ICallSystemInfo GetSourceSystem() {
		return this.sourceSystem;
	}
	//------------------------------------------------------------------------------------------------------------------
	private final CallSystemInfo targetSystem;
	
	public ICallSystemInfo GetTargetSystem() {
		return this.targetSystem;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private BiConsumer<CmbSession, CmbMessage> messageSender;
	
	//------------------------------------------------------------------------------------------------------------------
	private IPriorityScheduler scheduler;
	
	/**
	 * 65000 ms (65 s) applies while the session is in Setup; 300000 ms (5 min) applies in any
	 * other state.
	 */
	private static final long SESSION_SETUP_TIMEOUT_MS = 65000L;
	private static final long SESSION_INCALL_TIMEOUT_MS = 300000L;
	
	/**
	 * Holds at most one pending timeout; ResetSessionTimeout cancels it before queuing a
	 * replacement, so old timers never fire alongside new ones.
	 */
	private Task sessionTimeoutTask;
	
	//------------------------------------------------------------------------------------------------------------------
	private static final int MAX_MESSAGE_HISTORY_SIZE = 100;
	
	/**
	 * The reason is only logged; every reason leads to the same ErrorShutdown broadcast.
	 */
	public enum EnumForceShutdownReason
	{
		SessionTimeout,
		GroupDeregistered,
		SubscriberDeregistered
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public class MessageHistoryItem
	{
		public final CmbSession Session;
		/**
		 * Time the item was recorded, not the time the message was created.
		 */
		public final Calendar Calendar;
		public final ICmbMessage Message;
		
		public MessageHistoryItem(CmbSession session, final Calendar calendar, final ICmbMessage message)
		{
			this.Session = session;
			this.Calendar = calendar;
			this.Message = message;
		}
	}
	
	/**
	 * The cap keeps the first 100 items and rejects later ones; add returns false and the oldest
	 * entries are never evicted. The creating message counts toward the 100.
	 */
	@SuppressWarnings("serial")
	private final List<MessageHistoryItem> messageHistory = new LinkedList<MessageHistoryItem>()
	{
		@Override
		public boolean add(MessageHistoryItem item)
		{
			if (this.size() >= MAX_MESSAGE_HISTORY_SIZE)
			{
				CmbLogger.PrintLn(LogLevel.Debug, "CmbSession::messageHistory - Max message history size reached! Dropping message history item for message: %s", item.Message);
				return false;
			}
			
			return super.add(item);
		}
	};
	
	/**
	 * A read-only view over the live list, so later additions show through it.
	 */
	public List<MessageHistoryItem> GetMessageHistory()
	{
		return Collections.unmodifiableList(this.messageHistory);
	}
	
	private void AddMessageHistoryItem(final ICmbMessage message)
	{
		this.messageHistory.add(new MessageHistoryItem(this, Calendar.getInstance(), message));
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public final Calendar SessionStart = Calendar.getInstance();
	
	//------------------------------------------------------------------------------------------------------------------
	private final ISessionOnEmergencyBehavior sessionOnEmergencyBehavior;
	private final ICallRestartBehavior callRestartBehavior;
	private final IKeyupBehavior keyupBehavior;	
	
	//------------------------------------------------------------------------------------------------------------------
	public CmbSession(
			BiConsumer<CmbSession, CmbMessage> messageSender, 
			EnumCallType callType, 
			FlagsCallAttributes callAttributes, 
			SystemCallTranslateInfo sourceSystem, 
			SystemCallTranslateInfo targetSystem, 
			String sourceCallId, 
			IPriorityScheduler scheduler, 
			ICmbMessage message)
	{			
		// Order matters here: keyupBehavior must exist before InitializeCallSystemInfo reads it,
		// and scheduler must be set before ResetSessionTimeout uses it. BroadcastCall runs last,
		// so the first Call message carries the fully built state.
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - BEGIN - message: %s", message);
		
		//Record the message that created the session
		AddMessageHistoryItem(message);
		
		this.messageSender = messageSender;
		this.callType = callType;

		this.sessionOnEmergencyBehavior = CmbSessionBehaviorFactory.CreateSessionOnEmergencyBehavior(this);
		this.callRestartBehavior = CmbSessionBehaviorFactory.CreateCallRestartBehavior(this);
		this.keyupBehavior = CmbSessionBehaviorFactory.CreateKeyupBehavior(this.callType);
		
		// The resulting emergency state is only logged here; unlike the voice state path, no
		// EmergencyTransitioned flag is set at creation.
		EnumSessionOnEmergencyState sessionOnEmergencyState = this.sessionOnEmergencyBehavior.HandleSessionOnEmergency(callAttributes.IsSessionOnEmergency());
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - sessionOnEmergencyState: %s - message: %s", sessionOnEmergencyState, message);
		
		

		if (callAttributes.IsBroadcastGroupTransmission())
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - Broadcast group transmission detected! Setting BroadcastGroupTransmission flag on session. - message: %s", message);
			SetBroadcastGroupTransmission();
		}
		
		// Both sides start in Setup with an empty call id; only the source gets its id now, and
		// the target's arrives with its JoinCall.
		this.sourceSystem = InitializeCallSystemInfo(sourceSystem);
		this.targetSystem = InitializeCallSystemInfo(targetSystem);
		
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - Setting CallId (%s) on sourceSystem. - message: %s", sourceCallId, message);
		this.sourceSystem.SetCallId(sourceCallId);
		
		// Privacy, VoiceTxStart and CallStart from the creating attributes go onto the source
		// side, not the session flags. VoiceTxStart and CallStart are one-shot and are cleared
		// after the first broadcast.
		if (callAttributes.IsPrivacy())
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - Privacy call detected! Setting Privacy flag on sourceSystem. - message: %s", message);
			this.sourceSystem.GetCallAttributes().SetPrivacy();
		}
		
		if (callAttributes.IsVoiceTxStart())
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - Voice transmission start detected! Setting VoiceTxStart flag on sourceSystem. - message: %s", message);
			this.sourceSystem.GetCallAttributes().SetVoiceTxStart();
		}
		
		if (callAttributes.IsCallStart())
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - Call start detected! Setting CallStart flag on sourceSystem. - message: %s", message);
			
			this.sourceSystem.GetCallAttributes().SetCallStart();
		}
		
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - Setting InitialKeyup flag on sourceSystem. - message: %s", message);
		
		// InitialKeyup is set only when the call type supports keyup, although the log line above
		// is written either way.
		if (this.keyupBehavior.IsSupported())
			this.sourceSystem.GetCallAttributes().SetInitialKeyup();
		
		this.scheduler = scheduler;
		ResetSessionTimeout(true);
		
		// Sends the initial Call; afterwards both sides are WaitingForResponse and the 65 s setup
		// timeout is armed, unless a side is keyed up.
		BroadcastCall();
		
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CmbSession() - END - message: %s", message);
	}
	
	/**
	 * Read at scheduling time, so the timeout length follows the state at the moment of the reset,
	 * not at the moment the timer fires.
	 */
	private long GetSessionTimeoutMs()
	{
		if (GetCallState() == EnumCallState.Setup)
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::GetSessionTimeoutMs - Returning SESSION_SETUP_TIMEOUT_MS(%sms)  CallState: %s", SESSION_SETUP_TIMEOUT_MS, GetCallState());
			
			return SESSION_SETUP_TIMEOUT_MS;
		}
		
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::GetSessionTimeoutMs - Returning SESSION_INCALL_TIMEOUT_MS(%sms)  CallState: %s", SESSION_INCALL_TIMEOUT_MS, GetCallState());
		
		return SESSION_INCALL_TIMEOUT_MS;
	}
	
	/**
	 * With reschedule false this only cancels, leaving the session with no timeout at all.
	 */
	private void ResetSessionTimeout(final boolean reschedule)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::ResetSessionTimeout - BEGIN - reschedule? %s  sessionTimeoutTask: %s", reschedule, sessionTimeoutTask);

		if (sessionTimeoutTask != null)
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::ResetSessionTimeout - Canceling previous timeout task. TaskId: %s", sessionTimeoutTask.TaskId());
			sessionTimeoutTask.Cancel();
			sessionTimeoutTask = null;
		}
			
		if (reschedule)
		{
			try
			{
				CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::ResetSessionTimeout - Creating new sessionTimeoutTask");
				// On expiry the task calls ForceShutdown(SessionTimeout), which does nothing if
				// the call has already ended.
				sessionTimeoutTask = scheduler.QueueTask(TaskPriority.NORMAL, 
														 GetSessionTimeoutMs(), 
														 (state, theTaskObject) -> { 
																ForceShutdown(EnumForceShutdownReason.SessionTimeout); 
																}, 
														 "SESSION_TIMEOUT_TASK: " + toString());
			}							
			catch (Exception e)
			{
				// If queuing fails, sessionTimeoutTask stays null and the session runs without a
				// timeout until the next reset.
				CmbLogger.PrintLn(LogLevel.Error, "CmbSession::ResetSessionTimeout(%s) - TimeoutMs: %s - An unhandled exception occurred while scheduling the session timeout task: %s", 
						reschedule, GetSessionTimeoutMs(), Logger.PrintStackTrace(e));
			}
		}
		
		CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::ResetSessionTimeout - END - reschedule? %s  sessionTimeoutTask: %s", reschedule, sessionTimeoutTask);
	}
	
	/**
	 * A timer that fires after a normal end is ignored. Otherwise the session becomes
	 * ErrorShutdown and broadcasts, and that broadcast cancels the timer because the state is now
	 * an end state.
	 */
	public void ForceShutdown(EnumForceShutdownReason reason)
	{
		if (IsEndCall(GetCallState()))
		{
			CmbLogger.PrintLn(LogLevel.Warning, "CmbSession::ForceShutdown() - Forced shutdown was ignored since the session had already ended. Reason provided: %s", reason);
			return;
		}
		
		CmbLogger.PrintLn(LogLevel.Error, "CmbSession::ForceShutdown() - Session is being forced to shutdown! Reason: %s", reason);
		ChangeState(EnumCallState.ErrorShutdown);
		BroadcastCall();
	}
	
	/**
	 * With keyup supported, a side starts AudioTaskIdle and Unkey. A fresh side therefore counts
	 * as unkeyed for CheckVoiceTxStartPending and carries these flags forward through
	 * CheckAndKeepPersistentFlags.
	 */
	private CallSystemInfo InitializeCallSystemInfo(SystemCallTranslateInfo translateInfo)
	{
		CallSystemInfo ret = new CallSystemInfo();
				
		ret.SetSystemInfo(translateInfo.SystemInfo);
		ret.SetSourceId(translateInfo.SourceId);
		ret.SetTargetId(translateInfo.TargetId);		
		ret.SetCallId("");
		
		if (this.keyupBehavior.IsSupported()) {
			ret.GetCallAttributes().SetAudioTaskIdle();
			ret.GetCallAttributes().SetUnkey();
		}

		ret.SetState(EnumCallState.Setup);
		
		return ret;
	}
	
	/**
	 * Matches by system key, source first, so if both sides share a key the source is returned.
	 * Returns null with a warning when neither side matches; the Handle methods dereference the
	 * result, so their messages must name one of the two sides.
	 */
	protected CallSystemInfo FindCallSystemInfo(ISystemInfo systemInfo)
	{
	    CallSystemInfo ret = null;
        if (GetSourceSystem().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey())
            ret = this.sourceSystem;
        else if (GetTargetSystem().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey())
            ret = this.targetSystem;
        else
            CmbLogger.PrintLn(LogLevel.Warning, "Where did this system come from? (no match for SystemKey: %s SystemId: %s SystemType: %s)", 
        		systemInfo.GetSystemKey(), systemInfo.GetSystemId(), systemInfo.GetSystemType());
        return ret;
	}
	
	/**
	 * Returns false when the system is not part of this session; otherwise the translate info
	 * decides, given this session's call type and the matching side.
	 */
	public boolean DoesSessionMatch(SystemCallTranslateInfo systemTranslateInfo)
	{
		final ICallSystemInfo sessionCallSystemInfo = FindCallSystemInfo(systemTranslateInfo.SystemInfo);
		if (sessionCallSystemInfo != null)
		{
			return systemTranslateInfo.IsMatch(GetCallType(), sessionCallSystemInfo);
		}
		
		return false;
	}

	/**
	 * Builds a new CallSystemInfo whose flags are rebuilt from the raw value, so the outgoing
	 * message does not hold the session's own side objects.
	 */
	private static ICallSystemInfo CopyCallSystemInfo(ICallSystemInfo callSystemInfo)
	{
		CallSystemInfo ret = new CallSystemInfo();
		
		ret.SetSystemInfo(callSystemInfo.GetSystemInfo());
		ret.SetState(callSystemInfo.GetState());
		ret.SetIpAddress(callSystemInfo.GetIpAddress());
		ret.SetInputPort(callSystemInfo.GetInputPort());
		ret.SetOutputPort(callSystemInfo.GetOutputPort());
		ret.SetCallId(callSystemInfo.GetCallId());
		ret.SetSourceId(callSystemInfo.GetSourceId());
		ret.SetTargetId(callSystemInfo.GetTargetId());
		ret.SetCallAttributes(FlagsCallAttributes.GetFlags(callSystemInfo.GetCallAttributes().GetVal()));
		return ret;
	}
	
	/**
	 * The steps run in a fixed order. Pending voice starts are promoted before the message is
	 * built so they go out in it. The message is recorded and sent, and only then are one-shot
	 * flags cleared and Setup sides advanced. Last, the timeout is re-armed.
	 */
	private void BroadcastCall()
	{
		Call msg = new Call();
		
		CheckVoiceTxStartPending();
				
		msg.SetCallType(GetCallType());
		msg.SetState(GetCallState());
		// Goes through GetCallAttributes' copy and rebuilds from its value, so the message gets
		// independent session flags.
		msg.SetCallAttributes(FlagsCallAttributes.GetFlags(GetCallAttributes().GetVal()));
		msg.SetSourceSystem(CopyCallSystemInfo(GetSourceSystem()));
		msg.SetTargetSystem(CopyCallSystemInfo(GetTargetSystem()));
		
		SessionLogger.Log("BroadcastCall", msg);
		
		AddMessageHistoryItem(msg);
		
		// The callback receives this session and the message; it runs before any flag clearing, so
		// it sees the one-shot flags.
		this.messageSender.accept(this, msg);
		
		// Ensures VoiceTxStart, CallStart, JoinCall, KeyerOnEmergency and EmergencyTransitioned
		// appear in exactly one broadcast each.
		ClearNonPersistentFlags();
		CheckAndSetAwaitingForResponse();
		
		// While either side is keyed up no timeout runs, so a long transmission is never cut off
		// by the 5 min limit.
		if (GetSourceSystem().GetCallAttributes().IsKeyup()
				|| GetTargetSystem().GetCallAttributes().IsKeyup())
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::BroadcastCall - Disabling session timeout during active keyup.");
			ResetSessionTimeout(false);
		}
		else
		{
			CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::BroadcastCall - Resetting session timeout.");
			// Once the call has ended the timer is cancelled without replacement, e.g. after
			// ForceShutdown sets ErrorShutdown.
			ResetSessionTimeout(!IsEndCall(GetCallState()));
		}
	}
	
	/**
	 * Checked in both directions, so either side's pending start can be released by the other side
	 * unkeying.
	 */
	private void CheckVoiceTxStartPending()
	{
		CheckVoiceTxStartPending(GetSourceSystem(), GetTargetSystem());
		CheckVoiceTxStartPending(GetTargetSystem(), GetSourceSystem());
	}
	
	/**
	 * A pending VoiceTxStart becomes a real one only when the other side is unkeyed and its audio
	 * task is not servicing. Otherwise it stays pending for a later broadcast.
	 */
	private void CheckVoiceTxStartPending(ICallSystemInfo system, ICallSystemInfo systemOther)
	{
		if (system.GetCallAttributes().IsVoiceTxStartPending()
				&& !systemOther.GetCallAttributes().IsAudioTaskServicing()
				&& (systemOther.GetCallAttributes().IsUnkey()))
		{
			system.GetCallAttributes().UnsetVoiceTxStartPending();
			system.GetCallAttributes().SetVoiceTxStart();
		}	
	}
	
	/**
	 * Setup on a side lasts only until the next broadcast, including a side reset to Setup by
	 * CheckCallRestart.
	 */
	private void CheckAndSetAwaitingForResponse()
	{
		if (GetSourceSystem().GetState() == EnumCallState.Setup)
		{
			this.sourceSystem.SetState(EnumCallState.WaitingForResponse);
		}
		
		if (GetTargetSystem().GetState() == EnumCallState.Setup)
		{
			this.targetSystem.SetState(EnumCallState.WaitingForResponse);
		}
	}
	
	private void ClearNonPersistentFlags()
	{
		ClearNonPersistentFlags(GetSourceSystem().GetCallAttributes());
		ClearNonPersistentFlags(GetTargetSystem().GetCallAttributes());
	}
	
	/**
	 * The persistent flags are left alone here: Keyup, Unkey, Privacy, InitialKeyup,
	 * VoiceTxStartPending and the audio-task flags.
	 */
	private void ClearNonPersistentFlags(final FlagsCallAttributes flags)	
	{
		flags.UnsetVoiceTxStart();
		flags.UnsetKeyerOnEmergency();
		flags.UnsetJoinCall();
		flags.UnsetEmergencyTransitioned();
		flags.UnsetCallStart();
	}
	
	/**
	 * True only for ErrorShutdown and NormalShutdown; every other state, including HoldCall and
	 * Queued, counts as live.
	 */
	public static boolean IsEndCall(EnumCallState state)
	{
		boolean retState = true;

		if (state.equals(EnumCallState.ErrorShutdown) || state.equals(EnumCallState.NormalShutdown))
			retState = true;
		else
			retState = false;

		return retState;
	}
	
	//==================================================================================================================
	public void HandleJoinCall(IJoinCall message)
	{
		// The message is logged and recorded before any state changes, so the history shows the
		// input that caused the following broadcast.
		SessionLogger.Log("HandleJoinCall", message);
		
		AddMessageHistoryItem(message);
		
		CallSystemInfo csi = FindCallSystemInfo(message.GetSystemInfo());
		
		// The join supplies the side's call id, IP address, ports and state, replacing the empty
		// id set at creation for the target side.
		csi.SetCallId(message.GetCallId());
		csi.SetInputPort(message.GetInputPort());
		csi.SetOutputPort(message.GetOutputPort());
		csi.SetIpAddress(message.GetIpAddress());
		
		csi.SetState(message.GetState());
		
		// One-shot: the flag marks only the broadcast that reports this join.
		csi.GetCallAttributes().SetJoinCall();
		
		CheckCallState();
		
		BroadcastCall();
	}
	
	//==================================================================================================================
	private void CheckCallState()
	{
		// The session state is derived in a fixed order. While either side is in Setup it is
		// unchanged. Both sides ended gives NormalShutdown, and one ended gives HoldCall.
		// Otherwise any Queued side gives Queued, and both InCall gives InCall. For example,
		// source InCall with target WaitingForResponse leaves the state as it was.
		if (GetSourceSystem().GetState().equals(EnumCallState.Setup) || GetTargetSystem().GetState().equals(EnumCallState.Setup))
		{
			//no state change
		}
		else if (IsEndCall(GetSourceSystem().GetState()) && IsEndCall(GetTargetSystem().GetState()))
		{
			ChangeState(EnumCallState.NormalShutdown);
		}
		else if (IsEndCall(GetSourceSystem().GetState()) || IsEndCall(GetTargetSystem().GetState()))
		{
			ChangeState(EnumCallState.HoldCall);
		}
		else
		{
			if (GetSourceSystem().GetState().equals(EnumCallState.Queued) || GetTargetSystem().GetState().equals(EnumCallState.Queued))
				ChangeState(EnumCallState.Queued);
			else if (GetSourceSystem().GetState().equals(EnumCallState.InCall) && GetTargetSystem().GetState().equals(EnumCallState.InCall))
				ChangeState(EnumCallState.InCall);
		}
	}
	
	/**
	 * The only writer of callState; each change is logged at Info with the old and new value.
	 */
	private void ChangeState(EnumCallState state)
	{
		CmbLogger.PrintLn(LogLevel.Info, "CmbSession::ChangeState - oldvalue:%s  newvalue:%s", GetCallState(), state);
		this.callState = state;
	}
	
	//==================================================================================================================
	
	public void HandleLeaveCall(ILeaveCall message)
	{
		SessionLogger.Log("HandleLeaveCall", message);
		
		AddMessageHistoryItem(message);
		
		//Update state
		CallSystemInfo csi = FindCallSystemInfo(message.GetSystemInfo());
		
		// The side's state comes from the message, which may be an end state or any other one.
		csi.SetState(message.GetState());

		// A side that leaves while keyed up is turned to Unkey, which lets the other side's
		// pending voice start be released in the coming broadcast.
		if (csi.GetCallAttributes().IsKeyup())
		{
			csi.GetCallAttributes().UnsetKeyup();
			csi.GetCallAttributes().SetUnkey();
		}
		
		CheckCallState();
		
		// Runs after CheckCallState because restart needs the recomputed InCall or HoldCall. For
		// example, if the target leaves with NormalShutdown while the source is InCall and keyed
		// up, the session goes HoldCall, then Setup with the target reset, and the source gets
		// InitialKeyup.
		CheckCallRestart();
		
		BroadcastCall();
	}	
	
	//==================================================================================================================
	public void HandleCallVoiceStateChange(ICallVoiceStateChange message, SystemCallTranslateInfo callTranslateInfo)
	{
		SessionLogger.Log("HandleCallVoiceStateChange - BEGIN", message, callTranslateInfo);
		
		AddMessageHistoryItem(message);
		
		// The emergency behaviour is fed the message's flag first; its result is used further down
		// to mark the transition.
		EnumSessionOnEmergencyState sessionOnEmergencyState = this.sessionOnEmergencyBehavior.HandleSessionOnEmergency(message.GetCallAttributes().IsSessionOnEmergency());
		
		//On voice transmission start, take the other system's IDs from the translate info
		final CallSystemInfo csiOther = FindCallSystemInfo(callTranslateInfo.SystemInfo);
		// callTranslateInfo describes the other system, so its IDs are written onto csiOther, not
		// onto the side that sent the message.
		if (message.GetCallAttributes().IsVoiceTxStart())
		{
			csiOther.SetSourceId(callTranslateInfo.SourceId);
			csiOther.SetTargetId(callTranslateInfo.TargetId);
		}
		
		CallSystemInfo csi = FindCallSystemInfo(message.GetSystemInfo());
		
		// A side that had ended and starts talking again is reopened as InCall, and the session
		// state is recomputed so HoldCall can return to InCall.
		if (IsEndCall(csi.GetState()) && message.GetCallAttributes().IsVoiceTxStart())
		{	
			csi.SetState(EnumCallState.InCall);
			CheckCallState();
		}
		
		// Snapshot taken before the message flags overwrite the side's, so
		// CheckAndKeepPersistentFlags can restore flags the message does not carry.
		final FlagsCallAttributes csiOldCallAttributes = FlagsCallAttributes.GetFlags(csi.GetCallAttributes().GetVal());
		
		//Copy over flags
		csi.SetCallAttributes(FlagsCallAttributes.GetFlags(message.GetCallAttributes().GetVal()));
		
		// Set only on the change into active emergency; being one-shot, it appears in this
		// broadcast only.
		if (sessionOnEmergencyState == EnumSessionOnEmergencyState.TransitionedToActive)
		{
			csi.GetCallAttributes().SetEmergencyTransitioned();
		}
		
		CheckAndKeepPersistentFlags(csi, csiOldCallAttributes, csiOther);
		
		csi.SetCallId(message.GetCallId());
		
		SessionLogger.Log("HandleCallVoiceStateChange - END", csi, csiOther);
		
		BroadcastCall();
	}
	
	private void CheckAndKeepPersistentFlags(final CallSystemInfo csi, final FlagsCallAttributes csiOldCallAttributes, final CallSystemInfo csiOther)
	{

		// Incoming VoiceTxStart is never forwarded directly. Outside Setup it is turned into
		// pending and may be promoted in the same broadcast if the other side is already unkeyed.
		// During Setup it is dropped.
		if (csi.GetCallAttributes().IsVoiceTxStart())
		{
			if (GetCallState() != EnumCallState.Setup)
			{
				//Hold the voice transmission start as pending until the other system unkeys
				csi.GetCallAttributes().SetVoiceTxStartPending();
				csi.GetCallAttributes().UnsetVoiceTxStart();
				SessionLogger.Log("HandleCallVoiceStateChange - Not Ignoring VoiceTxStart", csi, csiOther);			
			}
			else
			{
				SessionLogger.Log("HandleCallVoiceStateChange - Ignoring VoiceTxStart", csi, csiOther);
				//During setup the voice transmission start is dropped
				csi.GetCallAttributes().UnsetVoiceTxStart();
			}
		}
		else if (csiOldCallAttributes.IsVoiceTxStartPending())
		{
			//Keep the pending status across voice state changes
			csi.GetCallAttributes().SetVoiceTxStartPending();
		}
		
		if (csiOldCallAttributes.IsPrivacy())
		{
			//Keep privacy until the system unkeys
			csi.GetCallAttributes().SetPrivacy();
		}
		
		if (csiOldCallAttributes.IsInitialKeyup())
		{
			//Keep the initial keyup flag until the system unkeys
			csi.GetCallAttributes().SetInitialKeyup();
		}
		
		// When the message carries neither audio-task flag, the previous one is kept, so a side
		// never loses its audio-task state through an update that omits it.
		if (!(csi.GetCallAttributes().IsAudioTaskIdle())
		 && !(csi.GetCallAttributes().IsAudioTaskServicing()))
		{
			if (csiOldCallAttributes.IsAudioTaskIdle())
				csi.GetCallAttributes().SetAudioTaskIdle();
				
			if (csiOldCallAttributes.IsAudioTaskServicing())
				csi.GetCallAttributes().SetAudioTaskServicing();		
		}

		// The same carry-over applies to Keyup and Unkey: a message with neither leaves the old
		// key state in place.
		if (!csi.GetCallAttributes().IsKeyup()
				&& !csi.GetCallAttributes().IsUnkey())
		{
			if (csiOldCallAttributes.IsKeyup())
				csi.GetCallAttributes().SetKeyup();
			
			if (csiOldCallAttributes.IsUnkey())
				csi.GetCallAttributes().SetUnkey();
		}
		else if (csi.GetCallAttributes().IsKeyup())
		{
			// A new keyup may restart a call whose other side has ended, e.g. while the session is
			// in HoldCall.
			CheckCallRestart();
		}
		else if (csi.GetCallAttributes().IsUnkey())
		{
			//On unkey the pending, privacy and initial keyup flags are cleared
			csi.GetCallAttributes().UnsetVoiceTxStartPending();
			
			csi.GetCallAttributes().UnsetPrivacy();
			
			csi.GetCallAttributes().UnsetInitialKeyup();
			
			// When this side unkeys while the other is keyed, the other side's keyup may be what
			// restarts the call.
			if (csiOther.GetCallAttributes().IsKeyup())
			{
				CheckCallRestart();
			}
		}
	}
	
	private void CheckCallRestart()
	{
		// With restart unsupported for this session, an ended side stays ended and the session
		// stays in HoldCall.
		if (!this.callRestartBehavior.IsSupported())
			return;
		
		// An error shutdown on either side blocks any restart, even if the other side is keyed up.
		if (GetSourceSystem().GetState() == EnumCallState.ErrorShutdown
				|| GetTargetSystem().GetState() == EnumCallState.ErrorShutdown) {
			return;
		}
		
		// Restart applies only in InCall or HoldCall, so a Setup, Queued or fully shut-down
		// session is left alone.
		if (GetCallState() == EnumCallState.InCall
				|| GetCallState() == EnumCallState.HoldCall)
		{
			// The two blocks mirror each other, and at most one can match, since each needs its
			// ended side opposite an InCall, keyed-up side. A pending voice start on the ended
			// side blocks the restart so that start can still be released.
			if (IsEndCall(GetSourceSystem().GetState())
					&& GetTargetSystem().GetState().equals(EnumCallState.InCall)
					&& GetTargetSystem().GetCallAttributes().IsKeyup()
					&& !GetSourceSystem().GetCallAttributes().IsVoiceTxStartPending())
			{
				CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CheckCallRestart - Restarting call on sourceSystem");
				
				ChangeState(EnumCallState.Setup);
				this.sourceSystem.SetState(EnumCallState.Setup);
				
				if (this.keyupBehavior.IsSupported())
					this.targetSystem.GetCallAttributes().SetInitialKeyup();			
			}
			
			if (IsEndCall(GetTargetSystem().GetState())
					&& GetSourceSystem().GetState().equals(EnumCallState.InCall)
					&& GetSourceSystem().GetCallAttributes().IsKeyup()
					&& !GetTargetSystem().GetCallAttributes().IsVoiceTxStartPending())
			{
				CmbLogger.PrintLn(LogLevel.Trace, "CmbSession::CheckCallRestart - Restarting call on targetSystem");
				
				ChangeState(EnumCallState.Setup);
				this.targetSystem.SetState(EnumCallState.Setup);
				
				if (this.keyupBehavior.IsSupported())
					this.sourceSystem.GetCallAttributes().SetInitialKeyup();
			}
		}		
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void AppendLog(final StringBuilder sb, boolean includeMessageHistory)
	{
		// The message history can be long, up to 100 items, so callers decide whether to include
		// it.
		final SessionStringBuilder sessionStringBuilder = new SessionStringBuilder(sb);
		sessionStringBuilder.AppendSession(this);
		
		if (includeMessageHistory)
			sessionStringBuilder.AppendMessageHistory(this);
	}
}
