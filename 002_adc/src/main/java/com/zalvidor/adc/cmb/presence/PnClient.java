/*
 * Keeps a TCP link to a presence notifier, subscribes to it for all units, and turns its
 * notifications into local presence state and callbacks. Start connects and launches a reader
 * thread that splits the stream into length-prefixed frames. The reader builds a PnMessage from
 * each frame's first byte and passes it to Receive. RegisterAll sends the subscription over the
 * same socket, using the dialog id from the latest Start. Notifications update a unit map and a
 * group map whose records point at each other; unit presence changes, a group's first ordinary
 * member and a group's last leaver are reported through the public callback fields.
 */
package com.zalvidor.adc.cmb.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.presence.message.PnMessage;
import com.zalvidor.adc.cmb.presence.message.ReliableNotify;
import com.zalvidor.adc.cmb.presence.message.ReliableSubscribev2;
import com.zalvidor.adc.cmb.presence.message.body.DeviceId;
import com.zalvidor.adc.cmb.presence.message.body.DeviceType;
import com.zalvidor.adc.cmb.presence.message.body.PresenceState;
import com.zalvidor.adc.cmb.presence.message.body.SiteId;
import com.zalvidor.adc.cmb.presence.message.body.SubscriptionState;
import com.zalvidor.adc.cmb.presence.message.body.SubscriptionStates;
import com.zalvidor.adc.cmb.presence.message.body.TlvTalkgroupId2;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.SocketHelper;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.logging.BytePrinter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

// 
// PN Client [Presence Notifier] that
// handles PN push state changes
//

public class PnClient {
    /**
     * One second in nanoseconds, compared against System.nanoTime differences in IsIgnorePn.
     */
    private static final long REGISTRATION_IGNORE_TIMEOUT = TimeUnit.SECONDS.toNanos(1);
    /**
     * Sent as the only entity value in the subscription built by RegisterAll.
     */
    private static final String REG_SUBS_ALL = "*";
    /**
     * Upper bound on how long CloseTcpSocket waits for the reader thread, so a stuck reader cannot
     * block Stop or a restart indefinitely.
     */
    private static final int READER_THREAD_JOIN_TIMEOUT_MS = 5000;

    private final IConfiguration config;

    private String pnIpAddress = "127.0.0.1";
    private int pnTcpPort = 50015;
    /**
     * Bumped once per Start and copied into each subscription, so a subscription carries the id of
     * the connection it was sent on.
     */
    private AtomicInteger dialogId = new AtomicInteger(0);

    private Socket tcpSocket = null;

    /**
     * Cleared by CloseTcpSocket before the socket is closed, so the reader thread's resulting
     * IOException is treated as a requested stop rather than an unexpected disconnect.
     */
    private volatile boolean run = false;

    private Thread readerThread = null;

    /**
     * Maps unit id to the nanoTime of AddRegistrationIgnore. It is a concurrent map because
     * callers write it while the reader thread consumes entries.
     */
    private Map<Long, Long> suRegIgnore = new ConcurrentHashMap<>();

    //
    // Events
    //
    public BiConsumer<Long, Boolean> OnSuPresenceChange = null;
    /**
     * Called with (group id, true) when a group gains its first member that is neither CMB nor
     * data gateway, and with (group id, false) when its member list becomes empty.
     */
    public BiConsumer<Long, Boolean> OnGroupPresenceChange = null;
    /**
     * Raised on connect failure or on a read failure, but only while run is still true.
     */
    public Consumer<PnClient> OnUnexpectedDisconnect = null;
    public Consumer<SystemConnectionState> OnConnectionStateChanged;
    // Fired when we find out CPs have changed locations to a CM to deregister them locally.
    public Consumer<Long> OnCPRoamedToCM;

