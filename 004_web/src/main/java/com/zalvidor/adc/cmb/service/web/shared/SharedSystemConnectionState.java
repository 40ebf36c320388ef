/*
 * Connection state of one system, holding the status enum and the service behind it. CopyFrom
 * builds a new SharedServiceInfo for the copy, but without its connection states, which stops the
 * nesting from recursing.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.zalvidor.adc.cmb.service.web.shared.enums.SystemConnectionStatus;

import java.io.Serializable;

public class SharedSystemConnectionState implements Serializable, IsSerializable
{

    public  String                name;
    public SharedServiceInfo      serviceInfo;
    public SystemConnectionStatus state;
    public  String                id;

    public void CopyFrom(SharedSystemConnectionState sharedSystemConnectionState)
    {
        this.id = sharedSystemConnectionState.id;
        this.name = sharedSystemConnectionState.name;
        // The source must have a non-null serviceInfo, because CopyFrom reads its fields. The copy
        // never shares that object with the source.
        this.serviceInfo =  new  SharedServiceInfo();
        this.serviceInfo.CopyFrom(sharedSystemConnectionState.serviceInfo,true);
        this.state = sharedSystemConnectionState.state;
    }
}
