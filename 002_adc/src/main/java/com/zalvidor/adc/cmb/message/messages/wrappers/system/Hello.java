/*
 * Wraps the field-less Hello system message. Encoding writes an empty table into the caller's
 * builder and returns its offset, and decoding keeps the generated table so the System base class
 * can attach the outer envelope.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IHello;

public class Hello extends System implements IHello {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.Hello theWrappedMsg;

    public static int EncodeFlatBuffer(IHello theMsg, FlatBufferBuilder fb) {
        com.zalvidor.adc.cmb.message.messages.raw.system.Hello.startHello(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.Hello.endHello(fb);
        return offset;
    }

    /**
     * A null table yields null instead of a wrapper, which is what happens when System finds no
     * union body.
     */
    public static Hello DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.Hello theMsg) {
        Hello output = null;
        if (theMsg != null) {
            output = new Hello();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private Hello() {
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
        // The numeric code and the enum constant below are hardcoded separately, so changing one
        // does not change the other.
        return 28;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.HELLO;
    }
}
