/*
 * Connects the CMB message bus to one XRT radio system over a TCP link run by an
 * XrtConnectionManager, and translates call setup, call end, voice and presence traffic in both
 * directions. Init registers the CMB opcode handlers, Start loads the connection settings, and a
 * licensed LicenseStateBroadcast creates the client and starts the connection. After that, the
 * connection manager calls back into this class: AuthSuccess requests an audio mux path, then
 * marks the link Connected and starts the presence stream, while Disconnected and ConnectionFailed
 * raise alarm events and queue a delayed reconnect. The callbacks and handlers share xrtClient,
 * systemInfo, the one-slot currentConnectionState array, reconnectTask and the two once-only event
 * flags. Messages from the XRT are handled on scheduler tasks, and CMB messages go out through
 * messageSender.
 */
package com.zalvidor.adc.cmb.service.xrt;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.concrete.call.JoinCall;
import com.zalvidor.adc.cmb.message.messages.concrete.call.LeaveCall;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCallError;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventXrtAuthFail;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.system.RequestLicenseState;
import com.zalvidor.adc.cmb.message.messages.concrete.urmigration.MigrationStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.SubSystem;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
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
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationRequest;
import com.zalvidor.adc.cmb.service.BaseSystemManager;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.client.CallRequestType;
import com.zalvidor.adc.cmb.service.xrt.client.UnitRecordType;
import com.zalvidor.adc.cmb.service.xrt.client.UnitRegAction;
import com.zalvidor.adc.cmb.service.xrt.client.UrConversionStatusWatcher;
import com.zalvidor.adc.cmb.service.xrt.client.XrtConnection;
import com.zalvidor.adc.cmb.service.xrt.client.XrtConnectionManager;
import com.zalvidor.adc.cmb.service.xrt.client.XrtTransaction;
import com.zalvidor.adc.cmb.service.xrt.client.XrtUrFileConverter;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.IXrtConnMgrWatcher;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbMuxPathRegistrationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStream;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbCallEnd;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbClientInitiatedCallResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbVoiceTxStart;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbXrtInitiatedCallRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.RegistrationRecord;
import com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider;
import com.zalvidor.adc.cmb.service.xrt.client.security.EchoClientSecurity;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.version.CmbVersion;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Registered with each XrtConnectionManager it creates as the connection watcher, so connection,
 * authentication and receive callbacks arrive here. It is also passed to XrtUrFileConverter as the
 * watcher that receives conversion progress.
 */
public class XrtSystemManager extends BaseSystemManager implements IXrtConnMgrWatcher, UrConversionStatusWatcher {
	/**
	 * Queued in AuthSuccess as a present subscriber, before any presence arrives from the XRT.
	 */
	public static final int INTERCONNECT_ID = 16776414;
    public static final int XRT_CLIENT_RECONNECT_DELAY_MS = 5000;
    /**
     * Truncating conversion, so 5000 ms gives 5 seconds. It is used only in the reconnect log
     * text, while the task itself is queued with the millisecond value.
     */
    public static final long XRT_CLIENT_RECONNECT_DELAY_SECONDS = TimeUnit.MILLISECONDS.toSeconds(XRT_CLIENT_RECONNECT_DELAY_MS);
	/**
	 * Static and filled from the XRT's mux path response in AuthSuccess. SendJoinCall reads its
	 * AudioListenPort as the output port, and GetSystemId reads its system id.
	 */
	public static final XrtMuxPathProperties xrtMuxPathProperties = new XrtMuxPathProperties();
	/**
	 * Static and filled in LoadSettings with a fixed system id and the configured audio receive
	 * port. It is sent to the XRT in the mux path request and used as the JoinCall input port.
	 */
	public static final CmbMuxPathProperties cmbMuxPathProperties = new CmbMuxPathProperties();
	/**
	 * Stays null until the first licensed broadcast, and only HandleLicenseStateBroadcast assigns
	 * it. Once set it is never cleared, so a later licensed broadcast does not call Connect again;
	 * reconnecting goes through StartReconnectTask.
	 */
	protected XrtConnectionManager xrtClient;
	
