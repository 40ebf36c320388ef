/*
 * Links a system manager to a VRC over TCP and to a PnClient, translating VRC messages to and from
 * CMB call, registration, presence and event messages. A license broadcast triggers
 * DoVrcConnectionStart, which schedules a repeating task that connects, sets options and exchanges
 * keep-alives. Received VRC messages are queued on the scheduler and dispatched by opcode through
 * vrcMessageHandlers, filled in Init beside the CMB handlers. Registration changes are coalesced
 * in regQ and sent one VRC transaction at a time. A two-slot connection-state array drives alarm
 * events and ManagerPresenceInfo.
 */
package com.zalvidor.adc.cmb.service.vrc;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.messages.concrete.call.BaseCall;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.concrete.call.JoinCall;
import com.zalvidor.adc.cmb.message.messages.concrete.call.LeaveCall;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCallError;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCmbOpStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventLcpPnConnStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventLcpVrcInsConnStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventPnConnStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventVrcConnStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.system.RequestLicenseState;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CmbStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CmbStatusReasons;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayMode;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IGroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfoRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ILicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.presence.PnClient;
import com.zalvidor.adc.cmb.service.BaseSystemManager;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.vrc.events.VrcMessageReceivedEvent;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcAccessCriteria;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseMessage;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseRequestResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallAttributes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallStatusCodes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertAnnouncement;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayStatusNotificationResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcKeepAlive;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcLocalVoiceDeRegReq;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcPrivateCSBKRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcPrivateCSBKResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcPrivateVoiceRequestTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcRegisterGetGatewayStatus;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcResponseCodes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcRxServiceRegistration;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSetOptionsRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSetOptionsResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSubscriberPrivateVoiceResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallEnd;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceDeRegRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceDeRegResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoicePrivateCallRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoicePrivateCallResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceRegRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceRegResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceTxStart;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base for VRC-backed managers; subclasses supply HandleCmbCallMsg,
 * HandleEmergencyAlertAnnouncement and HandleGatewayStatusNotification, and may widen
 * IsRequestTypeSupported or override CreateVrcVoiceCallRequestInstance. Its fields are read and
 * written from scheduler tasks, VRC transaction callbacks and PnClient callbacks.
 */
public abstract class BaseVrcManager extends BaseSystemManager {

	/**
	 * Cap on sends per queued registration entry: the Send state of each transaction bumps
	 * EntRegInfo.Attempts, and once it reaches 3 DoRegisterTransaction logs a failure and stops
	 * retrying that entry.
	 */
	private static final long MAX_REGISTRATION_ATTEMPTS = 3;
	/**
	 * Milliseconds given to each registration transaction as TimeoutMs; on timeout the same entry
	 * is resent through a newly queued task.
	 */
	private static final int REGISTRATION_TIMEOUT = 3 * 1000;

	/**
	 * Period of the VRC connection task, so keep-alives go out every 5 s; DoSetOptions also
	 * converts it to whole seconds (5) as the keep-alive interval it sends to the VRC.
	 */
	private static final int VRC_CHECK_TIMER_MS = 5 * 1000; // 5 seconds

	/**
	 * Keep-alives the connection task may send without HandleKeepAlive resetting the counter; the
	 * fourth tick after the last reset disconnects, about 20 s with a 5 s period.
	 */
	private static final int KEEP_ALIVES_MISSED_THRESHOLD = 3;

	/**
	 * Largest id NextRequestId hands out before wrapping back to 1, the top of an unsigned 32-bit
	 * range, so issued ids stay within 1..4294967295 and 0 is never issued.
	 */
	private static final long MAX_REQUEST_ID = 0xFFFFFFFFL;

	/**
	 * Source of VRC request ids for registration, options, status, call and emergency requests;
	 * starts at 1.
	 */
	private AtomicLong currentRequestId = new AtomicLong(1);
	/**
	 * Counts keep-alives sent since one was last received; the connection task increments it per
	 * send and resets it after each successful Connect, and HandleKeepAlive resets it on receipt.
	 */
	private int keepAlivesMissed = 0;

	/**
	 * Opcode-to-handler table used by OnVrcMessageReceived; Init fills it, and HashMap.put
	 * replaces any earlier handler under the same opcode, so an entry added later for that opcode
	 * wins.
	 */
	protected Map<Integer, Consumer<VrcBaseMessage>> vrcMessageHandlers = new HashMap<>();

	/**
	 * Created lazily by the connection task when null, and set back to null on license loss, in
	 * Stop and at the start of DoVrcConnectionStart; the senders below check it is non-null and
	 * connected before use.
	 */
	protected VrcConnection vrcConnection = null;
	/**
	 * Handles to the repeating connection and registration tasks; each is cancelled before being
	 * replaced so these methods leave only one copy of either running.
	 */
	private Task vrcConnectionTask = null;
	private Task vrcRegistrationTask = null;

	/**
	 * Read by RaiseEventLog for opcode 48 and copied into ManagerPresenceInfo; in this class it
	 * only moves to Inactive, when the VRC link drops on a system with the CapMaxSystem property
	 * set.
	 */
	protected EnumGatewayStatus gatewayStatus = EnumGatewayStatus.Inactive;
	protected EnumGatewayMode gatewayMode = EnumGatewayMode.Undefined;

	/**
	 * Filled from config in DoVrcConnectionTask; vrcAudioInPort is later overwritten with the
	 * ServerPort of each registration response, and BuildNewVrcJoinCall publishes the out port as
	 * the call's input port and the in port as its output port.
	 */
	private InetAddress vrcIpAddress;
	private int vrcTcpPort;
	private int vrcAudioInPort;
	private int vrcAudioOutPort;

	/**
	 * Created in DoVrcConnectionStart and set to null on license loss and in Stop; pnIpAddress and
	 * pnTcpPort are read when reconnecting it and when building PN connection events.
	 */
	protected PnClient pnClient = null;
	protected InetAddress pnIpAddress;
	protected int pnTcpPort;

	/**
	 * Indexes into currentConnectionStates, passed as the connectionStateIndex argument of
	 * SendConnectionStateUpdate.
	 */
	public static final int VRC_CONNECTION_STATE_INDEX = 0;
	public static final int PN_CONNECTION_STATE_INDEX = 1;

	/**
	 * Last reported state of the VRC link (slot 0) and PN link (slot 1). Both start NotConnected,
	 * so presence reads Absent until each has reported Connected. The array is also the lock for
	 * SendConnectionStateUpdate and BuildManagerPresenceInfo.
	 */
	private final SystemConnectionState[] currentConnectionStates = { SystemConnectionState.NotConnected, SystemConnectionState.NotConnected };

	/**
	 * Age in milliseconds after which CleanRequestedCallsList drops a sentCallRequests entry,
	 * which bounds how long a repeated call request is suppressed.
	 */
	public static final int CALL_REQ_TIMEOUT_MS = 1000;
	/**
	 * Keys from MakeCallReqKeyFromCallMsg mapped to their System.currentTimeMillis send time;
	 * SendCallRequest skips a request whose key is present and removes the key on most final
	 * answers. Both maps are cleared on each DoVrcConnectionStart.
	 */
	public HashMap<String, Long> sentCallRequests = new HashMap<String, Long>();
	/**
	 * Holds the first arrival time of each private call request key received from the VRC in
	 * HandlePrivateCallRequest; repeats of the same key keep the original time.
	 */
	public HashMap<String, Long> receivedCallRequests = new HashMap<String, Long>();
	/**
	 * Repeating presence timer; cancelled and recreated by StartPresenceTimeoutTimer and cancelled
	 * on license loss.
	 */
	private Task presenceTimeoutTask = null;
	/**
	 * Delay before the reconnect attempt that OnPnDisconnect schedules.
	 */
	public static final long PN_RECONNECT_MS = 5000;

