/*
 * Event with opcode 45 (0x2D) that reports a call error through a call type, a subsystem, source
 * and target ids, a reason and call attribute flags, on top of the inherited timestamp and alarm
 * flag; equality and text form come from DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCallError;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.SubSystem;

public class EventCallError extends Event implements IEventCallError {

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

public int GetOpCode() { return 0x2D; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTCALLERROR; }

            /**
             * Each enum field here follows one pattern: a non-null default, a setter that asserts
             * non-null, and a getter that returns the default when a null slipped through with
             * assertions disabled, so readers never get null.
             */
            private EnumEventCallErrorType callType 
         = EnumEventCallErrorType.Undefined;
        public void SetCallType(EnumEventCallErrorType value)  { assert value != null : "We don't support setting enums to null on messages!"; callType = value; }
public EnumEventCallErrorType GetCallType() { return callType == null ? EnumEventCallErrorType.Undefined : callType; }

            private SubSystem subSystem 
         = SubSystem.Undefined;
        public void SetSubSystem(SubSystem value)  { assert value != null : "We don't support setting enums to null on messages!"; subSystem = value; }
public SubSystem GetSubSystem() { return subSystem == null ? SubSystem.Undefined : subSystem; }

            private long sourceId;
        public void SetSourceId(long value)  { sourceId = value; }
public long GetSourceId() { return sourceId; }

            /**
             * Ids here are long, while CallRegistration keeps its target id as an int.
             */
            private long targetId;
        public void SetTargetId(long value)  { targetId = value; }
public long GetTargetId() { return targetId; }

            private CallErrorReason reason 
         = CallErrorReason.Undefined;
        public void SetReason(CallErrorReason value)  { assert value != null : "We don't support setting enums to null on messages!"; reason = value; }
public CallErrorReason GetReason() { return reason == null ? CallErrorReason.Undefined : reason; }

            /**
             * Not an enum, but guarded the same way; if the field is null the getter builds a
             * fresh FlagsCallAttributes on each call, so changes made to that returned object are
             * not kept unless passed back through SetCallAttribute.
             */
            private FlagsCallAttributes callAttribute 
         = new FlagsCallAttributes();
        public void SetCallAttribute(FlagsCallAttributes value)  { assert value != null : "We don't support setting enums to null on messages!"; callAttribute = value; }
public FlagsCallAttributes GetCallAttribute() { return callAttribute == null ? new FlagsCallAttributes() : callAttribute; }

    }
