package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfoRequest;

/**
 * Wrapper class for the flatbuffer object ManagerPresenceInfoRequest
 */
public class ManagerPresenceInfoRequest extends Presence implements IManagerPresenceInfoRequest {
    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfoRequest theWrappedMsg;
    
    /* Overridden: see base class for description */
    public int GetOpCode() {
        // Must stay paired with the constant returned by GetOpCodeEnum.
        return 33;
    }
    
    /* Overridden: see base class for description */
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.MANAGERPRESENCEINFOREQUEST;
    }

    /**
     * Member-wise public Equals operator
     * 
     * @param rhs The right-hand side
     * @return true if equal, else false
     */
    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    /**
     * Converts this message to a string
     * 
     * @return string representation of this object
     */
    @Override
    public String toString() {
        return DoToString();
    }
    
    /**
     * Private constructor to prevent use of this class without
     * a backing flatbuffer message. Decode should be used to
     * instantiate the message.
     */
    private ManagerPresenceInfoRequest() {
        // Do nothing
    }
    
    /**
     * Encodes the flatbuffer object into the flatbuffer builder
     * 
     * @param theMsg The message to be encoded
     * @param fb The flatbuffer builder to be used for encoding
     * @return The offset into the flatbuffer of the encoded object
     */
    public static int EncodeFlatBuffer(
    		IManagerPresenceInfoRequest theMsg, 
            FlatBufferBuilder fb){
        // The table has no fields, so nothing is read from theMsg. Start and end must still be
        // paired with no other object begun between them. The result is a valid offset for the
        // Presence union body.
        com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfoRequest.startManagerPresenceInfoRequest(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfoRequest.endManagerPresenceInfoRequest(fb);
        
        return offset;
    }
    
    /**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static ManagerPresenceInfoRequest DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfoRequest theMsg) {
        // The wrapper carries no data of its own, so decoding only checks theMsg for null and
        // keeps the reference.
        ManagerPresenceInfoRequest output = null;
        if(theMsg != null){
            output = new ManagerPresenceInfoRequest();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }
}
