/*
 * Names of the event-related database tables and their columns, kept as interface constants so
 * that every query spells them the same way. Interface fields are implicitly public static final.
 */
package com.zalvidor.adc.cmb.service.web.shared;

public interface EventsDbInfo {

    String EVENTS_TABLE_NAME                       = "Events";
    String EVENTS_TABLE_COLUMN_NAME_ID             = "id";
    /**
     * Event timestamps are stored in a column named timestamp, not date.
     */
    String EVENTS_TABLE_COLUMN_NAME_DATE           = "timestamp";
    String EVENTS_TABLE_COLUMN_NAME_TYPE           = "type";
    String EVENTS_TABLE_COLUMN_NAME_MESSAGE        = "message";
    String EVENTS_TABLE_COLUMN_NAME_ON             = "isOn";

    String EVENT_TYPES_TABLE_NAME                  = "EventTypes";
    String EVENT_TYPES_TABLE_COLUMN_NAME_ID        = "id";
    /**
     * The type-name column is also called type, the same as the type column in Events, so a query
     * joining the two tables must qualify it with the table name.
     */
    String EVENT_TYPES_TABLE_COLUMN_NAME_TYPENAME  = "type";

    String ALARMS_TABLE_NAME                       = "Alarms";
    String ALARMS_TABLE_COLUMN_NAME_TYPE           = "type";
    String ALARMS_TABLE_COLUMN_NAME_DATE           = "timestamp";
    String ALARMS_TABLE_COLUMN_NAME_MESSAGE        = "message";

}
