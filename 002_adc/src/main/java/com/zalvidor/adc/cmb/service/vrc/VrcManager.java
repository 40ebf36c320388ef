/*
 * Bridges a VRC gateway connection to the CMB message bus. Init adds handlers, keyed by VRC opcode
 * and by CMB opcode, to maps held by the base class, so incoming VRC messages and CMB call
 * broadcasts reach the methods here. A gateway status notification records the system ID, status
 * and mode, then asks an active gateway for its PN server or stops the PN client. The PN server
 * reply then restarts the PN client and registration. VRC call starts and emergency alerts become
 * CMB voice state changes or call requests sent through messageSender, while presence info reports
 * gateway state and, for CapMax systems, the PN endpoint.
 */
package com.zalvidor.adc.cmb.service.vrc;

import com.zalvidor.adc.cmb.message.messages.concrete.call.CallRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.system.CapMaxSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayMode;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseMessage;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertAnnouncement;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyVoiceCallStart;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayOperationStatuses;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayPnServerNotificationResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayStatusNotificationResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcRegisterGetPnServer;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallRequestCmb;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallStart;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceTxStart;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.IOException;

public class VrcManager extends BaseVrcManager {
    @Override
    public void Init() {
        // The base Init runs first, so the puts below run after it and replace any base entry
        // stored under the same key.
        super.Init();
        vrcMessageHandlers.put(VrcBaseMessage.VOICE_CALL_START, m -> HandleVoiceCallStart((VrcVoiceCallStart) m));
        // Normal and emergency call starts share one handler, so the emergency message is passed
        // where a VrcVoiceCallStart is expected; the opcode check inside the handler tells the two
        // apart.
        vrcMessageHandlers.put(VrcBaseMessage.EMERGENCY_VOICE_CALL_START, m -> HandleVoiceCallStart((VrcEmergencyVoiceCallStart) m));
        vrcMessageHandlers.put(VrcBaseMessage.VRC_GATEWAY_CONNECTION_PN_NOTIFICATION_RESPONSE, m -> HandleGatewayPnServerNotification((VrcGatewayPnServerNotificationResponse) m));
        vrcMessageHandlers.put(VrcBaseMessage.EMERGENCY_ALERT_ANNOUNCEMENT, m -> HandleEmergencyAlertAnnouncement((VrcEmergencyAlertAnnouncement) m));

        cmbMessageHandlers.put(ICmbMessage.OpCodes.CALL, m -> HandleCmbCallMsg((ICall)m));
    }

    @Override
    public String ServiceName() {
        return "vrc_manager";
    }

    @Override
    public EnumSystemType GetSystemType() {
        return EnumSystemType.VRC;
    }

    /**
     * Starts false so that the first status notification always raises the event log and sends
     * presence, even when the status matches the field's current value.
     */
    private boolean receivedGatewayStatusNotification = false;

    @Override
    protected void HandleGatewayStatusNotification(VrcGatewayStatusNotificationResponse gatewayStatusNotificationResponse) {
        // Only the first entry of Systems is read, and an empty array throws here before any state
        // changes. The ID is stored both as a string and as the network ID, and the PN handler
        // later compares the string form.
        systemInfo.SetSystemId(Integer.toString(gatewayStatusNotificationResponse.Systems[0].Id));
        systemInfo.SetNetworkId(gatewayStatusNotificationResponse.Systems[0].Id);

        EnumGatewayStatus oldGatewayStatus = gatewayStatus;

        // Only the two active statuses count as Active; every other status, including both
        // inactive ones, becomes Inactive.
        gatewayStatus = (gatewayStatusNotificationResponse.Systems[0].Status == VrcGatewayOperationStatuses.PrimaryGwStatusActive ||
                         gatewayStatusNotificationResponse.Systems[0].Status == VrcGatewayOperationStatuses.SecondaryGwStatusActive) ?
                         EnumGatewayStatus.Active : EnumGatewayStatus.Inactive;

        // A status outside these four cases leaves gatewayMode at its previous value.
        switch (gatewayStatusNotificationResponse.Systems[0].Status) {
            case PrimaryGwStatusActive:
            case PrimaryGwStatusInactive:
                gatewayMode = EnumGatewayMode.Primary;
                break;
            case SecondaryGwStatusActive:
            case SecondaryGwStatusInactive:
                gatewayMode = EnumGatewayMode.Secondary;
                break;
        }

        // The reply to this request arrives as a PN notification response and is routed to
        // HandleGatewayPnServerNotification. That handler starts the PN client only while the
        // status is still Active.
        if (gatewayStatus == EnumGatewayStatus.Active) {
            VrcRegisterGetPnServer vrcRegisterGetPnServer = new VrcRegisterGetPnServer();
            vrcRegisterGetPnServer.RequestId = NextRequestId();
            vrcRegisterGetPnServer.SystemId = gatewayStatusNotificationResponse.Systems[0].Id;
            vrcConnection.Send(vrcRegisterGetPnServer);
        }
        else {
            pnClient.Stop();
        }

        // Presence and the event log are sent only on a status change or on the first
        // notification, so repeated identical notifications produce nothing. The second argument
        // is true when the gateway is not Active.
        if (oldGatewayStatus != gatewayStatus || !receivedGatewayStatusNotification) {
            RaiseEventLog(48, (gatewayStatus != EnumGatewayStatus.Active));
            ManagerPresenceInfo info = BuildManagerPresenceInfo();

            try {
                messageSender.Send(info);
            } catch (Exception e) {
                CmbLogger.PrintLocal(LogLevel.Error, "Failed to send manager presence info response:  %s", Logger.PrintStackTrace(e));
            }
        }

        // Set after the send attempt, so a failed send is not retried until the status changes
        // again.
        receivedGatewayStatusNotification = true;
    }

