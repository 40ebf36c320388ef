/*
 * Talks to the page servlet the way the compiled GWT Home module does: raw GWT RPC POSTs to
 * home/greet under the serialization policy whose file in target/gwt/home mentions
 * ClientRefreshResults. Call builds and sends one request, and fails unless the answer starts with
 * //OK. Connect takes the new client id out of connectClient's answer, and RefreshUntil polls
 * refresh until a given text appears. The static setup must find the policy before any call, so
 * the Home module has to be compiled first.
 */
package com.zalvidor.adc.cmb.service.web.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.concrete.logging.LogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.web.WebAppFixture;
import com.zalvidor.adc.cmb.service.web.api.Webapp;

import java.io.File;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages' GWT RPC (GreetingService at home/greet), sent as the compiled Home module sends it,
 * under its serialization policy.
 */
public class PageRpcTest {
    private static final String SERVICE = "com.zalvidor.adc.cmb.service.web.client.common.GreetingService";
    /**
     * Matches lower-case UUID text wherever it occurs inside a serialized answer.
     */
    private static final Pattern UUID_TEXT = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    private static WebAppFixture web;
    private static String policy;

    @BeforeClass
    public static void Start() throws Exception {
        web = WebAppFixture.Get();
        // listFiles gives null when the folder is missing, and the assert below reports that case.
        File[] policies = new File("target/gwt/home").listFiles((dir, name) -> name.endsWith(".gwt.rpc"));
        assertNotNull("the Home module is compiled (target/gwt/home)", policies);
        for (File file : policies) {
            // Of all policy files, only one naming ClientRefreshResults is taken. If several
            // match, the last one in listFiles order wins.
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("ClientRefreshResults")) {
                // The policy's strong name is its file name without .gwt.rpc. It is sent both in
                // the body and in the X-GWT-Permutation header.
                policy = file.getName().replace(".gwt.rpc", "");
            }
        }
        assertNotNull(policy);
    }

    /**
     * One call in GWT RPC's request format: the string table, then module base, policy, service,
     * method, the argument types and the arguments (a String as a reference into the table, an int
     * as itself).
     */
    private static String Call(String method, Object... args) throws Exception {
        String moduleBase = web.baseUrl + "/home/";
        List<String> strings = new ArrayList<>(List.of(moduleBase, policy, SERVICE, method));
        StringBuilder types = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Object arg : args) {
            // An Integer argument gets type "I". Any other argument is cast to String, so other
            // types throw ClassCastException.
            types.append(Reference(strings, arg instanceof Integer ? "I" : "java.lang.String")).append('|');
            values.append(arg instanceof Integer ? arg : Reference(strings, (String) arg)).append('|');
        }
        // The body is stream version 7, flags 0, then the table and references. Example:
        // setLogLevel(id, n) builds the table [moduleBase, policy, SERVICE, "setLogLevel",
        // "java.lang.String", id, "I"]. That gives "7|0|7|...|1|2|3|4|2|5|7|6|n|": two arguments,
        // types at 5 and 7, the values id as reference 6 and n as itself. The trailing "|" comes
        // from the builders.
        String body = "7|0|" + strings.size() + "|" + String.join("|", strings) + "|1|2|3|4|" + args.length + "|" + types + values;
        HttpResponse<String> response = web.http.send(HttpRequest.newBuilder(URI.create(moduleBase + "greet"))
                        .timeout(Duration.ofSeconds(15))
                        .header("Content-Type", "text/x-gwt-rpc; charset=utf-8")
                        .header("X-GWT-Permutation", policy)
                        .header("X-GWT-Module-Base", moduleBase)
                        .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().startsWith("//OK"));
        return response.body();
    }

    /** The string's 1-based place in the string table, added when missing. */
    private static int Reference(List<String> strings, String text) {
        // A repeated text reuses its first place, so each string sits in the table once.
        if (!strings.contains(text)) {
            strings.add(text);
        }
        // References count from 1, so the list index is shifted by one.
        return strings.indexOf(text) + 1;
    }

    /**
     * connectClient answers the new client's id (the one UUID in it besides the web service's).
     */
    private static String Connect() throws Exception {
        String webService = Webapp.GetInstance().ControllerService.ServiceAddress().toString();
        // The serialized answer also holds the web service's own address, so the first UUID that
        // differs from it is taken as the client id.
        Matcher matcher = UUID_TEXT.matcher(Call("connectClient"));
        while (matcher.find()) {
            if (!matcher.group().equals(webService)) {
                return matcher.group();
            }
        }
        throw new AssertionError("connectClient gave no client id");
    }

    private static boolean RefreshUntil(String clientId, String text, long seconds) throws Exception {
        // The deadline uses nanoTime, so wall-clock changes do not affect it. Each round is a full
        // RPC plus a 200 ms pause, so the real wait can exceed the limit by one call.
        long end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (System.nanoTime() < end) {
            if (Call("refresh", clientId).contains(text)) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    @Test
    public void RefreshReturnsThePendingServices() throws Exception {
        String clientId = Connect();

        // A single refresh right after connecting is expected to hold the web service's entry
        // already. The broker's entry may come later, hence RefreshUntil below.
        String refresh = Call("refresh", clientId);

        assertTrue(refresh, refresh.contains("\"web_server\""));
        assertTrue("the broker's service updates reach the client", RefreshUntil(clientId, "\"" + WebAppFixture.LoopbackBroker.NAME + "\"", 15));
    }

    @Test
    public void LogMessagesFromTheBusReachAConnectedClient() throws Exception {
        String clientId = Connect();
        // Waits for the controller service's log flag after connecting, so the log message is not
        // sent before the web service wants log messages.
        assertTrue(WebAppFixture.WaitFor(() -> Webapp.GetInstance().ControllerService.currentlyCaresAboutLogMessages, 10));

        // The random UUID makes the text unique, so a log line from another test cannot match it.
        String text = "log line " + UUID.randomUUID();
        LogMessage log = new LogMessage();
        log.SetMessage(text);
        log.SetLevel(LogLevel.Notice);
        log.SetTimestamp(System.currentTimeMillis());
        web.broker.Send(log);

        assertTrue(RefreshUntil(clientId, text, 10));
    }

    @Test
    public void ALevelRequestMakesItsServiceBroadcastToThePage() throws Exception {
        String clientId = Connect();
        assertTrue(WebAppFixture.WaitFor(() -> Webapp.GetInstance().ControllerService.currentlyCaresAboutLogMessages, 10));

        // The LiveLog tab of the bridge manager, its picker at Info.
        Call("setLogLevel", BridgeManager.SERVICE_ID.toString(), LogLevel.Info.ordinal());

        // The setLogLevel call returns at once. The bridge manager's confirming line only reaches
        // the page through later refreshes, hence the polling.
        assertTrue(RefreshUntil(clientId, "Broadcasting at Info", 10));
    }
}
