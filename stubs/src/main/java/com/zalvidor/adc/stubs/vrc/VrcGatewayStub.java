/*
 * Stand-in for the VRC radio gateway, an outside device this machine lacks; it is not the real
 * gateway. It listens on 127.0.0.1 for the VRC/LCP managers' mutual-TLS link (server certificate
 * vrcgateway.p12 from the project's test CA, client certificate required and checked against the
 * same ca.cert the managers load, cipher TLS_RSA_WITH_NULL_SHA256 only), speaks their framing with
 * the project's VrcBaseMessage classes, records what it receives and answers each request from its
 * content: set-options, gateway status, PN server (the presence notifier's address and port),
 * keepalive, voice registration and deregistration, call and emergency alert requests, and the wide
 * talkgroup list. On request (console line or method) it starts and ends calls, raises an emergency
 * alert and turns its status active or inactive.
 * Start (from the project root, after the build):
 *   java -Djava.security.properties=002_adc/cmb-tls.security -cp stubs/target/classes:002_adc/target/launcher.jar \
 *       com.zalvidor.adc.stubs.vrc.VrcGatewayStub [--port 56000] [--pn 127.0.0.1:50015] [--system-id 2]
 *       [--audio-port 56002] [--wide-tgs 100,101]
 * Console: call <source> <talkgroup> | private <source> <target> | emergency-call <source> <talkgroup>
 *   | alert <source> <talkgroup> | end <callId> | active | inactive | quit
 */
package com.zalvidor.adc.stubs.vrc;

import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseMessage;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallAttributes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallStatusCodes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertAnnouncement;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyAlertResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcEmergencyVoiceCallStart;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayOperationStatuses;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayPnServerNotificationResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGatewayStatusNotificationResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGetWideTgList;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcGetWideTgListRes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcKeepAlive;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcRegisterGetGatewayStatus;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcRegisterGetPnServer;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcResponseCodes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSetOptionsRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSetOptionsResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSystemEntry;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcSystemTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallEnd;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallStart;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceDeRegRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceDeRegResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceRegRequest;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceRegResponse;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceTxStart;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves the managers over mutual TLS on loopback. The constructor builds the server socket, and
 * Start runs an acceptor thread that wraps each connection in a Link. Each Link has a daemon
 * reader that decodes length-prefixed frames, appends them to Received and replies through Answer.
 * Send is synchronized per Link, so a console-driven broadcast and a reply cannot interleave
 * frames on one socket. StartCall, granted call requests and EndCall share the calls map and the
 * nextCallId counter, so gateway-started and granted calls get distinct ids. SetActive reaches
 * only links whose manager has registered for status, and Stop closes the listener and then every
 * link.
 */
public class VrcGatewayStub {
    public static final int DEFAULT_PORT = 56000;
    private static final String CIPHER = "TLS_RSA_WITH_NULL_SHA256";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final VrcSystemTypes SYSTEM_TYPE = VrcSystemTypes.SS;

    /** Settings; set them before Start. */
    public int SystemId = 2;
    public InetAddress PnAddress = InetAddress.getLoopbackAddress();
    public int PnPort = 50015;
    public int AudioPort = 56002;
    public final List<Long> WideTalkgroups = new CopyOnWriteArrayList<>();

    /** Every message received, in order. */
    public final List<VrcBaseMessage> Received = new CopyOnWriteArrayList<>();
    /** Voice registrations held, as "CallType id", e.g. "Group 100". */
    public final Set<String> Registrations = ConcurrentHashMap.newKeySet();
    /** The ids of the calls granted to the managers' call requests, in order. */
    public final List<Long> GrantedCalls = new CopyOnWriteArrayList<>();

    private final SSLServerSocket server;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final Map<Long, VrcVoiceCallStart> calls = new ConcurrentHashMap<>();
    private final AtomicLong nextCallId = new AtomicLong(1);
    private final AtomicLong nextRequestId = new AtomicLong(1);
    private volatile boolean active = true;

