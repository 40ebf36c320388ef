/*
 * Adapts BaseVrcManager to the LCP system type. Init stops the VRC-LCP service through CSACS REST
 * and registers handlers for wide talkgroup list responses, emergency announcements and CMB call
 * messages. License broadcasts later start or stop that service, with didTryVrcLcpStart tracking
 * whether a start was requested. Unconfirmed private call starts and ends reach the base class
 * only when they match a pending sent or received call request. Gateway status notifications lead
 * either to registration and a wide talkgroup request, or to an Absent presence message, and each
 * list response is compared with wideTalkGroups to report group presence changes.
 */
package com.zalvidor.adc.cmb.service.vrc;

import com.zalvidor.adc.cmb.message.messages.concrete.call.LeaveCall;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ILicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.rest.CsacsRestClient;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseMessage;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallAttributes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertAnnouncement;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayOperationStatuses;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayStatusNotificationResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGetWideTgList;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGetWideTgListRes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcPrivateVoiceRequestTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcResponseCodes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallEnd;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoicePrivateCallRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoicePrivateCallResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceTxStart;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

public class LcpManager extends BaseVrcManager {
  /**
   * Value of NumEntries meaning the gateway has no list to give, as opposed to 0, which means an
   * empty list.
   */
  public static final	int						TG_LIST_NOT_AVAILABLE = 0xFFFF;

  /**
   * Talkgroups last reported present to the CMB; it is cleared when the gateway becomes active, so
   * the next response reports every entry as new.
   */
  private HashSet<Long> wideTalkGroups = new HashSet<>();

