package com.zalvidor.adc.cmb.service.web;

import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.ack.AckMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.LogMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.service.ServiceInfoResp;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetLogLevel;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.web.api.Webapp;
import com.zalvidor.adc.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app as web.xml joins it, in an embedded Jetty on 127.0.0.1, with a broker on loopback
 * in front of it. One instance serves every test class of the JVM (the web app keeps static
 * state: Webapp.GetInstance(), EventsDb).
 *
 * The web app reads the bus settings from the user config's Transports (Webapp.init): the test
 * config written here points its unicast at the loopback broker and gives udp_multicast_address
 * 127.0.0.1, which is no multicast group, so the multicast receiver joins nothing (its join fails
 * and the transport logs it) and every message travels over loopback unicast.
 */
public final class WebAppFixture {
    public static final long BRIDGE_ID = 1;

    private static WebAppFixture instance;

    public final Server server;
    public final WebAppContext context;
    public final String baseUrl;
    public final LoopbackBroker broker;
    public final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    public static synchronized WebAppFixture Get() throws Exception {
        if (instance == null) {
            instance = new WebAppFixture();
        }
        return instance;
    }

    private WebAppFixture() throws Exception {
        broker = new LoopbackBroker();
        WriteUserConfig(broker.GetPort());

        server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        context = new WebAppContext();
        context.setContextPath("/");
        context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        // The host pages and web.xml, and the compiled GWT modules with their RPC policies.
        context.setBaseResource(new ResourceCollection(
                Resource.newResource(new File("src/main/webapp")),
                Resource.newResource(new File("target/gwt"))));
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        baseUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        Runtime.getRuntime().addShutdownHook(new Thread(this::Stop));

        if (Webapp.GetInstance() == null || Webapp.GetInstance().scheduler == null) {
            throw new IllegalStateException("The web app did not join the bus");
        }
        // The web service registers on its first registration check.
        broker.Await(m -> m.GetOpCodeEnum() == ICmbMessage.OpCodes.REGISTER, 10);
    }

