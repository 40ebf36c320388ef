package com.zalvidor.adc.cmb.message.transport;

import com.zalvidor.adc.cmb.message.IMessageRecipient;
import com.zalvidor.adc.cmb.message.messages.concrete.service.Register;
import com.zalvidor.adc.utils.config.IConfiguration;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This interface provides messages a means for acquiring IMessageSenders and providing IMessageListeners, but under
 * the covers it's just a Receive( cmb ).
 * 
 */
public interface ITransport {

    /** a consistent value for a message metadata key */
    static final String SOURCE_TRANSPORT = "SourceTransport";
    /** a consistent value for a message metadata key */
    static final String RECEIVED_NS = "ReceivedNs";

    /**
     * BaseTransport only stores this value. InProcPlugin writes its plugin name under
     * SOURCE_TRANSPORT and a System.nanoTime reading under RECEIVED_NS, which is meaningful only
     * as a difference within one JVM.
     */
    void SetLocalConfig( IConfiguration config );
	
	// Lets the transport adjust a Register message before it is used.
	void AdjustRegisterMessage( Register regMsg );
	
    /**
     * Instructs this ITransport to allow open connections and listeners.
     * 
     * @throws UnknownHostException
     * @throws SocketException 
     */
    void Start() throws UnknownHostException, SocketException;

    /**
     * When a message comes in, this sets the IMessageRecipient for an operating transport.
     * 
     * @param receiver receiver
     */
    void OnReceive( IMessageRecipient receiver );

}
