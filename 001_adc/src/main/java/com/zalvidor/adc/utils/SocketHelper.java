package com.zalvidor.adc.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

/**
 * Socket read wrapper for the sole purpose of throwing exceptions after being read -1 from socket's input stream.
 * This lets callers treat a closed socket as an error instead of checking the read result.
 *
 */
public class SocketHelper {
    /**
     * Callers can match on this message to tell end of stream apart from other socket errors.
     */
    public static final String SOCKET_END_OF_STREAM = "Socket read returned -1 (end of stream reached)";
    private final InputStream inStream;

    public SocketHelper(InputStream inStream){
        this.inStream = inStream;
    }

    /**
     * Turns end of stream into a SocketException; otherwise the result is always a byte value from
     * 0 to 255.
     */
    public int Read() throws IOException {
        int readByte = inStream.read();
        if(readByte == -1){
            throw new SocketException(SOCKET_END_OF_STREAM);
        }
        return readByte;
    }

    /**
     * This may return fewer bytes than buf.length, so callers still need to loop for a full
     * buffer.
     */
    public int Read(byte[] buf) throws IOException {
        int readBytes = inStream.read(buf);
        if(readBytes == -1){
            throw new SocketException(SOCKET_END_OF_STREAM);
        }
        return readBytes;
    }

    public int Read(byte[] buf, int off, int len) throws IOException {
        int readBytes = inStream.read(buf, off, len);
        if(readBytes == -1){
            throw new SocketException(SOCKET_END_OF_STREAM);
        }
        return readBytes;
    }
}