    //
    // Subscription status views
    //
    class SuSubscriptionRec {
        /**
         * Id is the decimal unit id string used as the suMap key; Virtual is fixed when the record
         * is first created in GetSubRec.
         */
        public String Id;
        public boolean IsPresent;
        public int SiteId;
        public boolean Virtual;
        public boolean Cmb;
        public boolean DataGw;
        /**
         * Holds the same GroupSubscriptionRec instances stored in groupMap; UpdateGroups compares
         * them by identity.
         */
        public List<GroupSubscriptionRec> RegisteredGroupList = new LinkedList<>();
        public long TimeStamp;
    }

    /**
     * Per-group record whose SuList maps unit id to the same SuSubscriptionRec held in suMap, so a
     * unit and its groups stay linked both ways.
     */
    class GroupSubscriptionRec {
        public String Id;
        public Map<String, SuSubscriptionRec> SuList = new HashMap<>();
    };

    /**
     * Records are created on first sight by GetSubRec and are never removed; DeregisterAll only
     * marks them absent and empties their group lists.
     */
    private Map<String, SuSubscriptionRec> suMap = new HashMap<String, SuSubscriptionRec>();
    /**
     * Keyed by the talkgroup value's toString, filled lazily by GetGroupRecList and never pruned.
     */
    private Map<String, GroupSubscriptionRec> groupMap = new HashMap<String, GroupSubscriptionRec>();

    private final UUID serviceAddress;

    private EnumSystemType sysType;

    private static final int CONNECTION_TIMEOUT_MS = 500;

    public PnClient(UUID serviceAddress, IConfiguration config, EnumSystemType type) {
        this.serviceAddress = serviceAddress;
        this.config = config;
        this.sysType = type;
    }

    public void Stop() {
        CloseTcpSocket();
    }

    /**
     * Returns true once the reader thread is started. It returns false after firing
     * ConnectionFailed, and OnUnexpectedDisconnect if set, when the connect call throws.
     */
    public boolean Start(String pnIpAddress, int pnTcpPort) {
        this.pnIpAddress = pnIpAddress;
        this.pnTcpPort = pnTcpPort;
        // Tears down any earlier socket and reader before run is set again; otherwise the old
        // reader could keep running against the new flag.
        CloseTcpSocket();
        CmbLogger.PrintLn(LogLevel.Info, "PN Client Starting.");
        run = true;
        dialogId.addAndGet(1);
        try {
            if (OnConnectionStateChanged != null)
                OnConnectionStateChanged.accept(SystemConnectionState.Connecting);

            tcpSocket = CreateSocket();
            // Passing false leaves Nagle's algorithm enabled on this socket.
            tcpSocket.setTcpNoDelay(false);
            tcpSocket.connect(new InetSocketAddress(pnIpAddress, pnTcpPort), CONNECTION_TIMEOUT_MS);

            if (OnConnectionStateChanged != null)
                OnConnectionStateChanged.accept(SystemConnectionState.Connected);

            readerThread = new Thread(() -> {
                CmbLogger.SetServiceForThread(serviceAddress);
                try {
                    SocketHelper socketHelper = new SocketHelper(tcpSocket.getInputStream());
                    while (run) {
                        // Get Length
                        int len = 0;
                        // Each frame starts with a two-byte little-endian length; bytes 0x05 then
                        // 0x01 give 5 | (1 << 8) = 261 body bytes.
                        len = socketHelper.Read();
                        len = len | (socketHelper.Read() << 8);

                        // Get Body
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        int count = 0;
                        // Reads repeatedly until exactly len bytes are collected, since one read
                        // may return fewer bytes than asked for.
                        while ((len - count) > 0) {
                            final byte[] buf = new byte[len - count];
                            int readBytes = socketHelper.Read(buf);

                            os.write(buf, 0, readBytes);
                            count += readBytes;
                        }
                        byte[] buf = os.toByteArray();
                       CmbLogger.PrintLn(LogLevel.Trace, "PNC<-:%s", new BytePrinter(new ByteArrayInputStream(buf)));

                        ByteArrayInputStream tempInStream = new ByteArrayInputStream(buf);
                        // Create message
                        int mid = tempInStream.read(); 
                        // The first body byte selects the message type. When NewPnFromId returns
                        // null the frame is skipped, and the loop stays aligned because the whole
                        // body was already consumed.
                        PnMessage message = PnMessage.NewPnFromId(mid);
                        if (message != null) {
                            message.Decode(tempInStream);
                            Receive(message);
                        }
                    }
                } catch (IOException ex) {
                    // Reached both when the peer drops the link and when CloseTcpSocket closes the
                    // socket; the run check below tells the two apart.
                    CmbLogger.PrintLn(LogLevel.Debug, "PN Client reader thread exit.  %s", ex);
                    if (OnConnectionStateChanged != null)
                        OnConnectionStateChanged.accept(SystemConnectionState.ConnectionDropped);
                    if (run && OnUnexpectedDisconnect != null)
                        OnUnexpectedDisconnect.accept(this);
                }
            });
            readerThread.setName("PnClient reader thread " + readerThread.getName());

            readerThread.start();
            return true;
        } catch (IOException e) {
            if (OnConnectionStateChanged != null)
                OnConnectionStateChanged.accept(SystemConnectionState.ConnectionFailed);
            CmbLogger.PrintLn(LogLevel.Error, "PN Client couldn't connect.");
            if (run && OnUnexpectedDisconnect != null)
                OnUnexpectedDisconnect.accept(this);
            return false;
        }
    }

