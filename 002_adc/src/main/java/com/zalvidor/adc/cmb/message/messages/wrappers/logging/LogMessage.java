/*
 * Wraps a decoded LogMessage table, which holds text, a level, a timestamp and a nano time, and
 * encodes any ILogMessage into a new table. Log.EncodeFlatBuffer and Log.DecodeFlatBuffer call
 * these methods for body type 1. Getters read straight from the wrapped table on each call and
 * copy nothing at decode time.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

public class LogMessage extends Log implements ILogMessage {

    /**
     * Is never null on a live instance, because DecodeFlatBuffer is the only place that constructs
     * one and it does so only for a non-null table.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.logging.LogMessage theWrappedMsg;

    /**
     * Encode a LogMessage into the supplied flatbuffer and return a LogMessage flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(ILogMessage theMsg, FlatBufferBuilder fb) {
        int messageOffset = 0;
        if (theMsg.GetMessage() != null) {
            // The string has to be built before createLogMessage starts the table. A null message
            // leaves the offset at 0, so the field is omitted.
            messageOffset = fb.createString(theMsg.GetMessage());
        }
        // The level is stored as its enum ordinal, so ordinal 2 is written as byte 2, and GetLevel
        // maps the byte back through LogLevel.GetEnum.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.LogMessage.createLogMessage(fb, messageOffset, (byte) theMsg.GetLevel().ordinal(), theMsg.GetTimestamp(),
                theMsg.GetNanoTime());
        return offset;
    }

    /**
     * Returns a LogMessage wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static LogMessage DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.LogMessage theMsg) {
        LogMessage output = null;
        if (theMsg != null) {
            output = new LogMessage();
            // Log.DecodeFlatBuffer then fills in the envelope field that Log keeps separately.
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    /**
     * Private so that instances exist only as wrappers made by DecodeFlatBuffer.
     */
    private LogMessage() {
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
     * @return {@link ICmbMessage.OpCodes#LOGMESSAGE}
     */
    public int GetOpCode() {
        // Must stay equal to the code of OpCodes.LOGMESSAGE that GetOpCodeEnum returns.
        return 17;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.LOGMESSAGE;
    }

    /**
     * This and the getters below read the wrapped table on each call, so their values follow that
     * table's buffer.
     */
    public String GetMessage() {
        return this.theWrappedMsg.message();
    }
    public LogLevel GetLevel() {
        return LogLevel.GetEnum(this.theWrappedMsg.level());
    }
    public long GetTimestamp() {
        return this.theWrappedMsg.timestamp();
    }
    public long GetNanoTime() {
        return this.theWrappedMsg.nanoTime();
    }
};
