package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISuPresenceInfo;

import java.nio.ByteBuffer;

/**
 * Top level wrapper object for the flatbuffer object SuPresenceInfo
 */
public class SuPresenceInfo implements ISuPresenceInfo {
    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.SuPresenceInfo theWrappedMsg;

	/**
	 * The byte is mapped back through GetEnum, so EnumPresenceState must keep the ordinal order
	 * that EncodeFlatBuffer writes.
	 */
	public EnumPresenceState GetState() {
		return EnumPresenceState.GetEnum(theWrappedMsg.state());
	}

	/**
	 * Both registration fields are optional here, so this getter and GetRegBInfo may return null.
	 */
	public IRegistrationInfo GetRegAInfo() {
		return RegistrationInfo.DecodeFlatBuffer(theWrappedMsg.regAInfo());
	}

	public IRegistrationInfo GetRegBInfo() {
		return RegistrationInfo.DecodeFlatBuffer(theWrappedMsg.regBInfo());
	}

	/**
     * Encodes the flatbuffer object with its own flatbuffer builder
     * 
     * @param theMsg The message to be encoded
     * @return The encoded object in byte array form
     */
    public static byte[] EncodeFlatBuffer(ISuPresenceInfo theMsg) {
        // This overload produces a standalone root buffer. 512 is only the starting capacity.
        FlatBufferBuilder fb = new FlatBufferBuilder(512);
        int offset = SuPresenceInfo.EncodeFlatBuffer(theMsg, fb);
        // finish records the root offset that getRootAsSuPresenceInfo reads back.
        fb.finish(offset);
        return fb.sizedByteArray();
    }

	/**
	 * Encodes the flatbuffer object into the flatbuffer builder
	 * 
	 * @param theMsg The message to be encoded
	 * @param fb The flatbuffer builder to be used for encoding
	 * @return The offset into the flatbuffer of the encoded object
	 */
	public static int EncodeFlatBuffer(
			ISuPresenceInfo theMsg, 
			FlatBufferBuilder fb){

		// Unlike in GroupRegistrationSet, there is no assert here, and a null regAInfo or regBInfo
		// leaves that field absent. Both children must be finished before createSuPresenceInfo
		// opens the parent table.
		int regAInfoOffset = 0;
		IRegistrationInfo regAInfo = theMsg.GetRegAInfo();
		if(regAInfo != null){
			regAInfoOffset = RegistrationInfo.EncodeFlatBuffer(theMsg.GetRegAInfo(), fb);
		}

		int regBInfoOffset = 0;
		IRegistrationInfo regBInfo = theMsg.GetRegBInfo();
		if(regBInfo != null){
			regBInfoOffset = RegistrationInfo.EncodeFlatBuffer(theMsg.GetRegBInfo(), fb);
		}

		// GetState must not return null, or ordinal() throws.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.SuPresenceInfo.createSuPresenceInfo(
				fb,
				(byte) theMsg.GetState().ordinal(),
				regAInfoOffset,
				regBInfoOffset
				);

		return offset;
	}

	/**
     * Decodes the flatbuffer bytes into a wrapper object
     * 
     * @param data The encoded flatbuffer bytes
     * @return The wrapped object
     */
    public static SuPresenceInfo DecodeFlatBuffer(byte[] data) {
        // wrap shares data without copying. The bytes must hold a finished root SuPresenceInfo,
        // such as the output of EncodeFlatBuffer(ISuPresenceInfo).
        ByteBuffer bb = ByteBuffer.wrap(data);
        com.zalvidor.adc.cmb.message.messages.raw.presence.SuPresenceInfo theMsg = com.zalvidor.adc.cmb.message.messages.raw.presence.SuPresenceInfo.getRootAsSuPresenceInfo(bb);
        return SuPresenceInfo.DecodeFlatBuffer(theMsg);
    }

	/**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static SuPresenceInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.SuPresenceInfo theMsg) {
    	// Only this decoder creates instances, so theWrappedMsg is never null inside the getters.
    	SuPresenceInfo output = null;
        if(theMsg != null){
            output = new SuPresenceInfo();
            output.theWrappedMsg = theMsg;
        }
        return output;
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
    private SuPresenceInfo(){
        // Do nothing
    }
}
