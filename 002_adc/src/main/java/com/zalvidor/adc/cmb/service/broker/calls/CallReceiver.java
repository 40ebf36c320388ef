/*
 * Keeps the live call sessions and routes call requests and join, leave, voice-state and
 * registration messages to the first session that matches them. A new session is created when a
 * call request, or a voice change that marks a call start or voice transmit start, finds no match.
 * The session count is capped by maxSessionNum, though emergency calls may exceed it. Reaching the
 * cap raises a talk-path alarm, and the next session shutdown clears it. Each session captures the
 * current messageSender and scheduler when it is created, so SetScheduler and SetMessageSender
 * should be called before any session exists.
 */
package com.zalvidor.adc.cmb.service.broker.calls;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCallError;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventTalkpathAtb;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.SubSystem;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IGroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.PredicatedArrayList;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public class CallReceiver 
{
	/**
	 * Passed to every new session; stays null until SetScheduler is called.
	 */
	protected IPriorityScheduler scheduler;
	protected BiConsumer<CmbSession, CmbMessage> messageSender;
	
	/**
	 * Live sessions. Every lookup takes the first session whose DoesSessionMatch accepts the
	 * source info.
	 */
	protected PredicatedArrayList<CmbSession> sessions;
	/**
	 * Defaults to 100 and can be changed through SetMaxTalkPath.
	 */
	protected int maxSessionNum = 100;
	/**
	 * Maps a source-side translate info to its target side. It is called when a session is created
	 * and on every voice state change for an existing session.
	 */
	protected Function<SystemCallTranslateInfo, SystemCallTranslateInfo> systemTranslateInfoSupplier;
	/**
	 * Set when the session count first equals the cap and cleared by the next shutdown, so the
	 * alarm-on and alarm-off events are each sent once per busy period.
	 */
	private boolean isBusyConditionDetected = false;
	
	public CallReceiver(Function<SystemCallTranslateInfo, SystemCallTranslateInfo> systemTranslateInfoSupplier)
	{
		this.systemTranslateInfoSupplier = systemTranslateInfoSupplier;
		sessions = new PredicatedArrayList<CmbSession>();
		messageSender = (session, msg) -> CmbLogger.PrintLn(LogLevel.Warning, "CallManager - Message not sent (messageSender not set): " + msg);  // By default don't send any messages!  (until messageSender is set)
	}

	public void SetScheduler(IPriorityScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	/**
	 * Wraps a plain consumer. The session argument is used only to handle shutdown, and events
	 * raised without a session pass null.
	 */
	public void SetMessageSender(Consumer<CmbMessage> messageSender)
	{
		this.messageSender = (session, msg) -> 
		{
			
			// The cast relies on every message with the CALL opcode implementing ICall.
			if (msg.GetOpCode() == ICmbMessage.OpCodes.CALL.GetVal())
			{
				ICall call = (ICall)msg;
				
				if(call.GetState() == EnumCallState.NormalShutdown || call.GetState() == EnumCallState.ErrorShutdown) 
				{
					// The session is removed before the message is forwarded. A later request with
					// the same ids then creates a fresh session instead of matching the ended one.
					HandleSessionShutdown(session);
				}
			}
			// Inside this lambda, messageSender is the Consumer parameter, which shadows the
			// field. This avoids recursing into the wrapper.
			messageSender.accept(msg);
		};
	}

	/**
	 * Logs the session briefly at Notice and in full at Info, then removes it. If the cap had been
	 * reached, it clears the busy flag and sends the alarm-off event through this session.
	 */
	protected void HandleSessionShutdown(CmbSession session) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CallReceiver.HandleSessionShutdown - ");
		session.AppendLog(sb, false);
		CmbLogger.PrintLn(LogLevel.Notice, sb.toString());

		sb = new StringBuilder();
		sb.append("CallReceiver.HandleSessionShutdown - ");
		session.AppendLog(sb, true);
		CmbLogger.PrintLn(LogLevel.Info, sb.toString());
		
		boolean didRemove = sessions.remove(session);
		
		CmbLogger.PrintLn(LogLevel.Trace, "CallReceiver::HandleSessionShutdown - didRemove session from sessions collection?: %s", didRemove);
		// Example with a cap of 100: there are 100 sessions, one shuts down and leaves 99, the
		// flag is cleared and the alarm-off event is sent.
		if(true == isBusyConditionDetected) 
		{
			isBusyConditionDetected = false;
			CmbLogger.PrintLn(LogLevel.Debug, "CallReceiver::HandleSessionShutdown - isBusyConditionDetected changed to %s", isBusyConditionDetected);
			RaiseAllowedActiveTalkpathEvent(session, false);
		}
	}

	private void RaiseAllowedActiveTalkpathEvent(CmbSession session, boolean alarmOn) 
	{
		EventTalkpathAtb atb = new EventTalkpathAtb();
		atb.SetOpCode(51);
		atb.SetAlarmOn(alarmOn);
		atb.SetTimestamp(System.currentTimeMillis());
		// The event reports the cap in force at the moment it is sent.
		atb.SetMaxTalkPaths(maxSessionNum);
		messageSender.accept(session, atb);
	}

	public void HandleCallRequest(ICallRequest message)
	{
		// If session already exists then ignore this message and let session continue to run.  
		SystemCallTranslateInfo sourceInfo = new SystemCallTranslateInfo(message.GetSystemInfo(), message.GetCallType(), message.GetSourceId(), message.GetTargetId());
		// Only the first matching session is considered, even if several would match.
		CmbSession session = sessions.GetFirst(item -> item.DoesSessionMatch(sourceInfo));
		if (session == null)
		{
			// CreateSession returns null when the cap blocks the call; that case has already been
			// reported as an error event.
			session = CreateSession(message.GetCallType(), message.GetCallAttributes(), sourceInfo, message.GetCallId(), message);
		}
		else
		{	
			StringBuilder sb = new StringBuilder();
			session.AppendLog(sb, false);
			CmbLogger.PrintLn(LogLevel.Debug, "CallReceiver::HandleCallRequest - Existing session found! Ignoring message: %s  Session: %s",
					message, sb);
		}
	}
	
	/**
	 * Example with a cap of 100 and 100 sessions: a plain group or private call gets false. An
	 * emergency alert, or a group call flagged session-on-emergency, gets true, so the count can
	 * grow to 101 or more.
	 */
	protected boolean CanCreateSession(EnumCallType callType, FlagsCallAttributes callAttributes)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "CallReceiver::CanCreateSession - sessions.size(): %s  maxSessionNum: %s", sessions.size(), maxSessionNum);
	    // Using >= also denies non-emergency calls while emergency sessions hold the count above
	    // the cap.
	    if(sessions.size() >= maxSessionNum) // if session count has reached the maximum
	    {   
	    	    //allow an Emergency session to be created even if MAX_SESSIONS already exist
	    	    if((callType == EnumCallType.EmergencyAlert) 
	    	    		|| (callType == EnumCallType.GroupCall && callAttributes.IsSessionOnEmergency()))
	            {
	                CmbLogger.PrintLn(LogLevel.Notice,"CallReceiver::CanCreateSession - Ignoring MAX_SESSIONS(%s) limit and allowing Emergency session to be created. ActiveSessions:%s  Call Type:%s  IsSessionOnEmergency:%s",
						   maxSessionNum, sessions.size(), callType, callAttributes.IsSessionOnEmergency());
					return true;
	           }
	   
	           //Deny all other calls
	           CmbLogger.PrintLn(LogLevel.Info,"CallReceiver::CanCreateSession - Call Denied - Maximum sessions reached! ActiveSessions: %s  >=  MAX_SESSIONS(%s) - Call Type:%s  IsSessionOnEmergency:%s",
	        		   sessions.size(), maxSessionNum, callType, callAttributes.IsSessionOnEmergency());
	           return false;
	    }
	    return true;
	}
	
	protected CmbSession CreateSession(EnumCallType callType, FlagsCallAttributes callAttributes, SystemCallTranslateInfo sourceInfo, String callId, ICmbMessage message)
	{
		CmbSession session = null;
		
		if (CanCreateSession(callType, callAttributes)) 
		{
			// The target side is resolved only after the cap check passes, so a denied call never
			// calls the supplier.
			SystemCallTranslateInfo targetInfo = systemTranslateInfoSupplier.apply(sourceInfo); 
			session = new CmbSession(messageSender, callType, callAttributes, sourceInfo, targetInfo, callId, scheduler, message);
			boolean didAdd = sessions.add(session);
			CmbLogger.PrintLn(LogLevel.Trace, "CallReceiver::CreateSession - didAdd session to sessions collection?: %s", didAdd);
			StringBuilder sb = new StringBuilder();
			sb.append("CallReceiver.CreateSession - ");
			session.AppendLog(sb, false);
			CmbLogger.PrintLn(LogLevel.Notice, sb.toString());
			// The == test, together with the flag, raises the alarm once, when the count first
			// reaches the cap. Emergency sessions that push past the cap do not raise it again.
			if(sessions.size() == maxSessionNum && false == isBusyConditionDetected) 
			{
				isBusyConditionDetected = true;
				CmbLogger.PrintLn(LogLevel.Debug, "CallReceiver::CreateSession - isBusyConditionDetected changed to %s", isBusyConditionDetected);
				RaiseAllowedActiveTalkpathEvent(session, true);
			}
		} 
		else 
		{
			CmbLogger.PrintLn(LogLevel.Warning, "CallReceiver::CreateSession - Over Session Limit request for new call ignored. Call Type:%s Source Info:%s", callType, sourceInfo.toString());
			
			// Reports the denial using the ids and opcode of the message that asked for the
			// session.
			RaiseCallErrorEvent(callType, callAttributes, sourceInfo.SourceId, sourceInfo.TargetId, message.GetOpCode());
		}
		return session;
	}

	/**
	 * Builds a MaxTalkPathsBusy error with alarmOn false and sends it without a session. A group
	 * call is reported as Emergency when it is on emergency or emergency-transitioned, and as
	 * GroupCall otherwise.
	 */
	private void RaiseCallErrorEvent(EnumCallType callType, FlagsCallAttributes callAttributes, long srcId, long trgId, int opcode) 
	{
		EventCallError ce = new EventCallError();
		ce.SetReason(CallErrorReason.MaxTalkPathsBusy);
		ce.SetSubSystem(SubSystem.Cmb);
		ce.SetTimestamp(System.currentTimeMillis());
		ce.SetAlarmOn(false);
		ce.SetSourceId(srcId);
		ce.SetTargetId(trgId);
		ce.SetCallAttribute(callAttributes);
		
		switch(callType)
		{
			case GroupCall:
			{
				if(callAttributes.IsSessionOnEmergency() || callAttributes.IsEmergencyTransitioned())
				{
					ce.SetCallType(EnumEventCallErrorType.Emergency);
				}
				else
				{
					ce.SetCallType(EnumEventCallErrorType.GroupCall);
				}
				break;
			}
			case PrivateCall:
			{
				ce.SetCallType(EnumEventCallErrorType.PrivateCall);
				break;
			}
			case EmergencyAlert:
			{
				ce.SetCallType(EnumEventCallErrorType.EmergencyAlert);
				break;
			}
			default:
			{
				ce.SetCallType(EnumEventCallErrorType.Undefined);
				break;
			}
			
		}
		messageSender.accept(null, ce);
	}

	/**
	 * A join is only forwarded to an existing session and never creates one.
	 */
	public void HandleJoinCall(IJoinCall message)
	{
		SystemCallTranslateInfo sourceInfo = new SystemCallTranslateInfo(message.GetSystemInfo(), message.GetCallType(), message.GetSourceId(), message.GetTargetId());
		CmbSession session = sessions.GetFirst(item -> item.DoesSessionMatch(sourceInfo));
		if (session != null)
		{
			session.HandleJoinCall(message);
		}
		else
		{
			CmbLogger.PrintLn(LogLevel.Debug, "CallReceiver::HandleJoinCall - No existing session found! Ignoring message: %s", message);
		}
	}	

	/**
	 * Like a join, a leave never creates a session.
	 */
	public void HandleLeaveCall(ILeaveCall message)
	{
		SystemCallTranslateInfo sourceInfo = new SystemCallTranslateInfo(message.GetSystemInfo(), message.GetCallType(), message.GetSourceId(), message.GetTargetId());
		CmbSession session = sessions.GetFirst(item -> item.DoesSessionMatch(sourceInfo));
		if (session != null)
		{
			session.HandleLeaveCall(message);
		}
		else
		{
			CmbLogger.PrintLn(LogLevel.Debug, "CallReceiver::HandleLeaveCall - No existing session found! Ignoring message: %s", message);
		}
	}

	public void HandleCallVoiceStateChange(ICallVoiceStateChange message) 
	{
		SystemCallTranslateInfo sourceInfo = new SystemCallTranslateInfo(message.GetSystemInfo(), message.GetCallType(), message.GetSourceId(), message.GetTargetId());
		CmbSession session = sessions.GetFirst(item -> item.DoesSessionMatch(sourceInfo));
		if (session == null)
		{
			// A CallVoiceStateChange (CallStart or VoiceTxStart) also can create a session
			if (message.GetCallAttributes().IsCallStart() || message.GetCallAttributes().IsVoiceTxStart())
			{
				// The request ids and the call id come from the voice state change itself, exactly
				// as with a call request.
				session = CreateSession(message.GetCallType(), message.GetCallAttributes(), sourceInfo, message.GetCallId(), message);
			}
			else
			{
				CmbLogger.PrintLn(LogLevel.Debug, "CallReceiver::HandleCallVoiceStateChange - No existing session found and message does not indicate CallStart or VoiceTxStart! Ignoring message: %s", message);
			}
		}
		else
		{
			// The target side is resolved again on each change and given to the session with the
			// message.
			SystemCallTranslateInfo targetInfo = systemTranslateInfoSupplier.apply(sourceInfo);
			session.HandleCallVoiceStateChange(message, targetInfo);
		}
	}

	/**
	 * Acts only on the Ungrouped state. It force-shuts every group call session in which, on the
	 * system of either registration A or B, the call's target id equals that registration's id.
	 */
	public void HandleGroupRegistrationSet(IGroupRegistrationSet message) 
	{
		if (message.GetState() == EnumGroupRegPresenceState.Ungrouped)
		{
			IRegistrationInfo regAInfo = message.GetRegAInfo();
			IRegistrationInfo regBInfo = message.GetRegBInfo();
			BiFunction<CmbSession, IRegistrationInfo, Boolean> isMatch = (session, regInfo) -> 
			{
				if (session.GetCallType() == EnumCallType.GroupCall)
				{
					// FindCallSystemInfo gives the session's ids on that system, or null if the
					// session has none there, in which case it cannot match.
					ICallSystemInfo callSystemInfo = session.FindCallSystemInfo(regInfo.GetSystemInfo());
					if (callSystemInfo != null) 
					{
						if (callSystemInfo.GetTargetId() == regInfo.GetId())
						{
							return true; 
						}
					}
				}
				return false;
			};
			List<CmbSession> foundSessions = sessions.GetAll(item -> isMatch.apply(item, regAInfo) || isMatch.apply(item, regBInfo));
			if (foundSessions != null)
			{
				CmbLogger.PrintLn(LogLevel.Info, "CallReceiver::HandleGroupRegistrationSet - Number of sessions being forced to shutdown due to a group being deregistered: %s", foundSessions.size());
				foundSessions.forEach(session -> session.ForceShutdown(CmbSession.EnumForceShutdownReason.GroupDeregistered));
			}
		}
	}

	/**
	 * Acts only when a unit becomes Absent. It force-shuts every private call in which that unit
	 * is the source or the target on its own system.
	 */
	public void HandleSubscriberRegistrationSet(ISubscriberRegistrationSet message)
	{
		if (message.GetState() == EnumPresenceState.Absent)
		{
			IRegistrationInfo regInfo = message.GetRegInfo();
			List<CmbSession> foundSessions = sessions.GetAll(item -> 
			{
				if (item.GetCallType() == EnumCallType.PrivateCall)
				{
					ICallSystemInfo callSystemInfo = item.FindCallSystemInfo(regInfo.GetSystemInfo());
					if (callSystemInfo != null) 
					{
						if ((callSystemInfo.GetSourceId() == regInfo.GetId()) ||
							(callSystemInfo.GetTargetId() == regInfo.GetId()))
						{
							return true; 
						}
					}
				}
				return false;
			});
			if (foundSessions != null)
			{
				CmbLogger.PrintLn(LogLevel.Info, "CallReceiver::HandleSubscriberRegistrationSet - Number of sessions being forced to shutdown due to a unit being deregistered: %s", foundSessions.size());
				foundSessions.forEach(session -> session.ForceShutdown(CmbSession.EnumForceShutdownReason.SubscriberDeregistered));
			}
		}
	}

	/**
	 * allows to retrieve maximum talk paths which was set
	 * @return maxSessionNum value
	 */
	public int GetMaxTalkPath() 
	{
		return this.maxSessionNum;
	} 

	/**
	 * allows to Set Maximum Talk Path value
	 * @param talkNum -is the maximum value of talk paths
	 */
	public void SetMaxTalkPath(int talkNum) 
	{
		// The new cap applies from the next CanCreateSession call. Existing sessions and the busy
		// flag are left as they are.
		this.maxSessionNum=talkNum;
	}

}
