/*
 * Wraps the field-less request for license state, union tag 5 in System. Encoding opens and closes
 * an empty table in the caller's builder and returns its offset for System to reference; decoding
 * keeps the generated table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IRequestLicenseState;

public class RequestLicenseState extends System implements IRequestLicenseState {
    
    private com.zalvidor.adc.cmb.message.messages.raw.system.RequestLicenseState theWrappedMsg;

    /**
     * theMsg is never read, since the table has no fields; only the builder matters, and no other
     * table may be in progress on it.
     */
    public static int EncodeFlatBuffer(IRequestLicenseState theMsg, FlatBufferBuilder fb) {
        com.zalvidor.adc.cmb.message.messages.raw.system.RequestLicenseState.startRequestLicenseState(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.RequestLicenseState.endRequestLicenseState(fb);
        return offset;
    }

    public static RequestLicenseState DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.RequestLicenseState theMsg) {
        RequestLicenseState output = null;
        if (theMsg != null) {
            output = new RequestLicenseState();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private RequestLicenseState() {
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
        // The numeric code and the enum constant below are maintained separately.
        return 39;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.REQUESTLICENSESTATE;
    }
}