    @Override
    protected void HandleTxStart(VrcVoiceTxStart m) {
        super.HandleTxStart(m);
    }

    private void HandleVoiceCallStart(VrcVoiceCallStart m) {
        // Call Start messages will always mean VRC's determined that this is a valid call request.
        // Whether it's someone asking for a call, or the VRC initiated the call, the source,
        // target, call type and call ID are all included in this call:
        String callRequestKey = MakeCallReqKeyFromCallMsg(VrcCallTypeToCmbCallType(m.CallType), m.SourceId, m.TargetId);

        // Asserts that the key is never in both maps at once; this is checked only when assertions
        // are enabled.
        assert ((!receivedCallRequests.containsKey(callRequestKey)) || (!sentCallRequests.containsKey(callRequestKey)));

        // If received call requests contains this, remove it (since this VrcVoiceCallStart message was it)
        if (receivedCallRequests.containsKey(callRequestKey)) {
            receivedCallRequests.remove(callRequestKey);
        }

        CallVoiceStateChange voiceStateChange = new CallVoiceStateChange();
        voiceStateChange.SetSystemInfo(systemInfo);
        voiceStateChange.SetCallId(Long.toString(m.CallId));
        voiceStateChange.SetCallType(VrcCallTypeToCmbCallType(m.CallType));
        // The state change is addressed to the bridge manager service.
        voiceStateChange.SetTargetAddressUUID(BridgeManager.SERVICE_ID);
        voiceStateChange.SetSourceId(m.SourceId);
        voiceStateChange.SetTargetId(m.TargetId);
        voiceStateChange.GetCallAttributes().SetCallStart();
        // 357 is the emergency voice call start opcode
        if (m.GetOpcode() == VrcBaseMessage.EMERGENCY_VOICE_CALL_START) {
            voiceStateChange.GetCallAttributes().SetSessionOnEmergency();
        }
        try {
            messageSender.Send(voiceStateChange);
        } catch (Exception e) {
            // A send failure is logged and dropped, and the received request was already removed
            // above, so it stays removed.
            CmbLogger.PrintLn(LogLevel.Error, "voiceStateChange not Sent for: Source ID = " + m.SourceId + ", Calltype = " + voiceStateChange.GetCallType());
        }
    }

    private void HandleGatewayPnServerNotification(VrcGatewayPnServerNotificationResponse gatewayPnServerNotificationResponse) {
        // The response is matched against the system ID stored as a string in
        // HandleGatewayStatusNotification.
        if (!systemInfo.GetSystemId().equals(Integer.toString(gatewayPnServerNotificationResponse.SystemId))) {
            // Wrong gateway
            return;
        }

        pnIpAddress = gatewayPnServerNotificationResponse.PnIpAddress;
        pnTcpPort = gatewayPnServerNotificationResponse.PnTcpPort;
        // The client is stopped first so that a restart uses the new address and port. If the
        // gateway is not Active, it stays stopped, but the new endpoint is still kept for presence
        // info.
        pnClient.Stop();

        if (gatewayStatus == EnumGatewayStatus.Active) {
            pnClient.Start(pnIpAddress.getHostAddress(), pnTcpPort);

            try {
                // A registration failure is only logged, and DoRegisterTask and the presence timer
                // still run.
                pnClient.RegisterAll();
            } catch (IOException e) {
                CmbLogger.PrintLn(LogLevel.Warning, "VRC PN Client failed to Register");
            }

            DoRegisterTask();
            StartPresenceTimeoutTimer();
        }
    }

