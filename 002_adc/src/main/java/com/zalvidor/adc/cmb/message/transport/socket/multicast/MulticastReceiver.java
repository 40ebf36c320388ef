/*
 * Receives UDP datagrams for one message category on a joined multicast group and hands each
 * decoded message to a recipient. Start spawns a daemon thread that blocks on the socket, decodes
 * each datagram, and tags it with metadata: a reply sender, the transport name, the receive time
 * and the source address. Replies go back through the same socket to the datagram's source
 * address. Stop clears the run flag, then closes the socket to unblock the thread, then joins it,
 * so the constructor must have run first.
 */
package com.zalvidor.adc.cmb.message.transport.socket.multicast;

import com.zalvidor.adc.cmb.message.IMessageRecipient;
import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Class for listening for UDP Multicast traffic.
 *
 */
public class MulticastReceiver {
	/**
	 * Metadata key under which the sender's SocketAddress is stored on every decoded message.
	 */
	public static final String MESSAGE_SOURCE_ADDR = "SourceAddress";
	private final TaskPriority priority;

  private MulticastSocket socket;
  private InetAddress address;
  private IMessageRecipient recipient;
  private ICmbMessage.Categories ourCategory;
  private UUID serviceAddress;
  /**
   * Read by the receive thread and written by Start and Stop from other threads, so volatile makes
   * the stop request visible to the loop.
   */
  private volatile boolean shouldRun;
  
  // only allow 100 return paths.  this is per category.
  private static final int MAX_RETURN_PATHS = 100;

  // this allows us to send a response back to recently heard from clients.
  // use a LinkedHashMap to help us clean off our senders when they haven't spoken to us for a while.
  LinkedHashMap<SocketAddress, IMessageSender> returnPaths =
      new LinkedHashMap<SocketAddress, IMessageSender>(MAX_RETURN_PATHS, 0.75f, true) {
        // The map is built in access order, so get() moves a sender to the end and the eldest
        // entry is the sender heard from least recently. Returning true once size exceeds 100
        // drops that entry when the 101st distinct sender is added.
        @Override
        protected boolean removeEldestEntry(Map.Entry<SocketAddress, IMessageSender> eldest) {
          return size() > MAX_RETURN_PATHS;
        };
      };

  private Thread receiveThread;

  /**
   * Default constructor when creating this object.
   *
   * @param ip The multicast group address to join
   * @param port The port
   * @param recipient The recipient that will receive all messages
   * @param cat The category that we handle
   * @param serviceAddress The unique ID of our service
   * @param taskPriority The priority of the receive thread
   * @throws IOException
   */
  public MulticastReceiver(String ip, int port, IMessageRecipient recipient, ICmbMessage.Categories cat, UUID serviceAddress, TaskPriority taskPriority)
      throws IOException {
    this.recipient = recipient;

    socket = new MulticastSocket(port);
    address = InetAddress.getByName(ip);
    socket.joinGroup(address);

    this.ourCategory = cat;
    this.serviceAddress = serviceAddress;
		this.priority = taskPriority;
  }

  /** Start listening for traffic. */
  public void Start() {
    shouldRun = true;
    this.receiveThread = new Thread() {
      @Override
      public void run() {
        CmbLogger.SetServiceForThread(serviceAddress);
        // 64 << 10 is 65536 bytes, enough for the largest UDP payload, so a datagram is not
        // truncated.
        ByteBuffer bf = ByteBuffer.allocate(64 << 10);
        while (shouldRun) {
          // The packet writes straight into the backing array without moving the buffer's
          // position, so clear and position(0) make get() read from the start on every pass.
          bf.clear();
          DatagramPacket packet = new DatagramPacket(bf.array(), bf.capacity());
          bf.position(0);
          assert bf.remaining() == packet.getLength();

          try {
            socket.receive(packet);
            long receivedNs = System.nanoTime();

            // Copies only the received length, not the whole 64 KiB buffer, before decoding.
            byte[] data = new byte[packet.getLength()];
            bf.get(data);
            ICmbMessage received = CmbMessageFactory.Default.Decode(data);

            // With no recipient set, datagrams are received and decoded but then discarded.
            if (recipient != null) {
              if (received != null) {
                final SocketAddress sender = packet.getSocketAddress();
                assert ourCategory == received.GetCategory() : 
                  "Received the wrong kind of message on this multicast socket!  Expected:  " + ourCategory +
                  "  got:  " + received.GetCategory() + "  from:  " + sender;
                
                IMessageSender returnPath;
                // containsKey does not count as an access, but the get below does, which refreshes
                // this sender's place in the eviction order.
                if (returnPaths.containsKey(sender)) {
                  returnPath = returnPaths.get(sender);
                }
                else {
                  // The lambda captures this sender's address and replies through the multicast
                  // socket, so the reply comes from the group port to the sender's own address.
                  returnPath = (ICmbMessage msg) -> DoSend(msg, sender);                  
                  returnPaths.put(sender, returnPath);
                }
                
                HashMap<String, Object> metadata = received.GetMetadata();
                metadata.put("MessageSender", returnPath);
                metadata.put("SourceTransport", UdpMulticastPlugin.Name);
                metadata.put("ReceivedNs", receivedNs);
                metadata.put(MESSAGE_SOURCE_ADDR, sender);
                
                recipient.Receive(received);
              } else {
                CmbLogger.PrintLocal(LogLevel.Notice, "UDP Unicast received invalid packet from:  %s:%d  at local endpoint:  %s",
                    packet.getAddress(), packet.getPort(), socket.getLocalAddress());
              }
            }
          } catch (InterruptedException e) {
            // Ends the loop and with it the thread.
            break;
          } catch (Exception e) {
            // After Stop closes the socket, receive throws; shouldRun is already false, so that
            // expected error is not logged, and continue returns to the loop test, which then
            // exits.
            if (shouldRun)
              CmbLogger.PrintLocal(LogLevel.Warning, "Caught exception receiving message:  %s", e);
            
            continue;
          }
        }
      }
    };

    receiveThread.setName("MulticastReceiver - " + ourCategory);
    receiveThread.setDaemon(true);
    // Only LOW changes the thread priority, to MIN_PRIORITY + 2; other values keep the priority
    // inherited from the thread that calls Start.
    switch (priority) {
      case LOW:
        receiveThread.setPriority(Thread.MIN_PRIORITY + 2);
        break;
    }

    receiveThread.start();

  }

  private void DoSend(ICmbMessage message, SocketAddress destination) throws IOException {
    byte[] data = CmbMessageFactory.Default.Encode(message);
    DatagramPacket packet = new DatagramPacket(data, data.length, destination);
    socket.send(packet);
  }

  /** Stop listening for UDP packets. */
  public void Stop() {
    // The flag is cleared before the socket is closed so the thread sees the failed receive as a
    // shutdown and does not loop again.
    shouldRun = false;
    
    Thread worker = receiveThread;
    if (worker != null && ! worker.isInterrupted()) {
      try {
        if (socket != null)
          socket.close();
        worker.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // Clearing the reference makes a second Stop call do nothing.
      receiveThread = null;
    }
  }


}
