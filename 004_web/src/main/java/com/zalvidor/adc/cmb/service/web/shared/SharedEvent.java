/*
 * Serializable event sent to the client. The full constructor derives a readable date string from
 * the epoch time, and CopyFrom overwrites an existing instance in place with another's values.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class SharedEvent implements Serializable, IsSerializable
{

    public  String id;
    public long   dateEpoch;
    /**
     * Display text derived from dateEpoch by the full constructor; code that sets fields directly
     * must keep the two consistent itself.
     */
    public  String date;
    public int    type;
    public  String typeName;
    public  String message;
    public boolean isOn;

    public SharedEvent(String id, long dateEpoch, int type, String typeName, String message, boolean isOn) {
        this.id = id;
        this.dateEpoch = dateEpoch;
        // Date takes milliseconds since the epoch, and toString renders them in the runtime's
        // default format and time zone.
        this.date = new Date(dateEpoch).toString();
        this.type = type;
        this.typeName = typeName;
        this.message = message;
        this.isOn = isOn;
    }

    /**
     * GWT RPC deserialization needs a no-argument constructor; every field stays at its default
     * until it is assigned.
     */
    public SharedEvent() {
    }

    /**
     * Copies the stored date string rather than recomputing it, so the formatting done where the
     * source was built is preserved.
     */
    public void CopyFrom(SharedEvent sharedEvent)
    {
        this.id = sharedEvent.id;
        this.dateEpoch = sharedEvent.dateEpoch;
        this.date = sharedEvent.date;
        this.type = sharedEvent.type;
        this.typeName = sharedEvent.typeName;
        this.message = sharedEvent.message;
        this.isOn = sharedEvent.isOn;
    }

    public String toString() {
        return "SharedEvent{" +
                "id='" + id + '\'' +
                ", dateEpoch=" + dateEpoch +
                ", date='" + date + '\'' +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", message='" + message + '\'' +
                ", isOn=" + isOn +
                '}';
    }
}
