package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtConnStatus;

/**A wrapper for EventXrtConnStatus messages
 * 
 */
public class EventXrtConnStatus extends Event implements IEventXrtConnStatus {

    /**
     * Holds the raw flatbuffer table, and every getter reads from it on each call.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtConnStatus theWrappedMsg;

    /**
     * Encode an EventXrtConnStatus into the supplied flatbuffer and return an EventXrtConnStatus flatbuffer offset.
     * 
     */
    public static int EncodeFlatBuffer(IEventXrtConnStatus theMsg, FlatBufferBuilder fb) {
        // The ip string is built before createEventXrtConnStatus because a flatbuffer string
        // cannot be created while a table is open. A null ip leaves the offset at 0, so no ip
        // field is written.
        int ipOffset = 0;
        if (theMsg.GetIp() != null) {
            ipOffset = fb.createString(theMsg.GetIp());
        }
        // The status is sent as its ConnectionStatus ordinal in one byte, so the declaration order
        // of ConnectionStatus is the wire value and must agree with ConnectionStatus.GetEnum.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtConnStatus.createEventXrtConnStatus(fb, (byte) theMsg.GetStatus().ordinal(), ipOffset, theMsg.GetPort());
        return offset;
    }

    /**
     * Returns an EventXrtConnStatus wrapping the supplied raw message or null if it couldn't decode it.
     *
     */
    public static EventXrtConnStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtConnStatus theMsg) {
        EventXrtConnStatus output = null;
        if (theMsg != null) {
            output = new EventXrtConnStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventXrtConnStatus() {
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
     * @return {@link ICmbMessage.OpCodes#EVENTXRTCONNSTATUS}
     */
    public int GetOpCode() {
        // Must stay equal to the EVENTXRTCONNSTATUS op code returned by GetOpCodeEnum.
        return 54;
    };

    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.EVENTXRTCONNSTATUS;
    }

    public ConnectionStatus GetStatus() {
        return ConnectionStatus.GetEnum(this.theWrappedMsg.status());
    }
    public String GetIp() {
        return this.theWrappedMsg.ip();
    }
    public long GetPort() {
        return this.theWrappedMsg.port();
    }
};