    /**
     * Overridable factory so a subclass can supply its own unconnected Socket to Start.
     */
    protected Socket CreateSocket() {
        return new Socket();
    }

    private void CloseTcpSocket()
    {
        // Cleared even when no socket is open, so a later reader exception never counts as
        // unexpected.
        this.run = false;
        // Only a socket that connected and is still open is closed and waited on; after a failed
        // connect, only the flag is reset.
        if (this.tcpSocket != null && this.tcpSocket.isConnected() && !this.tcpSocket.isClosed())
        {
            CmbLogger.PrintLn(LogLevel.Trace, "PnClient::CloseTcpSocket - Attempting to close the previously connected tcp socket...");
            try
            {
                if (OnConnectionStateChanged != null)
                    OnConnectionStateChanged.accept(SystemConnectionState.ConnectionDropped);
                // Closing the socket unblocks the reader thread's pending read with an
                // IOException, which ends its loop so the join below can return.
                this.tcpSocket.close();
                CmbLogger.PrintLn(LogLevel.Debug, "PnClient::CloseTcpSocket - Tcp socket closed!");
            }
            catch (IOException e)
            {
            }
            if (this.readerThread != null)
            {
                CmbLogger.PrintLn(LogLevel.Trace, "PnClient::CloseTcpSocket - Waiting for the reader thread to join...");
                try
                {
                    this.readerThread.join(READER_THREAD_JOIN_TIMEOUT_MS);
                    CmbLogger.PrintLn(LogLevel.Trace, "PnClient::CloseTcpSocket - Reader thread joined!");
                }
                catch (InterruptedException e)
                {
                    CmbLogger.PrintLn(LogLevel.Error,
                            "An InterruptedException occurred while attempting to join the readerThread. Exception: %s", e);
                }
            }
        }
    }

    /**
     * Only ReliableNotify messages are acted on; every other message id is dropped silently.
     */
    public void Receive(PnMessage message) {
        if (message.GetMessageId() == ReliableNotify.MESSAGE_ID) {
            HandleNotify((ReliableNotify) message);
        }
    }

    private void HandleNotify(ReliableNotify message) {
        if (message.IsAckNotify()) {
            HandleSubscriptionNotify(message);
        } else if (message.IsPresenceNotify()) {
            HandlePresence(message);
        } else if (message.IsMobilityNotify()) {
            HandlePresence(message);
        } else if (message.IsGroupAffiliationNotify()) {
            HandleGroupAffiliation(message);
        }
    }

