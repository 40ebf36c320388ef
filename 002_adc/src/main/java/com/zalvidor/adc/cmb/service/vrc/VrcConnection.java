/*
 * Keeps one mutual-TLS client connection to a VRC endpoint and exchanges 2-byte length-prefixed
 * VrcBaseMessage frames over it. Connect builds key and trust material from classpath resources,
 * opens the socket and then starts a reader thread and a writer thread that share the socket and
 * the isReadWrite flag. Callers queue outgoing messages with Send. The writer drains that queue,
 * frames each message and may run a callback for it, while the reader decodes incoming frames and
 * posts them on the event bus. State changes go to the callback given at creation, and status
 * events go to the logger.
 */
package com.zalvidor.adc.cmb.service.vrc;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.vrc.events.VrcMessageReceivedEvent;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseMessage;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.SocketHelper;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.events.StatusEvent;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class VrcConnection {
    /**
     * Milliseconds Disconnect waits for each worker thread to end after interrupting it.
     */
    private static final long THREAD_JOIN_TIMEOUT = 1000;
    /**
     * Largest frame body the reader accepts, and also the size of its single reusable read buffer.
     */
    public static final int MAX_READ_BUFFER_SIZE = 4096;
    public static final String TOO_LARGE_MESSAGE = "Message too large for the VRC Connection to handle.";
    public static final String UNKNOWN_MESSAGE = "Unknown Message!";

    /**
     * Static factory and the only way to build an instance, since the constructor is private.
     */
    public static VrcConnection GetNew(UUID serviceAddress, Consumer<SystemConnectionState> callback) {
      return new VrcConnection(serviceAddress, callback);
    }

    /**
     * Receives Connecting, Connected, ConnectionFailed and ConnectionDropped notices from Connect
     * and Disconnect.
     */
    private final Consumer<SystemConnectionState> connectionStateCallback;
    /**
     * Set on each worker thread through CmbLogger.SetServiceForThread so their log lines are tied
     * to this service.
     */
    private UUID serviceAddress;
    private SSLSocket sslSocket;
    private Thread readerThread;
    private Thread writerThread;
    /**
     * Loop condition for both worker threads. Connect sets it only after the handshake, and
     * Disconnect clears it before interrupting the threads.
     */
    private boolean isReadWrite;
    /**
     * Shared between Send callers and the writer thread. The blocking take lets the writer sleep
     * until a message arrives.
     */
    private LinkedBlockingDeque<VrcBaseMessage> sendQ = new LinkedBlockingDeque<>();
    /**
     * Maps a queued message to the callback to run once it is written. Access is synchronized
     * because Send and the writer thread run on different threads. Sending the same message twice
     * with callbacks keeps only the last callback.
     */
    private HashMap<VrcBaseMessage,Runnable> sendNotifications = new HashMap<>();

    private VrcConnection(UUID serviceAddress, Consumer<SystemConnectionState> callback) {
      this.serviceAddress = serviceAddress;
      this.connectionStateCallback = callback;
    }

    private void CreateAndStartWriterThread() {
        // Both buffers are created once and reset for every message. Only the writer thread
        // touches them, so reuse needs no locking.
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
        ByteArrayOutputStream msgBuf = new ByteArrayOutputStream();
    	  writerThread = new Thread(() -> {
            CmbLogger.SetServiceForThread(this.serviceAddress);
            try {
                OutputStream socketOut = sslSocket.getOutputStream();
                while(isReadWrite) {						
                    // Blocks until a message is queued. An interrupt from Disconnect makes take
                    // throw InterruptedException, which the generic catch turns into a status
                    // event and so ends the thread.
                    VrcBaseMessage msg = sendQ.take();
                    // Keep-alives are sent but not logged, to keep routine traffic out of the log.
                    if (msg.GetOpcode() != VrcBaseMessage.KEEP_ALIVE) {
                        RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientMessage, msg);
                    }

                    msgBuf.reset();
                    outBuf.reset();
                    // The message is encoded first so its size is known before the prefix is
                    // written. A 300-byte body becomes a 302-byte write: two length bytes, then
                    // the body.
                    msg.Encode(msgBuf);
                    BeByteShift.PutUint16(msgBuf.size(),outBuf);
                    outBuf.write(msgBuf.toByteArray());
                    // Prefix and body go out in one write call, so a frame is never split across
                    // two socket writes.
                    socketOut.write(outBuf.toByteArray());
                    Runnable sendCallback;
                    // The callback is removed, not just read, so it runs at most once per enqueue
                    // and the map does not keep sent messages.
                    synchronized (sendNotifications) {
                        sendCallback = sendNotifications.remove(msg);
                    }
                    if(sendCallback != null){ sendCallback.run(); }
                }
            } catch (IOException e) {
                RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Connect::writerThread", e);
            } catch (Exception e) {
                RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Connect::writerThread", e);
            }
        });

        writerThread.setName("VrcConnection Writer Thread " + writerThread.getName());
        writerThread.setDaemon(true);
        writerThread.setUncaughtExceptionHandler(this::HandleUncaughtClientThreadException);
        writerThread.start();		
    }

    private void CreateAndStartReaderThread() {
        readerThread = new Thread(() -> {
            try {
                CmbLogger.SetServiceForThread(this.serviceAddress);
                SocketHelper socketHelper = new SocketHelper(sslSocket.getInputStream());
                byte[] readBuffer = new byte[MAX_READ_BUFFER_SIZE];
                // bufios reads over readBuffer itself. reset() moves it back to its initial mark
                // at position 0, so every decode starts at the first byte of the current frame.
                ByteArrayInputStream bufios = new ByteArrayInputStream(readBuffer);
                int len = 0;

                while (isReadWrite && IsConnected()) {
                    // big-endian 16-bit length prefix
                    len = socketHelper.Read()<<8;
                    len|=socketHelper .Read();

                    // A 16-bit prefix can reach 65535, but anything over 4096 would overflow
                    // readBuffer, so the reader stops with an exception and the connection is
                    // dropped.
                    if (len > MAX_READ_BUFFER_SIZE) {
                        throw new Exception(TOO_LARGE_MESSAGE);
                    }
                
                    int read = 0;
                    bufios.reset();
                    // A single read may return fewer bytes than asked. The loop adds up partial
                    // reads into readBuffer at offset read until the whole body of len bytes has
                    // arrived.
                    while (read < len) {
                        read+=socketHelper.Read(readBuffer, read, len-read); 
                    }
                
                    VrcBaseMessage msg = VrcBaseMessage.DecodeMessage(bufios);
                    // DecodeMessage returning null is treated as an unrecognised opcode, and it
                    // ends the reader just like an I/O error.
                    if (msg == null) {
                        throw new Exception(UNKNOWN_MESSAGE);
                    }

                    if (msg.GetOpcode() != VrcBaseMessage.KEEP_ALIVE) {
                        RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ServerMessage, msg);
                    }

                    // Every decoded message, keep-alives included, goes to subscribers through the
                    // event bus. The connection keeps no copy of it.
                    CmbEventBus.Post(new VrcMessageReceivedEvent(msg));
                }
            } catch (SocketException se) {
                RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Connect::readerThread", se);
                Disconnect();
            } catch (InterruptedIOException ioex) {
                RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Connect::readerThread", ioex);
                Disconnect();
            } catch (IOException ioex) {
                RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Connect::readerThread", ioex);
                Disconnect();
            } catch (Exception ex) {
                RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Connect::readerThread", ex);
                Disconnect();
            }
        });
        readerThread.setName("VrcConnection Reader Thread " + readerThread.getName());
        readerThread.setDaemon(true);
        readerThread.setUncaughtExceptionHandler(this::HandleUncaughtClientThreadException);
        readerThread.start();
    }

    /**
     * Installed on both worker threads, so anything that escapes their catch blocks is still
     * logged under the thread's name.
     */
    protected void HandleUncaughtClientThreadException(Thread thread, Throwable throwable) {
        RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, thread.getName(), throwable);
    }

    public void Connect(InetSocketAddress vrcAddress) throws NoSuchAlgorithmException, KeyManagementException {
        // Calling Connect again while the workers run or a socket is open does nothing. Disconnect
        // first to reconnect.
        if (isReadWrite || IsConnected()) {
            return;
        }

        // Clears messages left over from an earlier session so they are not sent on the new
        // connection.
        sendQ.clear();
        this.connectionStateCallback.accept(SystemConnectionState.Connecting);
        KeyManagerFactory keyManagerFactory = null;
        TrustManagerFactory trustManagerFactory = null;
        try {
            // The same passphrase protects the key entry and unlocks it in keyManagerFactory.init,
            // so both must match.
            char keyPassphrase[] = "changeit".toCharArray();
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            InputStream caInputStream;
            ByteArrayOutputStream caOutputStream;
            byte[] buff = new byte[4096];
            int read;
            // Each resource is copied fully into memory before parsing. A read returning 0 or -1
            // ends the copy.
            caInputStream = VrcConnection.class.getClassLoader().getResourceAsStream("ca.cert");
            caOutputStream = new ByteArrayOutputStream();
            while ((read = caInputStream.read(buff)) > 0) {
                caOutputStream.write(buff, 0, read);
            }
            caInputStream.close();
            Certificate caCertificate = factory.generateCertificate(new ByteArrayInputStream(caOutputStream.toByteArray()));
            InputStream clientInputStream = VrcConnection.class.getClassLoader().getResourceAsStream("client.key");
            ByteArrayOutputStream clientOutputStream = new ByteArrayOutputStream();
            
            while ((read = clientInputStream.read(buff)) > 0) {
                clientOutputStream.write(buff, 0, read);
            }					
            clientInputStream.close();
            Certificate clientCertificate = factory.generateCertificate(new ByteArrayInputStream(clientOutputStream.toByteArray()));
            InputStream privateInputStream = VrcConnection.class.getClassLoader().getResourceAsStream("privatekey.der2");
            ByteArrayOutputStream privateOutputStream = new ByteArrayOutputStream();
            
            while ((read = privateInputStream.read(buff)) > 0) {
                privateOutputStream.write(buff, 0, read);
            }
            privateInputStream.close();
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateOutputStream.toByteArray()));
            trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
            // The trust store holds only the CA certificate from ca.cert, so the server must
            // present a chain that validates against it.
            KeyStore keyStoreTrusted = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStoreTrusted.load(null, keyPassphrase);
            keyStoreTrusted.setCertificateEntry("moto_vrc_ca", caCertificate);
            trustManagerFactory.init(keyStoreTrusted);					
            keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("moto_vrc_client", clientCertificate);
            // The private key entry is bound to the client certificate loaded just above, which
            // gives the key manager the identity to present in the TLS handshake.
            keyStore.setKeyEntry("moto_vrc_private", privateKey, keyPassphrase, new Certificate[] {keyStore.getCertificate("moto_vrc_client") });
            keyManagerFactory.init(keyStore, keyPassphrase);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | InvalidKeySpecException | UnrecoverableKeyException | KeyStoreException e) {
            CmbLogger.PrintLn(LogLevel.Error, "An error occurred reading the SSL key", Logger.PrintStackTrace(e));	
        }

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);	
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        try {
            this.sslSocket = (SSLSocket) sslSocketFactory.createSocket();
            // Limits the handshake to this one named cipher suite, so the server must support it.
            this.sslSocket.setEnabledCipherSuites(new String[] { "TLS_RSA_WITH_NULL_SHA256" });
            this.sslSocket.setUseClientMode(true);
            this.sslSocket.setTcpNoDelay(true);
            // With a 10-minute read timeout (600000 ms), a silent peer makes the reader's blocking
            // read throw after that time and the connection drops.
            this.sslSocket.setSoTimeout((int)TimeUnit.MINUTES.toMillis(10));
            // Connection attempt timeout of 500 ms.
            this.sslSocket.connect(vrcAddress, 500);
            this.sslSocket.startHandshake();
            this.connectionStateCallback.accept(SystemConnectionState.Connected);
            // Set before the threads start because both loops test it at once and would exit on
            // false.
            isReadWrite = true;
            CreateAndStartReaderThread();
            CreateAndStartWriterThread();
        } catch (IOException e) {
            try {
                // Only a connected socket is closed here. In every case the field is then cleared
                // so IsConnected reports false.
                if(this.sslSocket.isConnected()){
                    this.sslSocket.close();
                }
            } catch (IOException innerException) {
                CmbLogger.PrintLn(LogLevel.Error,"Failed to close connection after an exception during connection establishment: %s", innerException);
            }

            this.sslSocket = null;

            CmbLogger.PrintLn(LogLevel.Error, "Failed to establish a connection to %s with error: %s", vrcAddress, e);
            this.connectionStateCallback.accept(SystemConnectionState.ConnectionFailed);
        }
    }

    public void Disconnect() {
        // Returns early once sslSocket is null, so repeated calls, from the reader thread,
        // finalize or callers, only do the teardown once.
        if (!IsConnected()) {
            return;
        }

        // Cleared before interrupting so each worker loop stops at its next check instead of
        // carrying on.
        isReadWrite = false;
      
        this.connectionStateCallback.accept(SystemConnectionState.ConnectionDropped);
        try {
            readerThread.interrupt();
            readerThread.join(THREAD_JOIN_TIMEOUT);
        } catch (InterruptedException e) {
            CmbLogger.PrintLn(LogLevel.Error, "Reader thread failed to stop in a reasonable amount of time.");
        }

        try {
            writerThread.interrupt();
            writerThread.join(THREAD_JOIN_TIMEOUT);
        } catch (InterruptedException e) {
            CmbLogger.PrintLn(LogLevel.Error, "Writer thread failed to stop in a reasonable amount of time.");
        }

        if (this.sslSocket != null) {
            try {
                this.sslSocket.close();
            } catch (IOException e) {
                CmbLogger.PrintLn(LogLevel.Error, "An error occurred closing the SSL connection to the VRC:  %s", Logger.PrintStackTrace(e));
            }
            // Socket.isConnected stays true after close, so clearing the field is what makes
            // IsConnected return false afterwards.
            this.sslSocket = null;
        }
    }

    public boolean IsConnected() {
        // True only while this instance holds a socket that completed connect. It does not probe
        // whether the peer is still reachable.
        return this.sslSocket != null && this.sslSocket.isConnected();
    }

    /**
     * Only enqueues. The message is written later by the writer thread, and messages sent while
     * disconnected wait until the next Connect, which clears them.
     */
    public  void Send(VrcBaseMessage message) {
        try {
            this.sendQ.putLast(message);
        } catch (Exception ex) {
            RaiseStatusEvent(StatusEvent.EnumStatusEventSource.ClientConnection, "CmbVrcConnection::Send", ex);
        }
    }

    public void Send(VrcBaseMessage message, Runnable onSend){
        // The callback is registered before enqueueing so the writer cannot send the message
        // before its callback is present.
        synchronized (sendNotifications) {
            this.sendNotifications.put(message,onSend);
        }
        Send(message);
    }

    private void RaiseStatusEvent(StatusEvent.EnumStatusEventSource source, VrcBaseMessage msg) {
        // Message events are logged at the level the message itself reports.
        RaiseStatusEvent(source, msg, null, msg.GetLogLevel());
    }

    private String ConvertSourceToString(StatusEvent.EnumStatusEventSource source){
        String ret;

        switch (source) {
            case ClientMessage: ret = "VrcSystemManager sending  "; break;
            case ServerMessage: ret = "VrcSystemManager received "; break;
            case ClientConnection: ret = "VrcSystemManager internal event "; break;
            default: ret = "VrcSystemManager unknown event source ";
        }

        return ret;
    }

    private void RaiseStatusEvent(StatusEvent.EnumStatusEventSource source, String status, Throwable exception) {
        // Any exception raises the level to Error, and without one the event is logged as Info.
        RaiseStatusEvent(source, status, exception, exception != null ? LogLevel.Error : LogLevel.Info);
    }

    private void RaiseStatusEvent(StatusEvent.EnumStatusEventSource source, Object status, Throwable exception, LogLevel logLevel) {
        // The socket is captured now so the text built later describes the connection as it was at
        // this moment, even if Disconnect has since cleared the field.
        SSLSocket connection = this.sslSocket;
        // The text is built in a lambda: optional "IP: host:port: ", then the source prefix, then
        // status.toString().
        StatusEvent event = new StatusEvent(source, ()->{ 
          StringBuilder ret = new StringBuilder();
          if (connection != null) {
            ret.append("IP: ");
            ret.append(connection.getInetAddress().getHostAddress());
            ret.append(':');
            ret.append(connection.getPort());
            ret.append(':');
            ret.append(' ');
          }
          ret.append(ConvertSourceToString(source));
          
          ret.append(status.toString());

          return ret.toString();
      }, exception);

        CmbLogger.PrintLn(logLevel, "%s", event);
    }

    @Override
    protected void finalize(){
        // Releases the socket and stops the workers if the object is collected while still
        // connected.
        this.Disconnect();
        this.readerThread = null;
        this.writerThread = null;
    }
}
