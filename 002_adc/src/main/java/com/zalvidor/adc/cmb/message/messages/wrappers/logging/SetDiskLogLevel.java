package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetDiskLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**A wrapper for SetDiskLogLevel messages
 * 
 */
public class SetDiskLogLevel extends Log implements ISetDiskLogLevel {

    /**
     * Holds the raw table, and GetLevel reads from it on each call.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.logging.SetDiskLogLevel theWrappedMsg;

    /**
     * Encode an SetDiskLogLevel into the supplied flatbuffer and return an SetDiskLogLevel flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(ISetDiskLogLevel theMsg, FlatBufferBuilder fb) {
        // The level is written as its LogLevel ordinal in one byte and read back through
        // LogLevel.GetEnum, so the declaration order of LogLevel is the wire format.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.SetDiskLogLevel.createSetDiskLogLevel(fb, (byte) theMsg.GetLevel().ordinal());
        return offset;
    }

    /**
     * Returns an SetDiskLogLevel wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static SetDiskLogLevel DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.SetDiskLogLevel theMsg) {
        // Returns null for a null raw message. Instances come only from here, so theWrappedMsg is
        // never null.
        SetDiskLogLevel output = null;
        if (theMsg != null) {
            output = new SetDiskLogLevel();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private SetDiskLogLevel() {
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
     * @return {@link ICmbMessage.OpCodes#SETDISKLOGLEVEL}
     */
    public int GetOpCode() {
        // Must match the SETDISKLOGLEVEL op code from GetOpCodeEnum.
        return 34;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.SETDISKLOGLEVEL;
    }

    public LogLevel GetLevel() {
        return LogLevel.GetEnum(this.theWrappedMsg.level());
    }
};