    /**
     * Affiliation notifies always mark the unit present and replace its group list. Unlike
     * HandlePresence, there is no ignore-window check.
     */
    private void HandleGroupAffiliation(ReliableNotify message) {
        DeviceId devId = (DeviceId) message.GetTlv(10);
        DeviceType deviceType = (DeviceType) message.GetTlv(46);
        TlvTalkgroupId2 tlvTalkgroupList = (TlvTalkgroupId2) message.GetTlv(45);

        // Assumes the DeviceId TLV is present; GetSubRec then parses its value as a long.
        SuSubscriptionRec su = GetSubRec(devId.GetValue());
        su.SiteId = GetSiteId(message);
        su.Cmb = IsCmbPn(deviceType);
        su.DataGw = IsDataGwPn(deviceType);

        List<GroupSubscriptionRec> groups = GetGroupRecList(tlvTalkgroupList);

        UpdateUnitPresence(su, true);

        UpdateGroups(su, groups);
    }

    private void HandlePresence(ReliableNotify message) {
        DeviceId devId = (DeviceId) message.GetTlv(10);
        PresenceState presenceState = (PresenceState) message.GetTlv(14);
        TlvTalkgroupId2 tlvTalkgroupList = (TlvTalkgroupId2) message.GetTlv(45);
        DeviceType deviceType = (DeviceType) message.GetTlv(46);

        assert devId != null;

        boolean isPresent = false;

        // A mobility notify implies presence, so the PresenceState TLV is only required for other
        // notifies.
        if (message.IsMobilityNotify()) {
            isPresent = true;
        } else {
            if (presenceState == null) {
                CmbLogger.PrintLn(LogLevel.Error, "TC PN Received ReliableNotify without presence information!");
                return;
            }

            isPresent = presenceState.IsPresent();
        }

        // Update lookup map for user
        SuSubscriptionRec su = GetSubRec(devId.GetValue());
        boolean forceIsPresent = false;

        su.SiteId = GetSiteId(message);
        // The previous Cmb flag is captured before it is overwritten, so the roaming check below
        // can compare old against new device type.
        boolean wasCmb = su.Cmb;
        su.Cmb = IsCmbPn(deviceType);
        su.DataGw = IsDataGwPn(deviceType);
        CmbLogger.PrintLn(LogLevel.Trace,"PnClient::HandlePresence - su.Id: %s  isPresent: %s  wasCmb: %s  su.IsPresent: %s  su.Cmb: %s", su.Id, isPresent, wasCmb, su.IsPresent, su.Cmb );
        // Detects a unit that was present as a CMB device and is now reported present as an
        // ordinary one. Presence is forced because IsPresent has not changed, so
        // OnSuPresenceChange fires anyway.
        if (isPresent && wasCmb && su.IsPresent && !su.Cmb) {
            forceIsPresent = true;
            if (OnCPRoamedToCM != null)
                OnCPRoamedToCM.accept(Long.parseLong(su.Id));
            CmbLogger.PrintLn(LogLevel.Debug, "TC PN Forcing is present.  Sending local deregistration");
        }

        // Get groups
        List<GroupSubscriptionRec> groups = GetGroupRecList(tlvTalkgroupList);

        // Consuming the ignore entry here means only the first presence notify within one second
        // of AddRegistrationIgnore is suppressed.
        if (!IsIgnorePn(Long.valueOf(su.Id))) {
            UpdateUnitPresence(su, isPresent, forceIsPresent);
            UpdateGroups(su, groups);
        } else {
            // Update su presence without notification
            su.IsPresent = isPresent;
            CmbLogger.PrintLn(LogLevel.Debug, "TC PN Ignoring CMB Initiatated Unit %s is %s", su.Id,
                    isPresent ? "present" : "absent");
        }
    }

