package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.wrappers.call.SystemInfo;

import java.nio.ByteBuffer;

/**
 * Wrapper class for the flatbuffer object RegistrationInfo
 */
public class RegistrationInfo implements IRegistrationInfo {
    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.RegistrationInfo theWrappedMsg;

	public ISystemInfo GetSystemInfo() {
        // Returns null if systemInfo is absent, which happens when it was encoded as null with
        // assertions off.
        return SystemInfo.DecodeFlatBuffer(theWrappedMsg.systemInfo());
	}

	public long GetId() {
		return theWrappedMsg.id();
	}
	
	/**
     * Encodes the flatbuffer object with its own flatbuffer builder
     * 
     * @param theMsg The message to be encoded
     * @return The encoded object in byte array form
     */
    public static byte[] EncodeFlatBuffer (IRegistrationInfo theMsg) {
        // 512 is only the starting capacity, and the builder grows as needed.
        FlatBufferBuilder fb = new FlatBufferBuilder(512);
        int offset = RegistrationInfo.EncodeFlatBuffer(theMsg, fb);
        // finish records the root offset that getRootAsRegistrationInfo later reads.
        // sizedByteArray returns only the bytes in use.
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
			IRegistrationInfo theMsg, 
			FlatBufferBuilder fb){

		// SystemInfo is written before createRegistrationInfo because the parent table cannot be
		// open while a child is built.
		int systemInfoOffset = 0;
		ISystemInfo systemInfo = theMsg.GetSystemInfo();
		assert systemInfo != null : "The field systemInfo is required!";
		if(systemInfo != null){
			systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
		}

		int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.RegistrationInfo.createRegistrationInfo(
				fb,
				systemInfoOffset,
				theMsg.GetId()
				);

		return offset;
	}
	
	/**
     * Decodes the flatbuffer bytes into a wrapper object
     * 
     * @param data The encoded flatbuffer bytes
     * @return The wrapped object
     */
    public static RegistrationInfo DecodeFlatBuffer(byte[] data) {
        // wrap does not copy, so the wrapper reads data directly and later changes to the array
        // show through the getters. data must hold a finished root RegistrationInfo, such as the
        // output of EncodeFlatBuffer(IRegistrationInfo).
        ByteBuffer bb = ByteBuffer.wrap(data);
        com.zalvidor.adc.cmb.message.messages.raw.presence.RegistrationInfo theMsg = com.zalvidor.adc.cmb.message.messages.raw.presence.RegistrationInfo.getRootAsRegistrationInfo(bb);
        return RegistrationInfo.DecodeFlatBuffer(theMsg);
    }
    
    /**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static RegistrationInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.RegistrationInfo theMsg) {
        RegistrationInfo output = null;
        if(theMsg != null){
            output = new RegistrationInfo();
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
    private RegistrationInfo(){
        // Do nothing
    }
}
