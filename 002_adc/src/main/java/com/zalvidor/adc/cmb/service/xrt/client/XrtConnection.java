package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.utils.events.StatusEvent;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.UUID;

/**
 * XRT connection manager
 * 
 */
public class XrtConnection {

    private static final int CLIENT_READ_TIMEOUT_MS = 10000;
    
    private byte xorVal = 0;

    protected Socket socket = null;
    protected OutWorker outWorker = null;
    protected InWorker inWorker = null;
    protected volatile boolean isRunning = false;
    private volatile boolean isClientAuthenticated = false;
    private volatile boolean isUserAuthenticated = false;
    
    /** The out going messages for this connection */
    private final LinkedList<EchoNetMsg> outQueue = new LinkedList<EchoNetMsg>();

    /** incoming factory for this connection */
    private XrtMsgFactory inFactory = new XrtMsgFactory();

    /** The list of subscribers to this connections messages */
    private final Collection<IXrtConnWatcher> watchers = new LinkedList<IXrtConnWatcher>();
    
    private Object padlockSocket = new Object();
    
    /** Our parent's task manager */
    private IPriorityScheduler scheduler;
    
    /** Far end devices IP address */
    public InetAddress FarIp;
    /** Our IP address this client */
    public InetAddress NearIp;
    /** Far end devices port */
    public int FarPort;
    
    private final UUID serviceAddress;
    
    /**
     * Constructor.  Make a new XRT connection to the given far IP address and port
     * 
     * @param xorVal the value used to xor the bytes once the client is authenticated
     * @param ip the far end ip
     * @param port the far end port
     * @param serviceAddr The destination address for messages.
     * @param scheduler the task manager for this connection
     */
    public XrtConnection(byte xorVal, InetAddress ip, int port, UUID serviceAddr, IPriorityScheduler scheduler) {
        this.xorVal = xorVal;
        this.FarIp = ip;
        this.FarPort = port;
        this.serviceAddress = serviceAddr;
        this.scheduler = scheduler;
    }

    public void SetIsClientAuthenticated(boolean bolValue) {
        isClientAuthenticated = bolValue;
    }

    public boolean GetIsClientAuthenticated() {
        return isClientAuthenticated;
    }

    public void SetIsUserAuthenticated(boolean bolValue) {
        isUserAuthenticated = bolValue;
    }

    public boolean GetIsUserAuthenticated() {
        return isUserAuthenticated;
    }

    /**
     * Make the connection to the far end. This will make the socket, workers, and notify that this level is connected
     */
    public void Connect() throws Exception {
        NotifyConnecting();
        if(CreateSocket()) {
            StartWorkers();
            NotifyConnected();
        }
       else {
            NotifyConnectionFailed();
        }
    }

