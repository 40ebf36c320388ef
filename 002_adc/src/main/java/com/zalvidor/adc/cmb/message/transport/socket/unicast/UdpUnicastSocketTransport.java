/*
 * UDP unicast transport. Start reads the port, server address and mode from the local
 * configuration, opens the socket and launches a daemon thread running ReadWorker. ReadWorker
 * decodes each datagram, attaches a cached per-sender return path and source metadata, and hands
 * the message to recipient. Both Send and the return paths go through DoSend, which encodes a
 * message and sends it to a given address. SetLocalConfig must run before Start, and Start must
 * run before Send, since Send needs the socket.
 */
package com.zalvidor.adc.cmb.message.transport.socket.unicast;

import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.concrete.service.Register;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.transport.BaseTransport;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Transport that encodes messages and exchanges them over UDP unicast with a configured
 * server endpoint, keeping return paths to the senders of received messages.
 */
class UdpUnicastSocketTransport extends BaseTransport
{


    /**
     * Leaves the registration message unchanged; this transport adds nothing to it.
     */
    @Override
    public void AdjustRegisterMessage(Register regMsg)
    {

    }

    /**
     * Destination of every Send, fixed by Start from the configured address and port.
     */
    private SocketAddress serverEndpoint;
    /**
     * Shared by the reader thread, which receives on it, and by callers of DoSend, which send on
     * it.
     */
    private DatagramSocket theSocket;
    private UUID serviceAddress;

    /**
     * The address is kept so the reader thread can tag its log output with this service.
     */
    public UdpUnicastSocketTransport(UUID serviceAddress)
    {
        this.serviceAddress = serviceAddress;
    }

    @Override
    public void Start() throws UnknownHostException, SocketException
    {
        // Defaults are port 7999, address localhost and mode bind; any mode value other than
        // "bind" gives a client socket, and a non-numeric port makes parseInt throw.
        int serverPort = Integer.parseInt(localConfig.GetProperty( "unicast_udp_port", "7999" ));
        InetAddress serverAddress  = InetAddress.getByName(localConfig.GetProperty("unicast_server_address", "localhost"));
        boolean shouldBind = "bind".equals(localConfig.GetProperty("unicast_server_mode", "bind"));


        serverEndpoint = new InetSocketAddress( serverAddress, serverPort );


        // In bind mode the socket listens on serverPort, while serverEndpoint still names the
        // configured address, so Send targets that address at the same port.
        if (shouldBind)
        {
            theSocket = new DatagramSocket ( serverPort );
            CmbLogger.PrintLocal( LogLevel.Debug, "UDP Unicast listening on port:  " + serverPort );

        }
        else
        {
            // The system picks an ephemeral local port, and replies from the server arrive on it.
            theSocket = new DatagramSocket();
            CmbLogger.PrintLocal( LogLevel.Debug, "UDP Unicast sending to:  " + serverAddress + ':' + serverPort );
        }

        Thread worker =  new Thread ( () -> ReadWorker() );
        worker.setName(String.format( "UdpReceiver worker thread:  %s -> %s", theSocket.getLocalSocketAddress(), theSocket.getRemoteSocketAddress() ));
        // As a daemon, the reader thread does not keep the JVM alive.
        worker.setDaemon( true );
        worker.start();

    }

    private final static int MAX_RETURN_PATHS = 100;
    /**
     * The third constructor argument (true) orders entries by access, so get moves a sender to the
     * end, and removeEldestEntry then evicts the least recently used entry; for example, the 101st
     * distinct sender pushes out the one unseen the longest.
     */
    LinkedHashMap<SocketAddress, IMessageSender> returnPaths = new LinkedHashMap<SocketAddress, IMessageSender>( MAX_RETURN_PATHS, 0.75F, true )
    {
        @Override
        protected boolean removeEldestEntry( Map.Entry<SocketAddress, IMessageSender> eldest )
        {
            return size() > MAX_RETURN_PATHS;
        }
    };


