/*
 * Wraps a decoded call-error event table as an IEventCallError and writes one into a
 * FlatBufferBuilder. Encoding reads each value through the interface and passes them all to the
 * raw table's create method in one call. Decoding keeps only a reference to the raw table. Each
 * getter reads its field from that table when it is called, turning bytes back into enums through
 * GetEnum and the stored mask back into flags.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCallError;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.SubSystem;

public class EventCallError extends Event implements IEventCallError
{
    /**
     * Backing table for every getter; DecodeFlatBuffer sets it before handing the wrapper out.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventCallError theWrappedMsg;

    /**
     * A null enum or attribute from theMsg throws NullPointerException while the arguments are
     * evaluated, before anything is written to the builder.
     */
    public static int EncodeFlatBuffer(IEventCallError theMsg, FlatBufferBuilder fb)
    {
        // Only scalars are written, so nothing has to be created before the table. The enums go
        // out as their ordinals and the attributes as their packed mask.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventCallError.createEventCallError(fb,
            (byte)theMsg.GetCallType().ordinal(),
            (byte)theMsg.GetSubSystem().ordinal(),
            theMsg.GetSourceId(),
            theMsg.GetTargetId(),
            (byte)theMsg.GetReason().ordinal(),
            theMsg.GetCallAttribute().GetVal());
        return offset;
    }

    public static EventCallError DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventCallError theMsg)
    {
        EventCallError output = null;
        // A null raw table gives a null wrapper, so callers must check the result.
        if (theMsg != null)
        {
            output = new EventCallError();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    /**
     * Private: wrappers are made only by DecodeFlatBuffer.
     */
    private EventCallError()
    {

    }

    @Override
    public boolean equals(Object rhs)
    {
        return DoEquals(rhs);
    }

    @Override
    public String toString()
    {
        return DoToString();
    }

    @Override
    public int GetOpCode()
    {
        return 45;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTCALLERROR;
    }

    @Override
    public EnumEventCallErrorType GetCallType()
    {
        // The byte read back is the ordinal that EncodeFlatBuffer wrote, so reordering
        // EnumEventCallErrorType changes what existing buffers decode to.
        return EnumEventCallErrorType.GetEnum(theWrappedMsg.callType());
    }

    @Override
    public SubSystem GetSubSystem()
    {
        return SubSystem.GetEnum(theWrappedMsg.subSystem());
    }

    @Override
    public long GetSourceId()
    {
        return theWrappedMsg.sourceId();
    }

    @Override
    public long GetTargetId()
    {
        return theWrappedMsg.targetId();
    }

    @Override
    public CallErrorReason GetReason()
    {
        return CallErrorReason.GetEnum(theWrappedMsg.reason());
    }

    /**
     * Builds a new flag set from the stored mask on every call.
     */
    @Override
    public FlagsCallAttributes GetCallAttribute()
    {
        return FlagsCallAttributes.GetFlags(theWrappedMsg.callAttribute());
    }
}
