/*
 * Stand-in for the presence notifier (PN), an outside server this machine lacks; it is not the real
 * server. It listens on 127.0.0.1 for PnClient's plain TCP link (frame: u16 little-endian length,
 * then a PnMessage), prints what it receives, answers a ReliableSubscribev2 with ReliableNotify
 * acknowledgements (accepted when it names entities and a non-zero Expires; one per unit present,
 * carrying the unit's talkgroups and site) and, on request (console line or method), sends presence,
 * talkgroup affiliation and mobility notifications for units to the subscribers that asked for
 * those events, using the project's PnMessage and TLV classes.
 * Start (from the project root, after the build):
 *   java -cp stubs/target/classes:002_adc/target/launcher.jar com.zalvidor.adc.stubs.pn.PnStub [--port 50015]
 * Console: present <unit> [talkgroup ...] | absent <unit> | affiliate <unit> [talkgroup ...]
 *   | move <unit> <site> | quit
 */
package com.zalvidor.adc.stubs.pn;

import com.zalvidor.adc.cmb.presence.message.PnMessage;
import com.zalvidor.adc.cmb.presence.message.ReliableNotify;
import com.zalvidor.adc.cmb.presence.message.ReliableSubscribev2;
import com.zalvidor.adc.cmb.presence.message.body.DeviceId;
import com.zalvidor.adc.cmb.presence.message.body.PresenceState;
import com.zalvidor.adc.cmb.presence.message.body.SiteId;
import com.zalvidor.adc.cmb.presence.message.body.SubscriptionState;
import com.zalvidor.adc.cmb.presence.message.body.SubscriptionStates;
import com.zalvidor.adc.cmb.presence.message.body.TlvEvent;
import com.zalvidor.adc.cmb.presence.message.body.TlvTalkgroupId2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PnStub {
    public static final int DEFAULT_PORT = 50015;

    private final ServerSocket server;
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Map<Long, Unit> units = new ConcurrentHashMap<>();

    private static class Unit {
        boolean present;
        List<Integer> talkgroups = new ArrayList<>();
        String site = "1";
    }

    public PnStub(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
    }

    public int GetPort() {
        return server.getLocalPort();
    }

    public void Start() {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Subscriber subscriber = new Subscriber(server.accept());
                    subscribers.add(subscriber);
                    subscriber.Start();
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        Print("accept failed: " + e);
                    }
                }
            }
        }, "PN stand-in acceptor");
        acceptor.start();
    }

    public void Stop() throws IOException {
        server.close();
        for (Subscriber subscriber : subscribers) {
            subscriber.Close();
        }
    }

    /** A unit comes or goes; when present, it is in the given talkgroups. */
    public void SetPresence(long unitId, boolean present, Integer... talkgroups) {
        Unit unit = units.computeIfAbsent(unitId, id -> new Unit());
        unit.present = present;
        unit.talkgroups = present ? List.of(talkgroups) : List.of();
        Notify(present ? TlvEvent.EV_PRESENT : TlvEvent.EV_ABSENT, unitId, unit);
    }

    /** A present unit's talkgroups change. */
    public void Affiliate(long unitId, Integer... talkgroups) {
        Unit unit = units.computeIfAbsent(unitId, id -> new Unit());
        unit.present = true;
        unit.talkgroups = List.of(talkgroups);
        Notify(TlvEvent.EV_TG_AFFILIATION_UPDATE, unitId, unit);
    }

    /** A unit moves to another site, keeping its talkgroups. */
    public void Move(long unitId, String site) {
        Unit unit = units.computeIfAbsent(unitId, id -> new Unit());
        unit.present = true;
        unit.site = site;
        Notify(TlvEvent.EV_MOB_EVENT, unitId, unit);
    }

    private void Notify(String event, long unitId, Unit unit) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.events.contains(event)) {
                subscriber.Send(BuildNotify(subscriber.dialogId, event, unitId, unit, null));
            }
        }
    }

    private static ReliableNotify BuildNotify(int dialogId, String event, long unitId, Unit unit, SubscriptionStates subscriptionState) {
        ReliableNotify notify = new ReliableNotify();
        notify.DialogId = dialogId;
        TlvEvent tlvEvent = new TlvEvent();
        tlvEvent.SetEvents(event);
        notify.MessageBody.add(tlvEvent);
        if (subscriptionState != null) {
            SubscriptionState state = new SubscriptionState();
            state.SetValue(subscriptionState);
            notify.MessageBody.add(state);
        }
        if (unit != null) {
            DeviceId deviceId = new DeviceId();
            deviceId.SetValue(Long.toString(unitId));
            notify.MessageBody.add(deviceId);
            if (!TlvEvent.EV_TG_AFFILIATION_UPDATE.equals(event) && !TlvEvent.EV_MOB_EVENT.equals(event)) {
                PresenceState presence = new PresenceState();
                presence.SetValue(unit.present ? PresenceState.PRESENT : PresenceState.ABSENT);
                notify.MessageBody.add(presence);
            }
            TlvTalkgroupId2 talkgroups = new TlvTalkgroupId2();
            unit.talkgroups.forEach(talkgroups::SetValue);
            notify.MessageBody.add(talkgroups);
            SiteId site = new SiteId();
            site.SetValue(unit.site);
            notify.MessageBody.add(site);
        }
        return notify;
    }

    private static void Print(String text) {
        System.out.println("PN stand-in: " + text);
    }

    /** One client's link and its subscription. */
    private class Subscriber {
        private final Socket socket;
        private final OutputStream out;
        volatile int dialogId;
        volatile Collection<String> events = List.of();

        Subscriber(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void Start() {
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    Print("connection from " + socket.getRemoteSocketAddress());
                    while (true) {
                        // little-endian 16-bit length prefix, then the message
                        int len = in.readUnsignedByte();
                        len |= in.readUnsignedByte() << 8;
                        byte[] body = new byte[len];
                        in.readFully(body);
                        ByteArrayInputStream stream = new ByteArrayInputStream(body);
                        PnMessage message = PnMessage.NewPnFromId(stream.read());
                        if (message == null) {
                            Print("unknown message id " + (body.length > 0 ? body[0] : -1));
                            continue;
                        }
                        message.Decode(stream);
                        Print("<- " + message.getClass().getSimpleName() + " dialog " + message.DialogId);
                        if (message instanceof ReliableSubscribev2) {
                            Subscribe((ReliableSubscribev2) message);
                        }
                    }
                } catch (IOException e) {
                    Print("link closed: " + e);
                } finally {
                    subscribers.remove(this);
                    Close();
                }
            }, "PN stand-in link");
            reader.setDaemon(true);
            reader.start();
        }

        private void Subscribe(ReliableSubscribev2 subscribe) {
            TlvEvent tlvEvent = subscribe.GetTlv(TlvEvent.TAG);
            boolean accepted = subscribe.GetEntities() != null && subscribe.GetExpires() > 0 && tlvEvent != null;
            dialogId = subscribe.DialogId;
            events = accepted ? tlvEvent.GetValues(TlvEvent.EVENT_DELIMITER) : List.of();
            if (!accepted) {
                Send(BuildNotify(dialogId, TlvEvent.EV_ACK, 0, null, SubscriptionStates.Rejected));
                return;
            }
            // One acknowledgement per unit present, or a bare one when none is.
            boolean anyPresent = false;
            for (Map.Entry<Long, Unit> unit : units.entrySet()) {
                if (unit.getValue().present) {
                    anyPresent = true;
                    Send(BuildNotify(dialogId, TlvEvent.EV_ACK, unit.getKey(), unit.getValue(), SubscriptionStates.Accepted));
                }
            }
            if (!anyPresent) {
                Send(BuildNotify(dialogId, TlvEvent.EV_ACK, 0, null, SubscriptionStates.Accepted));
            }
        }

        void Close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        synchronized void Send(ReliableNotify notify) {
            try {
                byte[] body = notify.Encode();
                byte[] frame = new byte[body.length + 2];
                frame[0] = (byte) (body.length & 0xFF);
                frame[1] = (byte) ((body.length >> 8) & 0xFF);
                System.arraycopy(body, 0, frame, 2, body.length);
                out.write(frame);
                TlvEvent tlvEvent = notify.GetTlv(TlvEvent.TAG);
                DeviceId deviceId = notify.GetTlv(DeviceId.TAG);
                Print("-> ReliableNotify event " + tlvEvent.GetValue() + (deviceId != null ? " unit " + deviceId.GetValue() : ""));
            } catch (IOException e) {
                Print("send failed: " + e);
            }
        }
    }

    /** The talkgroups named after the command and the unit. */
    private static Integer[] Talkgroups(String[] words) {
        Integer[] talkgroups = new Integer[Math.max(0, words.length - 2)];
        for (int i = 0; i < talkgroups.length; i++) {
            talkgroups[i] = Integer.valueOf(words[i + 2]);
        }
        return talkgroups;
    }

    public static void main(String[] args) throws IOException {
        PnStub stub = new PnStub(args.length > 1 && "--port".equals(args[0]) ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        stub.Start();
        Print("listening on 127.0.0.1:" + stub.GetPort());

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Without a console (stdin at its end) it keeps serving until killed.
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "present": stub.SetPresence(Long.parseLong(words[1]), true, Talkgroups(words)); break;
                    case "absent": stub.SetPresence(Long.parseLong(words[1]), false); break;
                    case "affiliate": stub.Affiliate(Long.parseLong(words[1]), Talkgroups(words)); break;
                    case "move": stub.Move(Long.parseLong(words[1]), words[2]); break;
                    case "quit": System.exit(0); break;
                    case "": break;
                    default: Print("commands: present <unit> [talkgroup ...], absent <unit>, affiliate <unit> [talkgroup ...], move <unit> <site>, quit");
                }
            } catch (RuntimeException e) {
                Print("bad command: " + e);
            }
        }
    }
}
