package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IGroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;

/**
 * Wrapper class for the flatbuffer object GroupRegistrationSet
 */
public class GroupRegistrationSet extends Presence implements IGroupRegistrationSet {
    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.GroupRegistrationSet theWrappedMsg;
    
    /* Overridden: see base class for description */
    public int GetOpCode() {
        // Must stay paired with the constant returned by GetOpCodeEnum; each opcode value is tied
        // to exactly one enum constant.
        return 20;
    }
    
    /* Overridden: see base class for description */
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.GROUPREGISTRATIONSET;
    }
    
	public EnumGroupRegPresenceState GetState() {
		// The stored byte is mapped back through GetEnum, so the EnumGroupRegPresenceState
		// constants must keep the order that the ordinal cast in EncodeFlatBuffer writes.
		return EnumGroupRegPresenceState.GetEnum(theWrappedMsg.state());
	}

	public IRegistrationInfo GetRegAInfo() {
		// Returns null when regAInfo is absent in the buffer, for example when it was encoded with
		// offset 0.
		return RegistrationInfo.DecodeFlatBuffer(theWrappedMsg.regAInfo());
	}

	public IRegistrationInfo GetRegBInfo() {
		return RegistrationInfo.DecodeFlatBuffer(theWrappedMsg.regBInfo());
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
    private GroupRegistrationSet() {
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
            IGroupRegistrationSet theMsg, 
            FlatBufferBuilder fb){
    	// Child tables must be finished in the builder before createGroupRegistrationSet starts
    	// the parent table. An offset of 0 leaves the field absent.
    	int regAInfoOffset = 0;
    	IRegistrationInfo regAInfo = theMsg.GetRegAInfo();
        // The assert fires only when assertions are enabled. Otherwise a null regAInfo is written
        // as absent and GetRegAInfo later returns null.
        assert regAInfo != null : "The field regAInfo is required!";
        if (regAInfo != null) {
        	regAInfoOffset = RegistrationInfo.EncodeFlatBuffer(theMsg.GetRegAInfo(), fb);
        }
        
    	int regBInfoOffset = 0;
    	IRegistrationInfo regBInfo = theMsg.GetRegBInfo();
        assert regBInfo != null : "The field regBInfo is required!";
        if (regBInfo != null) {
        	regBInfoOffset = RegistrationInfo.EncodeFlatBuffer(theMsg.GetRegBInfo(), fb);
        }
    	
        // GetState must not return null, or ordinal() throws. Its ordinal is written as one byte.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.GroupRegistrationSet.createGroupRegistrationSet(
                fb,
                (byte) theMsg.GetState().ordinal(),
                regAInfoOffset,
                regBInfoOffset
        );
        
        return offset;
    }
    
    /**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static GroupRegistrationSet DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.GroupRegistrationSet theMsg) {
        // Only this decoder creates instances, so theWrappedMsg is never null inside the getters.
        GroupRegistrationSet output = null;
        if(theMsg != null){
            output = new GroupRegistrationSet();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

}