	@Override
	public void Init()
	{
		// The base set-up runs first, and then these opcode-to-handler entries are added. Each
		// lambda casts the message to the interface that matches its opcode, so a message carrying
		// one of these opcodes with another type fails the cast.
		super.Init();
		cmbMessageHandlers.put(ICmbMessage.OpCodes.CALL, m -> HandleCall((ICall)m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.GROUPREGISTRATIONSET, m-> HandleCmbGroupRegistrationSet((IGroupRegistrationSet)m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.SUBSCRIBERREGISTRATIONSET, m-> HandleCmbSubscriberRegistration((ISubscriberRegistrationSet)m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.MANAGERPRESENCEINFOREQUEST, m -> HandleManagerPresenceInfoRequest((IManagerPresenceInfoRequest)m));
		cmbMessageHandlers.put(ICmbMessage.OpCodes.MIGRATIONREQUEST, m -> HandleCmbMigrationRequest((IMigrationRequest)m));
		// Only the Inactive and Active bridge states reach HandleLicenseStateBroadcast. Undefined,
		// RestartRequired, Disabled and unknown states are logged and dropped, and they leave
		// cmbState and licenseState unchanged.
		cmbMessageHandlers.put(ICmbMessage.OpCodes.LICENSESTATEBROADCAST, 
			m -> 
			{
				ILicenseStateBroadcast msg = (ILicenseStateBroadcast) m;
				EnumCmbState bridgeState  = msg.GetCmbState();
				switch(bridgeState)
				{
					case Undefined:
						// The assert only fires when assertions are enabled. Otherwise the case
						// falls through to the log line and the broadcast is ignored.
						assert(false) : "Bridge state was undefined. We should not get here.";
						CmbLogger.PrintLn(LogLevel.Notice, "XrtSystemManager::XrtSystemManager() - Bridge state was undefined, ignoring LicenseStateBroadcast!");
						break;
						
					case Inactive:
					case Active:
						HandleLicenseStateBroadcast(msg);
						break;
						
					case RestartRequired:
					case Disabled:
						CmbLogger.PrintLn(LogLevel.Notice, "XrtSystemManager::XrtSystemManager() - Bridge State: %s, ignoring LicenseStateBroadcast!", bridgeState);
						break;
						
					default:
						assert(false) : "Unknown bridge state received. Update case statement to handle.";
						CmbLogger.PrintLn(LogLevel.Notice, "XrtSystemManager::XrtSystemManager() - Unknown bridge state, ignoring LicenseStateBroadcast! CmbState: %s", bridgeState);
						break;
				}
			}
		);
	}

	/**
	 * Passed to each XrtConnectionManager created in HandleLicenseStateBroadcast.
	 */
	protected static int[] xrtEncryptionKey = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
	public static final int XRT_CLIENT_TYPE = 1;
	/**
	 * Looked up in LoadSettings for xrtClientId. IsCallPermitted asks it whether each call type
	 * may be placed toward the XRT.
	 */
	protected ClientAuthorizationProvider authorizationProvider = null;

	protected InetAddress xrtIp;
	private int xrtTcpPort;
	private String xrtUsername;
	private String xrtPassword;
	/**
	 * Identifies this client both to the connection manager and to the security lookup in
	 * LoadSettings.
	 */
	public final static long xrtClientId = -5388528467216892204L;

	/**
	 * Holds the last bridge state from a forwarded license broadcast. It is null until the first
	 * one arrives, and StartReconnectTask treats null as allowed.
	 */
	private EnumCmbState cmbState;
	/**
	 * Holds the last license state from a forwarded license broadcast. A null value passes the
	 * NotLicensed check in StartReconnectTask, so reconnects are allowed before any broadcast.
	 */
	private LicenseState licenseState;

	@Override
	public String ServiceName()
	{
		return "xrt_manager";
	}
	
	@Override
	public com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType GetSystemType()
	{
		return EnumSystemType.XRT;
	}
	
	@Override
	public void Start() throws IOException
	{
		// Logs the version, then starts the base service, and only then reads the settings. The
		// XRT fields therefore stay unset until LoadSettings runs.
		CmbLogger.PrintLn(LogLevel.Info, "Starting XrtSystemManager version: " + CmbVersion.CurrentVersion());
		super.Start();
		LoadSettings();
	}
	
	@Override
	public List<ICmbMessage.Categories> GetWantedMessages()
	{
		// Extends the base list with the UR migration category, so migration requests are routed
		// to this manager's MIGRATIONREQUEST handler.
		List<ICmbMessage.Categories> output = super.GetWantedMessages();
		output.add(ICmbMessage.Categories.BASEURMIGRATION);
		return output;
	}

	@Override
	public void RequestMessagePriorities(IMessagePriorityMap map)
	{
		super.RequestMessagePriorities(map);
		// Presence info requests get low priority, so they queue behind normal traffic on the
		// scheduler.
		map.Set(ICmbMessage.OpCodes.MANAGERPRESENCEINFOREQUEST, TaskPriority.LOW);
	}

	/**
	 * Reads the settings in a fixed order inside one try block. The first failure, such as a
	 * non-numeric port or an unresolvable IpAddress, is logged, and every later field keeps its
	 * old value. For example, a bad TcpPort leaves the username, password, key and systemInfo
	 * unset.
	 */
	protected void LoadSettings()
	{
		try
		{
			// Fixed identifier for the CMB side of the audio mux path. The audio port comes from
			// config.
			cmbMuxPathProperties.SystemId = "CmbStreamingServer";
			cmbMuxPathProperties.AudioListenPort = Integer.valueOf(config.GetProperty("AudioReceivePort"));

			// Runs before the address lookup, so IsCallPermitted still has a provider when the
			// IpAddress setting fails to resolve.
			authorizationProvider = EchoClientSecurity.GetClientAuthorizationProviderForClient(xrtClientId);

			xrtIp = InetAddress.getByName(config.GetProperty("IpAddress"));
			xrtTcpPort = Integer.valueOf(config.GetProperty("TcpPort"));
			xrtUsername = config.GetProperty("Username");
			xrtPassword = config.GetProperty("Password");
			// systemKey is what the registration handlers and FindCallSystemInfo compare against
			// to decide whether a CMB message belongs to this system.
			systemKey = Long.parseLong(config.GetProperty("Key"));

			systemInfo.SetSystemKey(systemKey);
			systemInfo.SetSystemType(EnumSystemType.XRT);
		}
		catch( Exception e )
		{
			CmbLogger.PrintLn(LogLevel.Error, "Exception: %s ", Logger.PrintStackTrace(e));
		}
	}
	
	@Override
	public void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception
	{
		// Logs the new state, then lets the base class handle it first. States other than
		// Registered and ConnectionLost get only the base handling.
		CmbLogger.PrintLn(LogLevel.Info, "XrtSystemManager.OnUpdateRegistrationState() registrationState = %s", registrationState);
		super.OnUpdateRegistrationState(registrationState);
		switch( registrationState )
		{
			case Registered:
				// Cancelling here marks the pending task cancelled. StartReconnectTask checks
				// IsCancelled, so a later failure can queue a new reconnect.
				if( reconnectTask != null )
					reconnectTask.Cancel();		
				// The reply comes back as a LicenseStateBroadcast, which is what creates and
				// connects xrtClient.
				SendLicenseStateRequest();
				break;
			case ConnectionLost:
				if( reconnectTask != null )
					reconnectTask.Cancel();
				if( xrtClient != null )
				{
					CmbLogger.PrintLn(LogLevel.Debug, "XrtSystemManager.OnUpdateRegistrationState: Disconnecting due to connection loss with bridge.");
					// Losing the bridge drops the XRT link too. Any pending reconnect has already
					// been cancelled above, but the Disconnected callback can still queue a new
					// one when the license state allows it.
					xrtClient.Disconnect();
				}
				break;
		}
	}
	
	private void SendLicenseStateRequest()
	{
		// One-off request whose answer arrives asynchronously. A send failure is only logged and
		// is not retried.
		RequestLicenseState msg = new RequestLicenseState();
		try
		{
			messageSender.Send(msg);
		}
		catch( Exception e )
		{ CmbLogger.PrintLn(LogLevel.Error,"XrtSystemManager::SendLicenseStateRequest - An exception occurred while attempting to send a RequestLicenseState message: %s", e); }
	}

	@Override
	public boolean Stop(boolean force)
	{
		// The reconnect cancel and Disconnect only run when a client was ever created. The base
		// Stop result is returned in every case.
		if( xrtClient != null )
		{
			if( reconnectTask != null )
				reconnectTask.Cancel();
			xrtClient.Disconnect();
		}
		return super.Stop(force);
	}

	private void HandleLicenseStateBroadcast(ILicenseStateBroadcast message)
	{
		// Logs the incoming license state, bridge state and current client on entry.
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleLicenseStateBroadcast - BEGIN - State: %s  CmbState: %s  xrtClient: %s", message.GetState().toString(), message.GetCmbState(), xrtClient );
		// Both values are stored before the branches, so StartReconnectTask sees the latest state.
		// After an Inactive or NotLicensed broadcast, the following Disconnected callback does not
		// schedule a reconnect.
		cmbState = message.GetCmbState();
		licenseState = message.GetState();
		// Branch order matters. For example, Licensed with Inactive connects only when
		// CapMaxSystem is true; otherwise it falls to the Inactive branch and disconnects.
		// NotLicensed with Active reaches the third branch and disconnects only if a client
		// exists.
		if( message.GetState() == LicenseState.Licensed
			&& ( message.GetCmbState() == EnumCmbState.Active
				|| Boolean.parseBoolean(config.GetProperty("CapMaxSystem", Boolean.FALSE.toString())) ) )
		{
			// start service if not already started
			if( xrtClient == null )
			{ 
				CmbLogger.PrintLn(LogLevel.Notice, "%s - Licensed - Starting XRT connection", "XrtSystemManager.HandleLicenseStateBroadcast");
				
				// The manager, its scheduler and the service address are handed to the connection
				// manager, which reports progress back through this class's callbacks.
				xrtClient = new XrtConnectionManager(xrtClientId, xrtEncryptionKey, XRT_CLIENT_TYPE, xrtUsername, xrtPassword, this, scheduler, ServiceAddress()); 
				xrtClient.Connect(xrtIp, xrtTcpPort);
			}
		}
		else if( message.GetCmbState() == EnumCmbState.Inactive )
		{
			// stop service
			if( xrtClient != null )
			{
				CmbLogger.PrintLn(LogLevel.Notice, "%s - CMB Inactive - Stopping XRT connection", "XrtSystemManager.HandleLicenseStateBroadcast");
				xrtClient.Disconnect();
			}
		}
		else if( message.GetState() == LicenseState.NotLicensed
					&& xrtClient != null )
		{
			// stop service if not already shutdown
			CmbLogger.PrintLn(LogLevel.Notice, "%s - Not Licensed - Stopping XRT connection", "XrtSystemManager.HandleLicenseStateBroadcast");
			xrtClient.Disconnect();
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleLicenseStateBroadcast - END - State: %s  CmbState: %s  xrtClient: %s", message.GetState().toString(), message.GetCmbState(), xrtClient );
	}

	private void HandleManagerPresenceInfoRequest(IManagerPresenceInfoRequest message)
	{
		// Logs the request on entry.
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleManagerPresenceInfoRequest - BEGIN - ManagerPresenceInfoRequest Opcode = "+ message.GetOpCode() +" message = " + message);
		ManagerPresenceInfo update = new ManagerPresenceInfo();
		// The result is Present only if every entry in currentConnectionState is Connected.
		// Because the array holds one slot, that is the XRT link state.
		update.SetState(EnumPresenceState.Present);
		for (SystemConnectionState connectionState : currentConnectionState)
		{
			if (connectionState != SystemConnectionState.Connected)
			{
				update.SetState(EnumPresenceState.Absent);
				break;
			}
		}
		
		// Sends this system's identity together with the current connection state array, so the
		// requester sees the same state that SendSystemConnectionStateUpdate tracks.
		update.SetSystemInfo(systemInfo);
		update.SetConnectionStates(currentConnectionState);
		
		// A send failure is only logged, and the requester gets no reply.
		try
		{ messageSender.Send(update); }
		catch (Exception e)
		{ CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to respond to a system state request:  %s",Logger.PrintStackTrace(e)); }
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleManagerPresenceInfoRequest - END - ManagerPresenceInfo Opcode = "+ update.GetOpCode() +" message = " + update);
	}

	private void HandleCmbMigrationRequest(IMigrationRequest message)
	{
		// The request's contents are not read. Each request starts a new conversion against the
		// current xrtClient.
		StartMigrateUr();
	}

	private void HandleCmbSubscriberRegistration(ISubscriberRegistrationSet message)
	{
		// Logs the registration message on entry.
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbSubscriberRegistration - BEGIN - ISubscriberRegistrationSet OpCode = "+ message.GetOpCode() +" message = " + message);
		try
		{
			// Registrations for other systems are ignored. A null anywhere in this chain, or a
			// null state in a converter switch, is caught below and logged.
			if (message.GetRegInfo().GetSystemInfo().GetSystemKey() == systemKey)
			{
				CmbLogger.PrintLn(LogLevel.Info, message.GetState() + " Su: " + message.GetRegInfo().GetId());
				// The long id is cast to int, which keeps only the low 32 bits. Present maps to
				// Registered, while Absent and Undefined map to Deregistered.
				RegisterRecordToXrt(ConvertUnitRecordType(EnumUnitTypes.SU), (int)message.GetRegInfo().GetId(), ConvertPresentState(message.GetState()));
			}
		}
		catch(Exception e)
		{ CmbLogger.PrintLn(LogLevel.Error, "HandleCmbSubscriberRegistration Failed: %s", Logger.PrintStackTrace(e)); }
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbSubscriberRegistration - END - ISubscriberRegistrationSet OpCode = "+ message.GetOpCode() +" message = " + message);
	}

	private void HandleCmbGroupRegistrationSet(IGroupRegistrationSet groupRegistrationSet)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbGroupRegistrationSet - BEGIN - IGroupRegistrationSet OpCode = "+ groupRegistrationSet.GetOpCode() +" message = " + groupRegistrationSet);
		try
		{
			// Side A is checked first, so when both sides carry this system's key only the A id is
			// sent to the XRT.
			if (groupRegistrationSet.GetRegAInfo().GetSystemInfo().GetSystemKey() == systemKey)
			{
				CmbLogger.PrintLn(LogLevel.Info, groupRegistrationSet.GetState() + " Group: " + groupRegistrationSet.GetRegAInfo().GetId());
				RegisterRecordToXrt(ConvertUnitRecordType(EnumUnitTypes.Group), (int)groupRegistrationSet.GetRegAInfo().GetId(),ConvertGroupRegPresentState(groupRegistrationSet.GetState()));
			}
			else if (groupRegistrationSet.GetRegBInfo().GetSystemInfo().GetSystemKey() == systemKey)
			{
				CmbLogger.PrintLn(LogLevel.Info, groupRegistrationSet.GetState() + " Group: " + groupRegistrationSet.GetRegBInfo().GetId());
				// Side B is used only when side A belongs to another system.
				RegisterRecordToXrt(ConvertUnitRecordType(EnumUnitTypes.Group), (int)groupRegistrationSet.GetRegBInfo().GetId(),ConvertGroupRegPresentState(groupRegistrationSet.GetState()));
			}
		}
		catch(Exception e)
		{ CmbLogger.PrintLn(LogLevel.Error, "HandleGroupRegistrationSet Failed: %s", Logger.PrintStackTrace(e)); }
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbGroupRegistrationSet - END - IGroupRegistrationSet OpCode = "+ groupRegistrationSet.GetOpCode() +" message = " + groupRegistrationSet);	}

	/**
	 * Only Grouped registers. Undefined, Ungrouped and any value the switch does not list
	 * deregister, so an unknown state never registers a unit.
	 */
	private UnitRegAction ConvertGroupRegPresentState(EnumGroupRegPresenceState presentState)
	{
		switch (presentState)
		{
			case Undefined:
				return UnitRegAction.Deregistered;
			case Grouped:
				return UnitRegAction.Registered;
			case Ungrouped:
				return UnitRegAction.Deregistered;
		}

		return UnitRegAction.Deregistered;
	}

	/**
	 * Only Present registers. Any other value, including one the switch does not list,
	 * deregisters.
	 */
	private UnitRegAction ConvertPresentState(EnumPresenceState presentState)
	{
		switch (presentState)
		{
			case Undefined:
				return UnitRegAction.Deregistered;
			case Present:
				return UnitRegAction.Registered;
			case Absent:
				return UnitRegAction.Deregistered;
		}

		return UnitRegAction.Deregistered;
	}

	/**
	 * Anything other than SU or Group becomes Unknown.
	 */
	private UnitRecordType ConvertUnitRecordType(EnumUnitTypes unitType)
	{
		switch (unitType)
		{
			case Undefined:
				return UnitRecordType.Unknown;
			case SU:
				return UnitRecordType.Subscriber;
			case Group:
				return UnitRecordType.Group;
		}

		return UnitRecordType.Unknown;
	}

	protected void RegisterRecordToXrt(UnitRecordType recType, int recId, UnitRegAction regAction)
	{
		// These callbacks override the error and timeout defaults in XrtTransactionResult and only
		// log. A failed or timed-out registration therefore does not disconnect the XRT link.
		xrtClient.SendRecordRegistrationChangeRequest(recType, recId, regAction, new XrtTransactionResult()
		{
			@Override
			public void HandleTimeout(XrtTransaction transaction)
			{
				// GetSent returns the original request, which is cast back to read the record type
				// and id for the log.
				EnmCmbRecordRegistrationChangeRequest request = (EnmCmbRecordRegistrationChangeRequest) transaction.GetSent();
				CmbLogger.PrintLn(LogLevel.Warning, "XrtSystemManager.RegisterRecordToXrt: Timeout for " + request.RecType + ": " + request.RecId);
			}

			@Override
			public void HandleError(XrtTransaction transaction, Exception ex)
			{
				EnmCmbRecordRegistrationChangeRequest request = (EnmCmbRecordRegistrationChangeRequest) transaction.GetSent();
				CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.RegisterRecordToXrt: Exception for  %s: %s\r\n%s", request.RecType, request.RecId, Logger.PrintStackTrace(ex));
			}

			@Override
			public ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg msg)
			{
				EnmCmbRecordRegistrationChangeResponse response = (EnmCmbRecordRegistrationChangeResponse) msg;
				CmbLogger.PrintLn(LogLevel.Debug, "XrtSystemManager.RegisterRecordToXrt: Received registration ack from XRT for " + response.RecType + ": "
						+ response.RecId);

				// Done closes the transaction after the single acknowledgement.
				return ResultContinue.Done;
			}
		});
	}

	private boolean IsSystemKeyMine(long systemKey)
	{
		// Compares against this manager's configured key, so the answer depends on LoadSettings
		// having read Key.
		return this.systemKey == systemKey;
	}

	/**
	 * Records which side of a call was matched and who started the call. Initiator is decided from
	 * whether the matched side was the source or the target.
	 */
	private static class CallInfo
	{
		public enum CallInitiator
		{
			Unknown,
			XrtInitiated,
			CMInitiated
		}

		public final CallInitiator Initiator;
		public final ICallSystemInfo CallSystemInfo;

		public CallInfo(CallInitiator initiator, ICallSystemInfo callSystemInfo)
		{
			Initiator = initiator;
			CallSystemInfo = callSystemInfo;
		}
	}

	protected CallInfo FindCallSystemInfo(ICall call, boolean whenXrtSystemInfoMatches)
	{
		// Convenience overload that takes the two sides straight from the call.
		return FindCallSystemInfo(call.GetSourceSystem(), call.GetTargetSystem(), whenXrtSystemInfoMatches);
	}

	/**
	 * With the flag true it finds this system's side; with the flag false it finds the other
	 * system's side. The source is tried before the target. Example: the source key equals
	 * systemKey and the flag is false. The source test gives true, which is not false, so the
	 * target is tried; the target is not ours, so it returns XrtInitiated with the target info.
	 */
	protected CallInfo FindCallSystemInfo(ICallSystemInfo sourceSystemInfo, ICallSystemInfo targetSystemInfo, boolean whenXrtSystemInfoMatches)
	{
		CallInfo ret = null;
		if (IsSystemKeyMine(sourceSystemInfo.GetSystemInfo().GetSystemKey()) == whenXrtSystemInfoMatches)
		{
			ret = new CallInfo(whenXrtSystemInfoMatches ? CallInfo.CallInitiator.XrtInitiated : CallInfo.CallInitiator.CMInitiated, sourceSystemInfo);
		}
		else if (IsSystemKeyMine(targetSystemInfo.GetSystemInfo().GetSystemKey()) == whenXrtSystemInfoMatches)
		{
			ret = new CallInfo(whenXrtSystemInfoMatches ? CallInfo.CallInitiator.CMInitiated : CallInfo.CallInitiator.XrtInitiated, targetSystemInfo);
		}
		else
		{
			// Neither side matched. CallSystemInfo is null here, so readers of it must check
			// Initiator first.
			ret = new CallInfo(CallInfo.CallInitiator.Unknown, null);
			CmbLogger.PrintLn(LogLevel.Warning, "Where did this system come from? (no match for Source SystemKey: " + sourceSystemInfo.GetSystemInfo().GetSystemKey() + " Target SystemKey: "
					+ targetSystemInfo.GetSystemInfo().GetSystemKey() + ")");
		}

		return ret;
	}

	protected String GetSystemId() {

		// Reads the system id from the XRT mux path properties, which are only filled once the mux
		// path response in AuthSuccess succeeds.
		return xrtMuxPathProperties.GetSystemId();

	}

	private void HandleCall(ICall call)
	{
		// The flag is false, so this first lookup yields the other system's side, and its
		// attributes drive the first two branches.
		CallInfo callInfo = FindCallSystemInfo(call.GetSourceSystem(), call.GetTargetSystem(), false);
		// Handles a private call that the XRT started, at the point where the far side joins or
		// starts. The reply is sent only while the source is still waiting for a response.
		if (call.GetCallType() == EnumCallType.PrivateCall && callInfo.Initiator == CallInfo.CallInitiator.XrtInitiated
				&& (callInfo.CallSystemInfo.GetCallAttributes().IsJoinCall() || callInfo.CallSystemInfo.GetCallAttributes().IsCallStart()))
		{
			if (call.GetSourceSystem().GetState() == EnumCallState.WaitingForResponse)
			{
				SendCmbXrtInitPrivateCallResponse(call);
			}
			// Ignore, otherwise
		}
		else if (callInfo.CallSystemInfo.GetCallAttributes().IsEmergencyTransitioned() && call.GetState() == EnumCallState.InCall)
		{
			HandleCmbInitiatedCall(call);
		}
		else
		{
			// Apart from the two cases above, only calls in Setup are acted on. All other states
			// are ignored.
			if (call.GetState() != EnumCallState.Setup)
				return;

			// The lookup is repeated with the flag true, so CallSystemInfo is now this system's
			// own side.
			callInfo = FindCallSystemInfo(call.GetSourceSystem(), call.GetTargetSystem(), true);
			if (callInfo.Initiator == CallInfo.CallInitiator.XrtInitiated)
			{
				if (callInfo.CallSystemInfo.GetState() == EnumCallState.Setup)
				{
					// The call started on the XRT side and is still in Setup. If the target is
					// already InCall, a client request is sent; a group call is joined as InCall;
					// an emergency alert is closed with NormalShutdown. A private call whose
					// target is not InCall gets no action.
					if (call.GetTargetSystem().GetState() == EnumCallState.InCall)
					{
						HandleCmbInitiatedCall(call);
					}
					else if (call.GetCallType() == EnumCallType.GroupCall)
					{
						SendJoinCall(call, 0);
					}
					else if (call.GetCallType() == EnumCallType.EmergencyAlert)
					{
						SendLeaveCall(call, EnumCallState.NormalShutdown, "NormalShutdown");
					}

				}

			}
			else if (callInfo.Initiator == CallInfo.CallInitiator.CMInitiated)
			{

				// A call that started on the CMB side is forwarded to the XRT only while this
				// system's side is still in Setup.
				if (callInfo.CallSystemInfo.GetState() == EnumCallState.Setup)
				{
					HandleCmbInitiatedCall(call);
				}
			}
			else
			{
				CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.HandleCall()", "Got Call Initiated from Unknown System! ");
			}
		}
	}

	private void SendCmbXrtInitPrivateCallResponse(ICall call)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendCmbXrtInitPrivateCallResponse - BEGIN - ICall OpCode = "+ call.GetOpCode() +" message = " + call);
		// Uses this system's side of the call, so the reply carries the XRT's own source and
		// target ids.
		CallInfo callInfo = FindCallSystemInfo(call.GetSourceSystem(), call.GetTargetSystem(), true);

		xrtClient.SendXrtInitCallResponse(call.GetCallType(), callInfo.CallSystemInfo.GetSourceId(), callInfo.CallSystemInfo.GetTargetId());

		// Status 0 is not 10, so the join is sent with the InCall state.
		SendJoinCall(call, 0);
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendCmbXrtInitPrivateCallResponse - END - ICall OpCode = "+ call.GetOpCode() +" message = " + call);
	}

	/**
	 * Forwards a CMB-side call to the XRT, or rejects it. A call type that is not permitted is
	 * closed with ErrorShutdown and raises an UnsupportedCallType event using the call's own ids,
	 * and no request is sent.
	 */
	private void HandleCmbInitiatedCall(final ICall call)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbInitiatedCall - BEGIN - ICall OpCode = "+ call.GetOpCode() +" message = " + call);
		if (!IsCallPermitted(call))
		{
			SendLeaveCall(call, EnumCallState.ErrorShutdown, "CallType Not Permitted: " + call.GetCallType());
			RaiseCallErrorEventLog(CallErrorReason.UnsupportedCallType, call.GetCallType(),
					call.GetCallAttributes(), call.GetSourceSystem().GetSourceId(), call.GetTargetSystem().GetTargetId());
		}
		else
		{
			// Uses this system's side of the call. Its long ids are cast to int in the request,
			// which keeps the low 32 bits.
			final ICallSystemInfo callSystemInfo = (FindCallSystemInfo(call.GetSourceSystem(), call.GetTargetSystem(), true)).CallSystemInfo;
			xrtClient.SendClientInitCallRequest(
				call.GetCallType(),
				(int) callSystemInfo.GetSourceId(),
				(int) callSystemInfo.GetTargetId(),
				call.GetCallAttributes(),
				new XrtTransactionResult()
				{
					@Override
					public void HandleTimeout(XrtTransaction transaction)
					{
						// Clear CMB Call Setup
						if (call.GetCallType() != EnumCallType.EmergencyAlert)
						{
							SendLeaveCall(call, EnumCallState.ErrorShutdown, "Transaction Timeout");
						}
						CmbLogger.PrintLn(LogLevel.Warning, "XrtSystemManager.HandleCall: Timeout");
						RaiseCallErrorEventLog(CallErrorReason.Timeout, call.GetCallType(),
								call.GetCallAttributes(), callSystemInfo.GetSourceId(), callSystemInfo.GetTargetId());
					}

					@Override
					public void HandleError(XrtTransaction transaction, Exception ex)
					{
						// Clear CMB Call Setup
						if (call.GetCallType() != EnumCallType.EmergencyAlert)
						{
							SendLeaveCall(call, EnumCallState.ErrorShutdown, "Transaction Error");
						}
						CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.HandleCall: Exception: %s", Logger.PrintStackTrace(ex));
						RaiseCallErrorEventLog(CallErrorReason.Undefined, call.GetCallType(),
								call.GetCallAttributes(), callSystemInfo.GetSourceId(), callSystemInfo.GetTargetId());
					}

					@Override
					public ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg msg)
					{
						ResultContinue ret = ResultContinue.Done;
						EnmCmbClientInitiatedCallResponse callResponse = (EnmCmbClientInitiatedCallResponse) msg;
						CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbInitiatedCall::XrtTransactionResult::HandleExpectedReceived EnmCmbClientInitiatedCallResponse %s", callResponse);
						// The switch uses the response's own call type, not the CMB call's, to
						// decide whether a JoinCall or LeaveCall is sent.
						switch (callResponse.status)
						{
							case 10: // Queued.
							// Status 0 joins as InCall and ends the transaction. Status 10 joins
							// as Queued, keeps the transaction open for up to 30000 ms, and a
							// later 0 response on it sends a second join as InCall.
							case 0:
								if (callResponse.callType != CallRequestType.EmergencyAlert)
								{
									SendJoinCall(call, callResponse.status);
									if (callResponse.status == 10)
									{
										// The timeout must be set before Wait is returned so the
										// longer limit applies to the follow-up response.
										transaction.TimeoutMs = 30000;
										ret = ResultContinue.Wait;
									}
								}
								break;
							// Statuses 1 and 2 are both treated as a denial.
							case 1:
							case 2:
								// Clear CMB Call Setup
								if (callResponse.callType != CallRequestType.EmergencyAlert)
									SendLeaveCall(call, EnumCallState.ErrorShutdown, "Call Denied");
								RaiseCallErrorEventLog(CallErrorReason.CallDenied, call.GetCallType(),
										call.GetCallAttributes(), callSystemInfo.GetSourceId(), callSystemInfo.GetTargetId());
								break;
							case 80: // No Call Set up Resource
								// Clear CMB Call Setup
								if (callResponse.callType != CallRequestType.EmergencyAlert)
									SendLeaveCall(call, EnumCallState.ErrorShutdown, "No Available Call Resource");
								RaiseCallErrorEventLog(CallErrorReason.ResourceNotAvailable, call.GetCallType(),
										call.GetCallAttributes(), callSystemInfo.GetSourceId(), callSystemInfo.GetTargetId());
								break;
							// Any other status is also treated as a denial and is put in the
							// reason text. For example, status 5 gives "Call Denied status = 5".
							default:
								// Clear CMB Call Setup
								if (callResponse.callType != CallRequestType.EmergencyAlert)
									SendLeaveCall(call, EnumCallState.ErrorShutdown, "Call Denied status = " + callResponse.status);
								RaiseCallErrorEventLog(CallErrorReason.CallDenied, call.GetCallType(),
										call.GetCallAttributes(), callSystemInfo.GetSourceId(), callSystemInfo.GetTargetId());
								break;
						}
						return ret;
					}
				});
			// An emergency alert is closed on the CMB side as soon as the request is queued,
			// without waiting for the XRT's answer.
			if (call.GetCallType() == EnumCallType.EmergencyAlert)
				SendLeaveCall(call, EnumCallState.NormalShutdown, "NormalShutdown");
		}
		// Logs the call on exit.
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleCmbInitiatedCall - END - ICall OpCode = "+ call.GetOpCode() +" message = " + call);

	}

	/**
	 * Builds and sends one EventCallError. Any exception while building or sending is logged and
	 * not passed on.
	 */
	private void RaiseCallErrorEventLog(CallErrorReason reason, EnumCallType ct, FlagsCallAttributes callAttr, long srcId, long trgId)
	{
		try
		{
			EventCallError callError = new EventCallError();
			callError.SetOpCode(45);
			callError.SetAlarmOn(false);
			callError.SetReason(reason);
			callError.SetTimestamp(System.currentTimeMillis());
			callError.SetSubSystem(SubSystem.BridgedSystem);
			callError.SetSourceId(srcId);
			callError.SetTargetId(trgId);
			// The attributes collapse to a single flag, and CallStart takes precedence over
			// VoiceTxStart. The mask is one bit at the enum ordinal; an ordinal of 3 would give
			// 0b1000. MaxValue is used when neither flag is set.
			if (callAttr.IsCallStart())
				callError.SetCallAttribute(FlagsCallAttributes.GetFlags(1L << FlagsCallAttributes.EnumFlagsCallAttributes.CallStart.ordinal()));
			else if (callAttr.IsVoiceTxStart())
				callError.SetCallAttribute(FlagsCallAttributes.GetFlags(1L << FlagsCallAttributes.EnumFlagsCallAttributes.VoiceTxStart.ordinal()));
			else
				callError.SetCallAttribute(FlagsCallAttributes.GetFlags(1L << FlagsCallAttributes.EnumFlagsCallAttributes.MaxValue.ordinal()));

			switch (ct)
			{
				// A group call that has moved to emergency is reported as Emergency rather than
				// GroupCall.
				case GroupCall:
					if(callAttr.IsEmergencyTransitioned())
						callError.SetCallType(EnumEventCallErrorType.Emergency);
					else
						callError.SetCallType(EnumEventCallErrorType.GroupCall);
					break;
				case PrivateCall:
					callError.SetCallType(EnumEventCallErrorType.PrivateCall);
					break;
				case EmergencyAlert:
					callError.SetCallType(EnumEventCallErrorType.EmergencyAlert);
					break;
				default:
					callError.SetCallType(EnumEventCallErrorType.Undefined);
					break;
			}

			messageSender.Send(callError);
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XRT SYSTEM Manager.RaiseCallErrorEventLog() %s", Logger.PrintStackTrace(e));
		}
	}

	private boolean IsCallPermitted(ICall call)
	{
		switch (call.GetCallType())
		{
			case GroupCall:
				return authorizationProvider.IsGroupCallPermitted();
			case PrivateCall:
				return authorizationProvider.IsPrivateCallPermitted();
			case EmergencyAlert:
				return authorizationProvider.IsEmergencyCallInitiationPermitted();
		}

		// Any other call type is never permitted.
		return false;
	}

	/**
	 * Sends a LeaveCall whose ids come from this system's side of the call, with the given state
	 * and reason text.
	 */
	private void SendLeaveCall(ICall call, EnumCallState callState, String reason)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendLeaveCall - BEGIN - call: %s  callState: %s  reason: %s", call, callState, reason);
		LeaveCall lc = new LeaveCall();
		lc.SetSystemInfo(systemInfo);
		lc.SetCallType(call.GetCallType());
		// Uses this system's side of the call for the source and target ids.
		ICallSystemInfo callSystemInfo = this.FindCallSystemInfo(call, true).CallSystemInfo;
		lc.SetSourceId(callSystemInfo.GetSourceId());
		lc.SetTargetId(callSystemInfo.GetTargetId());
		lc.SetReason(reason);
		lc.SetState(callState);
		try
		{
			messageSender.Send(lc);
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.SendLeaveCall: %s", Logger.PrintStackTrace(e));
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendLeaveCall - END - LeaveCall lc = %s", lc );
	}

	/**
	 * Sends a JoinCall that carries the audio routing for the call. Status 10 sets Queued and
	 * every other value sets InCall. The call id is always left empty.
	 */
	private void SendJoinCall(ICall call, int status)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendJoinCall - BEGIN - ICall OpCode = "+ call.GetOpCode() +"  status: %s  message = " + call,status );

		JoinCall jc = new JoinCall();
		jc.SetSystemInfo(systemInfo);
		jc.SetCallType(call.GetCallType());
		jc.SetCallId("");
		// Uses this system's side of the call for the source and target ids.
		ICallSystemInfo callSystemInfo = (FindCallSystemInfo(call, true)).CallSystemInfo;
		jc.SetSourceId(callSystemInfo.GetSourceId());
		jc.SetTargetId(callSystemInfo.GetTargetId());

		if (status == 10)
			jc.SetState(EnumCallState.Queued);
		else
			jc.SetState(EnumCallState.InCall);

		// Raw bytes of the configured XRT address, which is 4 bytes for IPv4 and 16 for IPv6.
		jc.SetIpAddress(xrtIp.getAddress());
		// The input port is the CMB audio receive port from config, and the output port is the one
		// the XRT returned in the mux path response.
		jc.SetInputPort(cmbMuxPathProperties.AudioListenPort);
		jc.SetOutputPort(xrtMuxPathProperties.AudioListenPort);
		try
		{
			messageSender.Send(jc);
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.SendJoinCall: %s", Logger.PrintStackTrace(e));
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendJoinCall - END - JoinCall OpCode = "+ jc.GetOpCode() +" message = " + jc);

	}

	/**
	 * Base class for transaction callbacks whose default reaction to an error or timeout is to
	 * drop the whole XRT connection. Subclasses must supply HandleExpectedReceived.
	 * RegisterRecordToXrt and HandleCmbInitiatedCall override these defaults, while the mux path
	 * request in AuthSuccess keeps them.
	 */
	private abstract class XrtTransactionResult implements XrtTransaction.IXrtTransactionResult
	{
		@Override
		public void HandleError(XrtTransaction transaction, Exception ex)
		{
			CmbLogger.PrintLn(LogLevel.Error, "AuthXrtTransactionResult: Error for %s: %s", transaction.GetSent(), Logger.PrintStackTrace(ex));
			xrtClient.Disconnect();
		}

		@Override
		public void HandleTimeout(XrtTransaction transaction)
		{
			CmbLogger.PrintLn(LogLevel.Warning, "AuthXrtTransactionResult: Timeout for " + transaction.GetSent());
			xrtClient.Disconnect();
		}
	}

	/**
	 * One slot, addressed by XRT_CONNECTION_STATE_INDEX. The array is also the lock
	 * SendSystemConnectionStateUpdate uses for the check-and-set.
	 */
	private final SystemConnectionState[] currentConnectionState = new SystemConnectionState[] { SystemConnectionState.NotConnected };
	public static final int XRT_CONNECTION_STATE_INDEX = 0;

	private void SendSystemConnectionStateUpdate(SystemConnectionState connectionState)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendSystemConnectionStateUpdate - BEGIN - connectionState: %s", connectionState);
		synchronized (currentConnectionState)
		{
			// Only an actual change is published. For example, two ConnectionDropped reports in a
			// row send one ManagerPresenceInfo.
			if (currentConnectionState[XRT_CONNECTION_STATE_INDEX] != connectionState)
			{
				CmbLogger.PrintLn(LogLevel.Info, "XRT connection state for system %s changed to %s", systemKey, connectionState);
				currentConnectionState[XRT_CONNECTION_STATE_INDEX] = connectionState;
				// The snapshot is built inside the lock, so the queued message matches the state
				// just stored even if another update follows.
				final ManagerPresenceInfo managerPresenceInfo = BuildManagerPresenceInfo();
				try
				{
					scheduler.QueueTask((state, task) ->
					{
						// The send happens later on a scheduler task. Any task state other than
						// Normal only logs, and the presence message is not sent.
						switch (state)
						{
							case Normal:
								CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendSystemConnectionStateUpdate::task - BEGIN - connectionState: %s  managerPresenceInfo: %s", connectionState, managerPresenceInfo );
								if (managerPresenceInfo.GetState() == EnumPresenceState.Absent)
								{
									// When the link is not Connected, pending unit presence
									// changes are discarded before the Absent message goes out.
									presenceChangeQueue.clear();
								}
								messageSender.Send(managerPresenceInfo);
								CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendSystemConnectionStateUpdate::task - END - connectionState: %s  managerPresenceInfo: %s", connectionState, managerPresenceInfo );
								break;
							default:
								CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to scheduler a system state update:  %s", state);
						}
					});
				}
				catch (Exception e)
				{
					CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to scheduler a system state update:  %s",Logger.PrintStackTrace(e));
				}
			}
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::SendSystemConnectionStateUpdate - END - connectionState: %s", connectionState);
	}

	@NotNull
	private ManagerPresenceInfo BuildManagerPresenceInfo()
	{
		final ManagerPresenceInfo info = new ManagerPresenceInfo();
		
		info.SetState(EnumPresenceState.Present);
		// Same Present or Absent rule as the presence request handler: Absent unless every slot is
		// Connected.
		for (SystemConnectionState state : currentConnectionState)
		{
			if (state != SystemConnectionState.Connected)
			{
				info.SetState(EnumPresenceState.Absent);
				break;
			}
		}
		
		info.SetSystemInfo(systemInfo);
		// A copy is stored, so later state changes do not alter a message that is already queued.
		info.SetConnectionStates(Arrays.copyOf(currentConnectionState, currentConnectionState.length));
		
		// The gateway is marked Active only on CapMaxSystem setups while the link is Present.
		if (Boolean.parseBoolean(config.GetProperty("CapMaxSystem", Boolean.FALSE.toString()))
				&& info.GetState() == EnumPresenceState.Present)
		{
			info.SetGatewayStatus(EnumGatewayStatus.Active);
		}
		return info;
	}
	
	/**
	 * Set to true again by Connected, so each drop after a successful connection raises exactly
	 * one disconnect alarm.
	 */
	boolean sendDisconnectEvent  = true;	// Limit sending Disconnect Event message on every retry of connecting
	@Override
	public void Connected()
	{
		// Re-arms the disconnect alarm. Event 54 with false is sent as a Connected status with the
		// alarm off.
		sendDisconnectEvent = true;
		RaiseUpEvent(54, false);
	}

	@Override
	public void Disconnected() throws Exception
	{
		CmbLogger.PrintLn(LogLevel.Warning, "XrtSystemManager.Disconnected:  XrtSystemManager was disconnected from XRT");
		// The state update is published before the alarm, then a reconnect is scheduled when the
		// license state allows it.
		SendSystemConnectionStateUpdate(SystemConnectionState.ConnectionDropped);
		
		if (sendDisconnectEvent)
		{
			sendDisconnectEvent = false;
			// Event 54 with true is sent as a Disconnected status with the alarm on.
			RaiseUpEvent(54, true);
		}
		
		StartReconnectTask();
	}

	@Override
	public void Connecting()
	{
		// Through the change check, repeated Connecting reports during retries publish only once.
		SendSystemConnectionStateUpdate(SystemConnectionState.Connecting);
	}

	@Override
	public void ConnectionFailed()
	{
		CmbLogger.PrintLn(LogLevel.Warning, "XrtSystemManager.ConnectionFailed:  XrtSystemManager Failed to connect to XRT");
		// Marks the failed attempt, raises the shared connection alarm once, and schedules another
		// attempt when the license state allows it.
		SendSystemConnectionStateUpdate(SystemConnectionState.ConnectionFailed);
		
		// only send one event for connection establishment
		if (sendDisconnectEvent)
		{
			sendDisconnectEvent = false;
			RaiseUpEvent(54, true);
		}
		
		StartReconnectTask();
	}

	/**
	 * Non-null and not cancelled while a delayed reconnect is pending. The task clears it when it
	 * runs, and the license and registration paths cancel it.
	 */
	Task reconnectTask;
	protected void StartReconnectTask()
	{
		// Only try to reconnect if active/licensed.
		if( cmbState != EnumCmbState.Inactive && licenseState != LicenseState.NotLicensed )
		{
			CmbLogger.PrintLn(LogLevel.Warning, "XrtSystemManager.StartReconnectTask:  Will try to connect in %s seconds", XRT_CLIENT_RECONNECT_DELAY_SECONDS );
			
			try
			{
				// The check and the queueing run inside a scheduler task. While a reconnect is
				// pending, further failures add nothing, so two failures within 5 seconds give one
				// Connect.
				scheduler.RunImmediately((theState, theTaskObject) -> 
				{
					if( reconnectTask == null 
							|| reconnectTask.IsCancelled() )
					{
						reconnectTask = scheduler.QueueTask(TaskPriority.NORMAL, XRT_CLIENT_RECONNECT_DELAY_MS, (state, taskObject)->
						{ 
								// Cleared before Connect, so a failure reported by this attempt
								// can queue the next one.
								reconnectTask = null;
								xrtClient.Connect(xrtIp, xrtTcpPort); 
						});
					}
				});
			}
			catch(Exception e)
			{ CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.ConnectionFailed Exception queuing reconnect %s", e); }
		}
	}

	/**
	 * Set to true again by AuthSuccess, so only the first failed login after a success raises an
	 * alarm.
	 */
	boolean sendAuthFailEvent  = true;	// Limit sending Authentication Failure Event message on every login attempt
	
	@Override
	public void AuthSuccess()
	{
		// Re-arms the auth alarm. Event 53 with false is sent with the alarm off.
		sendAuthFailEvent = true;
		RaiseUpEvent(53, false);
		
		//Immediate change to connected state before we get a presence from XRT.
		presenceChangeQueue.addLast(new PresenceQueueInfo(INTERCONNECT_ID, EnumUnitTypes.SU, true));
		SendNextPresenceChange();
		
		try {
			// Queued with no delay, so the mux path request is sent from a scheduler task rather
			// than inside the callback.
			scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, taskObject) -> {
				xrtClient.RequestMuxPathFromXrt(cmbMuxPathProperties, new XrtTransactionResult()
				{
					@Override
					public ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg msg)
					{
						EnmCmbMuxPathRegistrationResponse registrationResponse = (EnmCmbMuxPathRegistrationResponse) msg;
						// Status 1 means success. Any other status, or a timeout or error on this
						// request, disconnects the link through the XrtTransactionResult defaults.
						if (registrationResponse.Status == 1)
						{
							// The XRT's audio port and ids are stored first, because the
							// systemInfo updates and later JoinCalls read them.
							xrtMuxPathProperties.AudioListenPort = registrationResponse.XrtAudioListenPort;
							xrtMuxPathProperties.XrtNetworkId = registrationResponse.XrtNetworkId;
							xrtMuxPathProperties.XrtId = registrationResponse.XrtId;

							systemInfo.SetSystemKey(systemKey);
							systemInfo.SetSystemId(xrtMuxPathProperties.GetSystemId());
							systemInfo.SetNetworkId(xrtMuxPathProperties.XrtNetworkId);
							systemInfo.SetSystemType(EnumSystemType.XRT);

							// Connected is published before the presence stream is requested, so
							// unit presence follows the Present manager state.
							SendSystemConnectionStateUpdate(SystemConnectionState.Connected);

							xrtClient.SendPresenceStreamStartReq();
						}
						else
						{
							CmbLogger.PrintLn(LogLevel.Error, "Error setting up the CmbAudioRouterResource on the XRT");

							xrtClient.Disconnect();
						}
						return ResultContinue.Done;
					}
				});
			});
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.AuthSuccess() %s", Logger.PrintStackTrace(e));
			xrtClient.Disconnect();
		}
	}

	@Override
	public void AuthFail()
	{
		//send event only once
		if (sendAuthFailEvent)
		{
			sendAuthFailEvent = false;
			RaiseUpEvent(53, true);
		}
	}

	/**
	 * Only opcodes 53 and 54 build a message, so any other value sends nothing. Failures while
	 * building or sending are logged and not passed on.
	 */
	protected void RaiseUpEvent(final int opcode, boolean alarmStatus)
	{
		try
		{
			switch (opcode)
			{
				case 53:
				{
					EventXrtAuthFail authFail = new EventXrtAuthFail();
					// Writes back the opcode the event already reports.
					authFail.SetOpCode(authFail.GetOpCode());
					authFail.SetIp(xrtIp.toString());
					authFail.SetPort(xrtTcpPort);
					authFail.SetTimestamp(System.currentTimeMillis());
					authFail.SetAlarmOn(alarmStatus);
					messageSender.Send(authFail);
				}
				break;

				case 54:
				{
					EventXrtConnStatus conStatus = new EventXrtConnStatus();
					conStatus.SetOpCode(conStatus.GetOpCode());
					conStatus.SetIp(xrtIp.toString());
					conStatus.SetPort(xrtTcpPort);
					conStatus.SetAlarmOn(alarmStatus);

					// A true alarmStatus reports Disconnected and false reports Connected.
					if (alarmStatus == true)
					{
						conStatus.SetStatus(ConnectionStatus.Disconnected);
					}
					else
					{
						conStatus.SetStatus(ConnectionStatus.Connected);
					}

					conStatus.SetTimestamp(System.currentTimeMillis());
					messageSender.Send(conStatus);
				}
				break;
			}
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "Opcode : " + opcode + "XrtSystemManager.RaiseUpEvent() %s", Logger.PrintStackTrace(e));
		}
	}

	@Override
	public void ReceiveNetMsg(XrtConnection sender, final Collection<EchoNetMsg> messageList) throws Exception
	{
		// The whole batch runs as one scheduler task in list order, so messages from one receive
		// are never interleaved. Opcodes without a case are only trace-logged.
		scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, taskObject)-> {
			for (EchoNetMsg msg : messageList)
			{
				switch (msg.GetOpCode())
				{
					case EchoNetMsg.OP_CODE_ENM_CMB_XRT_INIT_CALL_REQUEST:
						HandleXrtCallRequest((EnmCmbXrtInitiatedCallRequest) msg);
						break;
					case EchoNetMsg.OP_CODE_ENM_CMB_CALL_END:
						HandleXrtCallEndRequest((EnmCmbCallEnd) msg);
						break;
					case EchoNetMsg.OP_CODE_ENM_CMB_PRESENCE_STREAM:
						HandleXrtPresenceStream((EnmCmbPresenceStream) msg);
						break;
					case EchoNetMsg.OP_CODE_ENM_CMB_VOICE_TX_START:
						HandleXrtVoiceTxStart((EnmCmbVoiceTxStart) msg);
						break;
						
					default:
						CmbLogger.PrintLn(LogLevel.Trace, "Unhandled XRT message: %s", msg);
						break;
				}
			}
		}, "XrtSystemManager::ReceiveNetMsg - MessageList: " + messageList );
	}

	/**
	 * Console-initiated group and fleet calls are dropped. Group, fleet and emergency calls become
	 * a CallVoiceStateChange marked CallStart. Every other type becomes a CallRequest.
	 */
	protected void HandleXrtCallRequest(EnmCmbXrtInitiatedCallRequest request)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtCallRequest - BEGIN - EnmCmbXrtInitiatedCallRequest OpCode = "+ request.GetOpCode() +" msg = " + request);
		// Console initiated group and fleet calls are ignored
		if ((request.isConsoleInitiated) && (request.CallType == CallRequestType.GroupCall || request.CallType == CallRequestType.FleetCall))
		{
			CmbLogger.PrintLn(LogLevel.Debug, "XrtSystemManager::HandleXrtCallRequest - ignoring console initiated call request: %s", request);
			CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtCallRequest - END - EnmCmbXrtInitiatedCallRequest OpCode = "+ request.GetOpCode() +" msg = " + request);
			return;
		}
		CmbMessage msgToSend;
		// Emergency calls add SessionOnEmergency and fleet calls add broadcast group transmission.
		// Both are still sent with the CMB type GroupCall.
		if ((request.CallType == CallRequestType.GroupCall || request.CallType == CallRequestType.FleetCall || request.CallType == CallRequestType.EmergencyCall))
		{
			CallVoiceStateChange msg = new CallVoiceStateChange();
			msg.SetSystemInfo(systemInfo);
			msg.SetCallType(CpCallTypeToCmbCallType(request.CallType));
			msg.SetSourceId(request.SrcID);
			msg.SetTargetId(request.TargetID);
			msg.SetCallId("");

			FlagsCallAttributes callAttributes = new FlagsCallAttributes();
			callAttributes.SetCallStart();
			if (request.CallType == CallRequestType.EmergencyCall)
			{
				callAttributes.Set(FlagsCallAttributes.EnumFlagsCallAttributes.SessionOnEmergency);
			}
			else if (request.CallType == CallRequestType.FleetCall)
			{
				callAttributes.SetBroadcastGroupTransmission();
			}

			msg.SetCallAttributes(callAttributes);
			msgToSend = msg;
		}
		else
		{
			// Private calls and emergency alerts take this path and are sent as a CallRequest.
			CallRequest cr = new CallRequest();
			cr.SetSystemInfo(systemInfo);
			cr.SetCallType(CpCallTypeToCmbCallType(request.CallType));
			cr.SetSourceId(request.SrcID);
			cr.SetTargetId(request.TargetID);
			cr.SetCallId("");

			FlagsCallAttributes callAttributes = new FlagsCallAttributes();
			if (request.CallType == CallRequestType.EmergencyCall)
			{
				callAttributes.Set(FlagsCallAttributes.EnumFlagsCallAttributes.SessionOnEmergency);
			}
			else if (request.CallType == CallRequestType.FleetCall)
			{
				callAttributes.SetBroadcastGroupTransmission();
			}

			cr.SetCallAttributes(callAttributes);
			msgToSend = cr;
		}

		try
		{
			// A send failure is logged and the XRT request is not answered.
			messageSender.Send(msgToSend);
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.HandleXrtCallRequest: %s", Logger.PrintStackTrace(e));
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtCallRequest - END - "+ msgToSend.GetOpCodeEnum() +" OpCode = "+ msgToSend.GetOpCode() +" msg = " + msgToSend);
	}

	protected void HandleXrtCallEndRequest(EnmCmbCallEnd request)
	{
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtCallEndRequest - BEGIN - EnmCmbCalLEnd OpCode = "+ request.GetOpCode() +" message = " + request);
		// An XRT call end always becomes a NormalShutdown LeaveCall with the XRT's ids, and no
		// reason text is set.
		LeaveCall lc = new LeaveCall();
		lc.SetSystemInfo(systemInfo);
		lc.SetCallType(CpCallTypeToCmbCallType(request.callType));
		lc.SetSourceId(request.srcID);
		lc.SetTargetId(request.tgtID);
		lc.SetState(EnumCallState.NormalShutdown);
		try
		{
			messageSender.Send(lc);
		}
		catch (Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.HandleXrtCallEndRequest %s ",Logger.PrintStackTrace(e));
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtCallEndRequest - END - LeaveCall OpCode = "+ lc.GetOpCode() +" message = " + lc);
	}

	protected void HandleXrtVoiceTxStart(EnmCmbVoiceTxStart request)
	{
		// Logs the request on entry.
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtVoiceTxStart - BEGIN - EnmCmbVoiceTxStart OpCode = "+ request.GetOpCode() +" message = " + request);
		
		CallVoiceStateChange stateChangeMsg = new CallVoiceStateChange();
		FlagsCallAttributes callAttributes = new FlagsCallAttributes();
	
		// VoiceTxStart is always set. The emergency and privacy flags are added only when the XRT
		// message has them.
		callAttributes.SetVoiceTxStart();
		if (request.IsEmergency)
		{
			callAttributes.SetSessionOnEmergency();
		}
	
		if (request.IsPrivacy)
		{
			callAttributes.SetPrivacy();
		}
	
		stateChangeMsg.SetCallAttributes(callAttributes);
		stateChangeMsg.SetSourceId(request.SrcID);
		stateChangeMsg.SetTargetId(request.TargetID);
		// The call type goes through CpCallTypeToCmbCallType, so emergency and fleet voice starts
		// are sent as GroupCall.
		stateChangeMsg.SetCallType(CpCallTypeToCmbCallType(request.CallType));
		stateChangeMsg.SetSystemInfo(systemInfo);
		stateChangeMsg.SetCallId("");
	
		try
		{
			messageSender.Send(stateChangeMsg);
		}
		catch(Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.HandleXrtVoiceTxStart %s ",Logger.PrintStackTrace(e));
		}
		CmbLogger.PrintLn(LogLevel.Trace, "XrtSystemManager::HandleXrtVoiceTxStart - END - CallVoiceStateChange OpCode = "+ stateChangeMsg.GetOpCode() +" stateChangeMsg = " + stateChangeMsg);
	}

	private void HandleXrtPresenceStream(EnmCmbPresenceStream msg)
	{
		// All subscribers are queued before any group. SendNextPresenceChange is called after
		// every record, not once per message.
		for( RegistrationRecord sRec : msg.Subscribers )
		{
			CmbLogger.PrintLn(LogLevel.Info, "HandleXrtPresenceStream: Received presence for SU: " + sRec.Id + " State: " + sRec.IsRegistered());
			presenceChangeQueue.addLast(new PresenceQueueInfo(sRec.Id, EnumUnitTypes.SU, sRec.IsRegistered()));
			SendNextPresenceChange();
		}

		for( RegistrationRecord gRec : msg.Groups )
		{
			CmbLogger.PrintLn(LogLevel.Info, "HandleXrtPresenceStream: Received presence for Group: " + gRec.Id + " State: " + gRec.IsRegistered());
			presenceChangeQueue.addLast(new PresenceQueueInfo(gRec.Id, EnumUnitTypes.Group, gRec.IsRegistered()));
			SendNextPresenceChange();
		}
	}

	/**
	 * Emergency and fleet calls both collapse to GroupCall. Mapping back through
	 * CmbCallTypeToCpCallType restores EmergencyCall only when SessionOnEmergency is set, and a
	 * fleet call returns as GroupCall.
	 */
	public static EnumCallType CpCallTypeToCmbCallType(CallRequestType xrtCallType)
	{
		switch (xrtCallType)
		{
		case GroupCall: // Fall through
		case EmergencyCall: // Fall through
		case FleetCall:
			return EnumCallType.GroupCall;
		case PrivateCall:
			return EnumCallType.PrivateCall;
		case EmergencyAlert:
			return EnumCallType.EmergencyAlert;
		// Alert updates are sent as ordinary EmergencyAlert calls.
		case EmergencyAlertUpdate:
			return EnumCallType.EmergencyAlert;
		default:
			return EnumCallType.Undefined;
		}
	}
	
	public static CallRequestType CmbCallTypeToCpCallType(EnumCallType cmbCallType, FlagsCallAttributes callAttributes)
	{
		switch (cmbCallType)
		{
		// A group call returns as EmergencyCall when SessionOnEmergency is set, otherwise as
		// GroupCall.
		case GroupCall:
			if (callAttributes.IsSessionOnEmergency())
				return CallRequestType.EmergencyCall;
			else
				return CallRequestType.GroupCall;
		case PrivateCall:
			return CallRequestType.PrivateCall;
		case EmergencyAlert:
			return CallRequestType.EmergencyAlert;
		default:
			return CallRequestType.Undefined;
		}
	}

	/**
	 * Paths in the temp folder where the converter writes, and which successful migration status
	 * messages report.
	 */
	public final static String CAP_MAX_SUBS_FILE_PATH = FileUtils.GetTempFolderPath() + "/CapMaxSubscribers.csv";
	public final static String CAP_MAX_GROUPS_FILE_PATH = FileUtils.GetTempFolderPath() + "/CapMaxGroups.csv";

	private void StartMigrateUr()
	{
		try
		{
			// The converter gets the current client and reports progress back through
			// UrConversionStatusUpdate. If creating or starting it throws, the error is only
			// logged and no status is sent.
			new XrtUrFileConverter(scheduler,
				xrtClient, 
				this, 
				CAP_MAX_SUBS_FILE_PATH, 
				CAP_MAX_GROUPS_FILE_PATH).Start();
		}
		catch(Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtSystemManager.StartMigrateUr: %s", CmbLogger.PrintStackTrace(e));
		}
	}

	@Override
	public void UrConversionStatusUpdate(EnumState state, EnumResult result, int percentComplete)
	{
		SendUrConversionStatusUpdate(state, result, percentComplete );
	}

	protected void SendUrConversionStatusUpdate(EnumState state, EnumResult result, int percentComplete)
	{
		// Each progress report becomes a MigrationStatus with the given state, result and
		// percentage.
		MigrationStatus migrationStatus = new MigrationStatus();
		migrationStatus.SetState(state);
		migrationStatus.SetResult(result);
		migrationStatus.SetPercentComplete(percentComplete);
		// The file paths are included only in the final successful report. Intermediate and failed
		// reports carry none.
		if (state == EnumState.Done
			&& result == EnumResult.Successful)
		{
			migrationStatus.SetSuFilePath(CAP_MAX_SUBS_FILE_PATH);
			migrationStatus.SetGroupFilePath(CAP_MAX_GROUPS_FILE_PATH);
		}
		try
		{
			CmbLogger.PrintLn(LogLevel.Info, "Send MigrationStatus state = " + state + " result = " + result + " percentComplete = " + percentComplete);
			messageSender.Send(migrationStatus);
		}
		catch (Exception e)
		{
			// A send failure is logged at Debug only, and that progress step is lost.
			CmbLogger.PrintLn(LogLevel.Debug, "Unable to send Migration Status message to the CMB!", e);
		}
	}
	
	public InetAddress GetXrtIp()
	{
		return xrtIp;
	} 
	
	public int GetXrtTcpPort()
	{
		return xrtTcpPort;
	}
	
	public String GetXrtUsername()
	{
		return xrtUsername;
	}
	
	public String GetXrtPassword()
	{
		return xrtPassword;
	}
	
	/**
	 * Returns the key read from config in LoadSettings, which decides which registration and call
	 * messages this manager treats as its own.
	 */
	public long GetSystemKey()
	{
		return systemKey;
	}
}
