/*
 * Wraps the field-less Restart system message, union tag 1 in System. Encoding writes an empty
 * table into the caller's builder, and decoding wraps the generated table, returning null when
 * given null.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IRestart;

public class Restart extends System implements IRestart {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.Restart theWrappedMsg;

    /**
     * Must run before the enclosing System table is started, as System.EncodeFlatBuffer does,
     * because FlatBuffers builds one table at a time.
     */
    public static int EncodeFlatBuffer(IRestart theMsg, FlatBufferBuilder fb) {
        com.zalvidor.adc.cmb.message.messages.raw.system.Restart.startRestart(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.Restart.endRestart(fb);
        return offset;
    }

    public static Restart DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.Restart theMsg) {
        Restart output = null;
        if (theMsg != null) {
            output = new Restart();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private Restart() {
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
        // Hardcoded; nothing ties it to the RESTART constant below.
        return 30;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.RESTART;
    }
}