    private void HandleSubscriptionNotify(ReliableNotify message) {
        SubscriptionState subState = (SubscriptionState) message.GetTlv(3);
        // A rejected or terminated subscription is answered by subscribing again. RegisterAll
        // first marks every known unit absent, so callbacks fire before fresh notifies arrive.
        if (subState.GetValue() == SubscriptionStates.Rejected || subState.GetValue() == SubscriptionStates.Terminated) {
            CmbLogger.PrintLn(LogLevel.Warning, "TC Rejected our PN subscription!");
            try {
                RegisterAll();
            } catch (IOException e) {
            }
            return;
        }

        CmbLogger.PrintLn(LogLevel.Trace, "TC PN Received ACK for subscription.");
        DeviceId devId = (DeviceId) message.GetTlv(10);
        PresenceState presenceState = (PresenceState) message.GetTlv(14);
        TlvTalkgroupId2 tlvGroups = (TlvTalkgroupId2) message.GetTlv(45);
        // An ack without a device, without presence, or reporting absence changes nothing locally.
        if (devId == null || presenceState == null || !presenceState.IsPresent()) {
            CmbLogger.PrintLn(LogLevel.Debug, "TC PN Ignoring Unit %s is absent", devId != null ? devId.GetValue() : "UNKNOWN");
            return;
        }

        // Update lookup map for user
        SuSubscriptionRec su = GetSubRec(devId.GetValue());

        // Get groups
        List<GroupSubscriptionRec> groups = GetGroupRecList(tlvGroups);
        DeviceType deviceType = (DeviceType) message.GetTlv(46);

        su.SiteId = GetSiteId(message);
        su.Cmb = IsCmbPn(deviceType);
        su.DataGw = IsDataGwPn(deviceType);

        boolean isPresent = true;

        UpdateUnitPresence(su, isPresent);
        UpdateGroups(su, groups);
    }


    private void UpdateUnitPresence(SuSubscriptionRec su, boolean isPresent) {
        UpdateUnitPresence(su, isPresent, false);
    }

    /**
     * Virtual and data-gateway units never have IsPresent changed here. CMB units are updated but
     * raise no callback, and other units call OnSuPresenceChange only on a real change or when
     * forced.
     */
    private void UpdateUnitPresence(SuSubscriptionRec su, boolean isPresent, boolean forceIsPresent) {
        CmbLogger.PrintLn(LogLevel.Trace,"PnClient::UpdateUnitPresence - su.Id: %s  su.Virtual: %s  su.DataGw: %s  su.IsPresent: %s  isPresent: %s  forceIsPresent: %s"
        ,su.Id, su.Virtual, su.DataGw, su.IsPresent, isPresent, forceIsPresent);
        if (!su.Virtual && !su.DataGw && (su.IsPresent != isPresent || forceIsPresent)) {
            su.IsPresent = isPresent;
            if (su.Cmb){
                CmbLogger.PrintLn(LogLevel.Info, "TC PN Ignoring CMB unit presence %s isPresent=%b", su.Id, su.IsPresent);
            } else{
                if (OnSuPresenceChange != null)
                    OnSuPresenceChange.accept(Long.valueOf(su.Id), isPresent);
                CmbLogger.PrintLn(LogLevel.Info, "TC PN Received unit presence %s isPresent=%b", su.Id, su.IsPresent);
            }
        }
    }


    private void UpdateGroups(SuSubscriptionRec su, List<GroupSubscriptionRec> groups) {
        // Both diffs use List.contains, which works on these records because GetGroupRecList
        // always returns the shared instance from groupMap for a given key.
        List<GroupSubscriptionRec> leftGroups = su.RegisteredGroupList.stream()
                .filter(g -> !groups.contains(g)).collect(Collectors.toList());
        List<GroupSubscriptionRec> joinedGroups = groups.stream()
                .filter(g -> !su.RegisteredGroupList.contains(g)).collect(Collectors.toList());
        
        for (GroupSubscriptionRec groupRec : leftGroups) {
            if (groupRec.SuList.containsKey(su.Id)) {
                CmbLogger.PrintLn(LogLevel.Info, "TC PN Unit %s left group %s", su.Id, groupRec.Id);
                groupRec.SuList.remove(su.Id);
                // The false event fires only when no member of any kind remains, while the true
                // event below ignores CMB and data-gateway members.
                if (groupRec.SuList.size() == 0)
                    if (OnGroupPresenceChange != null)
                        OnGroupPresenceChange.accept(Long.valueOf(groupRec.Id), false);
            }
        }
        for (GroupSubscriptionRec groupRec : joinedGroups) {
            if (!groupRec.SuList.containsKey(su.Id)) { 
                CmbLogger.PrintLn(LogLevel.Info, "TC PN Unit %s joined group %s", su.Id, groupRec.Id);
                groupRec.SuList.put(su.Id, su);
                // Do not consider CMB or Data Gateways when sending presence notifications.
                if (!su.Cmb && !su.DataGw && groupRec.SuList.values().stream().filter(s -> !s.Cmb && !s.DataGw).count() == 1)
                    if (OnGroupPresenceChange != null)
                        OnGroupPresenceChange.accept(Long.valueOf(groupRec.Id), true);
            }
        }
        
        // The new list replaces the old one, so the next call diffs against exactly what this
        // notification reported.
        su.RegisteredGroupList = groups;
    }

