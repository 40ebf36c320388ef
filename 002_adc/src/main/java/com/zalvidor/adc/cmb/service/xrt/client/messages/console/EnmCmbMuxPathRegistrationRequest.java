/*
 * Builds and parses the body of the mux path registration request, opcode 0x0401, which carries
 * one IPv4 address and a port for client audio. Encode writes the inherited part first, then the 4
 * address bytes, then the 2-byte port. The base Decode gets only the id and version, not the
 * stream, so the caller must already have read the header. Decode then reads the same 6 bytes in
 * the same order.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EnmCmbMuxPathRegistrationRequest extends EchoNetMsg
{

    public static final int OP_CODE = 0x0401;
    /**
     * Body size only: 4 address bytes plus 2 port bytes.
     */
    private final static int MESSAGE_LEN = 6;
    private final static String MESSAGE_TEXT = "Mux Path Registration Request";

    /**
     * Stays null after the no-argument constructor, so it must be set before Encode or toString,
     * which both dereference it.
     */
    public InetAddress ClientAudioListenIpAddress;
    public int ClientAudioListenPort;

    public EnmCmbMuxPathRegistrationRequest()
    {
    }

    public EnmCmbMuxPathRegistrationRequest(InetAddress clientAudioListenIpAddress, int clientAudioListenPort)
    {
        ClientAudioListenIpAddress = clientAudioListenIpAddress;
        ClientAudioListenPort = clientAudioListenPort;
    }

    @Override
    public void Encode(OutputStream os) throws IOException
    {
        super.Encode(os);

        // getAddress gives 4 bytes only for an IPv4 address, which is the size MESSAGE_LEN and
        // Decode assume.
        os.write(ClientAudioListenIpAddress.getAddress());
        BeByteShift.PutUint16(ClientAudioListenPort, os);
    }

    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException
    {
        super.Decode(mid, vers);

        // Fixed at 4 bytes, so the decoded address is always IPv4.
        byte[] intermediateIpAddress = new byte[4];
        ios.read(intermediateIpAddress, 0, intermediateIpAddress.length);
        ClientAudioListenIpAddress = InetAddress.getByAddress(intermediateIpAddress);
        ClientAudioListenPort = BeByteShift.GetUint16(ios);
    }

    @Override
    public int GetLen()
    {
        return MESSAGE_LEN;
    }

    @Override
    public int GetOpCode()
    {
        return OP_CODE;
    }

    @Override
    public String GetText()
    {
        return MESSAGE_TEXT;
    }

    @Override
    public String toString()
    {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" - Client Audio Listen IP Address: ");
        ret.append(ClientAudioListenIpAddress.toString());
        ret.append(" Client Audio Listen Port: ");
        ret.append(ClientAudioListenPort);
        return ret.toString();
    }

}