    /**
     * @param keyStore  The server's key and certificate (PKCS#12, password changeit).
     */
    public VrcGatewayStub(int port, KeyStore keyStore) throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PASSWORD);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream ca = VrcGatewayStub.class.getClassLoader().getResourceAsStream("ca.cert")) {
            trusted.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("SunX509");
        trustManagers.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 10, InetAddress.getLoopbackAddress());
        server.setEnabledProtocols(new String[] { "TLSv1.2" });
        server.setEnabledCipherSuites(new String[] { CIPHER });
        server.setNeedClientAuth(true);
    }

    public static KeyStore LoadKeyStore(InputStream in) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream is = in) {
            keyStore.load(is, PASSWORD);
        }
        return keyStore;
    }

    /** The shipped server certificate and key, from the same test CA as the managers' ca.cert. */
    public static KeyStore DefaultKeyStore() throws Exception {
        return LoadKeyStore(VrcGatewayStub.class.getClassLoader().getResourceAsStream("vrcgateway.p12"));
    }

    public int GetPort() {
        return server.getLocalPort();
    }

    public void Start() {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Link link = new Link(server.accept());
                    links.add(link);
                    link.Start();
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        Print("accept failed: " + e);
                    }
                }
            }
        }, "VRC gateway stand-in acceptor");
        acceptor.start();
    }

    public void Stop() throws IOException {
        server.close();
        for (Link link : links) {
            link.Close();
        }
    }

    /**
     * Starts a call from the gateway's side: a call start (emergency or not) and a transmit start to
     * every connected manager.
     * @return The call id.
     */
    public long StartCall(long sourceId, long targetId, VrcCallTypes callType, boolean emergency) {
        VrcVoiceCallStart start = emergency ? new VrcEmergencyVoiceCallStart() : new VrcVoiceCallStart();
        start.CallId = nextCallId.getAndIncrement();
        start.SystemId = SystemId;
        start.CallType = callType;
        start.SourceId = sourceId;
        start.TargetId = targetId;
        if (emergency) {
            start.CallAttributes.Set(VrcCallAttributes.Attributes.EmergencyTransmission);
        }
        VrcVoiceTxStart txStart = new VrcVoiceTxStart();
        txStart.CallId = start.CallId;
        txStart.SystemId = SystemId;
        txStart.CallType = callType;
        txStart.SourceId = sourceId;
        txStart.TargetId = targetId;
        txStart.CallAttributes = new VrcCallAttributes(start.CallAttributes.Get());
        calls.put(start.CallId, start);
        SendToAll(start);
        SendToAll(txStart);
        return start.CallId;
    }

    /** Ends a call started by StartCall or granted to a call request. Returns false for an unknown call id. */
    public boolean EndCall(long callId) {
        VrcVoiceCallStart start = calls.remove(callId);
        if (start == null) {
            return false;
        }
        VrcVoiceCallEnd end = new VrcVoiceCallEnd();
        end.CallId = callId;
        end.SystemId = start.SystemId;
        end.CallType = start.CallType;
        end.SourceId = start.SourceId;
        end.TargetId = start.TargetId;
        end.CallAttributes = start.CallAttributes;
        end.CallStatusCode = VrcCallStatusCodes.CallEnd;
        SendToAll(end);
        return true;
    }

    /** Announces an emergency alert from a unit on a talkgroup to every connected manager. */
    public void EmergencyAlert(long sourceId, long targetId) {
        VrcEmergencyAlertAnnouncement announcement = new VrcEmergencyAlertAnnouncement();
        announcement.RequestId = nextRequestId.getAndIncrement();
        announcement.SystemId = SystemId;
        announcement.CallType = VrcCallTypes.Group;
        announcement.SourceId = sourceId;
        announcement.TargetId = targetId;
        SendToAll(announcement);
    }

    /** Changes the gateway's status and notifies the managers that asked for status updates. */
    public void SetActive(boolean isActive) {
        active = isActive;
        for (Link link : links) {
            if (link.statusRequestId >= 0) {
                link.Send(BuildStatus(link.statusRequestId));
            }
        }
    }

    private VrcGatewayStatusNotificationResponse BuildStatus(long requestId) {
        VrcSystemEntry entry = new VrcSystemEntry();
        entry.Id = SystemId;
        entry.Type = SYSTEM_TYPE;
        entry.Status = active ? VrcGatewayOperationStatuses.PrimaryGwStatusActive : VrcGatewayOperationStatuses.PrimaryGwStatusInactive;
        VrcGatewayStatusNotificationResponse status = new VrcGatewayStatusNotificationResponse();
        status.RequestId = requestId;
        status.Systems = new VrcSystemEntry[] { entry };
        return status;
    }

    private void SendToAll(VrcBaseMessage message) {
        for (Link link : links) {
            link.Send(message);
        }
    }

    private static void Print(String text) {
        System.out.println("VRC gateway stand-in: " + text);
    }

    /** One manager's TLS link. */
    private class Link {
        private final Socket socket;
        private final OutputStream out;
        /** The request id of the manager's status registration, -1 before one. */
        volatile long statusRequestId = -1;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void Start() {
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    Print("connection from " + socket.getRemoteSocketAddress());
                    while (true) {
                        // big-endian 16-bit length prefix, then the message
                        byte[] body = new byte[in.readUnsignedShort()];
                        in.readFully(body);
                        VrcBaseMessage message = VrcBaseMessage.DecodeMessage(new ByteArrayInputStream(body));
                        if (message == null) {
                            Print(String.format("unknown opcode 0x%04X", BeByteShift.GetUint16(body)));
                            continue;
                        }
                        Received.add(message);
                        if (message.GetOpcode() != VrcBaseMessage.KEEP_ALIVE) {
                            Print("<- " + message);
                        }
                        Answer(message);
                    }
                } catch (Exception e) {
                    Print("link closed: " + e);
                } finally {
                    links.remove(this);
                    Close();
                }
            }, "VRC gateway stand-in link");
            reader.setDaemon(true);
            reader.start();
        }

        void Close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        synchronized void Send(VrcBaseMessage message) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                message.Encode(body);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                BeByteShift.PutUint16(body.size(), frame);
                body.writeTo(frame);
                out.write(frame.toByteArray());
                if (message.GetOpcode() != VrcBaseMessage.KEEP_ALIVE) {
                    Print("-> " + message);
                }
            } catch (IOException e) {
                Print("send failed: " + e);
            }
        }

        private void Answer(VrcBaseMessage message) {
            switch (message.GetOpcode()) {
                case VrcBaseMessage.SET_OPTIONS_REQUEST: {
                    VrcSetOptionsRequest request = (VrcSetOptionsRequest) message;
                    VrcSetOptionsResponse response = new VrcSetOptionsResponse();
                    response.RequestId = request.RequestId;
                    response.ResponseCode = request.KeepaliveInterval > 0 ? VrcResponseCodes.Success : VrcResponseCodes.IncorrectValue;
                    Send(response);
                    break;
                }
                case VrcBaseMessage.VRC_REGISTER_GET_GATEWAY_STATUS:
                    statusRequestId = ((VrcRegisterGetGatewayStatus) message).RequestId;
                    Send(BuildStatus(statusRequestId));
                    break;
                case VrcBaseMessage.VRC_REGISTER_GATEWAY_GET_PN: {
                    VrcRegisterGetPnServer request = (VrcRegisterGetPnServer) message;
                    if (request.SystemId != SystemId) {
                        Print("no PN server for system " + request.SystemId);
                        break;
                    }
                    VrcGatewayPnServerNotificationResponse response = new VrcGatewayPnServerNotificationResponse();
                    response.RequestId = request.RequestId;
                    response.SystemId = request.SystemId;
                    response.SystemType = SYSTEM_TYPE;
                    response.PnIpAddress = PnAddress;
                    response.PnTcpPort = PnPort;
                    Send(response);
                    break;
                }
                case VrcBaseMessage.GET_WIDE_TG_LIST: {
                    VrcGetWideTgList request = (VrcGetWideTgList) message;
                    VrcGetWideTgListRes response = new VrcGetWideTgListRes();
                    response.RequestId = request.RequestId;
                    response.SystemID = request.SystemID;
                    response.SystemType = SYSTEM_TYPE.Value();
                    if (request.SystemID == SystemId) {
                        response.TalkGroups.addAll(WideTalkgroups);
                        response.NumEntries = response.TalkGroups.size();
                    } else {
                        // Not this gateway's system: the list is not available.
                        response.NumEntries = 0xFFFF;
                    }
                    Send(response);
                    break;
                }
                case VrcBaseMessage.KEEP_ALIVE:
                    Send(new VrcKeepAlive());
                    break;
                case VrcBaseMessage.VOICE_REG_REQUEST: {
                    VrcVoiceRegRequest request = (VrcVoiceRegRequest) message;
                    VrcVoiceRegResponse response = new VrcVoiceRegResponse();
                    response.RequestId = request.RequestId;
                    if (request.SystemId == SystemId) {
                        Registrations.add(request.CallType + " " + request.RegisteredId);
                        response.ResponseCode = VrcResponseCodes.Success;
                        response.ServerPort = AudioPort;
                    } else {
                        response.ResponseCode = VrcResponseCodes.RegistrationNotAuthorized;
                    }
                    Send(response);
                    break;
                }
                case VrcBaseMessage.VOICE_DE_REG_REQUEST:
                case VrcBaseMessage.LOCAL_VOICE_DEREG_REQ: {
                    VrcVoiceDeRegRequest request = (VrcVoiceDeRegRequest) message;
                    VrcVoiceDeRegResponse response = new VrcVoiceDeRegResponse();
                    response.RequestId = request.RequestId;
                    response.ResponseCode = Registrations.remove(request.CallType + " " + request.RegisteredId) ?
                            VrcResponseCodes.Success : VrcResponseCodes.RegistrationNotFound;
                    Send(response);
                    break;
                }
                case VrcBaseMessage.VOICE_CALL_REQUEST:
                case VrcBaseMessage.VOICE_CALL_REQ_CMB: {
                    VrcVoiceCallRequest request = (VrcVoiceCallRequest) message;
                    VrcVoiceCallResponse response = new VrcVoiceCallResponse();
                    response.RequestId = request.RequestId;
                    response.CallId = nextCallId.getAndIncrement();
                    response.SystemId = request.SystemId;
                    response.CallType = request.CallType;
                    response.RequestSourceId = request.SourceId;
                    response.RequestTargetId = request.TargetId;
                    response.SiteId = request.SiteId;
                    response.SlotNumber = request.SlotNumber;
                    response.CallAttributes = request.CallAttributes;
                    response.ResponseCode = request.SystemId == SystemId ? VrcResponseCodes.Success : VrcResponseCodes.CallRouteNotFound;
                    response.GwPort = AudioPort;
                    Send(response);
                    if (response.ResponseCode == VrcResponseCodes.Success) {
                        // A granted call lasts until the gateway ends it (EndCall, console "end").
                        VrcVoiceCallStart granted = new VrcVoiceCallStart();
                        granted.CallId = response.CallId;
                        granted.SystemId = request.SystemId;
                        granted.CallType = request.CallType;
                        granted.SourceId = request.SourceId;
                        granted.TargetId = request.TargetId;
                        granted.CallAttributes = request.CallAttributes;
                        calls.put(granted.CallId, granted);
                        GrantedCalls.add(granted.CallId);
                    }
                    break;
                }
                case VrcBaseMessage.EMERGENCY_ALERT_REQUEST: {
                    VrcEmergencyAlertRequest request = (VrcEmergencyAlertRequest) message;
                    VrcEmergencyAlertResponse response = new VrcEmergencyAlertResponse();
                    response.RequestId = request.RequestId;
                    response.SystemId = request.SystemId;
                    response.SourceId = request.SourceId;
                    response.TargetId = request.TargetId;
                    response.ResponseCode = request.SystemId == SystemId ? VrcResponseCodes.Success : VrcResponseCodes.CallRouteNotFound;
                    Send(response);
                    break;
                }
                default:
                    // Recorded only.
                    break;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String pn = null;
        String systemId = null;
        String audioPort = null;
        String wideTgs = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--pn": pn = args[i + 1]; break;
                case "--system-id": systemId = args[i + 1]; break;
                case "--audio-port": audioPort = args[i + 1]; break;
                case "--wide-tgs": wideTgs = args[i + 1]; break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        VrcGatewayStub stub = new VrcGatewayStub(port, DefaultKeyStore());
        if (pn != null) {
            stub.PnAddress = InetAddress.getByName(pn.substring(0, pn.lastIndexOf(':')));
            stub.PnPort = Integer.parseInt(pn.substring(pn.lastIndexOf(':') + 1));
        }
        if (systemId != null) {
            stub.SystemId = Integer.parseInt(systemId);
        }
        if (audioPort != null) {
            stub.AudioPort = Integer.parseInt(audioPort);
        }
        if (wideTgs != null) {
            for (String tg : wideTgs.split(",")) {
                stub.WideTalkgroups.add(Long.parseLong(tg.trim()));
            }
        }
        stub.Start();
        Print("listening on 127.0.0.1:" + stub.GetPort() + ", system " + stub.SystemId + ", PN server " + stub.PnAddress.getHostAddress() + ":" + stub.PnPort);

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Without a console (stdin at its end) it keeps serving until killed.
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "call": Print("call id " + stub.StartCall(Long.parseLong(words[1]), Long.parseLong(words[2]), VrcCallTypes.Group, false)); break;
                    case "private": Print("call id " + stub.StartCall(Long.parseLong(words[1]), Long.parseLong(words[2]), VrcCallTypes.Private, false)); break;
                    case "emergency-call": Print("call id " + stub.StartCall(Long.parseLong(words[1]), Long.parseLong(words[2]), VrcCallTypes.Group, true)); break;
                    case "alert": stub.EmergencyAlert(Long.parseLong(words[1]), Long.parseLong(words[2])); break;
                    case "end": Print(stub.EndCall(Long.parseLong(words[1])) ? "ended" : "no such call"); break;
                    case "active": stub.SetActive(true); break;
                    case "inactive": stub.SetActive(false); break;
                    case "quit": System.exit(0); break;
                    case "": break;
                    default: Print("commands: call|private|emergency-call|alert <source> <target>, end <callId>, active, inactive, quit");
                }
            } catch (RuntimeException e) {
                Print("bad command: " + e);
            }
        }
    }
}
