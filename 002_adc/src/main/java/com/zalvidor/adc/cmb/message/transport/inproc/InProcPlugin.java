package com.zalvidor.adc.cmb.message.transport.inproc;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.transport.BaseTransportPlugin;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;

/**
 * Transport plug-in which handles messages in-process, i.e., no external transport such as HTTP, is used.
 */
public class InProcPlugin extends BaseTransportPlugin<InProcTransport> {

    /**
     * The unique name of this transport mechanism.
     */
    public static final String PluginName = "inproc";

    /**
     * Returns name of this plug-in.
     * 
     * @return The name for this plug-in.
     */
    public String GetName() {
        return PluginName;
    }

    /**
     * Returns an instance of {@link InProcTransport}. 
     * 
     * @param iMsg The message interface that owns this plug-in
     * @param service The service that wants to use this plug-in
     * @return Instance for {@link InProcTransport}
     */
    public InProcTransport DoCreateInstance(IMessage iMsg, IServe service) {
        return new InProcTransport(); 
    }

    /**
     * Connects every running service in this process to the BridgeManager through local paths.
     * 
     * @throws Exception Not used here
     */
	@Override
	public void AllServicesLoaded() throws Exception {
		// Only the first service whose address equals the BridgeManager id serves as the hub.
		Optional<ServiceSet> result = runningServices.stream().filter( serviceSet -> {
			return BridgeManager.SERVICE_ID.equals( serviceSet.service.ServiceAddress() );
		}).findFirst();
		if (!result.isPresent())
		{
			// Checked only when assertions are enabled; otherwise a process without a
			// BridgeManager just gets no local paths.
			assert( runningServices.isEmpty() ) : "Can't run a process in-proc in a process that does not contain a BridgeManager!";

			return;
		}

		ServiceSet bridgeManagerSet = result.get();
		IMessage iMsgBridgeManager = bridgeManagerSet.iMsg;
		// The BridgeManager's wanted categories are passed to every service's registration path.
		Collection<ICmbMessage.Categories> cats = bridgeManagerSet.service.GetWantedMessages();

		// Set up local paths for all running services but the BridgeManager
		for( ServiceSet set : runningServices ) {
			// Identity check skips the hub so it is not wired to itself.
			if ( set == bridgeManagerSet ) continue;

	        IMessage theIMessage = set.iMsg;
	        // Delivers replies from the BridgeManager back into this service, stamped with arrival
	        // metadata.
	        IMessageSender returnPath = msg -> {
	        	// The timestamp is taken first so the metadata writes do not count toward it.
	        	long receivedNs = System.nanoTime();
	        	HashMap<String, Object> metadata = msg.GetMetadata();
	        	metadata.put( ITransport.SOURCE_TRANSPORT, GetName() );
	        	metadata.put( ITransport.RECEIVED_NS, receivedNs );
	        	theIMessage.Receive( msg );
	        };
			// Messages from this service reach the BridgeManager carrying returnPath under
			// "MessageSender", so replies can be routed back.
			theIMessage.SetupLocalRegistrationPath( BridgeManager.SERVICE_ID, cats, msg -> {
	        	long receivedNs = System.nanoTime();
	        	HashMap<String, Object> metadata = msg.GetMetadata();
	        	metadata.put( ITransport.SOURCE_TRANSPORT, GetName() );
	        	metadata.put( "MessageSender", returnPath );
	        	metadata.put( ITransport.RECEIVED_NS, receivedNs );
	        	iMsgBridgeManager.Receive( msg );
			});
		}
	}
}
