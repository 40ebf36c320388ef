package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayMode;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;
import com.zalvidor.adc.cmb.message.messages.wrappers.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.wrappers.system.CapMaxSystemInfo;

/**
 * Wrapper class for the flatbuffer object ManagerPresenceInfo
 */
public class ManagerPresenceInfo extends Presence implements IManagerPresenceInfo {
    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfo theWrappedMsg;
    
    /* Overridden: see base class for description */
    public int GetOpCode() {
        // Must stay paired with the constant returned by GetOpCodeEnum.
        return 32;
    }
    
    /* Overridden: see base class for description */
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.MANAGERPRESENCEINFO;
    }
    
	public EnumPresenceState GetState() {
		return EnumPresenceState.GetEnum(theWrappedMsg.state());
	}

	public ISystemInfo GetSystemInfo() {
		return SystemInfo.DecodeFlatBuffer(theWrappedMsg.systemInfo());
	}

	public SystemConnectionState[] GetConnectionStates() {
		// An absent connectionStates vector has length 0, so this returns an empty array, never
		// null. A new array is built on each call.
		SystemConnectionState output[] = new SystemConnectionState[theWrappedMsg.connectionStatesLength()];
		for (int i = 0; i < output.length; ++i) {
			output[i] = SystemConnectionState.GetEnum(theWrappedMsg.connectionStates(i));
		}
		return output;
	}

	public EnumGatewayStatus GetGatewayStatus() {
	    return EnumGatewayStatus.GetEnum(theWrappedMsg.gatewayStatus());
	}

    public EnumGatewayMode GetGatewayMode() {
        return EnumGatewayMode.GetEnum(theWrappedMsg.gatewayMode());
    }

    public ICapMaxSystemInfo GetCapMaxSystemInfo() {
        return CapMaxSystemInfo.DecodeFlatBuffer(theWrappedMsg.capMaxSystemInfo());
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
    private ManagerPresenceInfo() {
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
    		IManagerPresenceInfo theMsg, 
            FlatBufferBuilder fb){
        
        int systemInfoOffset = 0;
        ISystemInfo systemInfo = theMsg.GetSystemInfo();
        // This field is required. With assertions off, a null systemInfo is encoded as absent and
        // GetSystemInfo then returns null.
        assert systemInfo != null : "The field systemInfo is required!";
        if(systemInfo != null){
        	systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
        }
        
        // Every nested table and the vector are finished here, before createManagerPresenceInfo
        // opens the parent table, because the builder cannot nest objects.
        SystemConnectionState[] connectionStates = theMsg.GetConnectionStates();
        int connectionStatesOffset = 0;
        // Null leaves the field absent, while an empty array writes an empty vector. Both decode
        // to an empty array.
        if(connectionStates != null){
            // Uses one byte per element with byte alignment, matching the byte cast of each
            // ordinal below.
            fb.startVector(1, connectionStates.length, 1);
            // The builder fills from the back, so elements are added last to first to keep index 0
            // first in the buffer. For example, {X, Y} is added as Y, then X.
            for(int i = connectionStates.length-1; i >= 0; i--){
            	byte value = (byte)connectionStates[i].ordinal();
            	fb.addByte(value);
            }
            connectionStatesOffset = fb.endVector();
        }
        
        int capMaxSystemInfoOffset = 0;
        ICapMaxSystemInfo capMaxSystemInfo = theMsg.GetCapMaxSystemInfo();
        // capMaxSystemInfo is optional, and null leaves it absent.
        if(capMaxSystemInfo != null){
            capMaxSystemInfoOffset = CapMaxSystemInfo.EncodeFlatBuffer(theMsg.GetCapMaxSystemInfo(), fb);
        }
        
        // State, gateway status and gateway mode must be non-null. Each ordinal must equal the
        // value that the matching GetEnum maps back.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfo.createManagerPresenceInfo(
                fb,
                (byte) theMsg.GetState().ordinal(),
                systemInfoOffset,
                connectionStatesOffset,
                (byte) theMsg.GetGatewayStatus().ordinal(),
                (byte) theMsg.GetGatewayMode().ordinal(),
                capMaxSystemInfoOffset
        );
        
        return offset;
    }
    
    /**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static ManagerPresenceInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfo theMsg) {
        ManagerPresenceInfo output = null;
        if(theMsg != null){
            output = new ManagerPresenceInfo();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

}
