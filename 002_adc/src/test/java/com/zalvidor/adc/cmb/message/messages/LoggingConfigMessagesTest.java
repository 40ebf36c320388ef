/*
 * Sends three logging messages and two config messages through Wire, each encoded and decoded by
 * CmbMessageFactory, and checks that every decoded message equals its original. Each test builds
 * its messages one after another, and every message gets its own header stamp when it is sent.
 * Response-type messages set IsResponse before sending, so that flag also has to survive the trip.
 */
package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.zalvidor.adc.cmb.message.messages.concrete.config.ConfigQueryResponse;
import com.zalvidor.adc.cmb.message.messages.concrete.config.ConfigSetRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.config.ConfigValue;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.GetLogLevelResp;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.LogMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.SetLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigSetRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * Logging and config messages, each encoded and decoded through CmbMessageFactory.
 */
public class LoggingConfigMessagesTest {
    @Test
    public void LoggingMessagesTravelAsSent() {
        LogMessage log = new LogMessage();
        log.SetLevel(LogLevel.Warning);
        log.SetTimestamp(1700000000456L);
        log.SetNanoTime(987654321012L);
        log.SetMessage("Lost the connection to 10.0.0.9");
        // The cast to ILogMessage fails at once if the bytes decode to another message class.
        ILogMessage receivedLog = (ILogMessage) Wire.SendAndReceive(log);
        assertEquals(log, receivedLog);

        SetLogLevel set = new SetLogLevel();
        set.SetEnabled(true);
        set.SetLevel(LogLevel.Debug);
        // assertEquals compares Objects, so no cast is needed, and a decode to the wrong class
        // shows up as inequality.
        assertEquals(set, Wire.SendAndReceive(set));

        GetLogLevelResp resp = new GetLogLevelResp();
        resp.SetEnabled(true);
        resp.SetLevel(LogLevel.Info);
        resp.SetDiskLevel(LogLevel.Error);
        // The flag is set before sending, so the comparison also checks that IsResponse comes back
        // as true.
        resp.SetIsResponse(true);
        assertEquals(resp, Wire.SendAndReceive(resp));
    }

    @Test
    public void ConfigMessagesTravelWithTheirValue() {
        ConfigValue value = new ConfigValue();
        value.SetField("BridgedTalkPaths");
        // The value is raw bytes, here the UTF-8 encoding of the text "4", rather than a string.
        value.SetValue("4".getBytes(StandardCharsets.UTF_8));

        ConfigSetRequest set = new ConfigSetRequest();
        set.SetData(value);
        IConfigSetRequest receivedSet = (IConfigSetRequest) Wire.SendAndReceive(set);
        assertEquals(set, receivedSet);

        ConfigQueryResponse resp = new ConfigQueryResponse();
        // The same ConfigValue object goes into both the request and the response; Wire stamps
        // only the outer messages, so the value itself is never changed between the two sends.
        resp.SetData(value);
        resp.SetIsResponse(true);
        assertEquals(resp, Wire.SendAndReceive(resp));
    }
}
