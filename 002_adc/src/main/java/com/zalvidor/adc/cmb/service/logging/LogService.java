/*
 * Provides a service named "Logging" that subscribes to every message category and does no
 * initialization. Receive logs each message that is not a LOGMESSAGE at Trace level, with its id,
 * source and target, and then passes every message to BaseService.Receive.
 */
package com.zalvidor.adc.cmb.service.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.BaseService;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LogService extends BaseService {

    @Override
    public String ServiceName() {
        return "Logging";
    }
    @Override
    public void Init() {
    }

    @Override
    public void Receive(ICmbMessage message) throws Exception {
        UUID source = message.GetSourceAddressUUID();
        UUID target = message.GetTargetAddressUUID();

        assert source != null : "Received a message without a source set!";
        // LOGMESSAGE traffic is left out of the trace so that log messages do not produce more log
        // output about themselves.
        if(message.GetOpCodeEnum() != ICmbMessage.OpCodes.LOGMESSAGE) {
            CmbLogger.PrintLn(LogLevel.Trace,
                    "Log service received message:  %s (id:  %s%s)\r\n" +
                            "    from CMB Address:  %s\r\n" +
                            "    to CMB Address:    %s\r\n" +
                            "    service message:           %s", message.GetOpCodeEnum(), message.GetMessageId(), message.GetIsResponse() ? " response" : "", source, target == null ? "any" : target, message);
        }

        // The switch has only a default branch, so every opcode is handled by BaseService.
        switch(message.GetOpCode()) {
            default:
                super.Receive(message);
                return;
        }
    }

    @Override
    public List<ICmbMessage.Categories> GetWantedMessages() {
        // Returns every value of Categories, so this service asks for all message categories.
        return Stream.of(ICmbMessage.Categories.values()).collect(Collectors.toList());
    }

}
