/*
 * Wraps the field-less Ping system message, which System selects from union tag 3. Encoding writes
 * an empty table into the caller's builder, and decoding keeps the generated table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IPing;

public class Ping extends System implements IPing {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.Ping theWrappedMsg;

    public static int EncodeFlatBuffer(IPing theMsg, FlatBufferBuilder fb) {
        com.zalvidor.adc.cmb.message.messages.raw.system.Ping.startPing(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.Ping.endPing(fb);
        return offset;
    }

    /**
     * A null table yields null instead of a wrapper, so every wrapper holds a non-null table.
     */
    public static Ping DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.Ping theMsg) {
        Ping output = null;
        if (theMsg != null) {
            output = new Ping();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private Ping() {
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
        // Hardcoded independently of the enum constant returned by GetOpCodeEnum.
        return 29;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.PING;
    }
}
