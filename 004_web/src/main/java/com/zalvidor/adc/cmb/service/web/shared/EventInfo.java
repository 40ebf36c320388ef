/*
 * Plain holder for one event row, built either field by field through the no-argument constructor
 * or all at once through the full constructor. Unlike SharedEvent, it implements neither
 * Serializable nor IsSerializable and stores no preformatted date or type name.
 */
package com.zalvidor.adc.cmb.service.web.shared;

public class EventInfo {
    public String id;
    public long dateEpoch;
    public int eventType;
    public String name;
    public String message;
    public boolean isOn;

    public EventInfo() {
    }

    /**
     * Stores each argument as given; no date string is derived from dateEpoch.
     */
    public EventInfo(String id, long dateEpoch, int eventType, String name, String message, boolean isOn) {
        this.id = id;
        this.dateEpoch = dateEpoch;
        this.eventType = eventType;
        this.name = name;
        this.message = message;
        this.isOn = isOn;
    }

    @Override
    public String toString() {
        // Produces the form EventInfo{id='…', dateEpoch=…, …}, for logging only.
        return "EventInfo{" +
                "id='" + id + '\'' +
                ", dateEpoch=" + dateEpoch +
                ", eventType=" + eventType +
                ", name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", isOn=" + isOn +
                '}';
    }
}
