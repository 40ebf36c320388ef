/*
 * Holds the fields common to every connect reply: the id assigned to the client and a flag for
 * whether the microservice has started.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class BaseConnectResults implements Serializable, IsSerializable
{

    public String  clientId;
    public boolean microServiceIsStarted;
}
