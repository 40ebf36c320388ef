/*
 * One log line forwarded to the client, holding the emitting service's address, the numeric and
 * named level, a preformatted timestamp and the text.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SingleLogMessage implements Serializable, IsSerializable
{

    public  String serviceAddress;
    public int    logLevel;
    public  String logLevelName;
    public  String timeStamp;
    public  String message;
}
