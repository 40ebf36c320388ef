package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IExtendLoggingOffTimer;

/**A wrapper for ExtendLoggingOffTimer messages
 * 
 */
public class ExtendLoggingOffTimer extends Log implements IExtendLoggingOffTimer {

    private com.zalvidor.adc.cmb.message.messages.raw.logging.ExtendLoggingOffTimer theWrappedMsg;

    /**
     * Encode an ExtendLoggingOffTimer into the supplied flatbuffer and return an ExtendLoggingOffTimer flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(IExtendLoggingOffTimer theMsg, FlatBufferBuilder fb) {
        // The message has no fields, so an empty table is written, with start and end called back
        // to back. The message type alone carries the meaning.
        com.zalvidor.adc.cmb.message.messages.raw.logging.ExtendLoggingOffTimer.startExtendLoggingOffTimer(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.ExtendLoggingOffTimer.endExtendLoggingOffTimer(fb);
        return offset;
    }

    /**
     * Returns an ExtendLoggingOffTimer wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static ExtendLoggingOffTimer DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.ExtendLoggingOffTimer theMsg) {
        // Instances exist only through this method, and never around a null raw message, so
        // theWrappedMsg is never null in an instance.
        ExtendLoggingOffTimer output = null;
        if (theMsg != null) {
            output = new ExtendLoggingOffTimer();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private ExtendLoggingOffTimer() {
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
     * @return {@link ICmbMessage.OpCodes#EXTENDLOGGINGOFFTIMER}
     */
    public int GetOpCode() {
        // Must stay equal to the EXTENDLOGGINGOFFTIMER op code returned by GetOpCodeEnum.
        return 14;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.EXTENDLOGGINGOFFTIMER;
    }
};