    /**
     * A null TLV yields an empty list, which makes UpdateGroups treat the unit as leaving all its
     * groups.
     */
    private List<GroupSubscriptionRec> GetGroupRecList(TlvTalkgroupId2 tlvGroups) {
        List<GroupSubscriptionRec> groupList = new LinkedList<>();
        if (tlvGroups != null) {
            tlvGroups.GetValues().forEach(tlvGroup -> {
                String key = tlvGroup.toString();
                GroupSubscriptionRec rec = null;
                if (groupMap.containsKey(key)) {
                    rec = groupMap.get(key);
                } else {
                    rec = new GroupSubscriptionRec();
                    rec.Id = key;
                    groupMap.put(key, rec);
                }
                groupList.add(rec);
            });
        }
        return groupList;
    }


    /**
     * Throws NumberFormatException for a non-numeric id, since the id is parsed before the record
     * is stored.
     */
    private SuSubscriptionRec GetSubRec(String suid) {
        SuSubscriptionRec rec = null;
        if (suMap.containsKey(suid)) {
            rec = suMap.get(suid);
        } else {
            rec = new SuSubscriptionRec();
            Long id = Long.valueOf(suid);
            rec.Id = suid;
            // Any id at or above 2^24 is virtual: 16777216 >> 24 is 1, while 1000 >> 24 is 0.
            rec.Virtual = (id >> 24) != 0;
            suMap.put(suid, rec);
        }
        return rec;
    }

    /**
     * Local state is cleared before subscribing, so subscription acks and notifies rebuild
     * presence from scratch. This needs a prior successful Start, since Send writes to tcpSocket.
     */
    public void RegisterAll() throws IOException {
        DeregisterAll();

        CmbLogger.PrintLn(LogLevel.Trace, "PnClinet::Register All Users");
        // send request to register all units
        ReliableSubscribev2 subscribe = new ReliableSubscribev2();
        subscribe.SetExpires(0xFFFFFFFFL);
        subscribe.SetEntities(REG_SUBS_ALL);
        if (sysType.equals(EnumSystemType.LCP)) 
        {
            subscribe.SetEvents("1", "2", "3");
        } else {
            subscribe.SetEvents("1", "2", "7", "3");
        }
        // Uses the current dialog id, which is the one bumped by the most recent Start.
        subscribe.DialogId = dialogId.get();
        Send(subscribe);
    }


    /**
     * Marks each known unit absent and strips all its groups, firing the matching presence and
     * group callbacks; the records themselves stay in suMap.
     */
    public void DeregisterAll() {
        CmbLogger.PrintLn(LogLevel.Trace, "PnClinet::Deregister All Users");
        suMap.values().stream().forEach(su -> {
            UpdateUnitPresence(su, false);
            UpdateGroups(su, new LinkedList<>());
        });
    }


