/*
 * Plugs the multicast transport into the transport system under the name "udp_multicast". Each
 * CreateInstance call builds a new UdpMulticastSocketTransport. The same name also tags received
 * messages as SourceTransport and forms the suffix of the configuration key that chooses send or
 * receive mode.
 */
package com.zalvidor.adc.cmb.message.transport.socket.multicast;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.message.transport.ITransportPlugin;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.IServe;

public class UdpMulticastPlugin implements ITransportPlugin {
  public static final String Name = "udp_multicast";
  
  @Override
  public String GetName() {
    return Name;
  }

  @Override
  public ITransport CreateInstance(IMessage iMsg, IServe service, IMessagePriorityMap map) {
    return new UdpMulticastSocketTransport(iMsg, service, map);
  }

  @Override
  public void AllServicesLoaded() {
  }

}
