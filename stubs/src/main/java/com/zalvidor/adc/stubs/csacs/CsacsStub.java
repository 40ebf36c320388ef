/*
 * Stand-in for the host's service-control server (CSACS), an outside program this machine lacks.
 * It is not the real server: it listens on 127.0.0.1, records each control request that
 * CsacsRestClient sends (POST /csacs/service/{service}/{control}), prints it and answers 200 when
 * service and control name one of CsacsRestClient's Services and ServiceControls, 404 otherwise.
 * Start: java -cp stubs/target/classes:002_adc/target/launcher.jar com.zalvidor.adc.stubs.csacs.CsacsStub [port]
 */
package com.zalvidor.adc.stubs.csacs;

import com.sun.net.httpserver.HttpServer;
import com.zalvidor.adc.cmb.rest.CsacsRestClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CsacsStub {
    public static final int DEFAULT_PORT = 8095;

    /**
     * Each control request accepted, as "Service Control", e.g. "VrcLcp Start".
     */
    public final List<String> Requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public CsacsStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/csacs/service/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            int status = 404;
            String answer = "unknown request";
            if ("POST".equals(exchange.getRequestMethod()) && parts.length == 5
                    && IsNameOf(CsacsRestClient.Services.values(), parts[3])
                    && IsNameOf(CsacsRestClient.ServiceControls.values(), parts[4])) {
                String request = parts[3] + " " + parts[4];
                Requests.add(request);
                System.out.println("CSACS request: " + request);
                status = 200;
                answer = request + " accepted";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static boolean IsNameOf(Enum<?>[] values, String name) {
        return Arrays.stream(values).anyMatch(value -> value.name().equals(name));
    }

    public int GetPort() {
        return server.getAddress().getPort();
    }

    public void Stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CsacsStub stub = new CsacsStub(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("CSACS stand-in listening on 127.0.0.1:" + stub.GetPort());
    }
}
