package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevel;

/**
 * Wrapper for GetLogLevel messages, which carry no fields, so encoding writes an empty table.
 */
public class GetLogLevel extends Log implements IGetLogLevel {

    private com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevel theWrappedMsg;

    /**
     * Encode a GetLogLevel into the supplied flatbuffer and return a GetLogLevel flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(IGetLogLevel theMsg, FlatBufferBuilder fb) {
        // Start and end must be called back to back, with no other flatbuffer object built in
        // between.
        com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevel.startGetLogLevel(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevel.endGetLogLevel(fb);
        return offset;
    }

    /**
     * Returns a GetLogLevel wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static GetLogLevel DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevel theMsg) {
        // Returns null for a null raw message, so every instance has a raw message behind it.
        GetLogLevel output = null;
        if (theMsg != null) {
            output = new GetLogLevel();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private GetLogLevel() {
        super();
    }

    /**
     * Compare all members to see if they are same
     */
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    /**
     * Get debug string
     */
    public String toString() {
        return DoToString();
    }

    /**
     * @return {@link ICmbMessage.OpCodes#GETLOGLEVEL}
     */
    public int GetOpCode() {
        // Must match the GETLOGLEVEL op code from GetOpCodeEnum.
        return 15;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.GETLOGLEVEL;
    }
};
