/*
 * Wraps the shutdown request, union tag 7 in System, which carries one long timeout. Encoding
 * writes it into the caller's builder in a single create call; decoding keeps the generated table,
 * and GetTimeout reads the value from the buffer on each call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdownRequest;

public class ShutdownRequest extends System implements IShutdownRequest {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.ShutdownRequest theWrappedMsg;

    public static int EncodeFlatBuffer(IShutdownRequest theMsg, FlatBufferBuilder fb) {
        // Only a scalar is stored, so nothing has to be built in the builder before this table.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.ShutdownRequest.createShutdownRequest(fb,
                theMsg.GetTimeout()
        );
        return offset;
    }

    public static ShutdownRequest DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.ShutdownRequest theMsg) {
        ShutdownRequest output = null;
        if (theMsg != null) {
            output = new ShutdownRequest();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private ShutdownRequest() {
    }

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    @Override
    public int GetOpCode() {
        // Hardcoded apart from the SHUTDOWNREQUEST constant below.
        return 40;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.SHUTDOWNREQUEST;
    }

    @Override
    public long GetTimeout() {
        // No null check is needed because a wrapper only exists around a non-null table.
        return theWrappedMsg.Timeout();
    }
}
