package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * Wrapper for SetLogLevel messages: an enabled flag and a LogLevel.
 */
public class SetLogLevel extends Log implements ISetLogLevel {

    private com.zalvidor.adc.cmb.message.messages.raw.logging.SetLogLevel theWrappedMsg;

    /**
     * Encode a SetLogLevel into the supplied flatbuffer and return a SetLogLevel flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(ISetLogLevel theMsg, FlatBufferBuilder fb) {
        // The level travels as its LogLevel ordinal in one byte and is decoded by
        // LogLevel.GetEnum, so reordering LogLevel constants changes what receivers read.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.SetLogLevel.createSetLogLevel(fb, theMsg.GetEnabled(), (byte) theMsg.GetLevel().ordinal());
        return offset;
    }

    /**
     * Returns a SetLogLevel wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static SetLogLevel DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.SetLogLevel theMsg) {
        // Returns null for a null raw message. Because the constructor is private, every instance
        // has a non-null theWrappedMsg for its getters.
        SetLogLevel output = null;
        if (theMsg != null) {
            output = new SetLogLevel();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private SetLogLevel() {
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
     * @return {@link ICmbMessage.OpCodes#SETLOGLEVEL}
     */
    public int GetOpCode() {
        // Must match the SETLOGLEVEL op code from GetOpCodeEnum.
        return 18;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.SETLOGLEVEL;
    }

    public boolean GetEnabled() {
        return this.theWrappedMsg.enabled();
    }
    public LogLevel GetLevel() {
        return LogLevel.GetEnum(this.theWrappedMsg.level());
    }
};
