/*
 * Wraps the Shutdown system message, union tag 2 in System, whose one boolean kill-process flag is
 * written in a single create call and read back from the buffer each time GetKillProcess is
 * called.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdown;

public class Shutdown extends System implements IShutdown {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.Shutdown theWrappedMsg;

    public static int EncodeFlatBuffer(IShutdown theMsg, FlatBufferBuilder fb) {
        // A single scalar field lets the table be built in one create call, with no nested offsets
        // to prepare first.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.Shutdown.createShutdown(fb,
                theMsg.GetKillProcess()
        );
        return offset;
    }

    public static Shutdown DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.Shutdown theMsg) {
        Shutdown output = null;
        if (theMsg != null) {
            output = new Shutdown();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private Shutdown() {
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
        return 31;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.SHUTDOWN;
    }

    @Override
    public boolean GetKillProcess() {
        // Reads from the wrapped table, which is never null because DecodeFlatBuffer only builds a
        // wrapper around a non-null table.
        return theWrappedMsg.killProcess();
    }

}