    /**
     * Create the socket needed to connect to the far end.
     */
    protected boolean CreateSocket() {
        boolean ret = false;
        synchronized(padlockSocket){
            if(socket == null) {
                try {
                    CmbLogger.PrintLn(LogLevel.Info, "Connecting to the XRT at %s:%s", FarIp, FarPort);
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(FarIp, FarPort), 500);
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                    // set the read time out to be 10 seconds
                    socket.setSoTimeout(CLIENT_READ_TIMEOUT_MS);
                    NearIp = socket.getLocalAddress();
                    ret = true;
                }
                catch(Exception ex) {
                    CmbLogger.PrintLn(LogLevel.Warning, "An exception occurred trying to connect to the XRT at %s:%s :  %s", FarIp, FarPort, Logger.PrintStackTrace(ex));
                    CloseSocket();
                    ret = false;
                }
            }
        }
        return ret;
    }
    
    /**
     * Start the message workers to handle the socket input and output
     */
    protected void StartWorkers() {
        isRunning = true;

        outWorker = new OutWorker();
        outWorker.start();

        inWorker = new InWorker(this);
        inWorker.start();
    }

    /**
     * Disconnect from the far end device. This will stop the workers, close the socket, and notify we are disconnected.
     */
    public void Disconnect() {
        StopWorkers();
        CloseSocket();
        ResetAuthFlags();
        NotifyDisconnected();
    }
    
    /**
     * Stop the message workers used to handle the socket input and output
     */
    protected void StopWorkers() {
        isRunning = false;
        outWorker = null;
        inWorker = null;
    }

    private void ResetAuthFlags() {
        isClientAuthenticated = false;
        isUserAuthenticated = false;
    }
    
    protected void CloseSocket() {
        synchronized(padlockSocket){
            if(socket != null) {
                try {
                    socket.close();
                }
                catch(IOException e) {
                	CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.Disconnect: Error closing socket:  %s",CmbLogger.PrintStackTrace(e));
                }
                finally {
                    socket = null;
                }
            }
        }
    }
    
    /**
     * Thread to handle sending data to the far end device.
     */
    protected class OutWorker extends Thread {
        @Override
        public void run() {
        	CmbLogger.SetServiceForThread(serviceAddress);
            while(isRunning) {
                EchoNetMsg msg = null;
                try {
                    synchronized(outQueue) {
                        if(outQueue.size() == 0) {
                            outQueue.wait(1000);
                        }
                        if(outQueue.size() > 0) {
                            msg = outQueue.poll();
                        }
                    }

                    if(msg != null) {
                        msg.TimeStamp = System.currentTimeMillis();
                        SendMsgNow(msg);
                    }
                }
                catch(Exception ex) {
                	CmbLogger.PrintLn(LogLevel.Warning, "XrtConnection.OutWorker failed!  %s",Logger.PrintStackTrace(ex));
                    Disconnect();
                }
            }
        }
    }

    /**
     * Thread to handle receiving data from the far end.
     */
    protected class InWorker extends Thread {
        final XrtConnection conn;

        public InWorker(XrtConnection conn) {
            this.conn = conn;
        }

        @Override
        public void run() {
            CmbLogger.SetServiceForThread(serviceAddress);
            try {
                byte[] buf = new byte[1500];
                int read;
                InputStream is = null;
                synchronized(padlockSocket){
                    if(socket != null){
                        is = socket.getInputStream();
                    }
                }

                while(isRunning) {
                    try {
                        read = is.read(buf);

                        if(read > 0) {
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            os.write(buf, 0, read);
                            final LinkedList<EchoNetMsg> decodedMsgList = DecodeMsg(os.toByteArray());
                            scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, taskObject) -> NotifyMessageReceived(decodedMsgList));
                        }
                        else if(read == -1){
                            CmbLogger.PrintLn(LogLevel.Warning, "Read -1 from the port, disconnecting.");
                            Disconnect();
                        }
                    }
                    catch(SocketTimeoutException socTimeoutEx) {
                        CmbLogger.PrintLn(LogLevel.Warning, "XrtConnection.InWorker SocketTimeoutException.  %s", Logger.PrintStackTrace(socTimeoutEx));
                        Disconnect();
                    }
                    catch(Exception ex) {
                        if(inWorker != this) {
                            break;
                        }
                    	CmbLogger.PrintLn(LogLevel.Warning, "XrtConnection.InWorker failed!  %s",Logger.PrintStackTrace(ex));
                        Disconnect();
                    }
                }
            }
            catch(Exception ex){
                CmbLogger.PrintLn(LogLevel.Warning, "XrtConnection.InWorker failed!  %s", Logger.PrintStackTrace(ex));
                Disconnect();
            }
        }
    }

    /**
     * Queue the msg to be sent to the far end
     * 
     * @param m the msg
     * @return true if msg queued
     */
    public boolean Send(EchoNetMsg m) {
        if(!isRunning) {
            return false;
        }

        synchronized(outQueue) {
            outQueue.add(m);
            outQueue.notifyAll();
        }
        return true;
    }

    /**
     * Send the msg to the far end NOW
     * 
     * @param m the msg
     * @throws IOException
     */
    public void SendMsgNow(EchoNetMsg m) throws IOException {
        NotifyStatusEvent(StatusEvent.EnumStatusEventSource.ClientMessage, m, null);
        synchronized(padlockSocket) {
	    	if(socket != null) {
	            try {
	                socket.getOutputStream().write(EncodeMsg(m));
	                NotifyMessageSent(m);
	            }catch(Exception ex) {
	            	CmbLogger.PrintLn(LogLevel.Error,  "SendMsgNow:  %s", CmbLogger.PrintStackTrace(ex));
	            	if(ex instanceof IOException) {
	            	    throw (IOException) ex;
	            	}
	            }
	        }
        }
    }
    
    /**
     * Encode the message and give it back to the caller. This will call encrypt with the xor settings if authenticated.
     * 
     * @param m the input message
     * @return the encoded message
     */
    private byte[] EncodeMsg(EchoNetMsg m){
        byte[] encodedMsg = inFactory.Encode(m);
        if(isClientAuthenticated) {
            // encrypt the message
            encodedMsg = EncryptMsg(encodedMsg);
        }
        return encodedMsg;
    }
    
    /**
     * take the given stream and build all possible messages out of it.
     * 
     * @param msgEncoded the inline stream
     * @return a list of decoded messages out of the inline stream (possibly empty linked list if no messages to decode yet)
     * @throws IOException
     */
    protected LinkedList<EchoNetMsg> DecodeMsg(byte[] msgEncoded) throws IOException {
        LinkedList<EchoNetMsg> ret = new LinkedList<EchoNetMsg>();
        long lastPacketInNs = System.nanoTime();
        if(isClientAuthenticated) {
            // decrypt the message
            msgEncoded = DecryptMsg(msgEncoded);
        }
        if(inFactory.Read(msgEncoded, 0, msgEncoded.length, lastPacketInNs)) {
            EchoNetMsg msg = null;
            while((msg = inFactory.GetNext()) != null) {
                NotifyStatusEvent(StatusEvent.EnumStatusEventSource.ServerMessage, msg, null);
                ret.add(msg);
            }
        }
        return ret;
    }
    
    /**
     * Make the bytes crypt
     * 
     * @param msgEncoded bytes to encrypt
     * @return bytes encrypted
     */
    protected byte[] EncryptMsg(byte[] msgEncoded) {
        for(int i = 0; i < msgEncoded.length; i++) {
            msgEncoded[i] = (byte) ((msgEncoded[i] ^ xorVal) & 0xFF);
        }
        return msgEncoded;
    }
    
    /**
     * Make the bytes not crypt
     * 
     * @param msgEncrypted bytes to decrypt
     * @return bytes decrypted
     */
    protected byte[] DecryptMsg(byte[] msgEncrypted) {
        for(int i = 0; i < msgEncrypted.length; i++) {
            msgEncrypted[i] = (byte) ((msgEncrypted[i] ^ xorVal) & 0xFF);
        }
        return msgEncrypted;
    }
    
    /**
     * Notify that messages arrived.
     * 
     * @param msgList list of messages received
     */
    public void NotifyMessageReceived(Collection<EchoNetMsg> msgList) {
        if(msgList != null) {
            for(IXrtConnWatcher watcher : GetWatchers()) {
                try {
                    watcher.ReceiveNetMsg(this, msgList);
                }
                catch(Exception ex) {
                	CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.RaiseNetMsgReceived:  %s", Logger.PrintStackTrace(ex));
                }
            }
        }
    }

    /**
     * Notify that the given message was sent
     * 
     * @param m the message that was sent
     */
    private void NotifyMessageSent(EchoNetMsg m) {
        for(IXrtConnWatcher watcher : GetWatchers()) {
            try {
                watcher.MessageSent(this, m);
            }
            catch(Exception ex) {
            	CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.NotifyMessageSent:  %s", Logger.PrintStackTrace(ex));
            }
        }
    }

    /**
     * Helper to convert source to a descrition to include in the message
     * 
     * @param source source of the event
     * @return an enriched name around the source
     */
    private String ConvertSourceToString(StatusEvent.EnumStatusEventSource source) {
        String ret;
        switch(source) {
            case ClientConnection:
                ret = "XrtSystemManager internal event ";
                break;
            case ClientMessage:
                ret = "XrtSystemManager sending  ";
                break;
            case ServerMessage:
                ret = "XrtSystemManager received ";
                break;
            default:
                ret = "XrtSystemManager unknown event source ";
        }
        return ret;
    }
    
    /**
     * Notify that we generated a status event. This might be a message from the client or a message from the server. <br>
     * If the message has an opcode of 0x8100 or 0x100 this will use trace.
     * 
     * @param source The source of this event
     * @param message The message
     * @param exception optional exception
     */
    private void NotifyStatusEvent(StatusEvent.EnumStatusEventSource source, EchoNetMsg message, Throwable exception) {
        if(message.GetOpCode() == EchoNetMsg.OP_CODE_ENM_HEARTBEAT_REQUEST || message.GetOpCode() == EchoNetMsg.OP_CODE_ENM_HEARTBEAT_RESPONSE) {
            NotifyStatusEvent(LogLevel.Trace, source, message, exception);
        }
        else {
            NotifyStatusEvent(LogLevel.Debug, source, message, exception);
        }
    }

    /**
     * Notify that we generated a status event. This might be a message from the client or a message from the server.
     * 
     * @param logLevel the level to log at
     * @param source The source of this event
     * @param status message to log
     * @param exception optional exception
     */
    private void NotifyStatusEvent(LogLevel logLevel, StatusEvent.EnumStatusEventSource source, Object status, Throwable exception) {
        final XrtConnection connection = this;
        StatusEvent event = new StatusEvent(source, () -> {
            StringBuilder ret = new StringBuilder();
            if(connection != null) {
                ret.append("IP: ").append(connection.FarIp.getHostAddress());
                ret.append(":").append(connection.FarPort);
                ret.append(": ");
            }
            ret.append(ConvertSourceToString(source));
            ret.append(status.toString());
            return ret.toString();
        }, exception);
        CmbLogger.PrintLn(logLevel, "%s", event);
    }
    
    /**
     * Notify that the connection is connecting
     */
    private void NotifyConnecting() {
        for(IXrtConnWatcher watcher : GetWatchers()) {
            try {
                watcher.Connecting();
            }
            catch(Exception ex) {
                CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.NotifyConnecting:  %s", Logger.PrintStackTrace(ex));
            }
        }
    }

    /**
     * Notify that the connection is connected
     */
    private void NotifyConnected() {
        for(IXrtConnWatcher watcher : GetWatchers()) {
            try {
                watcher.Connected();
            }
            catch(Exception ex) {
                CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.NotifyConnected:  %s", Logger.PrintStackTrace(ex));
            }
        }
    }

    /**
     * Notify that the connection has failed
     */
    private void NotifyConnectionFailed() {
        for(IXrtConnWatcher watcher : GetWatchers()) {
            try {
                watcher.ConnectionFailed();
            }
            catch(Exception ex) {
                CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.NotifyConnectionFailed:  %s", Logger.PrintStackTrace(ex));
            }
        }
    }

    /**
     * Notify that the connection is disconnected
     */
    private void NotifyDisconnected() {
        for(IXrtConnWatcher watcher : GetWatchers()) {
            try {
                watcher.Disconnected();
            }
            catch(Exception ex) {
                CmbLogger.PrintLn(LogLevel.Error, "XrtConnection.NotifyDisconnected:  %s", Logger.PrintStackTrace(ex));
            }
        }
    }

    /**
     * Get a copy of the watchers of this level
     * 
     * @return copy of the current watcher list
     */
    private Collection<IXrtConnWatcher> GetWatchers() {
        Collection<IXrtConnWatcher> list;
        synchronized(watchers) {
            list = new ArrayList<IXrtConnWatcher>(watchers);
        }
        return list;
    }

    /**
     * Register the watcher for notification on mgr status and net messages from this mgr
     * 
     * @param watcher the watcher to subscribe for notifications
     */
    public void Watch(IXrtConnWatcher watcher) {
        synchronized(watchers) {
            if(!watchers.contains(watcher)) {
                watchers.add(watcher);
            }
        }
    }

    /**
     * Un register the watcher from notification on mgr status and net messages from this mgr
     * 
     * @param watcher the watcher to un subscribe for notifications
     */
    public void UnWatch(IXrtConnWatcher watcher) {
        synchronized(watchers) {
            watchers.remove(watcher);
        }
    }
}
