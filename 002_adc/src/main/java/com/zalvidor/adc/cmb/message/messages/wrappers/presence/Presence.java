/*
 * Encodes and decodes a presence message whose body is one of five message types, chosen by a
 * body-type byte. Encoding reads that byte from the message, runs the matching subclass encoder,
 * and wraps the result in an outer Presence table. Decoding reads the same byte, pulls the body
 * table out of the outer one, wraps it with the matching subclass decoder, and then stores the
 * outer table in the base class field. Each concrete presence wrapper extends this class, so all
 * of them report the PRESENCE category.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IGroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfoRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresence;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

/**
 * Wrapper for the Flatbuffer object Presence
 */
public abstract class Presence extends CmbMessage implements IPresence {

    /**
     * Wrapped flatbuffer message
     */
    private com.zalvidor.adc.cmb.message.messages.raw.presence.Presence theWrappedMsg;

    /**
     * Encodes the flatbuffer object into the flatbuffer builder
     * 
     * @param theMsg The message to be encoded
     * @param fb The flatbuffer builder to be used for encoding
     * @return The offset into the flatbuffer of the encoded object
     */
    public static int EncodeFlatBuffer(
    		IPresence theMsg, 
            FlatBufferBuilder fb){
        
    	// Stays 0 if the body type matches no case below, so an unknown type still yields a
    	// Presence table, but with no body.
    	int presenceBodyOffset = 0;
        // The message must implement the interface that matches this byte; for example, type 4
        // with an object that is not an IManagerPresenceInfo fails with a ClassCastException at
        // the cast below.
        byte presenceBodyType = theMsg.GetPresenceBodyType();
        // Body union types: 1 GroupRegistrationSet, 2 SubscriberRegistrationSet,
        // 3 PresenceInfo, 4 ManagerPresenceInfo, 5 ManagerPresenceInfoRequest
        switch(presenceBodyType){
            case 1:
            	presenceBodyOffset = GroupRegistrationSet.EncodeFlatBuffer((IGroupRegistrationSet) theMsg, fb);
                break;
            case 2:
            	presenceBodyOffset = SubscriberRegistrationSet.EncodeFlatBuffer((ISubscriberRegistrationSet) theMsg, fb);
                break;
            case 3:
            	presenceBodyOffset = PresenceInfo.EncodeFlatBuffer((IPresenceInfo) theMsg, fb);
                break;
            case 4:
            	presenceBodyOffset = ManagerPresenceInfo.EncodeFlatBuffer((IManagerPresenceInfo) theMsg, fb);
                break;
            case 5:
            	presenceBodyOffset = ManagerPresenceInfoRequest.EncodeFlatBuffer((IManagerPresenceInfoRequest) theMsg, fb);
                break;
        }
        
        // The body is encoded before this call because a FlatBufferBuilder needs nested tables
        // finished before the parent table that refers to them is built.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.presence.Presence.createPresence(
                fb,
                presenceBodyType,
                presenceBodyOffset
        );
        
        return offset;
    }
    
    /**
     * Decodes the flatbuffer object into a wrapper object
     * 
     * @param theMsg The flatbuffer object
     * @return The wrapped object
     */
    public static Presence DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.Presence theMsg) {
        Presence output = null;
        // The body is read through a new raw instance of the matching type; a type byte outside 1
        // to 5 leaves output null, and the method returns null.
        switch(theMsg.presenceBodyType()){
            case 1:
                output = GroupRegistrationSet.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.presence.GroupRegistrationSet) theMsg.presenceBody(new com.zalvidor.adc.cmb.message.messages.raw.presence.GroupRegistrationSet()));
                break;
            case 2:
                output = SubscriberRegistrationSet.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.presence.SubscriberRegistrationSet) theMsg.presenceBody(new com.zalvidor.adc.cmb.message.messages.raw.presence.SubscriberRegistrationSet()));
                break;
            case 3:
                output = PresenceInfo.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.presence.PresenceInfo) theMsg.presenceBody(new com.zalvidor.adc.cmb.message.messages.raw.presence.PresenceInfo()));
                break;
            case 4:
                output = ManagerPresenceInfo.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfo) theMsg.presenceBody(new com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfo()));
                break;
            case 5:
                output = ManagerPresenceInfoRequest.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfoRequest) theMsg.presenceBody(new com.zalvidor.adc.cmb.message.messages.raw.presence.ManagerPresenceInfoRequest()));
                break;
        }

        // Sets the base class copy of the wrapped message, which is the outer Presence table; the
        // subclass decoder already stored the body table in its own field of the same name.
        if(output != null) {
            output.theWrappedMsg = theMsg;
        }
        
        return output;
    }

    /**
     * Protected so that only subclasses can create instances; their private constructors chain
     * here.
     */
    protected Presence() {
    }
    
    /* Overridden: see base class for description */
    public ICmbMessage.Categories GetCategory()
    {
        return ICmbMessage.Categories.PRESENCE;
    }

}