    @Override
    protected void HandleEmergencyAlertAnnouncement(VrcEmergencyAlertAnnouncement emergencyAlertAnnouncement) {
        // Clean up calls if needed
        CleanRequestedCallsList();

        // The key uses the EmergencyAlert call type, so only a request this system sent as an
        // emergency alert suppresses the forward below.
        String callReqKey = MakeCallReqKeyFromCallMsg(EnumCallType.EmergencyAlert, emergencyAlertAnnouncement.SourceId, emergencyAlertAnnouncement.TargetId);

        if (!sentCallRequests.containsKey(callReqKey)) {
            // This system didn't send the request, or the request was cancelled
            CallRequest callRequest = new CallRequest();
            // The announcement's RequestId becomes the CMB call ID.
            callRequest.SetCallId(Long.toString(emergencyAlertAnnouncement.RequestId));
            callRequest.SetSystemInfo(systemInfo);
            callRequest.SetCallType(EnumCallType.EmergencyAlert);
            callRequest.SetSourceId(emergencyAlertAnnouncement.SourceId);
            callRequest.SetTargetId(emergencyAlertAnnouncement.TargetId);
            try {
                messageSender.Send(callRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void HandleCmbCallMsg(ICall call) {
        CmbLogger.PrintLn(LogLevel.Trace, "Received Call Broadcast Message: %s", call);
        // Calls whose source system key matches this system take one path, and every other call
        // takes the other.
        if (call.GetSourceSystem().GetSystemInfo().GetSystemKey() == this.systemInfo.GetSystemKey()) {
            HandleMyVrcSourceCmbCallMsg(call);
        }
        else {
            HandleOtherSourceCmbCallMsg(call);
        }
    }

    @Override
    protected ManagerPresenceInfo BuildManagerPresenceInfo() {
        ManagerPresenceInfo ret = super.BuildManagerPresenceInfo();

        // Only a CapMaxSystem property that parses as "true", in any case, enables this block; the
        // default "FALSE" leaves CapMax info unset.
        if (Boolean.parseBoolean(config.GetProperty("CapMaxSystem", "FALSE"))) {
            CapMaxSystemInfo capMaxSystemInfo = new CapMaxSystemInfo();
            // Pack the PN server IPv4 address into a long
            long ipAddress = 0L;
            if (pnIpAddress != null) {
                byte[] ipBytes = pnIpAddress.getAddress();

                ipAddress = (ipBytes[0] & 0xFFL) << 24;
                ipAddress |= (ipBytes[1] & 0xFFL) << 16;
                ipAddress |= (ipBytes[2] & 0xFFL) << 8;
                ipAddress |= (ipBytes[3] & 0xFFL);
            }
            capMaxSystemInfo.SetIntermediaryIp(ipAddress);
            // For example, PN port 5000 gives 4985, and any port below 15 is clamped to 0.
            capMaxSystemInfo.SetIntermediaryPort(Integer.max(0, pnTcpPort - 15));   // Intermediary port is taken as 15 below the PN port.
            capMaxSystemInfo.SetNetworkId(this.systemInfo.GetNetworkId());
            ret.SetCapMaxSystemInfo(capMaxSystemInfo);
        }

        return ret;
    }

    @Override
    protected VrcVoiceCallRequest CreateVrcVoiceCallRequestInstance(ICallSystemInfo otherSystemInfo) {
        VrcVoiceCallRequest vrcVoiceCallRequest;
        // A clear initial keyup from an XRT system that is not a voice TX start is wrapped in a VrcVoiceCallRequestCmb.
        if (otherSystemInfo.GetCallAttributes().IsInitialKeyup() && !otherSystemInfo.GetCallAttributes().IsPrivacy() &&
                (!otherSystemInfo.GetCallAttributes().IsVoiceTxStart()) &&
                otherSystemInfo.GetSystemInfo().GetSystemType() == EnumSystemType.XRT) {
            // The Cmb variant is chosen only when all four conditions hold; every other call gets
            // a plain VrcVoiceCallRequest.
            vrcVoiceCallRequest = new VrcVoiceCallRequestCmb();
        } else {
            vrcVoiceCallRequest = new VrcVoiceCallRequest();
        }
        return vrcVoiceCallRequest;
    }
}
