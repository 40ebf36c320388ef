/*
 * Sends messages of one category to a fixed multicast group address and port from its own unbound
 * datagram socket. Each Send encodes the message with the shared factory, checks the size against
 * the UDP and Ethernet limits, and writes one datagram.
 */
package com.zalvidor.adc.cmb.message.transport.socket.multicast;

import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Base class for UDP Multicast sender.  
 *
 */
public class MulticastSender implements IMessageSender {

  protected DatagramSocket Socket = null;
  InetAddress Address;
  int Port;
  ICmbMessage.Categories ourCategory;

  /**
   * Default constructor. Sends to the specified host/port.
   * @param ip The IP address
   * @param port The port to send to
   * @param cat The category this multicast will send to
   * @throws UnknownHostException
   * @throws SocketException
   */
  public MulticastSender(String ip, int port, ICmbMessage.Categories cat) throws UnknownHostException, SocketException {
    Port = port;
    // A DatagramSocket created with no arguments binds to an ephemeral local port, which is the
    // source port receivers see and reply to.
    Socket = new DatagramSocket();
    Address = InetAddress.getByName(ip);
    ourCategory = cat;
  }

  @Override
  public void Send(ICmbMessage message) throws IOException {
    assert message.GetCategory() == ourCategory :
      "We're multicasting the wrong kind of message on this socket!  Expected:  " + ourCategory + "  got:  " + message.GetCategory();
  
    byte[] data = CmbMessageFactory.Default.Encode(message);

    // 65507 is 65535 minus the 8-byte UDP header and the 20-byte IPv4 header. If assertions are
    // disabled, only the error is logged and the send is still attempted below.
    if (data.length > 65507) {
      CmbLogger.PrintLn(LogLevel.Error, "Tried to send a message of type %s via UDP Multicast that is larger than UDP's maximum of 64k!", message.GetOpCodeEnum());
      assert false : "Message too large for UDP!";
    }
    else if (data.length > 1472) {
      CmbLogger.PrintLn(LogLevel.Warning, "Tried to send a message of type %s via UDP Multicast that is larger than Ethernet's default MTU of 1.5k", message.GetOpCodeEnum());
    }
    
    DatagramPacket packet = new DatagramPacket(data, data.length, Address, Port);

    Socket.send(packet);
  }


}
