/*
 * Converts log-category messages between interface objects and FlatBuffers tables, using a Log
 * envelope table that holds a one-byte body type and an offset to the body table. EncodeFlatBuffer
 * picks the subclass encoder from the type byte, writes that body, then writes the envelope around
 * it. DecodeFlatBuffer reads the type byte, has the matching subclass wrap the body, and then
 * stores the envelope in that result. All concrete log wrappers extend this class and report the
 * LOG category.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IExtendLoggingOffTimer;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevelResp;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILog;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetDiskLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetLogLevel;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

/**A wrapper for Log messages
 * 
 */
public abstract class Log extends CmbMessage implements ILog {

    /**
     * Holds the envelope table, set only by DecodeFlatBuffer; each subclass keeps its own body
     * table in a separate private field.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.logging.Log theWrappedMsg;

    /**
     * Encode an Log into the supplied flatbuffer and return an Log flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(ILog theMsg, FlatBufferBuilder fb) {
        // Stays 0 when the type byte matches no case, so the envelope is still written with that
        // type but with no body.
        int logBodyOffset = 0;
        byte logBodyType = theMsg.GetLogBodyType();
        // body type values: 1 LogMessage, 2 SetLogLevel, 3 GetLogLevel, 4 GetLogLevelResp, 5 ExtendLoggingOffTimer, 6 SetDiskLogLevel
        switch (logBodyType) {
        // The cast requires theMsg to implement the interface that matches its type byte; a
        // mismatch such as type 1 on an ISetLogLevel object throws ClassCastException.
        case 1:
            logBodyOffset = LogMessage.EncodeFlatBuffer((ILogMessage) theMsg, fb);
            break;
        case 2:
            logBodyOffset = SetLogLevel.EncodeFlatBuffer((ISetLogLevel) theMsg, fb);
            break;
        case 3:
            logBodyOffset = GetLogLevel.EncodeFlatBuffer((IGetLogLevel) theMsg, fb);
            break;
        case 4:
            logBodyOffset = GetLogLevelResp.EncodeFlatBuffer((IGetLogLevelResp) theMsg, fb);
            break;
        case 5:
            logBodyOffset = ExtendLoggingOffTimer.EncodeFlatBuffer((IExtendLoggingOffTimer) theMsg, fb);
            break;
        case 6:
            logBodyOffset = SetDiskLogLevel.EncodeFlatBuffer((ISetDiskLogLevel) theMsg, fb);
        }

        // The envelope is created only after the body, because a FlatBufferBuilder must finish a
        // nested table before it can start the table that refers to it.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.logging.Log.createLog(fb, logBodyType, logBodyOffset);
        return offset;
    }

    /**
     * Returns an Log wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static Log DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.logging.Log theMsg) {
        Log output = null;
        // theMsg must not be null, since its type is read here without a check.
        switch (theMsg.logBodyType()) {
        case 1:
            // logBody fills the fresh raw object passed in so that it points at the body table.
            // The subclass decoder returns null if that result is null.
            output = LogMessage.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.LogMessage) theMsg
                    .logBody(new com.zalvidor.adc.cmb.message.messages.raw.logging.LogMessage()));
            break;
        case 2:
            output = SetLogLevel.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.SetLogLevel) theMsg.logBody(new com.zalvidor.adc.cmb.message.messages.raw.logging.SetLogLevel()));
            break;
        case 3:
            output = GetLogLevel.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevel) theMsg.logBody(new com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevel()));
            break;
        case 4:
            output = GetLogLevelResp.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevelResp) theMsg
                    .logBody(new com.zalvidor.adc.cmb.message.messages.raw.logging.GetLogLevelResp()));
            break;
        case 5:
            output = ExtendLoggingOffTimer.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.ExtendLoggingOffTimer) theMsg
                    .logBody(new com.zalvidor.adc.cmb.message.messages.raw.logging.ExtendLoggingOffTimer()));
            break;
        case 6:
            output = SetDiskLogLevel.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.SetDiskLogLevel) theMsg
                    .logBody(new com.zalvidor.adc.cmb.message.messages.raw.logging.SetDiskLogLevel()));
            break;
        }
        // output is null for an unknown type byte or a missing body, and the caller then gets
        // null.
        if (output != null) {
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    /**
     * Protected so that only the message subclasses can create instances.
     */
    protected Log() {
        super();
    }

    /** {@link ICmbMessage#GetCategory()} **/
    public ICmbMessage.Categories GetCategory() {
        // Subclasses do not override this, so every log message reports LOG.
        return ICmbMessage.Categories.LOG;
    }
}