  @Override
  public void Init() {
    // Disable VRC-LCP service start requested through REST
    super.Init();
    CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Stop, false);
    // These handlers are added to the maps after super.Init, alongside whatever the base class
    // registered.
    vrcMessageHandlers.put(VrcBaseMessage.GET_WIDE_TG_LIST_RES, m -> HandleGetWideTgListRes((VrcGetWideTgListRes)m));
    vrcMessageHandlers.put(VrcBaseMessage.EMERGENCY_ALERT_ANNOUNCEMENT, m -> HandleEmergencyAlertAnnouncement((VrcEmergencyAlertAnnouncement)m));
    cmbMessageHandlers.put(ICmbMessage.OpCodes.CALL, m -> HandleCmbCallMsg((ICall)m));
  }

  @Override
  public boolean Stop(boolean force)
  {
  // A stop is requested only if this manager previously requested a start.
  if (didTryVrcLcpStart)
      {
    CmbLogger.PrintLn(LogLevel.Info, "LcpManager::Stop() Requesting VRC-LCP stop from CSACS through REST.", didTryVrcLcpStart);
    CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Stop, true);
      }
    return super.Stop(force);
  }

  @Override
  public String ServiceName() {
    return "lcp_manager";
  }

  @Override
  public EnumSystemType GetSystemType() {
    return EnumSystemType.LCP;
  }

  @Override
  protected void HandleTxStart(VrcVoiceTxStart m) {
    // Only private calls without the ConfirmedPrivate attribute are filtered; all other transmit
    // starts go straight to the base class.
    if (m.CallType == VrcCallTypes.Private && !m.CallAttributes.IsSet(VrcCallAttributes.Attributes.ConfirmedPrivate)) {
      // Keys are built in both source-to-target and target-to-source order, so a match is found
      // whichever side sent the request.
      String strKey = MakeCallReqKeyFromCallMsg(EnumCallType.PrivateCall, m.SourceId, m.TargetId);
      if (sentCallRequests.containsKey(strKey) || receivedCallRequests.containsKey(strKey)) {
        // This voice transmit start is a reply to a call request.
        // Go ahead and process it like we normally would.
      } else {
        strKey = MakeCallReqKeyFromCallMsg(EnumCallType.PrivateCall, m.TargetId, m.SourceId);
        if (sentCallRequests.containsKey(strKey) || receivedCallRequests.containsKey(strKey)) {
          // This call voice transmit start is an reply to a call request that was initiated from the LCP.
          // Go ahead and process it like we normally would.
        } else {
          // Unmatched unconfirmed starts are recorded as an unsupported call type; the matching
          // call end in HandleCallEnd is dropped silently.
          RaiseCallErrorEventLog(CallErrorReason.UnsupportedCallType, EnumEventCallErrorType.PrivateCall, false, m.SourceId, m.TargetId, FlagsCallAttributes.EnumFlagsCallAttributes.MaxValue.ordinal());
          // This is an unconfirmed private call and there is no request, forget about it
          return;
        }
      }
    }

    super.HandleTxStart(m);
  }

  @Override
  protected void HandleCallEnd(VrcVoiceCallEnd callEnd) {
    if (callEnd.CallType == VrcCallTypes.Private && !callEnd.CallAttributes.IsSet(VrcCallAttributes.Attributes.ConfirmedPrivate)) {
      String strKey = MakeCallReqKeyFromCallMsg(EnumCallType.PrivateCall, callEnd.SourceId, callEnd.TargetId);
      if (sentCallRequests.containsKey(strKey) || receivedCallRequests.containsKey(strKey)) {
        // This call end belongs to a call request.
        // Go ahead and process it like we normally would.
      } else {
        strKey = MakeCallReqKeyFromCallMsg(EnumCallType.PrivateCall, callEnd.TargetId, callEnd.SourceId);
        if (sentCallRequests.containsKey(strKey) || receivedCallRequests.containsKey(strKey)) {
          // This call end belongs to a call request that was initiated from the LCP.
          // Go ahead and process it like we normally would.
        } else {
          // This is an unconfirmed private call and there is no request, forget about it
          return;
        }
      }
    }

    super.HandleCallEnd(callEnd);
  }

  private void HandleGetWideTgListRes(VrcGetWideTgListRes message) {
    // An empty list reports each known talkgroup as absent and forgets it.
    if (message.NumEntries == 0) {
      if (!wideTalkGroups.isEmpty()) {
        for (final Long talkGroup : wideTalkGroups) {
          HandleGroupPresenceChange(talkGroup, false);
        }
        wideTalkGroups.clear();
      }
      return;
    }

    // Logged and ignored; the current set and the presence already reported stay unchanged.
    if (message.NumEntries == TG_LIST_NOT_AVAILABLE) {
      CmbLogger.PrintLocal(LogLevel.Info, "Wide Talkgroup list not available");
      return;
    }

    // When wideTalkGroups is empty, add all talkgroups and send group update messages to the cmb
    if (wideTalkGroups.isEmpty()) {
      for (final Long talkgroup : message.TalkGroups) {
        wideTalkGroups.add(talkgroup);
        HandleGroupPresenceChange(talkgroup, true);
      }
    } else {
      // Remove talkgroups from wideTalkGroups that are no longer in the message.TalkGroups
      for (final Iterator<Long> itr = wideTalkGroups.iterator(); itr.hasNext();) {
        Long talkGroup = itr.next();
        // Example: known {1, 2} and message {2, 3}: 1 is removed here and reported absent, 3 is
        // added below and reported present, and 2 stays unchanged.
        if (!message.TalkGroups.contains(talkGroup)) {
          itr.remove();
          HandleGroupPresenceChange(talkGroup, false);
        }
      }

      // If there are new talkgroups in the message.TalkGroups, add them to wideTalkGroups and send group update messages to the cmb
      for (final Long talkGroup : message.TalkGroups) {
        // add returns true only for talkgroups not already held, so existing ones are not reported
        // again.
        if (wideTalkGroups.add(talkGroup)) {
          HandleGroupPresenceChange(talkGroup, true);
        }
      }
    }
  }

  @Override
  protected void HandleGatewayStatusNotification(VrcGatewayStatusNotificationResponse gatewayStatusNotificationResponse) {
    // Only the first system entry is read, so the notification must carry at least one.
    systemInfo.SetSystemId(Integer.toString(gatewayStatusNotificationResponse.Systems[0].Id));
    systemInfo.SetNetworkId(gatewayStatusNotificationResponse.Systems[0].Id);

    // Either the primary or the secondary gateway being active counts as Active.
    gatewayStatus = gatewayStatusNotificationResponse.Systems[0].Status == VrcGatewayOperationStatuses.PrimaryGwStatusActive ||
        gatewayStatusNotificationResponse.Systems[0].Status == VrcGatewayOperationStatuses.SecondaryGwStatusActive ?
        EnumGatewayStatus.Active : EnumGatewayStatus.Inactive;

    final ManagerPresenceInfo info;
    if (gatewayStatus == EnumGatewayStatus.Active) {
      try {
        // Address and port come from config, with defaults, and are stored in the base-class
        // fields before the PN client starts.
        pnIpAddress = InetAddress.getByName(config.GetProperty("DdmsIp", "10.13.64.102"));
        pnTcpPort =  Integer.parseInt(config.GetProperty("DdmsPort", "3000"));

        pnClient.Start(pnIpAddress.getHostAddress(), pnTcpPort);

        try {
          pnClient.RegisterAll();
        } catch (IOException e) {
          CmbLogger.PrintLn(LogLevel.Warning, "VRC PN Client failed to Register");
        }
      } catch (UnknownHostException e) {
        // An unresolvable address skips starting the PN client, but registration, the timer and
        // the talkgroup request below still run.
        CmbLogger.PrintLocal(LogLevel.Error, "Failed to parse IP address from config! %s", Logger.PrintStackTrace(e));
      }

      DoRegisterTask();
      StartPresenceTimeoutTimer();
      // Cleared before the request so the response is handled as a complete new list.
      wideTalkGroups.clear();
      SendWideTalkGroupRequest();
    } else {
      // When the gateway is inactive, an Absent manager presence is sent instead of registering.
      info = BuildManagerPresenceInfo();
      info.SetState(EnumPresenceState.Absent);
      try {
        messageSender.Send(info);
      } catch (Exception e) {
        CmbLogger.PrintLocal(LogLevel.Error, "Failed to send manager presence info response:  %s", Logger.PrintStackTrace(e));
      }
    }
  }

  private void SendWideTalkGroupRequest() {
    if ((vrcConnection == null) || (!vrcConnection.IsConnected())) {
      // No request is sent without a connected VRC link; the error includes the current stack.
      CmbLogger.PrintLn(LogLevel.Error, "Could not request the Wide Talkgroup list because no VRC Connection. Stack:  %s", Logger.PrintStackTrace());
    } else {
      final VrcGetWideTgList getWideTgList = new VrcGetWideTgList();
      getWideTgList.RequestId = NextRequestId();
      // The system id was stored as a decimal string of the integer Id in
      // HandleGatewayStatusNotification and is converted back here.
      getWideTgList.SystemID = Integer.valueOf(systemInfo.GetSystemId());
      vrcConnection.Send(getWideTgList);
    }
  }

  @Override
  protected void HandleEmergencyAlertAnnouncement(VrcEmergencyAlertAnnouncement emergencyAlertAnnouncement) {
    // Emergency alerts from the LCP VRC are logged as an unsupported call type and not forwarded.
    RaiseCallErrorEventLog(CallErrorReason.UnsupportedCallType, EnumEventCallErrorType.EmergencyAlert, false, emergencyAlertAnnouncement.SourceId, emergencyAlertAnnouncement.TargetId, FlagsCallAttributes.EnumFlagsCallAttributes.MaxValue.ordinal());
    CmbLogger.PrintLn(LogLevel.Info, "Ignoring Emergency Alert Announcement received from the LCP VRC");
  }

  @Override
  protected void HandleCmbCallMsg(ICall call) {
    CmbLogger.PrintLn(LogLevel.Trace, "Received Call Broadcast Message: %s", call);

    //Check the source id to see if we can handle instancing iCall/Requested Calls
    if (call.GetSourceSystem().GetSystemInfo().GetSystemKey() == systemInfo.GetSystemKey()) {
      HandleMyVrcSourceCmbCallMsg(call);
    } else if (call.GetCallType() == EnumCallType.EmergencyAlert || call.GetCallAttributes().IsSessionOnEmergency()) {
      // An emergency alert aimed at this LCP system during setup is refused with a NormalShutdown
      // LeaveCall.
      if(call.GetCallType() == EnumCallType.EmergencyAlert &&
        call.GetTargetSystem().GetState() == EnumCallState.Setup) {
        CmbLogger.PrintLn(LogLevel.Info, "Ignoring Emergency Alert Announcement received from the VRC when destination is LCP VRC");
        LeaveCall leaveCall = super.BuildNewVrcLeaveCall(call, EnumCallState.NormalShutdown, "Emergency alert cannot be sent to LCP system");
        try {
          messageSender.Send(leaveCall);
        } catch (Exception ex) {
          CmbLogger.PrintLn(LogLevel.Error, "LeaveCall could not be sent: %s", leaveCall);
        }
      } else if(call.GetTargetSystem().GetState() == EnumCallState.Setup ||
        (call.GetTargetSystem().GetState() == EnumCallState.InCall &&
        call.GetSourceSystem().GetCallAttributes().IsVoiceTxStart())) {
        try {
          SendCallRequest(call);
        } catch (Exception ex) {
          CmbLogger.PrintLn(LogLevel.Error, "Emergency Request not Sent: Source = %d", call.GetSourceSystem().GetSourceId());
        }
      }
    } else {
      HandleOtherSourceCmbCallMsg(call);
    }
  }

  /**
   * True after a start request was sent; this keeps start and stop requests from repeating and
   * gates the stop in Stop.
   */
  private boolean didTryVrcLcpStart = false;

  @Override
  protected void HandleLicenseStateBroadcast(ILicenseStateBroadcast m)
  {
    // license has just been recieved - start VRC-LCP process through REST, licensing has PRIORITY
    if((m.GetState() == LicenseState.Licensed) && (m.GetCmbState() == EnumCmbState.Active) && !didTryVrcLcpStart)
    {
      CmbLogger.PrintLn(LogLevel.Info, "Requesting VRC-LCP start from CSACS through REST. License State:%s Cmb State:%s didTryVrcLcpStart:%b", m.GetState(), m.GetCmbState(), didTryVrcLcpStart);
      CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Start, true);
      didTryVrcLcpStart = true;
    }
    // license has expired - stop VRC-LCP process through REST
    else if((m.GetState() == LicenseState.NotLicensed) && didTryVrcLcpStart)
    {
      CmbLogger.PrintLn(LogLevel.Info, "Requesting VRC-LCP stop from CSACS through REST. License State:%s Cmb State:%s didTryVrcLcpStart:%b", m.GetState(), m.GetCmbState(), didTryVrcLcpStart);
      CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Stop, true);
      didTryVrcLcpStart = false;
    }
    // Shut down VRC-LCP if Cmb not initialized
    else if ((m.GetState() == LicenseState.Licensed) && (m.GetCmbState() == EnumCmbState.Inactive) && didTryVrcLcpStart)
    {
      CmbLogger.PrintLn(LogLevel.Info, "Requesting VRC-LCP stop from CSACS through REST. License State:%s Cmb State:%s didTryVrcLcpStart:%b", m.GetState(), m.GetCmbState(), didTryVrcLcpStart);
      CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Stop, true);
      didTryVrcLcpStart = false;
    }
    super.HandleLicenseStateBroadcast(m);
  }

  @Override
  protected boolean IsRequestTypeSupported(VrcVoicePrivateCallRequest privateCallRequest)
  {
    // All private call request types are accepted.
    return true;
  }

  @Override
  VrcVoicePrivateCallResponse BuildNewVrcVoicePrivateCallResponse(ICall call, VrcResponseCodes responseCode)
  {
    VrcVoicePrivateCallResponse callResponse = super.BuildNewVrcVoicePrivateCallResponse(call, responseCode);
    // Sets RequestType on every response from the base builder to Reserved, whatever the request
    // was.
    callResponse.RequestType = VrcPrivateVoiceRequestTypes.Reserved;
    return callResponse;
  }
}
