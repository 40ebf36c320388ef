package com.zalvidor.adc.cmb.service.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.utils.logging.LogMessageData;

import java.util.Calendar;
import java.util.UUID;

/**
 * EventBus-specific version of LogMessageData. It has CMB collaborators, such as LogLevel and UUID.
 */
public class ServiceLogMessageData extends LogMessageData {
       /**
        * DiskLogger reads these fields to build each CSV line; calendar supplies the date, time
        * and epoch columns.
        */
       public LogLevel logLevel;
       public UUID sourceService;
       public String sourceThreadName;
       public Calendar calendar;
}
