/*
 * Abstract base for system-category messages, converting between the generated System envelope, a
 * one-byte union tag plus a body table, and the typed wrapper subclasses. Encoding switches on the
 * tag, writes the matching body table, then the envelope pointing at it. Decoding switches on the
 * stored tag, builds the matching subclass from the body and stores the envelope in this class's
 * field, while each subclass keeps its own body table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IHello;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ILicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IPing;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IRequestLicenseState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IRestart;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdown;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdownRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ISystem;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

public abstract class System extends CmbMessage implements ISystem {

    /**
     * The outer envelope, set only by DecodeFlatBuffer after a subclass wrapper has been built
     * from the body.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.system.System theWrappedMsg;
    
    public static int EncodeFlatBuffer(ISystem theMsg, FlatBufferBuilder fb) {
        int systemBodyOffset = 0;
        // The tag must match the interface theMsg implements, since each case casts to it; a
        // mismatch throws ClassCastException before that body is written.
        byte systemBodyType = theMsg.GetSystemBodyType();
        // Union type tags of the system body
        switch (systemBodyType) {
            // For example, a Ping with tag 3 has its empty table written first, and the envelope
            // then stores tag 3 with that table's offset.
            case 4:
                systemBodyOffset = Hello.EncodeFlatBuffer((IHello)theMsg, fb);
                break;
            case 6:
                systemBodyOffset = LicenseStateBroadcast.EncodeFlatBuffer((ILicenseStateBroadcast)theMsg, fb);
                break;
            case 3:
                systemBodyOffset = Ping.EncodeFlatBuffer((IPing)theMsg, fb);
                break;
            case 5:
                systemBodyOffset = RequestLicenseState.EncodeFlatBuffer((IRequestLicenseState)theMsg, fb);
                break;
            case 1:
                systemBodyOffset = Restart.EncodeFlatBuffer((IRestart)theMsg, fb);
                break;
            case 2:
                systemBodyOffset = Shutdown.EncodeFlatBuffer((IShutdown)theMsg, fb);
                break;
            case 7:
                systemBodyOffset = ShutdownRequest.EncodeFlatBuffer((IShutdownRequest) theMsg, fb);
                break;
        }
        // An unknown tag matches no case, so the offset stays 0 and the envelope is written with
        // that tag and no body.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.System.createSystem(fb,
            systemBodyType,
            systemBodyOffset
        );
        return offset;
    }

    public static System DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.System theMsg) {
        System output = null;
        // theMsg must not be null, since its tag is read at once.
        switch (theMsg.systemBodyType()) {
            case 4:
                // systemBody fills the passed empty table object with the union body, or gives
                // null when the body is absent, in which case the subclass factory returns null.
                output = Hello.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.Hello)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.Hello()));
                break;
            case 3:
                output = Ping.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.Ping)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.Ping()));
                break;
            case 1:
                output = Restart.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.Restart)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.Restart()));
                break;
            case 2:
                output = Shutdown.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.Shutdown)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.Shutdown()));
                break;
            case 5:
                output = RequestLicenseState.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.RequestLicenseState)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.RequestLicenseState()));
                break;
            case 6:
                output = LicenseStateBroadcast.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.LicenseStateBroadcast)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.LicenseStateBroadcast()));
                break;
            case 7:
                output = ShutdownRequest.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.ShutdownRequest)theMsg.systemBody(new com.zalvidor.adc.cmb.message.messages.raw.system.ShutdownRequest()));
                break;
        }
        // Unknown tags and absent bodies both leave output null, and this method then returns null
        // instead of throwing.
        if (output != null) {
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    protected System() {
    }

    @Override
    public ICmbMessage.Categories GetCategory() {
        return ICmbMessage.Categories.SYSTEM;
    }

}
