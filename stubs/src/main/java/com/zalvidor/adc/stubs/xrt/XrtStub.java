/*
 * Stand-in for the XRT server, an outside host this machine lacks. It is not the real server: it
 * listens on 127.0.0.1 (by default at the TcpPort that cmbconfig.xml gives system 1) and does the
 * server side of what XrtSystemManager asks, in the manager's own protocol (XrtMsgFactory framing
 * and CRCs, the byte mask after registration, the message classes under xrt/client/messages):
 * registration challenge and status, user authentication against the configured Username and
 * Password, the mux-path answer, the presence stream, heartbeats, answers to the manager's call
 * and record registration requests (recorded and printed), calls it starts on request, and the
 * config-API transfer of a unit-record file built from its small list of units and groups
 * (XrtUnitRecords).
 * Start: java -cp stubs/target/classes:002_adc/target/launcher.jar com.zalvidor.adc.stubs.xrt.XrtStub
 *        [--port N] [--system KEY] [--config cmbconfig.xml]
 * Console: call <group> <unit> | private <target> <unit> | end <target> <unit>
 *          | presence su|group <id> on|off | quit
 */
package com.zalvidor.adc.stubs.xrt;

import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.XrtSystemManager;
import com.zalvidor.adc.cmb.service.xrt.client.CallRequestType;
import com.zalvidor.adc.cmb.service.xrt.client.EchoTea;
import com.zalvidor.adc.cmb.service.xrt.client.EchoUserSecurity;
import com.zalvidor.adc.cmb.service.xrt.client.UnitRecordType;
import com.zalvidor.adc.cmb.service.xrt.client.XrtMsgFactory;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmConfigApiMessage;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileBlockReq;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileBlockResp;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferComplete;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferHdr;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferReq;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmNnmNak;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbMuxPathRegistrationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbMuxPathRegistrationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStream;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStreamStartRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStreamStopRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmHeartbeatRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmHeartbeatResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationChallenge;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationChallengeAnswer;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallenge;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallengeAnswerUtf8;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbCallEnd;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbClientInitiatedCallRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbClientInitiatedCallResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbXrtInitiatedCallRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.RegistrationRecord;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.TUUID;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.config.XmlConfiguration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Plays the server side of the manager's XRT link. The constructor binds on loopback and starts
 * accepting at once, and each connection becomes a Session whose daemon reader feeds its own
 * XrtMsgFactory and passes decoded messages to Handle. Before userAuthenticated is set, only
 * heartbeat answers, registration and user-authentication messages are acted on. After a correct
 * challenge answer, the response goes out unmasked and masking starts; the first masked read then
 * starts heartbeats on the shared timer thread, and three unanswered ones drop the session.
 * Console calls go to the first authenticated session, and the calls map, keyed by target, ties
 * each call start to EndCall.
 */
public class XrtStub {
    private static final long DEFAULT_SYSTEM_KEY = 1;
    /**
     * The client this XRT knows: the manager's client id and the key it shares with the manager
     * (XrtSystemManager.xrtEncryptionKey).
     */
    private static final long CLIENT_ID = XrtSystemManager.xrtClientId;
    private static final int[] CLIENT_KEY = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
    /**
     * Well under the manager's 10 s read timeout.
     */
    private static final int HEARTBEAT_INTERVAL_MS = 3000;
    /**
     * A client that leaves this many heartbeats unanswered is dropped.
     */
    private static final int MAX_UNANSWERED_HEARTBEATS = 3;
    private static final int NAK_UNKNOWN_FILE_TYPE = 1;
    private static final int NAK_UNKNOWN_FILE = 2;
    /**
     * The XRT's id, named in its mux-path answer.
     */
    private static final int XRT_ID = 1;

    /**
     * What the stand-in takes from the system's entry in cmbconfig.xml.
     */
    public static class Settings {
        public int Port;
        public String Username;
        public String Password;
        public int NetworkId;
        /**
         * The port the XRT names in its mux-path answer (the system's AudioSendPort).
         */
        public int AudioListenPort;

        public Settings(int port, String username, String password, int networkId, int audioListenPort) {
            Port = port;
            Username = username;
            Password = password;
            NetworkId = networkId;
            AudioListenPort = audioListenPort;
        }

