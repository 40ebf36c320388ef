package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevelResp;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * Wrapper for GetLogLevelResp messages: an enabled flag, a log level and a disk log level.
 */
public class GetLogLevelResp extends Log implements IGetLogLevelResp {

    private com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevelResp theWrappedMsg;

    /**
     * Encode a GetLogLevelResp into the supplied flatbuffer and return a GetLogLevelResp flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(IGetLogLevelResp theMsg, FlatBufferBuilder fb) {
        // Both levels go on the wire as their LogLevel ordinal cast to a byte. The declaration
        // order of LogLevel is therefore the encoded value and must agree with LogLevel.GetEnum on
        // decode. No strings or nested tables are needed, so nothing is built before this call.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevelResp.createGetLogLevelResp(fb, theMsg.GetEnabled(), (byte) theMsg.GetLevel().ordinal(),
                (byte) theMsg.GetDiskLevel().ordinal());
        return offset;
    }

    /**
     * Returns a GetLogLevelResp wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static GetLogLevelResp DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevelResp theMsg) {
        GetLogLevelResp output = null;
        if (theMsg != null) {
            output = new GetLogLevelResp();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private GetLogLevelResp() {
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
     * @return {@link ICmbMessage.OpCodes#GETLOGLEVELRESP}
     */
    public int GetOpCode() {
        // Must match the GETLOGLEVELRESP op code from GetOpCodeEnum.
        return 16;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.GETLOGLEVELRESP;
    }

    public boolean GetEnabled() {
        return this.theWrappedMsg.enabled();
    }
    public LogLevel GetLevel() {
        return LogLevel.GetEnum(this.theWrappedMsg.level());
    }
    public LogLevel GetDiskLevel() {
        return LogLevel.GetEnum(this.theWrappedMsg.diskLevel());
    }
};
