package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;

/**
 * Wrapper class for the flatbuffer object PresenceInfo
 */
public class PresenceInfo extends Presence  implements IPresenceInfo {
    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.PresenceInfo theWrappedMsg;
    
    /* Overridden: see base class for description */
    public int GetOpCode() {
        // Must stay paired with the constant returned by GetOpCodeEnum.
        return 21;
    }
    
    /* Overridden: see base class for description */
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.PRESENCEINFO;
    }
    
	public EnumPresenceState GetState() {
		// The byte is mapped back through GetEnum, so EnumPresenceState must keep the ordinal
		// order that EncodeFlatBuffer writes.
		return EnumPresenceState.GetEnum(theWrappedMsg.state());
	}

	/**
	 * Returns null when regInfo is absent. Unlike the fields of GroupRegistrationSet, regInfo is
	 * optional here.
	 */
	public IRegistrationInfo GetRegInfo() {
		return RegistrationInfo.DecodeFlatBuffer(theWrappedMsg.regInfo());
	}

	public EnumUnitTypes GetUnitType() {
		// The same ordinal-order rule applies to EnumUnitTypes.
		return EnumUnitTypes.GetEnum(theWrappedMsg.unitType());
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
    private PresenceInfo() {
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
    		IPresenceInfo theMsg, 
            FlatBufferBuilder fb){
        
        int regInfoOffset = 0;
        IRegistrationInfo regInfo = theMsg.GetRegInfo();
        // A null regInfo leaves the field absent. There is no assert for it.
        if(regInfo != null){
        	regInfoOffset = RegistrationInfo.EncodeFlatBuffer(theMsg.GetRegInfo(), fb);
        }
        
        // regInfo is built above first because the builder cannot start the PresenceInfo table
        // while another object is open. GetState and GetUnitType must be non-null.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.PresenceInfo.createPresenceInfo(
                fb,
                (byte) theMsg.GetState().ordinal(),
                regInfoOffset,
                (byte) theMsg.GetUnitType().ordinal()
        );
        
        return offset;
    }
    
    /**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static PresenceInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.PresenceInfo theMsg) {
        PresenceInfo output = null;
        if(theMsg != null){
            output = new PresenceInfo();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

}
