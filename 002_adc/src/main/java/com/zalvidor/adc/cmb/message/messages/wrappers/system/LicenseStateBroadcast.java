/*
 * Wraps the license state broadcast, which carries two enum states and an optional nested CapMax
 * system info table. Encoding builds the nested table first and then the broadcast table that
 * refers to it. Getters turn the stored bytes back into enums and rewrap the nested table on each
 * call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ILicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;

public class LicenseStateBroadcast extends System implements ILicenseStateBroadcast {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.LicenseStateBroadcast theWrappedMsg;

    public static int EncodeFlatBuffer(ILicenseStateBroadcast theMsg, FlatBufferBuilder fb) {
        // Zero stands for no nested table, so a null CapMaxSystemInfo leaves that field absent.
        int capMaxSystemInfoOffset = 0;
        ICapMaxSystemInfo capMaxSystemInfo = theMsg.GetCapMaxSystemInfo();
        if (capMaxSystemInfo != null) {
            // The nested table must be written before createLicenseStateBroadcast starts its own
            // table, because FlatBuffers builds only one table at a time.
            capMaxSystemInfoOffset = CapMaxSystemInfo.EncodeFlatBuffer(theMsg.GetCapMaxSystemInfo(), fb);
        }
        // Enums are stored by ordinal in one byte, so GetState and GetCmbState must be non-null
        // and the order of their constants is part of the wire format; for example the third
        // constant is written as 2 and that 2 is handed to GetEnum on read.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.LicenseStateBroadcast.createLicenseStateBroadcast(fb,
                (byte) theMsg.GetState().ordinal(),
                (byte) theMsg.GetCmbState().ordinal(),
                capMaxSystemInfoOffset
        );
        return offset;
    }

    public static LicenseStateBroadcast DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.LicenseStateBroadcast theMsg) {
        LicenseStateBroadcast output = null;
        if (theMsg != null) {
            output = new LicenseStateBroadcast();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private LicenseStateBroadcast() {
    }

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    @Override
    public int GetOpCode() {
        return 38;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.LICENSESTATEBROADCAST;
    }

    @Override
    public LicenseState GetState() {
        return LicenseState.GetEnum(theWrappedMsg.state());
    }
    
    @Override
    public EnumCmbState GetCmbState() {
        return EnumCmbState.GetEnum(theWrappedMsg.cmbState());
    }
    
    @Override
    public ICapMaxSystemInfo GetCapMaxSystemInfo() {
        // Returns null when the broadcast was encoded without the nested table; otherwise a new
        // wrapper is built on every call.
        return CapMaxSystemInfo.DecodeFlatBuffer(theWrappedMsg.capMaxSystemInfo());
    }
}
