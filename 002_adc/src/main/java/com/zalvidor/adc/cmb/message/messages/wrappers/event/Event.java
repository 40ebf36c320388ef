/*
 * Converts event messages between the wrapper interfaces and the raw FlatBuffers Event table in
 * both directions. Encoding switches on the message's body tag, lets the matching subclass write
 * its body table, and then wraps the returned offset in an Event table together with the timestamp
 * and alarm flag. Decoding switches on the stored tag, asks the matching subclass to wrap the
 * body, and stores the outer raw table on the result so the shared getters can read through it.
 * The encode and decode switches map the same tags 1 to 17 to the same classes, and a round trip
 * returns the same subclass only while both stay in step.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventBoot;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCallError;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventClockChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbOpStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventFnoServerUnreachable;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpPnConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpVrcInsConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogCleared;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogCleared100;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogFull;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventPnConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathAtb;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathsSetToZero;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventVrcConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtAuthFail;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

/**
 * Base of every event message. It wraps the raw Event table, which carries the timestamp, the
 * alarm flag and the union holding the concrete body; subclasses expose that body's fields.
 */
public abstract class Event extends CmbMessage implements IEvent
{
    /**
     * This holds the outer Event table. Each subclass keeps the body table in its own private
     * field of the same name, which is a separate field. Only DecodeFlatBuffer sets this one, so
     * on any other instance GetTimestamp and GetAlarmOn throw NullPointerException.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.Event theWrappedMsg;

    /**
     * The body is written first and the Event table pointing at it second, because FlatBuffers
     * cannot build two tables at once.
     */
    public static int EncodeFlatBuffer(IEvent theMsg, FlatBufferBuilder fb)
    {
        // This stays 0 when no case matches.
        int eventBodyOffset = 0;
        // The tag must match the message's concrete type, or the cast in the switch throws
        // ClassCastException.
        byte eventBodyType = theMsg.GetEventBodyType();
        // Union type tags of the event body
        switch (eventBodyType)
        {
            // Each tag from 1 to 17 has one body class. A tag of 0 or any other value matches no
            // case.
            case 1:
                eventBodyOffset = EventLogFull.EncodeFlatBuffer((IEventLogFull) theMsg, fb);
                break;
            case 2:
                eventBodyOffset = EventLogCleared.EncodeFlatBuffer((IEventLogCleared) theMsg, fb);
                break;
            case 3:
                // Example: tag 3 casts theMsg to IEventCmbOpStatus, writes an EventCmbOpStatus
                // table from its status and reason ordinals, and returns that table's offset for
                // the union field below.
                eventBodyOffset = EventCmbOpStatus.EncodeFlatBuffer((IEventCmbOpStatus) theMsg, fb);
                break;
            case 4:
                eventBodyOffset = EventCmbLicenseStatus.EncodeFlatBuffer((IEventCmbLicenseStatus) theMsg, fb);
                break;
            case 5:
                eventBodyOffset = EventXrtConnStatus.EncodeFlatBuffer((IEventXrtConnStatus) theMsg, fb);
                break;
            case 6:
                eventBodyOffset = EventXrtAuthFail.EncodeFlatBuffer((IEventXrtAuthFail) theMsg, fb);
                break;
            case 7:
                eventBodyOffset = EventTalkpathsSetToZero.EncodeFlatBuffer((IEventTalkpathsSetToZero) theMsg, fb);
                break;
            case 8:
                eventBodyOffset = EventTalkpathAtb.EncodeFlatBuffer((IEventTalkpathAtb) theMsg, fb);
                break;
            case 9:
                eventBodyOffset = EventVrcConnStatus.EncodeFlatBuffer((IEventVrcConnStatus) theMsg, fb);
                break;
            case 10:
                eventBodyOffset = EventPnConnStatus.EncodeFlatBuffer((IEventPnConnStatus) theMsg, fb);
                break;
            case 11:
                eventBodyOffset = EventCallError.EncodeFlatBuffer((IEventCallError) theMsg, fb);
                break;
            case 12:
                eventBodyOffset = EventClockChange.EncodeFlatBuffer((IEventClockChange) theMsg, fb);
                break;
            case 13:
                eventBodyOffset = EventBoot.EncodeFlatBuffer((IEventBoot) theMsg, fb);
                break;
            case 14:
                eventBodyOffset = EventFnoServerUnreachable.EncodeFlatBuffer((IEventFnoServerUnreachable) theMsg, fb);
                break;
            case 15:
                eventBodyOffset = EventLcpPnConnStatus.EncodeFlatBuffer((IEventLcpPnConnStatus) theMsg, fb);
                break;
            case 16:
                eventBodyOffset = EventLcpVrcInsConnStatus.EncodeFlatBuffer((IEventLcpVrcInsConnStatus) theMsg, fb);
                break;
            case 17:
                eventBodyOffset = EventLogCleared100.EncodeFlatBuffer((IEventLogCleared100) theMsg, fb);
                break;
        }
        // An unknown tag leaves eventBodyOffset at 0, so the tag is written with no body.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.Event.createEvent(fb,
            theMsg.GetTimestamp(),
            theMsg.GetAlarmOn(),
            eventBodyType,
            eventBodyOffset
        );
        // This is the Event table's offset. The caller must still add it to an enclosing table or
        // finish the builder with it before the bytes can be read.
        return offset;
    }

    /**
     * theMsg must not be null because it is read at once. A tag outside 1 to 17 returns null.
     */
    public static Event DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.Event theMsg)
    {
        // This stays null when the tag matches no case, including a tag of 0.
        Event output = null;
        // The tag comes from the Event table's own byte field, not from the body. A buffer whose
        // tag was never written reads 0 here and yields null.
        switch (theMsg.eventBodyType())
        {
            case 1:
                // eventBody fills the supplied empty accessor from the buffer and returns it,
                // hence the cast.
                output = EventLogFull.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventLogFull) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventLogFull()));
                break;
            case 2:
                // Each case passes a new accessor of the class its tag names. eventBody fills that
                // same object, so the tag alone decides which layout the body is read with.
                output = EventLogCleared.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared()));
                break;
            case 3:
                output = EventCmbOpStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbOpStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbOpStatus()));
                break;
            case 4:
                output = EventCmbLicenseStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbLicenseStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbLicenseStatus()));
                break;
            case 5:
                output = EventXrtConnStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtConnStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtConnStatus()));
                break;
            case 6:
                output = EventXrtAuthFail.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtAuthFail) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtAuthFail()));
                break;
            case 7:
                output = EventTalkpathsSetToZero.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathsSetToZero) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathsSetToZero()));
                break;
            case 8:
                output = EventTalkpathAtb.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathAtb) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathAtb()));
                break;
            case 9:
                output = EventVrcConnStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventVrcConnStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventVrcConnStatus()));
                break;
            case 10:
                output = EventPnConnStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventPnConnStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventPnConnStatus()));
                break;
            case 11:
                output = EventCallError.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventCallError) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventCallError()));
                break;
            case 12:
                output = EventClockChange.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventClockChange) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventClockChange()));
                break;
            case 13:
                // If the body is absent, eventBody returns null and EventBoot.DecodeFlatBuffer
                // returns null for it, so output stays null and no field is set below.
                output = EventBoot.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventBoot) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventBoot()));
                break;
            case 14:
                output = EventFnoServerUnreachable.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventFnoServerUnreachable) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventFnoServerUnreachable()));
                break;
            case 15:
                output = EventLcpPnConnStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpPnConnStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpPnConnStatus()));
                break;
            case 16:
                output = EventLcpVrcInsConnStatus.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpVrcInsConnStatus) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpVrcInsConnStatus()));
                break;
            case 17:
                output = EventLogCleared100.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared100) theMsg.eventBody(new com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared100()));
                break;
        }
        // The timestamp and alarm flag are read through this field, so it is set for every
        // decoded body.
        if (output != null)
        {
            // This sets the base-class field. The subclass decoder has already stored the body
            // table in its own field.
            output.theWrappedMsg = theMsg;
        }
        // The result is null for an unknown tag, or when the chosen subclass decoder returns null
        // because the body is absent.
        return output;
    }

    /**
     * Protected, so only subclasses create instances. The subclasses shown do this from their
     * DecodeFlatBuffer through private constructors.
     */
    protected Event()
    {
    }

    /**
     * Shared by every subclass, whatever its opcode.
     */
    @Override
    public ICmbMessage.Categories GetCategory()
    {
        return ICmbMessage.Categories.EVENT;
    }

    /**
     * The timestamp is read from the outer table on every call. When a decoded event is encoded
     * again, EncodeFlatBuffer gets its timestamp through this getter.
     */
    @Override
    public long GetTimestamp()
    {
        return theWrappedMsg.timestamp();
    }

    /**
     * Like GetTimestamp, this reads the stored flag on each call and needs theWrappedMsg to have
     * been set by DecodeFlatBuffer.
     */
    @Override
    public boolean GetAlarmOn()
    {
        return theWrappedMsg.alarmOn();
    }
}