        /**
         * Reads the entry with the given Key under Systems.
         */
        public static Settings FromConfig(File configFile, long systemKey) throws Exception {
            ITreeConfiguration config = XmlConfiguration.CreateReadOnly(configFile);
            for (ITreeConfiguration system : config.GetObject("Systems").GetObjects("System")) {
                if (Long.parseUnsignedLong(system.GetProperty("Key")) == systemKey) {
                    return new Settings(Integer.parseInt(system.GetProperty("TcpPort")),
                            system.GetProperty("Username"),
                            system.GetProperty("Password"),
                            Integer.parseInt(system.GetProperty("NetworkId", "1")),
                            Integer.parseInt(system.GetProperty("AudioSendPort", "0")));
                }
            }
            throw new IllegalArgumentException("No system with key " + systemKey + " in " + configFile);
        }
    }

    public final Settings Config;
    public final XrtUnitRecords Records;
    /**
     * Each record registration request received, e.g. "Group 1001 Registered".
     */
    public final List<String> RegistrationRequests = new CopyOnWriteArrayList<>();
    /**
     * Each call request received from the manager and the status answered, e.g.
     * "GroupCall 3001 -> 1001 status 0".
     */
    public final List<String> CallRequests = new CopyOnWriteArrayList<>();

    private final ServerSocket serverSocket;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "XRT stand-in timer");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    /**
     * Files offered through the config API, by file id.
     */
    private final Map<TUUID, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Calls in progress, by target id: the call type.
     */
    private final Map<Integer, CallRequestType> calls = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    public XrtStub(Settings settings, XrtUnitRecords records) throws IOException {
        Config = settings;
        Records = records;
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), settings.Port));
        // Not a daemon: the stand-in serves until Stop, also when its console input ends.
        Thread acceptThread = new Thread(this::AcceptClients, "XRT stand-in accept");
        acceptThread.start();
    }

    public int GetPort() {
        return serverSocket.getLocalPort();
    }

    public void Stop() {
        running = false;
        try {
            serverSocket.close();
        }
        catch (IOException e) {
            // closing anyway
        }
        for (Session session : sessions) {
            session.Close();
        }
        timer.shutdownNow();
    }

    private static void Print(String format, Object... args) {
        System.out.println("XRT stand-in: " + String.format(format, args));
    }

    private void AcceptClients() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Print("client connected from %s", socket.getRemoteSocketAddress());
                Thread reader = new Thread(session::Read, "XRT stand-in session " + socket.getRemoteSocketAddress());
                reader.setDaemon(true);
                reader.start();
            }
            catch (IOException e) {
                if (running) {
                    Print("accept failed: %s", e);
                }
            }
        }
    }

    /**
     * The session of a client that completed registration and user authentication, if any.
     */
    private Session AuthenticatedSession() {
        for (Session session : sessions) {
            if (session.userAuthenticated) {
                return session;
            }
        }
        return null;
    }

    /**
     * A radio on the XRT starts a group call: unit calls group.
     */
    public boolean InitiateGroupCall(int group, int unit) {
        return InitiateCall(CallRequestType.GroupCall, group, unit);
    }

    /**
     * A radio on the XRT starts a private call: unit calls target.
     */
    public boolean InitiatePrivateCall(int target, int unit) {
        return InitiateCall(CallRequestType.PrivateCall, target, unit);
    }

    private boolean InitiateCall(CallRequestType type, int target, int unit) {
        Session session = AuthenticatedSession();
        if (session == null) {
            Print("no authenticated client to send the call to");
            return false;
        }
        EnmCmbXrtInitiatedCallRequest request = new EnmCmbXrtInitiatedCallRequest();
        request.CallType = type;
        request.SrcID = unit;
        request.TargetID = target;
        request.isConsoleInitiated = false;
        calls.put(target, type);
        return session.Send(request);
    }

    /**
     * The call to target ends (the stand-in's own or one the manager started).
     */
    public boolean EndCall(int target, int unit) {
        Session session = AuthenticatedSession();
        if (session == null) {
            Print("no authenticated client to send the call end to");
            return false;
        }
        CallRequestType type = calls.remove(target);
        if (type == null) {
            Print("no call to %s in progress", target);
            return false;
        }
        EnmCmbCallEnd end = new EnmCmbCallEnd();
        end.callType = type;
        end.srcID = unit;
        end.tgtID = target;
        return session.Send(end);
    }

    /**
     * Changes a unit's or group's registration and tells a streaming client.
     */
    public boolean SetPresence(boolean isGroup, int id, boolean registered) {
        EnmCmbPresenceStream stream = new EnmCmbPresenceStream();
        if (isGroup) {
            XrtUnitRecords.Group group = Records.FindGroup(id);
            if (group == null) {
                return false;
            }
            group.Registered = registered;
            stream.Groups.add(new RegistrationRecord(id, registered, false));
        }
        else {
            XrtUnitRecords.Unit unit = Records.FindUnit(id);
            if (unit == null) {
                return false;
            }
            unit.Registered = registered;
            stream.Subscribers.add(new RegistrationRecord(id, registered, false));
        }
        stream.TimestampNs = System.nanoTime();
        for (Session session : sessions) {
            if (session.presenceStreaming) {
                session.Send(stream);
            }
        }
        return true;
    }

    /**
     * One client connection: its own decoder, mask and authentication state.
     */
    private class Session {
        private final Socket socket;
        private final XrtMsgFactory factory = new XrtMsgFactory();
        private volatile boolean masked = false;
        private byte xorVal = 0;
        private long registrationChallenge;
        private long userChallenge;
        private volatile boolean userAuthenticated = false;
        private volatile boolean presenceStreaming = false;
        private volatile int unansweredHeartbeats = 0;
        private ScheduledFuture<?> heartbeats = null;

        Session(Socket socket) {
            this.socket = socket;
        }

        void Read() {
            // XrtMsgFactory logs through CmbLogger, which wants each thread tied to a service.
            CmbLogger.SetServiceForThreadUndefined();
            byte[] buf = new byte[4096];
            try (InputStream is = socket.getInputStream()) {
                int read;
                while ((read = is.read(buf)) > 0) {
                    boolean wasMasked = masked;
                    if (wasMasked) {
                        for (int i = 0; i < read; i++) {
                            buf[i] ^= xorVal;
                        }
                        // The client masks from its first message after registration on, so its
                        // link is up: start the heartbeats.
                        StartHeartbeats();
                    }
                    if (factory.Read(buf, 0, read, System.nanoTime())) {
                        EchoNetMsg msg;
                        while ((msg = factory.GetNext()) != null) {
                            Handle(msg);
                        }
                    }
                }
            }
            catch (IOException e) {
                if (running) {
                    Print("read failed: %s", e);
                }
            }
            Close();
        }

        synchronized boolean Send(EchoNetMsg msg) {
            try {
                byte[] bytes = factory.Encode(msg);
                if (masked) {
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] ^= xorVal;
                    }
                }
                OutputStream os = socket.getOutputStream();
                os.write(bytes);
                os.flush();
                if (msg.GetOpCode() != EnmHeartbeatRequest.OP_CODE) {
                    Print("sent %s", msg);
                }
                return true;
            }
            catch (IOException e) {
                Print("send failed: %s", e);
                Close();
                return false;
            }
        }

        synchronized void StartHeartbeats() {
            if (heartbeats == null && !socket.isClosed()) {
                heartbeats = timer.scheduleAtFixedRate(() -> {
                    if (unansweredHeartbeats >= MAX_UNANSWERED_HEARTBEATS) {
                        Print("%s heartbeats unanswered, dropping the client", unansweredHeartbeats);
                        Close();
                        return;
                    }
                    unansweredHeartbeats++;
                    Send(new EnmHeartbeatRequest());
                }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        }

        void Close() {
            synchronized (this) {
                if (heartbeats != null) {
                    heartbeats.cancel(false);
                }
            }
            if (sessions.remove(this)) {
                Print("client %s disconnected", socket.getRemoteSocketAddress());
            }
            try {
                socket.close();
            }
            catch (IOException e) {
                // closing anyway
            }
        }

        /**
         * Answers carry the request's message id: the manager matches them by it.
         */
        private <T extends EchoNetMsg> T Answer(EchoNetMsg request, T answer) {
            answer.MessageId = request.MessageId;
            return answer;
        }

        private void Handle(EchoNetMsg msg) {
            if (msg.GetOpCode() == EnmHeartbeatResponse.OP_CODE) {
                unansweredHeartbeats = 0;
                return;
            }
            Print("received %s", msg);
            if (msg instanceof EnmRegistrationRequest) {
                HandleRegistrationRequest((EnmRegistrationRequest) msg);
            }
            else if (msg instanceof EnmRegistrationChallengeAnswer) {
                HandleRegistrationChallengeAnswer((EnmRegistrationChallengeAnswer) msg);
            }
            else if (msg instanceof EnmUserAuthenticationRequest) {
                HandleUserAuthenticationRequest((EnmUserAuthenticationRequest) msg);
            }
            else if (msg instanceof EnmUserAuthenticationChallengeAnswerUtf8) {
                HandleUserAuthenticationAnswer((EnmUserAuthenticationChallengeAnswerUtf8) msg);
            }
            else if (!userAuthenticated) {
                Print("ignored: the client has not authenticated");
            }
            else if (msg instanceof EnmCmbMuxPathRegistrationRequest) {
                HandleMuxPathRequest((EnmCmbMuxPathRegistrationRequest) msg);
            }
            else if (msg.GetOpCode() == EnmCmbPresenceStreamStartRequest.OP_CODE) {
                presenceStreaming = true;
                SendPresenceSnapshot();
            }
            else if (msg.GetOpCode() == EnmCmbPresenceStreamStopRequest.OP_CODE) {
                presenceStreaming = false;
            }
            else if (msg instanceof EnmCmbRecordRegistrationChangeRequest) {
                HandleRecordRegistration((EnmCmbRecordRegistrationChangeRequest) msg);
            }
            else if (msg instanceof EnmCmbClientInitiatedCallRequest) {
                HandleCallRequest((EnmCmbClientInitiatedCallRequest) msg);
            }
            else if (msg instanceof EnmFileXferReq) {
                HandleFileTransferRequest((EnmFileXferReq) msg);
            }
            else if (msg instanceof EnmFileBlockReq) {
                HandleFileBlockRequest((EnmFileBlockReq) msg);
            }
            else if (msg instanceof EnmFileXferComplete) {
                files.remove(((EnmFileXferComplete) msg).FileId);
            }
        }

        private void HandleRegistrationRequest(EnmRegistrationRequest request) {
            registrationChallenge = random.nextLong();
            EnmRegistrationChallenge challenge = Answer(request, new EnmRegistrationChallenge());
            challenge.clientID = request.clientID;
            challenge.challengeCode = registrationChallenge;
            Send(challenge);
        }

        /**
         * The right answer is the challenge TEA-encrypted with the client's key, as the manager
         * computes it. A right answer from the known client needs user authentication next; once
         * this status is sent, every byte both ways is masked.
         */
        private void HandleRegistrationChallengeAnswer(EnmRegistrationChallengeAnswer answer) {
            EnmRegistrationResponse response = Answer(answer, new EnmRegistrationResponse());
            response.clientID = answer.clientID;
            boolean isRight = answer.clientID == CLIENT_ID && answer.challengeCodeResult == ChallengeResult(registrationChallenge);
            response.status = isRight ? EnmRegistrationResponse.STATUS_USER_AUTHENTICATION_REQUIRED
                    : EnmRegistrationResponse.STATUS_CLIENT_NOT_REGISTERED;
            synchronized (this) {
                Send(response);
                if (isRight) {
                    xorVal = (byte) (answer.clientID & 0xFF ^ CLIENT_KEY[3]);
                    masked = true;
                }
            }
        }

        private void HandleUserAuthenticationRequest(EnmUserAuthenticationRequest request) {
            userChallenge = random.nextLong();
            EnmUserAuthenticationChallenge challenge = Answer(request, new EnmUserAuthenticationChallenge());
            challenge.clientID = request.clientID;
            challenge.challengeCode = userChallenge;
            Send(challenge);
        }

        private void HandleUserAuthenticationAnswer(EnmUserAuthenticationChallengeAnswerUtf8 answer) {
            String username = new String(EchoUserSecurity.XORDecryptUserId(CLIENT_KEY, userChallenge, answer.EncryptedClientUsername));
            String password = new String(EchoUserSecurity.XORDecryptUserId(CLIENT_KEY, userChallenge, answer.EncryptedClientPassword));
            EnmUserAuthenticationResponse response = Answer(answer, new EnmUserAuthenticationResponse());
            response.clientID = answer.clientID;
            if (!masked) {
                response.status = EnmUserAuthenticationResponse.STATUS_BAD_AUTHENTICATION_ANSWER;
            }
            else if (!Config.Username.equals(username)) {
                response.status = EnmUserAuthenticationResponse.STATUS_CLIENT_NOT_FOUND;
            }
            else if (!Config.Password.equals(password)) {
                response.status = EnmUserAuthenticationResponse.STATUS_WRONG_PASSWORD;
            }
            else {
                response.status = EnmUserAuthenticationResponse.STATUS_CLIENT_REGISTERED;
            }
            userAuthenticated = response.status == EnmUserAuthenticationResponse.STATUS_CLIENT_REGISTERED;
            Print("user %s %s", username, userAuthenticated ? "authenticated" : "refused");
            Send(response);
        }

        private void HandleMuxPathRequest(EnmCmbMuxPathRegistrationRequest request) {
            Print("the bridge takes audio at %s:%s", request.ClientAudioListenIpAddress.getHostAddress(), request.ClientAudioListenPort);
            EnmCmbMuxPathRegistrationResponse response = Answer(request, new EnmCmbMuxPathRegistrationResponse());
            response.XrtNetworkId = Config.NetworkId;
            response.XrtId = XRT_ID;
            response.XrtAudioListenPort = Config.AudioListenPort;
            response.Status = EnmCmbMuxPathRegistrationResponse.SUCCESS;
            Send(response);
        }

        private void SendPresenceSnapshot() {
            EnmCmbPresenceStream stream = new EnmCmbPresenceStream();
            stream.TimestampNs = System.nanoTime();
            for (XrtUnitRecords.Unit unit : Records.Units) {
                stream.Subscribers.add(new RegistrationRecord(unit.Id, unit.Registered, false));
            }
            for (XrtUnitRecords.Group group : Records.Groups) {
                stream.Groups.add(new RegistrationRecord(group.Id, group.Registered, false));
            }
            Send(stream);
        }

        private void HandleRecordRegistration(EnmCmbRecordRegistrationChangeRequest request) {
            String record = (request.RecType == UnitRecordType.Group ? "Group " : "Su ") + request.RecId + " " + request.RegAction;
            RegistrationRequests.add(record);
            Print("registration request: %s", record);
            EnmCmbRecordRegistrationChangeResponse response = Answer(request, new EnmCmbRecordRegistrationChangeResponse());
            response.RecType = request.RecType;
            response.RecId = request.RecId;
            response.RegAction = request.RegAction;
            if (request.RecType == UnitRecordType.Group) {
                response.ErrorCode = Records.FindGroup(request.RecId) != null ? EnmCmbRecordRegistrationChangeResponse.NO_ERROR
                        : EnmCmbRecordRegistrationChangeResponse.CODE_GROUP_NOT_FOUND;
            }
            else {
                response.ErrorCode = Records.FindUnit(request.RecId) != null ? EnmCmbRecordRegistrationChangeResponse.NO_ERROR
                        : EnmCmbRecordRegistrationChangeResponse.CODE_USER_NOT_FOUND;
            }
            Send(response);
        }

        private void HandleCallRequest(EnmCmbClientInitiatedCallRequest request) {
            EnmCmbClientInitiatedCallResponse response = Answer(request, new EnmCmbClientInitiatedCallResponse());
            response.callType = request.callType;
            response.srcID = request.srcID;
            response.tgtID = request.tgtID;
            response.status = CallStatus(request);
            if (response.status == EnmCmbClientInitiatedCallResponse.STATUS_CALL_GRANTED && request.callType != CallRequestType.EmergencyAlert) {
                calls.put(request.tgtID, request.callType);
            }
            CallRequests.add(request.callType + " " + request.srcID + " -> " + request.tgtID + " status " + response.status);
            Send(response);
        }

        private int CallStatus(EnmCmbClientInitiatedCallRequest request) {
            switch (request.callType) {
                case GroupCall:
                case EmergencyCall:
                case EmergencyAlert:
                    // An emergency alert is raised on a talkgroup.
                    XrtUnitRecords.Group group = Records.FindGroup(request.tgtID);
                    return group == null ? EnmCmbClientInitiatedCallResponse.STATUS_TARGET_GROUP_DOES_NOT_EXIST
                            : EnmCmbClientInitiatedCallResponse.STATUS_CALL_GRANTED;
                case PrivateCall:
                    XrtUnitRecords.Unit unit = Records.FindUnit(request.tgtID);
                    if (unit == null) {
                        return EnmCmbClientInitiatedCallResponse.STATUS_TARGET_SU_DOES_NOT_EXIST;
                    }
                    if (!unit.Enabled) {
                        return EnmCmbClientInitiatedCallResponse.STATUS_TARGET_SU_DISABLED;
                    }
                    return unit.Registered ? EnmCmbClientInitiatedCallResponse.STATUS_CALL_GRANTED
                            : EnmCmbClientInitiatedCallResponse.STATUS_TARGET_SU_NOT_REGISTERED;
                default:
                    return EnmCmbClientInitiatedCallResponse.STATUS_CALL_DENIED;
            }
        }

        private void SendNak(EnmConfigApiMessage request, int reason) {
            EnmNnmNak nak = Answer(request, new EnmNnmNak(reason));
            nak.NetworkId = request.NetworkId;
            nak.SiteId = request.SiteId;
            Send(nak);
        }

        private void HandleFileTransferRequest(EnmFileXferReq request) {
            if (request.FileType != EnmFileXferReq.FT_UR_FILE) {
                SendNak(request, NAK_UNKNOWN_FILE_TYPE);
                return;
            }
            byte[] file;
            try {
                file = Records.BuildUnitRecordFile();
            }
            catch (IOException e) {
                SendNak(request, NAK_UNKNOWN_FILE);
                return;
            }
            EnmFileXferHdr header = Answer(request, new EnmFileXferHdr());
            header.NetworkId = request.NetworkId;
            header.SiteId = request.SiteId;
            header.FileName = "UnitRecords.bin";
            header.FileSize = file.length;
            files.put(header.FileId, file);
            Send(header);
        }

        private void HandleFileBlockRequest(EnmFileBlockReq request) {
            byte[] file = files.get(request.FileId);
            long start = request.BlockNo * request.BlockSize;
            if (file == null || request.BlockSize <= 0 || start >= file.length) {
                SendNak(request, NAK_UNKNOWN_FILE);
                return;
            }
            EnmFileBlockResp response = Answer(request, new EnmFileBlockResp());
            response.NetworkId = request.NetworkId;
            response.SiteId = request.SiteId;
            response.FileID = request.FileId;
            response.BlockNo = request.BlockNo;
            response.Block = Arrays.copyOfRange(file, (int) start, (int) Math.min(file.length, start + request.BlockSize));
            Send(response);
        }
    }

    /**
     * The challenge TEA-encrypted with the client's key.
     */
    private static long ChallengeResult(long challenge) {
        try {
            EchoTea tea = new EchoTea();
            tea.KEY = CLIENT_KEY;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BeByteShift.PutUint64(challenge, os);
            return BeByteShift.GetUint64(new ByteArrayInputStream(tea.Encrypt(os.toByteArray())));
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * cmbconfig.xml of this machine, or the one the launcher ships when that is missing.
     */
    private static File DefaultConfigFile() throws IOException {
        File userConfig = FileUtils.GetUserConfigPath();
        if (userConfig.exists()) {
            return userConfig;
        }
        File shipped = File.createTempFile("cmbconfig", ".xml");
        shipped.deleteOnExit();
        try (InputStream in = XrtStub.class.getResourceAsStream("/config/CmbConfig.xml")) {
            Files.copy(in, shipped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return shipped;
    }

    private void RunConsole() throws IOException {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                boolean done;
                switch (words[0]) {
                    case "call":
                        done = InitiateGroupCall(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                        break;
                    case "private":
                        done = InitiatePrivateCall(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                        break;
                    case "end":
                        done = EndCall(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                        break;
                    case "presence":
                        done = SetPresence("group".equals(words[1]), Integer.parseInt(words[2]), "on".equals(words[3]));
                        break;
                    case "quit":
                        Stop();
                        return;
                    case "":
                        continue;
                    default:
                        done = false;
                        Print("commands: call <group> <unit> | private <target> <unit> | end <target> <unit> | presence su|group <id> on|off | quit");
                }
                if (!done) {
                    Print("not done: %s", line);
                }
            }
            catch (RuntimeException e) {
                Print("bad command %s: %s", line, e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        CmbLogger.Instantiate();
        CmbLogger.SetServiceForThreadUndefined();
        Integer port = null;
        long systemKey = DEFAULT_SYSTEM_KEY;
        File configFile = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--system":
                    systemKey = Long.parseUnsignedLong(args[i + 1]);
                    break;
                case "--config":
                    configFile = new File(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Settings settings = Settings.FromConfig(configFile != null ? configFile : DefaultConfigFile(), systemKey);
        if (port != null) {
            settings.Port = port;
        }
        XrtStub stub = new XrtStub(settings, XrtUnitRecords.Default());
        Print("listening on 127.0.0.1:%s for user %s, %s units and %s groups", stub.GetPort(), settings.Username,
                stub.Records.Units.size(), stub.Records.Groups.size());
        stub.RunConsole();
    }
}