    private void Stop() {
        try {
            server.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        broker.Close();
        RestoreUserConfig();
    }

    private static byte[] originalUserConfig;

    /**
     * The shipped configuration, plus a Transports tier for the web app's bus (see the class
     * comment). The user's file is put back at exit.
     */
    private static void WriteUserConfig(int brokerPort) throws IOException {
        File userConfig = FileUtils.GetUserConfigPath();
        if (userConfig.exists()) {
            originalUserConfig = Files.readAllBytes(userConfig.toPath());
        }
        String shipped;
        try (InputStream in = BridgeManager.class.getResourceAsStream("/config/CmbConfig.xml")) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String transports = "  <Transports>\n"
                + "    <unicast_server_address>127.0.0.1</unicast_server_address>\n"
                + "    <unicast_udp_port>" + brokerPort + "</unicast_udp_port>\n"
                + "    <udp_multicast_address>127.0.0.1</udp_multicast_address>\n"
                + "  </Transports>\n</Cmb>";
        Files.write(userConfig.toPath(), shipped.replace("</Cmb>", transports).getBytes(StandardCharsets.UTF_8));
    }

    private static void RestoreUserConfig() {
        try {
            File userConfig = FileUtils.GetUserConfigPath();
            if (originalUserConfig != null) {
                Files.write(userConfig.toPath(), originalUserConfig);
            } else {
                Files.deleteIfExists(userConfig.toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The servlet instance that web.xml names, as Jetty created it.
     */
    public Servlet GetServlet(String name) throws Exception {
        Servlet servlet = context.getServletHandler().getServlet(name).getServlet();
        while (servlet instanceof ServletHolder.Wrapper) {
            servlet = ((ServletHolder.Wrapper) servlet).getWrapped();
        }
        return servlet;
    }

    public HttpResponse<String> Get(String path) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(baseUrl + path)).timeout(Duration.ofSeconds(15)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
    }

    public HttpResponse<String> Post(String path, String contentType, String body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(baseUrl + path)).timeout(Duration.ofSeconds(15))
                        .header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Polls until the condition holds or the time is up.
     */
    public static boolean WaitFor(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * The broker's side of the bus, on a loopback UDP port: it accepts registrations, answers the
     * web service's Hello, service info queries and log level requests as the bridge manager would,
     * records what it receives, and sends messages to the web service.
     */
    public static final class LoopbackBroker {
        public static final String NAME = "bridge_manager";

        private final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        private final LinkedBlockingQueue<ICmbMessage> received = new LinkedBlockingQueue<>();
        private volatile SocketAddress webService;
        private final long startTime = System.currentTimeMillis();

        LoopbackBroker() throws IOException {
            Thread thread = new Thread(this::ReadWorker, "loopback broker");
            thread.setDaemon(true);
            thread.start();
        }

        public int GetPort() {
            return socket.getLocalPort();
        }

        private void ReadWorker() {
            byte[] buffer = new byte[65536];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    byte[] data = new byte[packet.getLength()];
                    System.arraycopy(buffer, 0, data, 0, data.length);
                    ICmbMessage message = CmbMessageFactory.Default.Decode(data);
                    if (message == null) {
                        continue;
                    }
                    webService = packet.getSocketAddress();
                    received.add(message);
                    switch (message.GetOpCodeEnum()) {
                        case REGISTER:
                        case HELLO: {
                            AckMessage ack = new AckMessage();
                            ack.SetSuccess(true);
                            Respond(message, ack);
                            break;
                        }
                        case QUERYSERVICEINFO: {
                            ServiceInfoResp resp = new ServiceInfoResp();
                            resp.SetName(NAME);
                            resp.SetStartTime(startTime);
                            resp.SetHostname("localhost");
                            resp.SetIpAddress("127.0.0.1");
                            resp.SetVersion("test");
                            resp.SetRunningOnBroker(true);
                            Respond(message, resp);
                            break;
                        }
                        case SETLOGLEVEL: {
                            // As a service does: it acknowledges, and while on broadcasts its log
                            // lines at the level asked for.
                            ISetLogLevel setLogLevel = (ISetLogLevel) message;
                            if (BridgeManager.SERVICE_ID.equals(message.GetTargetAddressUUID())) {
                                AckMessage ack = new AckMessage();
                                ack.SetSuccess(true);
                                Respond(message, ack);
                                if (setLogLevel.GetEnabled()) {
                                    LogMessage log = new LogMessage();
                                    log.SetMessage("Broadcasting at " + setLogLevel.GetLevel());
                                    log.SetLevel(setLogLevel.GetLevel());
                                    log.SetTimestamp(System.currentTimeMillis());
                                    Send(log);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void Respond(ICmbMessage request, CmbMessage response) throws IOException {
            response.SetMessageId(request.GetMessageId());
            response.SetTargetAddress(request.GetSourceAddress());
            response.SetIsResponse(true);
            Send(response);
        }

        /**
         * Sends a message from the bridge manager to the web service.
         */
        public void Send(CmbMessage message) throws IOException {
            message.SetSourceAddress(BridgeManager.SERVICE_ID_BYTES);
            message.SetBridgeId(BRIDGE_ID);
            byte[] data = CmbMessageFactory.Default.Encode(message);
            socket.send(new DatagramPacket(data, data.length, webService));
        }

        /**
         * Waits for a received message that matches, and returns it (null when none came).
         */
        public ICmbMessage Await(Predicate<ICmbMessage> match, long seconds) throws InterruptedException {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
            for (ICmbMessage m = null; System.nanoTime() < end; ) {
                m = received.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS);
                if (m != null && match.test(m)) {
                    return m;
                }
            }
            return null;
        }

        /**
         * Forgets what was received so far.
         */
        public void Clear() {
            received.clear();
        }

        void Close() {
            socket.close();
        }
    }
}
