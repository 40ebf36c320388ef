/*
 * Sets up multicast traffic for a service in one of two modes, sender or receiver. The mode and
 * the base port are read from configuration in SetLocalConfig, so that call must come before
 * Start. A sender gets one MulticastSender per category, registered as a local delivery path. A
 * receiver gets one MulticastReceiver per wanted category, each with its own thread. OnReceive
 * must also come before Start, because each receiver captures the recipient when it is built.
 */
package com.zalvidor.adc.cmb.message.transport.socket.multicast;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.message.IMessageRecipient;
import com.zalvidor.adc.cmb.message.messages.concrete.service.Register;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.IConfiguration;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.UUID;

/**
 * This class will establish UDP Multicast connections for a sender or a receiver.
 */
public class UdpMulticastSocketTransport implements ITransport {

  boolean isStarted = false;

  private boolean isSender = false;
  IConfiguration localConfig;
  private int startingPort;
  private IMessageRecipient recipient;

	private final IMessage iMsg;
	private final IServe service;
	private final IMessagePriorityMap map;

	/** Default constructor
	 * @param map The priority map used for the receive threads */
	public UdpMulticastSocketTransport(IMessage iMsg, IServe service, IMessagePriorityMap map) {
		this.iMsg = iMsg;
		this.service = service;
		this.map = map;
	}

  /**
   * Gives each category its own port so sender and receiver agree without negotiating. With
   * startingPort 8000, a category with value 1 maps to 8000 and one with value 3 maps to 8002.
   */
  public static int GetPortForCategory(int startingPort, ICmbMessage.Categories cat) {
    return startingPort + cat.GetVal() - 1;
  }

  @Override
  public void Start() {
    if (isSender)
      isStarted = StartSender();
    else
      isStarted = StartReceiver();
  }

  private boolean StartSender() {
    // Covers every category, not only the wanted ones, so the service can send any kind of
    // message.
    for (ICmbMessage.Categories cat : ICmbMessage.Categories.values()) {
      try {
        String multicastIP = localConfig.GetProperty("udp_multicast_address", "239.254.42.96");
        MulticastSender sender = new MulticastSender(multicastIP, GetPortForCategory(startingPort, cat), cat);
        // Registers the sender under a UUID built from the category value, so messages of that
        // category are delivered through sender::Send.
        this.iMsg.SetupLocalRegistrationPath(new UUID(0, cat.GetVal()), EnumSet.of(cat), sender::Send);
      }
      catch (UnknownHostException e) {
        e.printStackTrace();
        // Returns on the first failure; senders set up for earlier categories stay registered.
        return false;
      } catch (SocketException e) {
        e.printStackTrace();
        return false;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    return true;
  }

  private boolean StartReceiver() {
    UUID serviceAddress = service.ServiceAddress();
		// Only categories the service asked for are joined, each on its own port, with the thread
		// priority taken from the priority map.
		for (ICmbMessage.Categories cat : service.GetWantedMessages()) {
      try {
        String multicastIP = localConfig.GetProperty("udp_multicast_address", "239.254.42.96");
        MulticastReceiver receiver = new MulticastReceiver(multicastIP, GetPortForCategory(startingPort, cat), recipient, cat,
            serviceAddress, map.GetPriority(cat));
				receiver.Start();
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
    }

    return true;
  }

	@Override
	public void OnReceive(IMessageRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public void AdjustRegisterMessage(Register regMsg) {
		// Marks the registration as handling subscriptions on the client side.
		regMsg.SetSubscriptionsHandledClientSide(true);
	}

	@Override
	public void SetLocalConfig(IConfiguration config) {
		this.localConfig = config;
		// Without the property, the base port is 8000.
		this.startingPort = Integer.parseInt(localConfig.GetProperty("multicast_starting_port", Integer.toString(8000)));
		final String key = service.ServiceName() + "_" + UdpMulticastPlugin.Name;
		// The key is the service name plus "_udp_multicast". Only the value "send", in any letter
		// case, makes this transport a sender; a missing key defaults to "receive".
		this.isSender = localConfig.GetProperty(key, "receive").equalsIgnoreCase("send");
		CmbLogger.PrintLocal(LogLevel.Debug, "UDP Multicast Transport is sender:  " + this.isSender + "  due to key in config:  " + key);
	}
}