	@Override
	public void Init() {
		// Base initialisation runs first; handlers are then added to vrcMessageHandlers and the
		// inherited cmbMessageHandlers, and systemInfo receives the system type so messages built
		// later carry it.
		super.Init();

		systemInfo.SetSystemType(GetSystemType());

		vrcMessageHandlers.put(VrcBaseMessage.KEEP_ALIVE, m -> HandleKeepAlive((VrcKeepAlive) m));
		vrcMessageHandlers.put(VrcBaseMessage.VRC_GATEWAY_STATUS_NOTIFICATION_RESPONSE, m -> HandleGatewayStatusNotification((VrcGatewayStatusNotificationResponse) m));
		vrcMessageHandlers.put(VrcBaseMessage.VOICE_TX_START, m -> HandleTxStart((VrcVoiceTxStart) m));
		vrcMessageHandlers.put(VrcBaseMessage.VOICE_CALL_END, m -> HandleCallEnd((VrcVoiceCallEnd) m));
		vrcMessageHandlers.put(VrcBaseMessage.VOICE_PRIVATE_CALL_REQUEST, m -> HandlePrivateCallRequest((VrcVoicePrivateCallRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.EMERGENCY_ALERT_ANNOUNCEMENT, m -> HandleEmergencyAlertAnnouncement((VrcEmergencyAlertAnnouncement) m));
		// All eight CSBK request opcodes share one handler, which derives the matching response
		// opcode from the request itself.
		vrcMessageHandlers.put(VrcBaseMessage.RADIO_CHECK_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.CALL_ALERT_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.RADIO_INHIBIT_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.RADIO_UNINHIBIT_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.RADIO_KILL_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.RADIO_STATUS_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.GROUP_STATUS_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));
		vrcMessageHandlers.put(VrcBaseMessage.REMOTE_MONITOR_REQUEST, m -> HandlePrivateCSBKRequest((VrcPrivateCSBKRequest) m));

		// CMB-side handlers: registration sets feed DoRegister, presence requests get a fresh
		// ManagerPresenceInfo, and license broadcasts are filtered by bridge state below.
		cmbMessageHandlers.put(ICmbMessage.OpCodes.GROUPREGISTRATIONSET, m -> HandleGroupRegistrationSet((IGroupRegistrationSet) m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.SUBSCRIBERREGISTRATIONSET, m -> HandleSubscriberRegistrationSet((ISubscriberRegistrationSet) m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.MANAGERPRESENCEINFOREQUEST, m -> HandleManagerPresenceInfoRequest((IManagerPresenceInfoRequest) m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.LICENSESTATEBROADCAST, m -> {
			final ILicenseStateBroadcast msg = (ILicenseStateBroadcast) m;

			// Only handle the license broadcast while the bridge is Inactive or Active.
		 	EnumCmbState bridgeState = msg.GetCmbState();
		 	// Undefined and unrecognised states trip an assertion only when the JVM runs with
		 	// assertions enabled; otherwise they, like RestartRequired and Disabled, just log and
		 	// drop the broadcast.
		 	switch(bridgeState) {
				case Undefined:
					assert false : "Bridge state was undefined. We should not get here.";
					CmbLogger.PrintLn(LogLevel.Notice, "BaseVrcManager::BaseVrcManager() - Bridge state was undefined, ignoring LicenseStateBroadcast!");
					break;
				 case RestartRequired:
				 case Disabled:
					 CmbLogger.PrintLn(LogLevel.Notice, "BaseVrcManager::BaseVrcManager() - Bridge State: %s, ignoring LicenseStateBroadcast!", bridgeState);
					 break;
				 case Inactive:
				 case Active:
					 HandleLicenseStateBroadcast(msg);
					 break;
				 default:
					 assert false : "Unknown bridge state received. Update case statement to handle.";
					 CmbLogger.PrintLn(LogLevel.Notice, "BaseVrcManager::BaseVrcManager() - Unknown bridge state, ignoring LicenseStateBroadcast! CmbState: %s", bridgeState);
					 break;
			}
		});
	}

	/**
	 * Handles the PnClient unexpected-disconnect callback with one delayed reconnect: after
	 * PN_RECONNECT_MS the task restarts pnClient at the stored PN address and port. The field is
	 * read when the task runs, so it acts on whichever client is current then; a non-Normal task
	 * state or a scheduling exception only logs, and nothing here schedules a further attempt.
	 */
	private void OnPnDisconnect()
	{
		// Schedule the restart PN_RECONNECT_MS in the future...
		CmbLogger.PrintLn(LogLevel.Warning, "PN Disconnect received.  Scheduling restart in %d MS.", PN_RECONNECT_MS);
		try
		{
			scheduler.QueueTask(TaskPriority.NORMAL, PN_RECONNECT_MS, ((state, task) -> {
				if(state == TaskState.Normal)
				{
					pnClient.Start(pnIpAddress.getHostAddress(), pnTcpPort);
				}else
				{
					CmbLogger.PrintLn(LogLevel.Error, "Scheduler refused to schedule PN reconnect!  We're dead.  State:  %s    Stack:  %s", state, Logger.PrintStackTrace());
				}
				}));
		}catch(Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "Scheduler refused to schedule PN reconnect!  We're dead.  %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Changes are appended in arrival order; SendNextPresenceChange is called here and also on
	 * every tick of the timer started by StartPresenceTimeoutTimer.
	 */
	protected void HandleGroupPresenceChange(Long groupId, Boolean isPresent)
	{
		// Add to queue and then call the "send next presence' function...
			presenceChangeQueue.addLast(new PresenceQueueInfo(groupId, EnumUnitTypes.Group, isPresent));
			SendNextPresenceChange();
	}

	/**
	 * Same queuing as for groups, tagged as an SU unit.
	 */
	private void HandleSuPresenceChange(Long suId, Boolean isPresent)
	{
		presenceChangeQueue.addLast(new PresenceQueueInfo(suId, EnumUnitTypes.SU, isPresent));
		SendNextPresenceChange();
	}

	/**
	 * A subscriber the PnClient reports as roamed is queued for a local deregistration
	 * (isRegistered false, isLocalDeregistration true), which DoRegisterTransaction sends as a
	 * VrcLocalVoiceDeRegReq rather than a VrcVoiceDeRegRequest.
	 */
	private void HandleSURoamedFromCP(long su)
	{
		DoRegister(su, VrcCallTypes.Private, false, true);
	}

	protected void StartPresenceTimeoutTimer()
	{
		try
		{
			// This will be the task executed when the Presence timer goes off...
			if(presenceTimeoutTask != null)
			{
				// Any earlier timer is cancelled first, so repeated Registered updates leave a
				// single repeating task calling SendNextPresenceChange every
				// PRESENCE_TIMER_INTERVAL_MS.
				presenceTimeoutTask.Cancel();
				presenceTimeoutTask = null;
			}

			presenceTimeoutTask = scheduler.QueueRepeatingTask(TaskPriority.LOW, PRESENCE_TIMER_INTERVAL_MS, ((state, task) -> {
				if(state == TaskState.Normal)
					SendNextPresenceChange();
				else
					CmbLogger.PrintLn(LogLevel.Error, "Error trying to queue StartPresenceTimer task.");
				}));
		}catch(Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "Error trying to queue StartPresenceTimer task.");
		}
	}

	/**
	 * Reacts to registration with the bridge: Registered restarts the license request and presence
	 * timer, ConnectionLost tears down the VRC link and stops the PnClient, and other states only
	 * pass through to the base class.
	 */
	@Override
	public void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception {
		super.OnUpdateRegistrationState(registrationState);
		CmbLogger.PrintLn(LogLevel.Info, "BaseVrcManager.OnUpdateRegistrationState() registrationState = %s", registrationState);
		switch (registrationState) {
			// isLicensed is cleared before requesting the license state so the broadcast that
			// follows takes the start path in HandleLicenseStateBroadcast even if a link was
			// started earlier.
			case Registered:
				// Let's get this party started...
				isLicensed = false;
				SendLicenseStateRequest();
				StartPresenceTimeoutTimer();
				break;
			case ConnectionLost:
				// DisconnectFromVrc cancels the connection task without nulling it, and pnClient
				// is stopped but kept, so a later DoVrcConnectionStart replaces both.
				DisconnectFromVrc();

				if(pnClient != null)
					pnClient.Stop();
				break;

			default:
				break;
		}
	}

	/**
	 * Sends a RequestLicenseState through messageSender; a send failure propagates out of
	 * OnUpdateRegistrationState.
	 */
	private void SendLicenseStateRequest() throws Exception {
		messageSender.Send(new RequestLicenseState());
	}

	/**
	 * Selects the branch in HandleLicenseStateBroadcast: false allows only a start, true only a
	 * stop. It is set true after a successful start and set false only on a Registered update, not
	 * by the stop path.
	 */
	boolean isLicensed = false;

	/**
	 * Minimum gap in milliseconds between the last registration response and sending the next
	 * queued entry.
	 */
	private static final int REG_TASK_INTERVAL_MS = 10;
	/**
	 * Period of the registration task's repeating tick.
	 */
	private static final long REG_TASK_DELAY_MS = 10;
	/**
	 * Acts on license broadcasts as a two-way switch on isLicensed. Example: not yet licensed,
	 * Licensed with CmbState Inactive and CapMaxSystem false does nothing, and a later Licensed
	 * with Active starts the link. Once licensed, only NotLicensed has an effect, cancelling tasks
	 * and releasing the connection and PnClient; isLicensed stays true, so a following Licensed
	 * broadcast restarts nothing until a Registered update clears the flag.
	 */
	protected void HandleLicenseStateBroadcast(ILicenseStateBroadcast m)
	{
		// Boolean.parseBoolean accepts "true" in any letter case; a missing property defaults to
		// "false" and any other text also reads as false.
		boolean isCapMaxSystem = Boolean.parseBoolean(config.GetProperty("CapMaxSystem", Boolean.FALSE.toString()));
		CmbLogger.PrintLn(LogLevel.Info, "BaseVrcManager.HandleLicenseStateBroadcast - State: %s  CmbState: %s  |  BaseVrcManager.isLicensed: %s  isCapMaxSystem: %s", m.GetState().toString(), m.GetCmbState(), Boolean.valueOf(isLicensed), isCapMaxSystem);
		if(!isLicensed)
		{
			try {
				// Start path - If licensed, only start if CMB is active or this is a CapMax system.
				if(m.GetState() == LicenseState.Licensed && (m.GetCmbState() == EnumCmbState.Active || isCapMaxSystem)) {
					CmbLogger.PrintLn(LogLevel.Notice, "BaseVrcManager.HandleLicenseStateBroadcast - Licensed - Starting VRC connection");
					// isLicensed is set only after DoVrcConnectionStart returns, so if it throws,
					// for example on an unparsable Key, the flag stays false and the next Licensed
					// broadcast tries again.
					DoVrcConnectionStart();
					isLicensed = true;
				}
			} catch (Exception ex) {
				CmbLogger.PrintLn(LogLevel.Error, "Couldn't start the VRC based on the license broadcast: %s", CmbLogger.PrintStackTrace(ex));
			}
		}
		else
		{
			// Stop path - If unlicensed, always stop.
			if(m.GetState() == LicenseState.NotLicensed) {
				CmbLogger.PrintLn(LogLevel.Warning, "BaseVrcManager.HandleLicenseStateBroadcast - Not Licensed - Stopping VRC connection");

				// Tasks are cancelled before the connection is disconnected because the connection
				// task recreates and reconnects vrcConnection whenever it finds it null or not
				// connected.
				if(vrcConnectionTask != null)
				{
					vrcConnectionTask.Cancel();
					vrcConnectionTask = null;
				}

				if(vrcRegistrationTask != null)
				{
					vrcRegistrationTask.Cancel();
					vrcRegistrationTask = null;
				}

				if(presenceTimeoutTask != null)
				{
					presenceTimeoutTask.Cancel();
					presenceTimeoutTask = null;
				}

				if(vrcConnection != null)
				{
					vrcConnection.Disconnect();
					vrcConnection = null;
				}

				if(pnClient != null)
				{
					pnClient.Stop();
					pnClient = null;
				}
			}
		}
	}

	/**
	 * Replaces any existing PnClient and VRC connection, schedules a new connection task, loads
	 * the system key and wires a new PnClient to this manager's presence, disconnect, state and
	 * roaming handlers. Within this class the new PnClient's Start is called only from the
	 * OnPnDisconnect reconnect task.
	 */
	private void DoVrcConnectionStart() throws Exception {
		if(pnClient != null)
		{
			pnClient.Stop();
			pnClient = null;
		}

		if(vrcConnection != null)
		{
			vrcConnection.Disconnect();
			vrcConnection = null;
		}

		// The connection task is scheduled before the Key is parsed; Long.parseLong throws
		// NumberFormatException on a missing or non-numeric Key, which leaves the task scheduled
		// but pnClient null.
		DoVrcConnectionTask();

		systemKey = Long.parseLong(config.GetProperty("Key"));
		systemInfo.SetSystemKey(systemKey);

		pnClient = new PnClient(ServiceAddress(), config, GetSystemType());
		pnClient.OnGroupPresenceChange = ((groupId, isPresent) -> HandleGroupPresenceChange(groupId, isPresent));
		pnClient.OnSuPresenceChange = ((suId, isPresent) -> HandleSuPresenceChange(suId, isPresent));
		pnClient.OnUnexpectedDisconnect = ((client) -> OnPnDisconnect());
		pnClient.OnConnectionStateChanged = (this::OnPnConnectionStateChanged);
		pnClient.OnCPRoamedToCM = (suId -> HandleSURoamedFromCP(suId));
		// Call request bookkeeping from an earlier connection is dropped so stale keys cannot
		// suppress new requests.
		sentCallRequests.clear();
		receivedCallRequests.clear();
	}

	/**
	 * Releases the VRC connection and PnClient before delegating to the base Stop and returning
	 * its result.
	 */
	@Override
	public boolean Stop(boolean force)
	{
		if(vrcConnection != null)
		{
			vrcConnection.Disconnect();
			vrcConnection = null;
		}

		if(pnClient != null)
		{
			pnClient.Stop();
			pnClient = null;
		}

		return super.Stop(force);
	}

	/**
	 * Returns ids from 1 upward and wraps after MAX_REQUEST_ID. Example: when the counter holds
	 * 0xFFFFFFFF that value is returned; the next call reads 0x100000000, which exceeds the
	 * maximum, so the counter is reset to 1 and 1 is returned, leaving 2 for the call after.
	 */
	protected long NextRequestId() {
		long ret = 0;
		ret = currentRequestId.getAndIncrement();
		if(ret > MAX_REQUEST_ID) {
			currentRequestId.set(1);
			ret = currentRequestId.getAndIncrement();
		}
		return ret;
	}

	/**
	 * Only registration info whose system key equals this manager's leads to work; otherwise id
	 * stays 0 and nothing is queued, as also happens for a zero id. Present queues a registration,
	 * any other state a non-local deregistration.
	 */
	private void HandleSubscriberRegistrationSet(ISubscriberRegistrationSet subscriberRegistrationSet) {
		try {
			long id = 0;
			if(subscriberRegistrationSet.GetRegInfo().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
				id = subscriberRegistrationSet.GetRegInfo().GetId();
			}
			if (id > 0) {
				DoRegister(id, VrcCallTypes.Private, (subscriberRegistrationSet.GetState() == EnumPresenceState.Present), false);
			}
		} catch (Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "HandleSubscriberRegistrationSet Failed: %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Either side A or side B of the group registration may belong to this system, A checked
	 * first; Grouped queues a group registration and any other state a deregistration. Exceptions
	 * from the accessors are logged, not rethrown.
	 */
	private void HandleGroupRegistrationSet(IGroupRegistrationSet groupRegistrationSet) {
		try {
			long id = 0;
			if(groupRegistrationSet.GetRegAInfo().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
				id = groupRegistrationSet.GetRegAInfo().GetId();
			} else if(groupRegistrationSet.GetRegBInfo().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
				id = groupRegistrationSet.GetRegBInfo().GetId();
			}
			if (id > 0) {
				DoRegister(id, VrcCallTypes.Group, (groupRegistrationSet.GetState() == EnumGroupRegPresenceState.Grouped), false);
			}
		} catch (Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "HandleGroupRegistrationSet Failed: %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * One queued registration or deregistration. The same instance is retried after a timeout, so
	 * Attempts accumulates sends across retries; IsRegistered true means register, false
	 * deregister, and IsLocalDeregistration picks the local deregistration message.
	 */
	private class EntRegInfo {
		public long Id;
		public VrcCallTypes Type;
		public boolean IsRegistered;
		public int Attempts;
		public boolean IsLocalDeregistration;

		public EntRegInfo(long id, VrcCallTypes type, boolean isRegistered, boolean isLocalDeregistration) {
			Id = id;
			Type = type;
			IsRegistered = isRegistered;
			IsLocalDeregistration = isLocalDeregistration;
		}
	}

	/**
	 * FIFO of pending EntRegInfo entries, appended by DoRegister and polled one at a time by the
	 * registration task; cleared when presence becomes Absent. An entry already polled and in
	 * flight is no longer in it.
	 */
	private LinkedList<EntRegInfo> regQ = new LinkedList<>();

	/**
	 * System.nanoTime of the last registration or deregistration response, used to space sends by
	 * REG_TASK_INTERVAL_MS.
	 */
	private AtomicLong lastRegResponseNs = new AtomicLong(0);
	/**
	 * True while a registration transaction is outstanding; the registration task polls nothing
	 * while it is set. Being volatile, writes from transaction callbacks are seen by the scheduler
	 * ticks that read it.
	 */
	private volatile boolean IsRegReqPending = false;

	/**
	 * Coalesces requests per id and type so the queue holds at most one pending direction for
	 * each. A new deregistration removes queued registrations and is dropped if a deregistration
	 * is already queued; a new registration is dropped if one is queued and otherwise removes
	 * queued deregistrations. Example: queue [register group 5], then deregister group 5 leaves
	 * [deregister group 5]; registering group 5 again leaves [register group 5].
	 */
	protected void DoRegister(long id, VrcCallTypes type, boolean isRegistered, boolean isLocalDeregistration) {
		List<EntRegInfo> registrations = new LinkedList<>();
		List<EntRegInfo> deregistrations = new LinkedList<>();
		// Matches are copied into the two lists before any removal, because removing from regQ
		// while its stream iterator is still open could fail with ConcurrentModificationException.
		Iterator<EntRegInfo> regInfos = regQ.stream().filter(ri -> {

			// Initial value of true, then need to ensure that each "&" in the exprs also evaluates to true.
			boolean ret = true;
			ret &= ri.Type == type;
			ret &= ri.Id == id;

			return ret;
		}).iterator();

		while (regInfos.hasNext()) {
			EntRegInfo regInfo = regInfos.next();

			if (regInfo.IsRegistered) {
				registrations.add(regInfo);
			} else {
				deregistrations.add(regInfo);
			}
		}

		// Single-element array so the forEach lambdas can increment a count held in an effectively
		// final local.
		int[] removed = {0};

		if (!isRegistered) {
			registrations.forEach(r -> {
				if (regQ.remove(r)) {
					removed[0]++;
				}
			});


			if (removed[0] > 0) {
				CmbLogger.PrintLn(LogLevel.Debug, "Removed %d queued registration tasks for %s %d", removed[0], type, id);
			}

			// A queued deregistration already expresses this request, so nothing is appended.
			if (deregistrations.size() > 0) {
				CmbLogger.PrintLn(LogLevel.Debug, "A deregister task for %s %d, dropping duplicate!", type, id);
				return;
			}
		} else if (isRegistered) {
			if (registrations.size() > 0) {
				CmbLogger.PrintLn(LogLevel.Debug, "A registration task for %s %d, dropping duplicate!", type, id);
				return;
			}

			if (deregistrations.size() > 0) {
				deregistrations.forEach(dr -> {
					if (regQ.remove(dr)) {
						removed[0]++;
					}
				});
			}

			if (removed[0] > 0) {
				CmbLogger.PrintLn(LogLevel.Debug, "Removed %d queued deregister tasks for %s %d", removed[0], type, id);
			}
		}

		// The new entry goes to the back, so a reversed request waits behind everything queued
		// before it.
		regQ.addLast(new EntRegInfo(id, type, isRegistered, isLocalDeregistration));
	}

	/**
	 * Schedules the registration drain: every REG_TASK_DELAY_MS the task sends at most one queued
	 * entry, and only when no request is pending and REG_TASK_INTERVAL_MS has passed since the
	 * last response. Example: a response at time t means a tick at t+5 ms sends nothing and the
	 * first tick at or after t+10 ms polls the next entry. A non-Normal task state reschedules the
	 * task by calling this method again.
	 */
	public void DoRegisterTask() {
		try {
			if (vrcRegistrationTask != null) {
				vrcRegistrationTask.Cancel();
				vrcRegistrationTask = null;
			}

			vrcRegistrationTask = scheduler.QueueRepeatingTask(TaskPriority.HIGH, REG_TASK_DELAY_MS, (s, t) -> {
				if (s == TaskState.Normal) {

					if (!t.IsCancelled() && !IsRegReqPending) {
						// toMillis truncates, so the gap must reach a full 10 ms.
						if (regQ.size() > 0 && TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - lastRegResponseNs.get()) >= REG_TASK_INTERVAL_MS) {
							EntRegInfo ri = regQ.pollFirst();

							DoRegisterTransaction(ri);
						}
					}
				} else {
					CmbLogger.PrintLn(LogLevel.Error, "Critical Error: The CMB Registration Task has ended and needs to be restarted.  Restarting now.");
					DoRegisterTask();
				}
			});
		} catch (Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "Critical Error, the VRC Manager can't schedule the registration task!  %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Sends one registration entry as a VRC transaction. When the link is absent or not connected
	 * the polled entry is neither sent nor requeued and IsRegReqPending is untouched. After
	 * MAX_REGISTRATION_ATTEMPTS sends the entry is abandoned and the pending flag cleared so the
	 * queue can move on.
	 */
	private void DoRegisterTransaction(EntRegInfo ri) throws Exception {
		if (vrcConnection != null && vrcConnection.IsConnected()) {
			if (ri.Attempts >= MAX_REGISTRATION_ATTEMPTS) {
				CmbLogger.PrintLn(LogLevel.Error, "Failed to register %s %d after %d attempts!", ri.Type, ri.Id, ri.Attempts);
				IsRegReqPending = false;
				return;
			}

			// IsRegistered is true on a registration request, and false on a deregistration request.
			VrcBaseRequestResponse message;
			// Registration asks for both voice and radio-command services and gives
			// vrcAudioOutPort as the client port; the two deregistration messages carry the same
			// id, type and system id and differ only in class. SystemId goes through
			// Integer.parseInt, so a non-numeric system id throws.
			if (ri.IsRegistered) {
				VrcVoiceRegRequest vrcVoiceRegRequest = new VrcVoiceRegRequest();
				vrcVoiceRegRequest.RequestId = NextRequestId();
				vrcVoiceRegRequest.CallType = ri.Type;
				vrcVoiceRegRequest.ClientPort = vrcAudioOutPort;
				vrcVoiceRegRequest.RegisteredId = ri.Id;
				vrcVoiceRegRequest.RxServiceRegistration.Set(VrcRxServiceRegistration.Services.Voice);
				vrcVoiceRegRequest.RxServiceRegistration.Set(VrcRxServiceRegistration.Services.RadioCommand);
				vrcVoiceRegRequest.SystemId = Integer.parseInt(systemInfo.GetSystemId());
				message = vrcVoiceRegRequest;
			} else {
				if (!ri.IsLocalDeregistration) {
					VrcVoiceDeRegRequest vrcVoiceDeRegRequest = new VrcVoiceDeRegRequest();
					vrcVoiceDeRegRequest.RequestId = NextRequestId();
					vrcVoiceDeRegRequest.CallType = ri.Type;
					vrcVoiceDeRegRequest.RegisteredId = ri.Id;
					vrcVoiceDeRegRequest.SystemId = Integer.parseInt(systemInfo.GetSystemId());
					message = vrcVoiceDeRegRequest;
				} else {
					VrcLocalVoiceDeRegReq vrcLocalVoiceDeRegRequest = new VrcLocalVoiceDeRegReq();
					vrcLocalVoiceDeRegRequest.RequestId = NextRequestId();
					vrcLocalVoiceDeRegRequest.CallType = ri.Type;
					vrcLocalVoiceDeRegRequest.RegisteredId = ri.Id;
					vrcLocalVoiceDeRegRequest.SystemId = Integer.parseInt(systemInfo.GetSystemId());
					message = vrcLocalVoiceDeRegRequest;
				}
			}

			// Set before sending so the registration task cannot poll a second entry while this
			// one is in flight.
			IsRegReqPending = true;
			VrcTransaction transaction = VrcTransaction.GetNew(vrcConnection, scheduler);
			transaction.TimeoutMs = REGISTRATION_TIMEOUT;
			// Callback run for each transaction state. Send counts an attempt and calls
			// pnClient.AddRegistrationIgnore for the id; Error and Timeout call
			// RemoveRegistrationIgnore. Received records the server audio port for registrations
			// and the response time; Complete, Error and Received return false.
			transaction.Send(message, vrcTrans -> {
				boolean keepRunning = true;

				switch (vrcTrans.GetState()) {
					case Complete:
						keepRunning = false;
						break;
					case Error:
						pnClient.RemoveRegistrationIgnore(ri.Id);
						CmbLogger.PrintLn(LogLevel.Error, "VRC Registration Task Error!");
						keepRunning = false;
						break;
					case Received:
						VrcBaseMessage response = vrcTrans.GetResponseMessage();
						// Each registration response replaces vrcAudioInPort, which
						// BuildNewVrcJoinCall uses as the output port of later JoinCalls.
						if (ri.IsRegistered && response instanceof VrcVoiceRegResponse) {
							// Set the audio in port.
							vrcAudioInPort = ((VrcVoiceRegResponse)response).ServerPort;

							CmbLogger.PrintLn(LogLevel.Info, "VRC Registration Task Received: %s %d %s", ri.Type, ri.Id, ((VrcVoiceRegResponse)response).ResponseCode);
						} else if (vrcTrans.GetResponseMessage() instanceof VrcVoiceDeRegResponse) {
							CmbLogger.PrintLn(LogLevel.Info, "VRC DeRegistration Task Received: %s %d %s", ri.Type, ri.Id, ((VrcVoiceDeRegResponse)response).ResponseCode);
						}

						// Recorded for any response type, restarting the spacing interval of the
						// registration task.
						lastRegResponseNs.set(System.nanoTime());
						keepRunning = false;

						break;
					case Send:
						ri.Attempts++;
						pnClient.AddRegistrationIgnore(ri.Id);
						keepRunning = true;
						break;
					case Timeout:
						pnClient.RemoveRegistrationIgnore(ri.Id);
						CmbLogger.PrintLn(LogLevel.Warning, "VRC Registration Task Timeout!  Retrying registration later. %s, %d", ri.Type, ri.Id);
						keepRunning = false;
						break;
				}

				// After a timeout the same entry is resent from a fresh scheduler task, so
				// Attempts keeps growing; IsRegReqPending is left set so no other entry is polled
				// meanwhile. Example: three timeouts bring Attempts to 3, and the fourth call logs
				// the failure and clears the flag.
				if (vrcTrans.GetState() == VrcTransaction.State.Timeout) {
					try {
						// The retry runs even when the task state is not Normal; only a cancelled
						// Normal task skips it.
						scheduler.QueueTask((s, t) -> {
							if (s == TaskState.Normal) {
								if (!t.IsCancelled()) {
									DoRegisterTransaction(ri);
								}
							} else {
								CmbLogger.PrintLn(LogLevel.Error, "Critical Error: The CMB Registration Transaction has ended and needs to be retried.  Retrying now.");
								DoRegisterTransaction(ri);
							}
						});
					} catch (Exception e) {
						CmbLogger.PrintLn(LogLevel.Error, "Critical Error, the VRC Manager can't run the registration transaction retry!");
					}
				} else {
					// Some APIs call this once when set up and let us handle transaction at time later.  For those, we set IsRegReqPending the
					// first time and then ignore the subsequent calls.   For the receivers/GatewayBases that handle the state and know when
					// this should stop, the transaction will _always_ return keepRunning = false to the GatewayBase code, and will let us
					// know when the next message can be sent.
					IsRegReqPending = keepRunning;
				}

				// Outside the timeout case the pending flag follows keepRunning: true after Send
				// while waiting for a reply, false after Received, Complete or Error, which frees
				// the registration task to poll the next entry.
				return keepRunning;
			});
		}
	}

	protected abstract void HandleCmbCallMsg(ICall call);

	/**
	 * Handles a CMB call where this system is the source. At most one action runs, chosen in the
	 * order leave, private response, join, call request. Setup with both sides in Setup joins
	 * non-private calls; Setup with the other side InCall, or InCall with the other side starting
	 * voice, sends a call request. A private call waiting for a response is acked once the other
	 * side starts or joins, or nacked if it shuts down during HoldCall.
	 */
	protected void HandleMyVrcSourceCmbCallMsg(ICall call) {
		boolean doJoinCall = false;
		boolean doLeaveCall = false;
		boolean doPrivateResponse = false;
		EnumCallType sendRequest = EnumCallType.Undefined;

		VrcResponseCodes privateResponseCode = VrcResponseCodes.TargetRadioAckPrivateRequest;

		ICallSystemInfo mySystem = call.GetSourceSystem();
		ICallSystemInfo otherSystem = call.GetTargetSystem();

		switch (call.GetState()) {
			case InCall:
				if (otherSystem.GetCallAttributes().IsVoiceTxStart()) {
					sendRequest = call.GetCallType();
				}
				break;

			case Setup:
				if (mySystem.GetState() == EnumCallState.Setup) {
					if (call.GetCallType() == EnumCallType.EmergencyAlert) {
						doLeaveCall = true;
					} else if (otherSystem.GetState() == EnumCallState.Setup) {
						if (call.GetCallType() == EnumCallType.PrivateCall) {
							// do nothing
						} else {
							doJoinCall = true;
						}
					} else if (otherSystem.GetState() == EnumCallState.InCall) {
						sendRequest = call.GetCallType();
					}
				} else if (mySystem.GetState() == EnumCallState.WaitingForResponse &&
						call.GetCallType() == EnumCallType.PrivateCall &&
						(otherSystem.GetCallAttributes().IsCallStart() || otherSystem.GetCallAttributes().IsJoinCall())) {
					doPrivateResponse = true;
				}
				break;

			case HoldCall:
				if (call.GetCallType() == EnumCallType.PrivateCall &&
						(otherSystem.GetState() == EnumCallState.NormalShutdown || otherSystem.GetState() == EnumCallState.ErrorShutdown)) {
					if(mySystem.GetState() == EnumCallState.WaitingForResponse) {
						doPrivateResponse = true;
						privateResponseCode = VrcResponseCodes.TargetRadioNackPrivateRequest;
						
					}else if(mySystem.GetState() == EnumCallState.InCall) {
						doLeaveCall = true;

					}
				}
				break;

			default:
				break;
		}

		// Leave covers an EmergencyAlert with this side in Setup and a private call this side held
		// InCall after the other side shut down; both use NormalShutdown.
		if(doLeaveCall) {
			LeaveCall leaveCall = BuildNewVrcLeaveCall(call, EnumCallState.NormalShutdown);
			try {
				messageSender.Send(leaveCall);
			} catch (Exception ex) {
				CmbLogger.PrintLn(LogLevel.Error, "LeaveCall not Sent: %s", leaveCall);
			}

		} else if(doPrivateResponse) {
			String callRequestKey = MakeCallReqKeyFromCallMsg(call.GetCallType(), mySystem.GetSourceId(), mySystem.GetTargetId());

			try {
				SendPrivateCallResponseToVrc(call, privateResponseCode);
			} catch (Exception e) {
				CmbLogger.PrintLn(LogLevel.Error, "CallResponse not Sent: Source radio = %d", mySystem.GetSourceId());
			}

			// The JoinCall follows the private response whether it was an ack or a nack and
			// whether that response could be sent.
			JoinCall joinCall = BuildNewVrcJoinCall(call, mySystem.GetCallId());

			try {
				messageSender.Send(joinCall);
			} catch (Exception e) {
				CmbLogger.PrintLn(LogLevel.Error, "JoinCall not Sent: %s", joinCall);
			}

		}
		else if(doJoinCall) {
			JoinCall joinCall = BuildNewVrcJoinCall(call, mySystem.GetCallId());
			try {
				messageSender.Send(joinCall);
			} catch (Exception e) {
				CmbLogger.PrintLn(LogLevel.Error, "JoinCall not Sent: %s", joinCall);
			}
		}

		else {
			try {
				// Only group and private calls lead to a VRC call request; an EmergencyAlert or
				// Undefined sendRequest does nothing here.
				switch (sendRequest) {
					case GroupCall:
					case PrivateCall:
						SendCallRequest(call);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				CmbLogger.PrintLn(LogLevel.Error, "%s Request not Sent: Source = %d", sendRequest, mySystem.GetSourceId());
			}
		}
	}

	/**
	 * Handles a CMB call from another system, keyed on the target side's state. InCall with the
	 * source starting voice sends a call request; Setup sends an emergency alert request when the
	 * call is an EmergencyAlert or its session is on emergency, otherwise a call request for its
	 * type. Example: a GroupCall in Setup with SessionOnEmergency goes to
	 * SendEmergencyAlertRequest, which follows a successful alert with the group call request.
	 */
	protected void HandleOtherSourceCmbCallMsg(ICall call) {
		EnumCallType sendRequest = EnumCallType.Undefined;

		switch (call.GetTargetSystem().GetState()) {
			case InCall:
				if (call.GetSourceSystem().GetCallAttributes().IsVoiceTxStart()) {
					sendRequest = call.GetCallType();
				}
				break;
			case Setup:
				if(call.GetCallAttributes().IsSessionOnEmergency() || call.GetCallType() == EnumCallType.EmergencyAlert) {
					sendRequest = EnumCallType.EmergencyAlert;
				}
				else {
					sendRequest = call.GetCallType();
				}
				break;
			default:
				break;
		}

		try {
			switch (sendRequest) {
				case GroupCall:
				case PrivateCall:
					SendCallRequest(call);
					break;
				case EmergencyAlert:
					SendEmergencyAlertRequest(call);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "%s Request not Sent: Source = %d", sendRequest, call.GetSourceSystem().GetSourceId());
		}
	}

	/**
	 * Turns a VRC transmit start into a CallVoiceStateChange for the bridge, or into a call error
	 * event for phone-party calls. Emergency sets SessionOnEmergency, either privacy flag sets
	 * Privacy, and the broadcast flag is carried only for group calls; the VRC call id becomes the
	 * CMB call id as a decimal string.
	 */
	protected void HandleTxStart(VrcVoiceTxStart txStart) {
		if(txStart.CallAttributes.IsSet(VrcCallAttributes.Attributes.PartyToPhone) || txStart.CallAttributes.IsSet(VrcCallAttributes.Attributes.PstnPhone)) {
			// The error event uses the EnumFlagsCallAttributes.MaxValue ordinal as its attribute
			// value, which RaiseCallErrorEventLog turns into flags through
			// FlagsCallAttributes.GetFlags.
			RaiseCallErrorEventLog(CallErrorReason.UnsupportedCallType, EnumEventCallErrorType.PrivateCall, false, txStart.SourceId, txStart.TargetId, FlagsCallAttributes.EnumFlagsCallAttributes.MaxValue.ordinal());
		} else {
			CallVoiceStateChange voiceStateChange = new CallVoiceStateChange();
			voiceStateChange.SetSystemInfo(systemInfo);
			voiceStateChange.SetCallId(Long.toString(txStart.CallId));
			voiceStateChange.SetCallType(VrcCallTypeToCmbCallType(txStart.CallType));
			voiceStateChange.SetTargetAddressUUID(BridgeManager.SERVICE_ID);
			voiceStateChange.SetSourceId(txStart.SourceId);
			voiceStateChange.SetTargetId(txStart.TargetId);
			voiceStateChange.GetCallAttributes().SetVoiceTxStart();
			if (txStart.CallAttributes.IsSet(VrcCallAttributes.Attributes.EmergencyTransmission)) {
				voiceStateChange.GetCallAttributes().SetSessionOnEmergency();
			}
			// If either Privacy or EnhancedPrivacy is set, we set Privacy in the Call Attributes.
			if (txStart.CallAttributes.IsSet(VrcCallAttributes.Attributes.EnhancedPrivacy) || txStart.CallAttributes.IsSet(VrcCallAttributes.Attributes.Privacy)) {
				voiceStateChange.GetCallAttributes().SetPrivacy();
			}
			if (txStart.CallType == VrcCallTypes.Group) {
				if (txStart.CallAttributes.IsSet(VrcCallAttributes.Attributes.BroadcastTransmission)) {
					voiceStateChange.GetCallAttributes().SetBroadcastGroupTransmission();
				}
			}
			try {
				messageSender.Send(voiceStateChange);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An unsupported request type is answered at once with TargetRadioNackPrivateRequest on the
	 * VRC link; a supported one is forwarded to the CMB as a PrivateCall CallRequest whose call id
	 * is the VRC request id, and its key is recorded in receivedCallRequests on first sight.
	 */
	private void HandlePrivateCallRequest(VrcVoicePrivateCallRequest privateCallRequest) {
		if(!IsRequestTypeSupported(privateCallRequest)) {
			CmbLogger.PrintLn(LogLevel.Warning,"FOACSU private call not handled from radio : Source = " + privateCallRequest.SourceId);
			VrcVoicePrivateCallResponse response = new VrcVoicePrivateCallResponse();
			response.ResponseCode = VrcResponseCodes.TargetRadioNackPrivateRequest;
			response.SystemId = Integer.parseInt(systemInfo.GetSystemId());
			response.SourceId = privateCallRequest.SourceId;
			response.TargetId = privateCallRequest.TargetId;
			response.RequestType = privateCallRequest.RequestType;
			vrcConnection.Send(response);
		} else {
			CallRequest callRequest = new CallRequest();
			// BuildNewVrcVoicePrivateCallResponse later turns a source call id back into a
			// RequestId with Long.valueOf, which needs a decimal string such as the one produced
			// here.
			callRequest.SetCallId(Long.toString(privateCallRequest.RequestId));
			callRequest.SetSystemInfo(systemInfo);
			callRequest.SetCallType(EnumCallType.PrivateCall);
			callRequest.SetSourceId(privateCallRequest.SourceId);
			callRequest.SetTargetId(privateCallRequest.TargetId);
			try {
				messageSender.Send(callRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String callRequestKey = MakeCallReqKeyFromCallMsg(callRequest.GetCallType(), callRequest.GetSourceId(), callRequest.GetTargetId());
			if(!receivedCallRequests.containsKey(callRequestKey)) {
				receivedCallRequests.put(callRequestKey, System.currentTimeMillis());
			}
		}
	}

	/**
	 * Only OACSU requests are accepted; anything else is nacked by HandlePrivateCallRequest.
	 * Subclasses can override this to accept more.
	 */
	protected boolean IsRequestTypeSupported(VrcVoicePrivateCallRequest privateCallRequest) {
		// Make sure we're handling the right request type.
		return privateCallRequest.RequestType == VrcPrivateVoiceRequestTypes.OACSU;
	}

	/**
	 * Answers every private CSBK request with UnsupportedCall. The response is an anonymous
	 * subclass whose GetOpcode maps each request opcode to its response opcode, for example
	 * RADIO_CHECK_REQUEST to RADIO_CHECK_RESPONSE; an unmapped opcode yields 0 and only a debug
	 * log.
	 */
	private void HandlePrivateCSBKRequest(VrcPrivateCSBKRequest privateCSBKRequest)
	{
		// Each request opcode is answered with the response opcode that follows it.
		VrcPrivateCSBKResponse response = new VrcPrivateCSBKResponse(){
			@Override
			public int GetOpcode() {
				switch(privateCSBKRequest.GetOpcode()) {

					case VrcBaseMessage.REMOTE_MONITOR_REQUEST:
						return VrcBaseMessage.REMOTE_MONITOR_RESPONSE;

					case VrcBaseMessage.RADIO_CHECK_REQUEST:
						return VrcBaseMessage.RADIO_CHECK_RESPONSE;

					case VrcBaseMessage.CALL_ALERT_REQUEST:
						return VrcBaseMessage.CALL_ALERT_RESPONSE;

					case VrcBaseMessage.RADIO_INHIBIT_REQUEST:
						return VrcBaseMessage.RADIO_INHIBIT_RESPONSE;

					case VrcBaseMessage.RADIO_UNINHIBIT_REQUEST:
						return VrcBaseMessage.RADIO_UNINHIBIT_RESPONSE;

					case VrcBaseMessage.RADIO_KILL_REQUEST:
						return VrcBaseMessage.RADIO_KILL_RESPONSE;

					case VrcBaseMessage.RADIO_STATUS_REQUEST:
						return VrcBaseMessage.RADIO_STATUS_RESPONSE;

					case VrcBaseMessage.GROUP_STATUS_REQUEST:
						return VrcBaseMessage.GROUP_STATUS_RESPONSE;

					default:
						return 0;
				}
			}
		};

		if(response.GetOpcode() != 0)
		{
			response.RequestId = privateCSBKRequest.RequestId;
			response.SystemId = Integer.parseInt(systemInfo.GetSystemId());
			response.SourceId = privateCSBKRequest.SourceId;
			response.TargetId = privateCSBKRequest.TargetId;
			response.ResponseCode = VrcResponseCodes.UnsupportedCall;
			vrcConnection.Send(response);
		}else
		{
			CmbLogger.PrintLn(LogLevel.Debug, "Unrecognized Private CSBK Request opcode = " + privateCSBKRequest.GetOpcode());
		}
	}

	protected abstract void HandleEmergencyAlertAnnouncement(VrcEmergencyAlertAnnouncement announcement);

	/**
	 * Converts a VRC call end into a LeaveCall whose reason and shutdown state come from the call
	 * status code; a send failure is printed to standard error.
	 */
	protected void HandleCallEnd(VrcVoiceCallEnd callEnd) {
		LeaveCall leaveCall = BuildNewVrcLeaveCall(callEnd);
		try {
			messageSender.Send(leaveCall);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any received keep-alive clears the miss count that the connection task uses to decide on
	 * disconnecting.
	 */
	private void HandleKeepAlive(VrcKeepAlive keepAlive) {
		keepAlivesMissed = 0;
	}

	protected abstract void HandleGatewayStatusNotification(VrcGatewayStatusNotificationResponse notification);

	/**
	 * Guava EventBus subscriber for received VRC messages. Each message is handed to the scheduler
	 * so its handler runs as a scheduler task; before the scheduler exists messages are dropped,
	 * and unknown opcodes are only logged at trace level. The queued lambda does not check its
	 * task state.
	 */
	@Subscribe
	public void OnVrcMessageReceived(final VrcMessageReceivedEvent event) {
		if (scheduler == null) {
			return;
		}
		final VrcBaseMessage message = event.Message;

		try {
			scheduler.QueueTask((state, theTaskObject) -> {
				if (vrcMessageHandlers.containsKey(message.GetOpcode())) {
					vrcMessageHandlers.get(message.GetOpcode()).accept(message);
				} else {
					CmbLogger.PrintLn(LogLevel.Trace, "BaseVrcManager::OnVrcMessageReceived - Unhandled VRC message:" + message);
				}
			});
		} catch (Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to queue a received VRC message:  %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Runs only when a connection task exists: cancels it, leaving the field set, and disconnects
	 * the current connection.
	 */
	private void DisconnectFromVrc() {
		if (vrcConnectionTask != null) {
			vrcConnectionTask.Cancel();
			vrcConnection.Disconnect();
		}
	}

	/**
	 * Builds and sends one alarm event chosen by opcode: 48 operational status, 50 and 60 PN
	 * connection status, 52 and 61 VRC connection status, matching the codes
	 * SendConnectionStateUpdate picks for non-LCP and LCP systems. almStatus true reports
	 * Disconnected or Inactive, false Connected or Active. Send failures are logged.
	 */
	public void RaiseEventLog(int opcode, boolean almStatus) {
		try {
			switch (opcode) {
				case 48:
					// For opcode 48 the caller's almStatus is replaced: the alarm is on whenever
					// gatewayStatus is anything but Active.
					almStatus = !(gatewayStatus == EnumGatewayStatus.Active);
					EventCmbOpStatus cmbOpStatus = new EventCmbOpStatus();
					cmbOpStatus.SetAlarmOn(almStatus);
					cmbOpStatus.SetTimestamp(System.currentTimeMillis());
					if (almStatus) {
						cmbOpStatus.SetReason(CmbStatusReasons.VrcInactive);
						cmbOpStatus.SetDeviceStatus(CmbStatus.Inactive);
					} else {
						cmbOpStatus.SetReason(CmbStatusReasons.VrcActive);
						cmbOpStatus.SetDeviceStatus(CmbStatus.Active);
					}

					messageSender.Send(cmbOpStatus);
					break;
				case 60:
					EventLcpPnConnStatus lcpPnConnStatus = new EventLcpPnConnStatus();
					// InetAddress.toString yields "hostname/address", with nothing before the
					// slash when no host name is known.
					lcpPnConnStatus.SetIp(pnIpAddress.toString());
					lcpPnConnStatus.SetPort(pnTcpPort);
					lcpPnConnStatus.SetAlarmOn(almStatus);
					if (almStatus) {
						lcpPnConnStatus.SetStatus(ConnectionStatus.Disconnected);
					} else {
						lcpPnConnStatus.SetStatus(ConnectionStatus.Connected);
					}

					lcpPnConnStatus.SetTimestamp(System.currentTimeMillis());
					messageSender.Send(lcpPnConnStatus);
					break;
				case 61:
					EventLcpVrcInsConnStatus lcpVrcConnStatus = new EventLcpVrcInsConnStatus();
					lcpVrcConnStatus.SetIp(vrcIpAddress.toString());
					lcpVrcConnStatus.SetPort(vrcTcpPort);
					lcpVrcConnStatus.SetAlarmOn(almStatus);
					if (almStatus) {
						lcpVrcConnStatus.SetStatus(ConnectionStatus.Disconnected);
					} else {
						lcpVrcConnStatus.SetStatus(ConnectionStatus.Connected);
					}

					lcpVrcConnStatus.SetTimestamp(System.currentTimeMillis());
					messageSender.Send(lcpVrcConnStatus);
					break;
				case 50:
					EventPnConnStatus pnConStatus = new EventPnConnStatus();
					// Sets the event's own opcode value back onto it.
					pnConStatus.SetOpCode(pnConStatus.GetOpCode());
					pnConStatus.SetIp(pnIpAddress.toString());
					pnConStatus.SetPort(pnTcpPort);
					pnConStatus.SetAlarmOn(almStatus);
					if (almStatus) {
						pnConStatus.SetStatus(ConnectionStatus.Disconnected);
					} else {
						pnConStatus.SetStatus(ConnectionStatus.Connected);
					}

					pnConStatus.SetTimestamp(System.currentTimeMillis());
					messageSender.Send(pnConStatus);
					break;
				case 52:
					EventVrcConnStatus vrcConStatus = new EventVrcConnStatus();
					vrcConStatus.SetOpCode(vrcConStatus.GetOpCode());
					vrcConStatus.SetIp(vrcIpAddress.toString());
					vrcConStatus.SetPort(vrcTcpPort);
					vrcConStatus.SetAlarmOn(almStatus);
					if (almStatus) {
						vrcConStatus.SetStatus(ConnectionStatus.Disconnected);
					} else {
						vrcConStatus.SetStatus(ConnectionStatus.Connected);
					}

					vrcConStatus.SetTimestamp(System.currentTimeMillis());
					messageSender.Send(vrcConStatus);
					break;
				default:
					CmbLogger.PrintLn(LogLevel.Error, "Opcode : " + opcode + "VRC SystemManager.RaiseUpEvent()");
			}
		} catch(Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "Opcode : " + opcode + "Base Vrc SystemManager.RaiseUpEvent() %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Sends an EventCallError with opcode 45, the given reason, type, ids and alarm flag, and
	 * callAttr converted to flags by FlagsCallAttributes.GetFlags; failures are logged.
	 */
	public void RaiseCallErrorEventLog(CallErrorReason reason, EnumEventCallErrorType ct, boolean almStatus, long srcId, long trgId, int callAttr) {
		try {
			EventCallError callError = new EventCallError();
			callError.SetOpCode(45);
			callError.SetAlarmOn(almStatus);
			callError.SetReason(reason);
			callError.SetTimestamp(System.currentTimeMillis());
			callError.SetCallType(ct);
			callError.SetSourceId(srcId);
			callError.SetTargetId(trgId);
			callError.SetCallAttribute(FlagsCallAttributes.GetFlags(callAttr));
			messageSender.Send(callError);
		} catch (Exception e) {
			CmbLogger.PrintLn(LogLevel.Error, "Base Vrc SystemManager.RaiseCallErrorEventLog() %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Reads the VRC address and ports from config and schedules the repeating connection check.
	 * Each tick creates the connection if needed; if not connected it connects, sends set-options
	 * and resets the miss count, reporting ConnectionFailed on IOException; if connected it sends
	 * a keep-alive. Example: with no keep-alives coming back, ticks at 5, 10 and 15 s after
	 * connecting raise the count to 3, and the tick at 20 s disconnects.
	 */
	private void DoVrcConnectionTask() throws Exception {
		if (vrcConnectionTask != null) {
			vrcConnectionTask.Cancel();
			vrcConnectionTask = null;
		}
		try {
			vrcIpAddress = InetAddress.getByName(config.GetProperty("IpAddress", "10.13.72.4"));
			vrcTcpPort = Integer.parseInt(config.GetProperty("TcpPort", "56000"));

			// AudioSendPort seeds vrcAudioInPort until a registration response replaces it;
			// AudioReceivePort becomes vrcAudioOutPort, the client port in registration requests.
			vrcAudioInPort = Integer.parseInt(config.GetProperty("AudioSendPort", "56000"));
			vrcAudioOutPort = Integer.parseInt(config.GetProperty("AudioReceivePort", "56001"));

			// The socket address is fixed when the task is created, so new address settings take
			// effect only after the task is scheduled again.
			InetSocketAddress socketAddress = new InetSocketAddress(vrcIpAddress, vrcTcpPort);

			vrcConnectionTask = scheduler.RunRepeatingTask(TaskPriority.NORMAL, VRC_CHECK_TIMER_MS, (state, task) -> {
				if (state == TaskState.Normal) {
					if (vrcConnection == null) {
						vrcConnection = VrcConnection.GetNew(ServiceAddress(), this::OnVrcConnectionStateChanged);
					}
					if (!vrcConnection.IsConnected()) {
						CmbLogger.PrintLn(LogLevel.Debug, "Trying to connect to the VRC using socket address " + socketAddress.toString());
						try {
							vrcConnection.Connect(socketAddress);
							// Set-options starts the chain that, on a Success response, registers
							// for gateway status.
							DoSetOptions();
							keepAlivesMissed = 0;
						} catch (IOException e1) {
							// A failed connect is reported through the same state path as
							// connection callbacks.
							OnVrcConnectionStateChanged(SystemConnectionState.ConnectionFailed);
							CmbLogger.PrintLn(LogLevel.Error, "Could not connect to the VRC.  Trying again in %sms.  Details:  \r\n%s", VRC_CHECK_TIMER_MS, Logger.PrintStackTrace(e1));
						}
					} else {
						if (keepAlivesMissed < KEEP_ALIVES_MISSED_THRESHOLD) {
							vrcConnection.Send(new VrcKeepAlive());
							keepAlivesMissed++;
						} else {
							// The connection object is kept, so a later tick that finds it not
							// connected calls Connect on it again.
							vrcConnection.Disconnect();
						}
					}
				} else {
					CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to queue the VRC Connection task!  %s", state);
				}
			});
		} catch (IOException e) {
			CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to queue the VRC Connection task!  %s", Logger.PrintStackTrace(e));
			throw e;
		}
	}

	/**
	 * VRC connection callbacks update slot 0 of the shared state array.
	 */
	private void OnVrcConnectionStateChanged(SystemConnectionState systemConnectionState) {
		CmbLogger.PrintLn(LogLevel.Info, "VRC connection state for system %s changed to %s", systemKey, systemConnectionState);
		SendConnectionStateUpdate(VRC_CONNECTION_STATE_INDEX, systemConnectionState);
	}

	/**
	 * PnClient state callbacks update slot 1.
	 */
	private void OnPnConnectionStateChanged(SystemConnectionState systemConnectionState) {
		CmbLogger.PrintLn(LogLevel.Info, "BaseVrcManager PN connection state for system %s changed to %s", systemKey, systemConnectionState);
		SendConnectionStateUpdate(PN_CONNECTION_STATE_INDEX, systemConnectionState);
	}

	/**
	 * One-shot gates for disconnect alarms: the first disconnect-type state after each Connected
	 * raises an event and clears the gate, and Connected re-arms it.
	 */
	boolean sendPnDisconnectEvent = true;
	boolean sendVrcDisconnectEvent = true;

	/**
	 * Acts only when the slot's state actually changes. Under the array lock it picks the event
	 * opcode (60 and 61 on LCP systems, 50 and 52 otherwise), raises gateway and connection
	 * events, stores the new state and queues a ManagerPresenceInfo. Example on a non-LCP system:
	 * VRC ConnectionFailed raises 52 with the alarm on; a following ConnectionDropped changes the
	 * slot but raises nothing; Connected raises 52 with the alarm off and re-arms the gate.
	 */
	protected void SendConnectionStateUpdate(int connectionStateIndex, SystemConnectionState connectionState) {
		synchronized (currentConnectionStates) {
			if (currentConnectionStates[connectionStateIndex] != connectionState) {
				int eventOpCode = 0;
				boolean alarmOn = false;
				boolean fireEvent = false;

				EnumGatewayStatus oldGatewayStatus = gatewayStatus;

				if (GetSystemType() == EnumSystemType.LCP) {
					if (connectionStateIndex == PN_CONNECTION_STATE_INDEX) {
						eventOpCode = 60;
					} else if (connectionStateIndex == VRC_CONNECTION_STATE_INDEX) {
						eventOpCode = 61;
					}
				} else {
					if (connectionStateIndex == PN_CONNECTION_STATE_INDEX) {
						eventOpCode = 50;
					} else if (connectionStateIndex == VRC_CONNECTION_STATE_INDEX) {
						eventOpCode = 52;
					}
				}

				switch (connectionState) {
					case NotConnected:
					case ConnectionFailed:
					case ConnectionDropped:
						// Set the gateway status to inactive
						if (Boolean.parseBoolean(config.GetProperty("CapMaxSystem", "FALSE")) && eventOpCode == 52) {
							// Only with the CapMaxSystem property set and only for opcode 52, the
							// VRC slot on a non-LCP system, does a lost link mark the gateway
							// Inactive.
							gatewayStatus = EnumGatewayStatus.Inactive;
						}

						alarmOn = true;
						if (sendPnDisconnectEvent && connectionStateIndex == PN_CONNECTION_STATE_INDEX) {
							fireEvent = true;
							sendPnDisconnectEvent = false;
						} else if (sendVrcDisconnectEvent && connectionStateIndex == VRC_CONNECTION_STATE_INDEX) {
							fireEvent = true;
							sendVrcDisconnectEvent = false;
						}
						break;

					case Connected:
						if (connectionStateIndex == PN_CONNECTION_STATE_INDEX) {
							sendPnDisconnectEvent = true;
						} else if (connectionStateIndex == VRC_CONNECTION_STATE_INDEX) {
							sendVrcDisconnectEvent = true;
						}

						fireEvent = true;
						break;

					default:
						break;
				}

				// A gateway status change raises opcode 48 and, when the gateway became Inactive,
				// stops the PnClient without clearing the field.
				if (oldGatewayStatus != gatewayStatus) {
					RaiseEventLog(48, gatewayStatus != EnumGatewayStatus.Active);
					if(gatewayStatus == EnumGatewayStatus.Inactive && pnClient != null) {
						pnClient.Stop();
					}
				}

				if (fireEvent && eventOpCode != 0) {
					RaiseEventLog(eventOpCode, alarmOn);
				}

				// The new state is stored before the presence snapshot is built so the snapshot
				// includes it.
				currentConnectionStates[connectionStateIndex] = connectionState;

				// BuildManagerPresenceInfo locks the same array, which is allowed because Java
				// monitors are reentrant; the snapshot is sent later from a scheduler task.
				ManagerPresenceInfo info = BuildManagerPresenceInfo();

				try {
					scheduler.QueueTask((state, task) -> {
						switch(state) {
							case Normal:
								// When either link is down the presence and registration queues
								// are emptied and the pending flag cleared; a transaction already
								// in flight is not cancelled by this.
								if (info.GetState() == EnumPresenceState.Absent) {
									this.presenceChangeQueue.clear();
									this.regQ.clear();
									this.IsRegReqPending = false;
								}

								messageSender.Send(info);
								break;

							default:
								CmbLogger.PrintLocal(LogLevel.Error, "Failed to queue task to send notification about Pn connection state change!  %s", state);
						}
					});
				} catch (Exception e) {
					CmbLogger.PrintLocal(LogLevel.Error, "Failed to send manager presence update message:  %s", Logger.PrintStackTrace(e));
				}
			}

		}
	}

	/**
	 * Builds a snapshot that is Present only when both slots are Connected, else Absent; for
	 * example {Connected, ConnectionFailed} gives Absent. The states are copied with Arrays.copyOf
	 * so later updates do not change the sent message, and the gateway status and mode are added.
	 */
	@NotNull
	protected ManagerPresenceInfo BuildManagerPresenceInfo() {
		synchronized (currentConnectionStates) {
			ManagerPresenceInfo info = new ManagerPresenceInfo();

			info.SetState(EnumPresenceState.Present);

			for(SystemConnectionState state : currentConnectionStates)
			{
				if(state != SystemConnectionState.Connected)
				{
					info.SetState(EnumPresenceState.Absent);
					break;
				}
			}

			info.SetSystemInfo(systemInfo);
			info.SetConnectionStates(Arrays.copyOf(currentConnectionStates, currentConnectionStates.length));
			info.SetGatewayStatus(gatewayStatus);
			info.SetGatewayMode(gatewayMode);

			return info;
		}
	}

	/**
	 * Replies to a presence request with a fresh snapshot built under the state lock.
	 */
	private void HandleManagerPresenceInfoRequest(IManagerPresenceInfoRequest m) {
		ManagerPresenceInfo info = BuildManagerPresenceInfo();
		try {
			messageSender.Send(info);
		} catch (Exception e) {
			CmbLogger.PrintLocal(LogLevel.Error, "Failed to send manager presence info response:  %s", Logger.PrintStackTrace(e));
		}
	}

	/**
	 * Sends set-options with a keep-alive interval in whole seconds, 5000 ms giving 5. Only a
	 * Received SET_OPTIONS_RESPONSE with Success leads on to DoRegisterStatus; the callback
	 * returns false in every state, so it never asks the transaction to keep running.
	 */
	private void DoSetOptions() throws Exception {
		if (vrcConnection != null && vrcConnection.IsConnected()) {
			VrcSetOptionsRequest optionsRequest = new VrcSetOptionsRequest();
			optionsRequest.RequestId = NextRequestId();
			optionsRequest.KeepaliveInterval = (int) TimeUnit.MILLISECONDS.toSeconds(VRC_CHECK_TIMER_MS);

			VrcTransaction transaction = VrcTransaction.GetNew(vrcConnection, scheduler);

			transaction.Send(optionsRequest, tran -> {
				switch (tran.GetState()) {
					case Received:
						if (tran.GetResponseMessage() != null && tran.GetResponseMessage().GetOpcode() == VrcBaseMessage.SET_OPTIONS_RESPONSE) {
							final VrcSetOptionsResponse resp = (VrcSetOptionsResponse) tran.GetResponseMessage();

							switch (resp.ResponseCode) {
								case Success:
									try {
										DoRegisterStatus();
									} catch (Exception e) {
										CmbLogger.PrintLn(LogLevel.Error, "Error occurred when trying to request VRC status updates.  Details: %s", Logger.PrintStackTrace(e));
									}
									break;
							}
						}
						break;
				}

				return false;
			});

		}
	}

	/**
	 * Sends the gateway status registration directly on the connection rather than through a
	 * VrcTransaction, so no timeout or retry applies to it here.
	 */
	private void DoRegisterStatus() throws Exception {
		if (vrcConnection.IsConnected()) {
			VrcRegisterGetGatewayStatus registerGetGatewayStatus = new VrcRegisterGetGatewayStatus();
			registerGetGatewayStatus.RequestId = NextRequestId();
			vrcConnection.Send(registerGetGatewayStatus);
		}
	}

	/**
	 * Sends a VRC call request for a CMB call and relays the outcome to the CMB as a JoinCall or
	 * LeaveCall; nothing happens when the link is down. The grant timeout comes from
	 * ChannelGrantTimeout, default 20000 ms. Requests are deduplicated by key: entries older than
	 * CALL_REQ_TIMEOUT_MS are purged first, so a repeat with the same type, source and target
	 * within 1000 ms is dropped and a later one goes out.
	 */
	protected void SendCallRequest(ICall call) throws Exception {
		if (vrcConnection != null && vrcConnection.IsConnected()) {
			VrcVoiceCallRequest vrcVoiceCallRequest = BuildNewVrcVoiceCallRequest(call);

			VrcTransaction transaction = VrcTransaction.GetNew(vrcConnection, scheduler);
			transaction.TimeoutMs = Integer.parseInt(config.GetProperty("ChannelGrantTimeout", "20000"));

			CmbLogger.PrintLn(LogLevel.Debug, "CmbVrcManager.SendCallRequest to target ID " + vrcVoiceCallRequest.TargetId + " callType " + vrcVoiceCallRequest.CallType);

			// Clear out old CallRequests
			CleanRequestedCallsList();

			// Check to see if this request is a duplicate.  If so, get the heck outta Dodge.
			String callRequestKey = MakeCallReqKeyFromCallMsg(call.GetCallType(), vrcVoiceCallRequest.SourceId, vrcVoiceCallRequest.TargetId);

			// The key is stored before sending, and the callback checks it on every state to
			// decide whether to answer the CMB.
			if(sentCallRequests.containsKey(callRequestKey))
			{
				return;
			}else
			{
				// Put the CallReq key in the hashmap so it won't happen twice
				sentCallRequests.put(callRequestKey, System.currentTimeMillis());
			}

			transaction.Send(vrcVoiceCallRequest, t -> {
				BaseCall callResponse = null;
				boolean ret = false;

				CmbLogger.PrintLn(LogLevel.Debug, "CmbVrcManager.SendCallRequest - TargetId: " + vrcVoiceCallRequest.TargetId + " serviceAddress: " + ServiceAddress() + " Transaction State: " + t.GetState());

				// If we've received a call end/leave and removed the request for this, we ought not to respond to the request leg.
				if(sentCallRequests.containsKey(callRequestKey)) {
					// While the key is present the callback answers the CMB. ret starts true, so
					// Timeout, Error, Complete, ConfirmedVoiceRequestAck and queued responses
					// return true; branches reaching a final answer set it false. Timeout sends an
					// ErrorShutdown LeaveCall but leaves the key for the age purge.
					ret = true;
					switch (t.GetState()) {
						case Timeout:
							callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, "Transaction Timeout");
							break;
						case Received:
							if (t.GetResponseMessage() instanceof VrcVoiceCallResponse) {
								final VrcVoiceCallResponse response = (VrcVoiceCallResponse) t.GetResponseMessage();
								CmbLogger.PrintLn(LogLevel.Debug, "Transaction.Received: %s", response);
								// A granted call normally becomes a JoinCall carrying the VRC call
								// id, but becomes a NormalShutdown LeaveCall when
								// CheckAndHandleNoReceivers confirms an expected empty group.
								if (response.ResponseCode == VrcResponseCodes.Success || response.ResponseCode == VrcResponseCodes.CallSetupSuccess) {
									ret = false;

									if(CheckAndHandleNoReceivers(response)) {
										callResponse = BuildNewVrcLeaveCall(call, EnumCallState.NormalShutdown);
									} else {
										callResponse = BuildNewVrcJoinCall(call, Long.toString(response.CallId));
									}
									// Always remove the callRequest key
									sentCallRequests.remove(callRequestKey);
								} else if (response.ResponseCode == VrcResponseCodes.ConfirmedVoiceRequestAck) {
									// Response means a confirmed private call request is being honored and should time out
								} else if (response.ResponseCode == VrcResponseCodes.RequestQueued) {
									// A queued group request is reported as a JoinCall in Queued
									// state and keeps its key; a queued private request is refused
									// with an ErrorShutdown LeaveCall and its key removed.
									if (response.CallType == VrcCallTypes.Group) {
										JoinCall joinCall = BuildNewVrcJoinCall(call, Long.toString(response.CallId));
										joinCall.SetState(EnumCallState.Queued);
										callResponse = joinCall;
									} else {
										callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, "Queue not supported for private call."); // don't allow queuing for private calls at bridge level.
										// Remove the CallRequest key
										sentCallRequests.remove(callRequestKey);
									}
								} else if (response.ResponseCode == VrcResponseCodes.RequestInProgress) {
									ret = false;
								} else if (response.ResponseCode == VrcResponseCodes.RequestTimedOut || response.ResponseCode
										== VrcResponseCodes.CallInProgress || response.ResponseCode == VrcResponseCodes.TxStoppedDueToTot || response.ResponseCode
										== VrcResponseCodes.MaxAttemptsExceeded || response.ResponseCode == VrcResponseCodes.AllChannelsBusy) {
									// These busy or timed-out outcomes end the call with
									// NormalShutdown; any other code ends it with ErrorShutdown
									// and a reason from VrcResponseCodeToCmbReason.
									ret = false;
									callResponse = BuildNewVrcLeaveCall(call, EnumCallState.NormalShutdown);
									// Remove the CallRequest key
									sentCallRequests.remove(callRequestKey);
								} else {
									ret = false;
									callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, VrcResponseCodeToCmbReason(response.ResponseCode));
									// Remove the CallRequest key
									sentCallRequests.remove(callRequestKey);
								}
							} else if (t.GetResponseMessage() instanceof VrcSubscriberPrivateVoiceResponse) {
								// This is here in case we ever want to do something with a
								// SubscriberPrivateVoiceResponse
								// Right now, we don't
							}
							break;
						// Error removes the key as well as sending an ErrorShutdown LeaveCall.
						case Error:
							callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, "Transaction Error");
							// Remove the CallRequest key
							sentCallRequests.remove(callRequestKey);
							break;
						case Complete:
							break;
						default:
							break;
					}
				} else {
					// Without the key no CMB answer is sent and the callback returns false; a late
					// call response still runs the no-receivers check against the PnClient.
					switch (t.GetState()) {
						case Received:
							if (t.GetResponseMessage() instanceof VrcVoiceCallResponse) {
								final VrcVoiceCallResponse response = (VrcVoiceCallResponse) t.GetResponseMessage();
								CheckAndHandleNoReceivers(response);
							}
							break;
						case Complete:
							break;
						default:
							break;
					}
				}
				if(callResponse != null) {
					try {
						messageSender.Send(callResponse);
					} catch (Exception e) {
						CmbLogger.PrintLn(LogLevel.Error, "Call Response not sent: %s %s", callResponse, e);
					}
				}

				return ret;
			});
		}
	}

	// If this is a group call and the ResponseCode and NoReceivers indicate that there are no receivers for this group, check whether the last group registration was virtual
	private boolean CheckAndHandleNoReceivers(VrcVoiceCallResponse response) {
		boolean ret = false;
		// True only for a successful group call response flagged NoReceivers whose request
		// target's last registration the PnClient reports as virtual; SendCallRequest then ends
		// the call with NormalShutdown instead of joining it.
		if ((response.ResponseCode == VrcResponseCodes.Success || response.ResponseCode == VrcResponseCodes.CallSetupSuccess) &&
				response.CallType == VrcCallTypes.Group &&
				response.CallAttributes.IsSet(VrcCallAttributes.Attributes.NoReceivers)) {
			// Check to see if we're truly expecting a 'no receivers'
			ret = pnClient.CheckLastGroupRegistrationVirtual(response.RequestTargetId);
		}
		return ret;
	}

	/**
	 * Sends an emergency alert as a group request using this system's side of the call. The key is
	 * stored without a duplicate check and is not removed here, so it stays until the age purge.
	 * On Success an emergency voice call continues with SendCallRequest, whose own callback sends
	 * the JoinCall, while a plain EmergencyAlert ends with a NormalShutdown LeaveCall.
	 */
	protected void SendEmergencyAlertRequest(ICall call) throws Exception {
		if (vrcConnection != null && vrcConnection.IsConnected()) {
			VrcEmergencyAlertRequest emergencyAlertRequest = new VrcEmergencyAlertRequest();
			ICallSystemInfo myCallSystemInfo = GetMatchingSystemId(systemInfo, call.GetSourceSystem(), call.GetTargetSystem());

			emergencyAlertRequest.RequestId = NextRequestId();
			emergencyAlertRequest.SystemId = Integer.parseInt(systemInfo.GetSystemId());
			emergencyAlertRequest.CallType = VrcCallTypes.Group;         // Emergency alert requests are always sent as group calls.
			emergencyAlertRequest.SourceId = myCallSystemInfo.GetSourceId();
			emergencyAlertRequest.TargetId = myCallSystemInfo.GetTargetId();

			// Put the CallReq key in the hashmap so it won't happen twice
			String callRequestKey = MakeCallReqKeyFromCallMsg(EnumCallType.EmergencyAlert, emergencyAlertRequest.SourceId, emergencyAlertRequest.TargetId);
			sentCallRequests.put(callRequestKey, System.currentTimeMillis());

			VrcTransaction transaction = VrcTransaction.GetNew(vrcConnection, scheduler);

			transaction.Send(emergencyAlertRequest, t -> {
				BaseCall callResponse = null;
				boolean ret = true;

				CmbLogger.PrintLn(LogLevel.Debug, "CmbVrcManager.SendEmergencyAlertRequest - TargetId: " + emergencyAlertRequest.TargetId + " serviceAddress: " + ServiceAddress() + " Transaction State: " + t.GetState());
				switch (t.GetState()) {
					case Timeout:
						callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, "Transaction Timeout");
						break;
					case Received:
						if (t.GetResponseMessage() instanceof VrcEmergencyAlertResponse) {
							final VrcEmergencyAlertResponse response = (VrcEmergencyAlertResponse) t.GetResponseMessage();
							CmbLogger.PrintLn(LogLevel.Debug, "CmbVrcManager.SendEmergencyAlertRequest received VrcVoiceCallResponse - ResponseCode: " + response.ResponseCode + "SourceId: " + response.SourceId);
							if (response.ResponseCode == VrcResponseCodes.Success) {
								ret = false;
								// For an emergency voice call, the alert was granted, so follow it with the actual call request;
								// the JoinCall is sent once that call request is answered.
								if (call.GetCallType() != EnumCallType.EmergencyAlert) {
									try {
										SendCallRequest(call);
									} catch (Exception e) {
										CmbLogger.PrintLn(LogLevel.Error, "Could not send the emergency voice call request for SourceId: " + response.SourceId);
									}
								} else {
									callResponse = BuildNewVrcLeaveCall(call, EnumCallState.NormalShutdown);
								}
							} else if (response.ResponseCode == VrcResponseCodes.RequestQueued) {
								// A queued alert is reported as a Queued JoinCall whose call id is
								// the response RequestId, and the callback returns true.
								JoinCall joinCall = BuildNewVrcJoinCall(call, Long.toString(response.RequestId));
								joinCall.SetState(EnumCallState.Queued);
								callResponse = joinCall;
							} else if (response.ResponseCode == VrcResponseCodes.RequestInProgress) {
								ret = false;
							} else if (response.ResponseCode == VrcResponseCodes.DestinationGroupBusy) {
								// DestinationGroupBusy ends the call normally with a reason; every
								// other code ends it with ErrorShutdown.
								ret = false;
								callResponse = BuildNewVrcLeaveCall(call, EnumCallState.NormalShutdown, VrcResponseCodeToCmbReason(response.ResponseCode));
							} else {
								ret = false;
								callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, VrcResponseCodeToCmbReason(response.ResponseCode));
							}
						}
						break;
					case Error:
						callResponse = BuildNewVrcLeaveCall(call, EnumCallState.ErrorShutdown, "Transaction Error");
						break;
					case Complete:
						break;
					default:
						break;
				}

				if (callResponse != null) {
					try {
						messageSender.Send(callResponse);
					} catch (Exception e) {
						CmbLogger.PrintLn(LogLevel.Error, "Call Response not sent: %s %s", callResponse, e);
					}
				}
				return ret;
			});
		}
	}

	/**
	 * Builds the private call response from the call and writes it straight to the VRC link.
	 */
	protected void SendPrivateCallResponseToVrc(ICall call, VrcResponseCodes responseCode) throws Exception {
		VrcVoicePrivateCallResponse response = BuildNewVrcVoicePrivateCallResponse(call, responseCode);
		vrcConnection.Send(response);
	}

	/**
	 * Only Group and Private have CMB counterparts; any other VRC type maps to Undefined.
	 */
	EnumCallType VrcCallTypeToCmbCallType(VrcCallTypes vrcCallType) {
		EnumCallType result = EnumCallType.Undefined;
		if (vrcCallType == VrcCallTypes.Group) {
			result = EnumCallType.GroupCall;
		} else if (vrcCallType == VrcCallTypes.Private) {
			result = EnumCallType.PrivateCall;
		}
		return result;
	}

	/**
	 * Only GroupCall and PrivateCall map across; EmergencyAlert and any other type become
	 * VrcCallTypes.Unexpected.
	 */
	VrcCallTypes CmbCallTypeToVrcCallType(EnumCallType cmbCallType) {
		VrcCallTypes result = VrcCallTypes.Unexpected;
		if (cmbCallType == EnumCallType.GroupCall) {
			result = VrcCallTypes.Group;
		} else if (cmbCallType == EnumCallType.PrivateCall) {
			result = VrcCallTypes.Private;
		}
		return result;
	}

	/**
	 * Names two status codes; any other gives text with the numeric Value and the constant name,
	 * "Unexpected VrcCallStatusCode: <value> (<name>)".
	 */
	String VrcStatusCodeToCmbReason(VrcCallStatusCodes code) {
		String result;
		switch (code) {
			case CallEnd:
				result = "CallEnd";
				break;
			case CallEndedTotExpiry:
				result = "CallEndedTotExpiry";
				break;
			default:
				result = "Unexpected VrcCallStatusCode: " + code.Value() + " (" + code + ")";
				break;
		}
		return result;
	}

	/**
	 * Success gives an empty reason; RequestTimedOut is named; every other code uses the same
	 * value-plus-name form.
	 */
	String VrcResponseCodeToCmbReason(VrcResponseCodes code) {
		String result;
		switch (code) {
			case Success:
				result = "";
				break;
			case RequestTimedOut:
				result = "RequestTimedOut";
				break;
			default:
				result = "Unexpected VrcResponseCode: " + code.Value() + " (" + code + ")";
				break;
		}
		return result;
	}

	/**
	 * CallEnd and UnderRun count as normal endings; every other status code becomes ErrorShutdown.
	 */
	EnumCallState VrcStatusCodeToCmbCallState(VrcCallStatusCodes code) {
		EnumCallState ret = EnumCallState.NormalShutdown;
		if (code != VrcCallStatusCodes.CallEnd && code != VrcCallStatusCodes.UnderRun) {
			ret = EnumCallState.ErrorShutdown;
		}
		return ret;
	}

	/**
	 * Maps only emergency and broadcast; privacy, confirmed-private and broadcast request-response
	 * flags are added by BuildNewVrcVoiceCallRequest.
	 */
	VrcCallAttributes CmbCallAttributesToVrcCallAttributes(FlagsCallAttributes cmbAttr) {
		VrcCallAttributes result = new VrcCallAttributes();
		if (cmbAttr.IsSessionOnEmergency()) {
			result.Set(VrcCallAttributes.Attributes.EmergencyTransmission);
		}
		if (cmbAttr.IsBroadcastGroupTransmission()) {
			result.Set(VrcCallAttributes.Attributes.BroadcastTransmission);
		}
		return result;
	}

	/**
	 * Built from the VRC end message alone: call type, ids, reason and state all come from it, and
	 * no call id is set.
	 */
	LeaveCall BuildNewVrcLeaveCall(VrcVoiceCallEnd callEnd) {
		LeaveCall leaveCall = new LeaveCall();
		leaveCall.SetSystemInfo(systemInfo);
		leaveCall.SetCallType(VrcCallTypeToCmbCallType(callEnd.CallType));
		leaveCall.SetSourceId(callEnd.SourceId);
		leaveCall.SetTargetId(callEnd.TargetId);
		leaveCall.SetReason(VrcStatusCodeToCmbReason(callEnd.CallStatusCode));
		leaveCall.SetState(VrcStatusCodeToCmbCallState(callEnd.CallStatusCode));
		return leaveCall;
	}

	/**
	 * The assertion fires only with assertions enabled; the reason passed on is empty.
	 */
	LeaveCall BuildNewVrcLeaveCall(ICall call, EnumCallState callState) {
		assert(callState != EnumCallState.ErrorShutdown) : "An ErrorShutdown state was set without an error reason. Consider using the overload which takes a string errorReason to specify why the error occurred.";
		return BuildNewVrcLeaveCall(call, callState, "");
	}

	/**
	 * Uses this system's side of the call for the ids; when neither side matches, both ids are 0
	 * and GetMatchingSystemId has logged a warning.
	 */
	LeaveCall BuildNewVrcLeaveCall(ICall call, EnumCallState callState, String errorReason) {
		ICallSystemInfo mySystemInfo = GetMatchingSystemId(systemInfo, call.GetSourceSystem(), call.GetTargetSystem());
		long sourceId = 0L;
		long targetId = 0L;

		if(mySystemInfo != null) {
			sourceId = mySystemInfo.GetSourceId();
			targetId = mySystemInfo.GetTargetId();
		}

		return BuildNewVrcLeaveCall(callState, errorReason, call.GetCallType(), sourceId, targetId);
	}

	LeaveCall BuildNewVrcLeaveCall(EnumCallState callState, String errorReason, EnumCallType callType, long sourceId, long targetId) {
		LeaveCall leaveCall = new LeaveCall();
		leaveCall.SetState(callState);
		leaveCall.SetReason(errorReason);
		leaveCall.SetSystemInfo(systemInfo);
		leaveCall.SetCallType(callType);
		leaveCall.SetSourceId(sourceId);
		leaveCall.SetTargetId(targetId);
		return leaveCall;
	}

	JoinCall BuildNewVrcJoinCall(ICall call, String callId) {
		ICallSystemInfo mySystemInfo = GetMatchingSystemId(systemInfo, call.GetSourceSystem(), call.GetTargetSystem());
		long sourceId = 0L;
		long targetId = 0L;

		if(mySystemInfo != null) {
			sourceId = mySystemInfo.GetSourceId();
			targetId = mySystemInfo.GetTargetId();
		}

		return BuildNewVrcJoinCall(callId, call.GetCallType(), sourceId, targetId);
	}

	/**
	 * Always InCall. The input port is vrcAudioOutPort, the client port given at registration, and
	 * the output port is vrcAudioInPort, the server port from the last registration response;
	 * getAddress gives the raw address bytes, 4 for IPv4 and 16 for IPv6.
	 */
	JoinCall BuildNewVrcJoinCall(String callId, EnumCallType callType, long sourceId, long targetId) {
		JoinCall joinCall = new JoinCall();
		joinCall.SetState(EnumCallState.InCall);
		joinCall.SetSystemInfo(systemInfo);
		joinCall.SetCallType(callType);
		joinCall.SetSourceId(sourceId);
		joinCall.SetTargetId(targetId);
		joinCall.SetInputPort(vrcAudioOutPort);
		joinCall.SetOutputPort(vrcAudioInPort);
		joinCall.SetIpAddress(vrcIpAddress.getAddress());
		joinCall.SetCallId(callId);
		return joinCall;
	}

	/**
	 * The other side is the target when the source belongs to this system and the source
	 * otherwise; ids come from this system's side. Broadcast adds BroadcastRequestResponse,
	 * private calls add ConfirmedPrivate, and privacy on the other side sets both Privacy and
	 * EnhancedPrivacy. The request id is taken last.
	 */
	VrcVoiceCallRequest BuildNewVrcVoiceCallRequest(ICall call) {
		ICallSystemInfo otherSystemInfo;
		if (call.GetSourceSystem().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
			otherSystemInfo = call.GetTargetSystem();
		} else {
			otherSystemInfo = call.GetSourceSystem();
		}
		VrcVoiceCallRequest vrcVoiceCallRequest = CreateVrcVoiceCallRequestInstance(otherSystemInfo);
		ICallSystemInfo mySystemInfo = GetMatchingSystemId(systemInfo, call.GetSourceSystem(), call.GetTargetSystem());
		if(mySystemInfo != null) {
			vrcVoiceCallRequest.SourceId = mySystemInfo.GetSourceId();
			vrcVoiceCallRequest.TargetId = mySystemInfo.GetTargetId();
		}
		vrcVoiceCallRequest.SystemId = Integer.parseInt(systemInfo.GetSystemId());
		vrcVoiceCallRequest.CallType = CmbCallTypeToVrcCallType(call.GetCallType());
		vrcVoiceCallRequest.CallAttributes = CmbCallAttributesToVrcCallAttributes(call.GetCallAttributes());
		if(call.GetCallAttributes().IsBroadcastGroupTransmission()) {
			vrcVoiceCallRequest.CallAttributes.Set(VrcCallAttributes.Attributes.BroadcastRequestResponse);
		}
		if(call.GetCallType() == EnumCallType.PrivateCall) {
			vrcVoiceCallRequest.CallAttributes.Set(VrcCallAttributes.Attributes.ConfirmedPrivate);
		}
		if(otherSystemInfo.GetCallAttributes().IsPrivacy()) {
			vrcVoiceCallRequest.CallAttributes.Set(VrcCallAttributes.Attributes.EnhancedPrivacy);
			vrcVoiceCallRequest.CallAttributes.Set(VrcCallAttributes.Attributes.Privacy);
		}
		vrcVoiceCallRequest.AccessCriteria = VrcAccessCriteria.PriorityDuringArbitration;
		vrcVoiceCallRequest.RequestId = NextRequestId();
		return vrcVoiceCallRequest;
	}

	/**
	 * Factory hook given the other side of the call; subclasses can return a subtype.
	 */
	@NotNull
	protected VrcVoiceCallRequest CreateVrcVoiceCallRequestInstance(ICallSystemInfo otherSystemInfo) {
		return new VrcVoiceCallRequest();
	}

	/**
	 * The source side wins when both sides carry this system key; when neither matches, null is
	 * returned after a warning.
	 */
	private ICallSystemInfo GetMatchingSystemId(ISystemInfo systemInfo, ICallSystemInfo sourceSystemInfo, ICallSystemInfo targetSystemInfo) {
		ICallSystemInfo ret;
		if (sourceSystemInfo.GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
			ret = sourceSystemInfo;
		} else if (targetSystemInfo.GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
			ret = targetSystemInfo;
		} else {
			// This indicates a routing error
			ret = null;
			CmbLogger.PrintLn(LogLevel.Warning, "No matching system key found for source/target system info - expected: " + systemInfo.GetSystemKey() +
				" source: " + sourceSystemInfo.GetSystemInfo().GetSystemKey() +
				" target: " + targetSystemInfo.GetSystemInfo().GetSystemKey());
		}

		return ret;
	}

	/**
	 * RequestId is parsed from the source side's call id, so a non-numeric id throws
	 * NumberFormatException; the request type is always OACSU.
	 */
	VrcVoicePrivateCallResponse BuildNewVrcVoicePrivateCallResponse(ICall call, VrcResponseCodes responseCode) {
		VrcVoicePrivateCallResponse callResponse = new VrcVoicePrivateCallResponse();
		callResponse.RequestId = Long.valueOf(call.GetSourceSystem().GetCallId());
		callResponse.SystemId = Integer.parseInt(systemInfo.GetSystemId());
		ICallSystemInfo mySystemInfo = GetMatchingSystemId(systemInfo, call.GetSourceSystem(), call.GetTargetSystem());
		if(mySystemInfo != null) {
			callResponse.SourceId = mySystemInfo.GetSourceId();
			callResponse.TargetId = mySystemInfo.GetTargetId();
		}
		callResponse.ResponseCode = responseCode;
		callResponse.RequestType = VrcPrivateVoiceRequestTypes.OACSU;
		return callResponse;
	}

	/**
	 * Example: PrivateCall with source 101 and target 202 gives "PRIVATE 101 202".
	 */
	protected String MakeCallReqKeyFromCallMsg(EnumCallType callType, long sourceId, long targetID) {
		String s;
		// Any other call type gives the "UNDEFINED " prefix, so all such types share a key for the
		// same source and target.
		switch (callType) {
			case GroupCall:
				s = "GROUP ";
				break;
			case PrivateCall:
				s = "PRIVATE ";
				break;
			case EmergencyAlert:
				s = "EMERGENCY_ALERT ";
				break;
			default:
				s = "UNDEFINED ";
				break;
		}

		return (s + Long.toString(sourceId) + " " + Long.toString(targetID));
	}

	/**
	 * Purges sentCallRequests entries whose age exceeds CALL_REQ_TIMEOUT_MS. Example: an entry
	 * stamped at 10000 ms is kept at 11000 ms (age exactly 1000) and removed at 11001 ms.
	 * receivedCallRequests is not purged here.
	 */
	protected void CleanRequestedCallsList() {
		long timeNow = System.currentTimeMillis();
		sentCallRequests.entrySet().removeIf(e -> {
			boolean remove = ((timeNow - e.getValue().longValue()) > CALL_REQ_TIMEOUT_MS);
			if(remove)
				CmbLogger.PrintLn(LogLevel.Warning, "Removed set call request %s because we never handled it by other means within %dms.", e.getKey(), CALL_REQ_TIMEOUT_MS);
			return remove;
		});
	}
}