    /**
     * Frames mirror the reader's format: a 300-byte encoding gets the prefix 300 & 0xFF = 44 and
     * 300 >> 8 = 1 before the body.
     */
    private void Send(PnMessage message) throws IOException {
        byte[] buf = message.Encode();
        byte[] body = new byte[buf.length + 2];
        body[0] = (byte) (buf.length & 0xFF);
        body[1] = (byte) ((buf.length >> 8) & 0xFF);
        System.arraycopy(buf, 0, body, 2, buf.length);
        CmbLogger.PrintLn(LogLevel.Trace, "PNC->:%s", new BytePrinter(new ByteArrayInputStream(body)));
        tcpSocket.getOutputStream().write(body);
    }

    /**
     * Returns true only when the entry exists and is at most one second old. The entry is removed
     * either way, so an expired entry is discarded on first use.
     */
    private boolean IsIgnorePn(long id) {
        if (suRegIgnore.containsKey(id)) {
            long ignoreTs = suRegIgnore.remove(id);
            return ((System.nanoTime() - ignoreTs) <= REGISTRATION_IGNORE_TIMEOUT);
        }

        return false;
    }

    private boolean IsCmbPn(DeviceType deviceType) {
        if (deviceType != null)
            return deviceType.IsCmb();

        return false;
    }

    private boolean IsDataGwPn(DeviceType deviceType) {
        if (deviceType != null)
            return deviceType.IsDataGw();

        return false;
    }

    /**
     * Starts a one-second window during which the next presence notify for this unit updates state
     * without callbacks.
     */
    public void AddRegistrationIgnore(long id) {
        suRegIgnore.put(id, System.nanoTime());
    }

    public void RemoveRegistrationIgnore(long id) {
        if (suRegIgnore.containsKey(id)) {
            suRegIgnore.remove(id);
        }
    }
    // Check if the user is registered and is virtual
    public boolean CheckLastGroupRegistrationVirtual(long groupId)
    {
        boolean ret = false;
        String tgid = String.valueOf(groupId);
        // Check if the group is in the map
        if (groupMap.containsKey(tgid))
        {
            GroupSubscriptionRec group = groupMap.get(tgid);
            
            // Check if any CM is interested in this group, if not, and if the UM is also not interested than all users have deregistered
            if (group.SuList.size() == 1)
            {
                // Check if the user is virtual
                SuSubscriptionRec su = group.SuList.values().stream().findFirst().get();
                ret = su.Virtual;
                if (ret)
                {
                    CmbLogger.PrintLn(LogLevel.Info, "CMB is the only party interested in group %d, marking absent for deregistration.", groupId);
                    UpdateUnitPresence(su, false);// Since CMB is the last unit, marking the headless cmb unit absent to send deregister to UM.
                    // Passing the unit's list minus this group makes UpdateGroups treat it as
                    // leaving only this group.
                    UpdateGroups(su, su.RegisteredGroupList.stream()
                            .filter(g -> g != group).collect(Collectors.toList()));
                }
            }
        }
        return ret;
    }

    /**
     * Defaults to 0 when the notify carries no SiteId TLV.
     */
    private int GetSiteId(ReliableNotify message)
    {
        int ret = 0;
        // Find the site id
        {
            SiteId siteId = (SiteId) message.GetTlv(25);
            if (siteId != null)
                ret = Integer.valueOf(siteId.GetValue());
        }
        return ret;
    }

    
    /**
     * Standalone runner: connects with the given or default address and port, subscribes to
     * everything, then loops reading stdin so the process keeps running while the reader thread
     * logs traffic.
     */
    public static void main(String[] args) {
        // Arguments: [address [port]], by default 10.13.72.1 50015.
        String adcCapMaxIP = args.length > 0 ? args[0] : "10.13.72.1";
        int pnTcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 50015;
        IConfiguration config = new PropertiesConfiguration();

        // An all-zero UUID is used only as the logging service tag for this runner.
        PnClient client = new PnClient(new UUID(0, 0), config, EnumSystemType.VRC);
        client.Start(adcCapMaxIP, pnTcpPort);
        
        try {
            client.RegisterAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
        while(true) {
            try {
                System.in.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