    private void ReadWorker()
    {
        CmbLogger.SetServiceForThread( serviceAddress );
        ByteBuffer bf = ByteBuffer.allocate( 65507 );      //Largest UDP payload over IPv4, matching the send limit in DoSend.

        while (!Thread.interrupted())
        {
            // receive writes straight into the backing array, so the buffer position must be 0 for
            // the get below to read from the first byte.
            bf.clear();
            DatagramPacket packet = new DatagramPacket( bf.array(), bf.capacity() );
            bf.position( 0 );

            assert bf.remaining() == packet.getLength();
            try
            {
                theSocket.receive(packet);
                long receivedNs = System.nanoTime();

                // Only the received length is copied; a 200-byte datagram yields a 200-byte array.
                byte[] data = new byte[packet.getLength() ];
                bf.get( data );
                ICmbMessage received = CmbMessageFactory.Default.Decode( data );
                // With no recipient set, datagrams are read and then dropped.
                if (recipient != null)
                {
                    if (received != null)
                    {
                        //Set up a return path.
                        SocketAddress sender = packet.getSocketAddress();
                        IMessageSender returnPath;
                        // Reusing the stored sender keeps one IMessageSender per address, and get
                        // refreshes its place in the eviction order.
                        if (returnPaths.containsKey( sender ))
                            returnPath = returnPaths.get( sender );
                        else
                        {
                            // The lambda captures the sender's address, so replies leave through
                            // the shared socket back to that address.
                            returnPath = msg -> DoSend(msg, sender);
                            returnPaths.put( sender, returnPath );
                        }
                        HashMap<String,Object> metadata = received.GetMetadata();
                        metadata.put("MessageSender", returnPath );
                        metadata.put("SourceTransport", "udp_unicast");
                        metadata.put("ReceivedNs", receivedNs);

                        recipient.Receive( received );
                    }
                    else
                    {
                        CmbLogger.PrintLocal( LogLevel.Notice, "UDP Unicast received invalid packet from:  %s:%d  at local endpoint:  %s",
                                                                packet.getAddress(), packet.getPort(), theSocket.getLocalAddress() );
                    }
                }
            }
            catch (Exception e)
            {
                // Catching everything keeps the loop alive after bad input; only an interrupt ends
                // it.
                CmbLogger.PrintLocal(LogLevel.Warning, "An exception was thrown in UdpUnicastSocketTransport.ReadWorker:  %s", Logger.PrintStackTrace( e ) );
            }
        }
    }



    @Override
    public void SetLocalConfig( IConfiguration config )
    {
        localConfig = config;
    }


    static final int ETHERNET_STANDARD_MTU = 1500;


    /**
     * Encode a message to a byte payload and send it to the given destination address.
     *
     * @param message - A message to transmit.
     * @param destination - In the normal case, is the private serverEndpoint value.  However can be a return path to a sender.
     * @throws IOException if sending the packet fails
     */

    private void DoSend(ICmbMessage message, SocketAddress destination) throws IOException
    {
        byte[] data = CmbMessageFactory.Default.Encode(message);

        // 65507 is 65535 minus the 8-byte UDP header and the 20-byte IPv4 header; the 28 below is
        // the same pair, so warnings start above 1472 bytes.
        if (data.length > 65507 )
        {
            CmbLogger.PrintLn( LogLevel.Error, "Tried to send a message of type %s via UDP Unicast that is larger than UDP's maximum of 64k!", message.GetOpCodeEnum() );
            assert false : "Message too large for UDP!";
        }
        else if (data.length > ETHERNET_STANDARD_MTU -28 )
            CmbLogger.PrintLn( LogLevel.Warning, "Tried to send a message of type %s via UDP Unicast that is larger than Ethernet's default MTU of 1.5k", message.GetOpCodeEnum() );

        DatagramPacket packet = new DatagramPacket( data, data.length, destination );
        theSocket.send(packet);
    }


    /**
     * The plugin passes this method as the registration path to the broker, so those messages go
     * to serverEndpoint.
     */
    public void Send(ICmbMessage message) throws IOException
    {
        DoSend( message, serverEndpoint );
    }
}
