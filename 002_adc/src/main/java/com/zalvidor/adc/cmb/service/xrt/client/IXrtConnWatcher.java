package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;

import java.util.Collection;

public interface IXrtConnWatcher
{
    default void Connecting()
    {
        // Method intentionally left blank.
    }

    default void ConnectionFailed()
    {
        // Method intentionally left blank.
    }

    default void Connected()
    {
        // Method intentionally left blank.
    }

    default void MessageSent(XrtConnection conn, EchoNetMsg msg)
    {
        // Method intentionally left blank.
    }

    void Disconnected() throws Exception;

    void ReceiveNetMsg(XrtConnection conn, Collection<EchoNetMsg> msgs) throws Exception;
}
