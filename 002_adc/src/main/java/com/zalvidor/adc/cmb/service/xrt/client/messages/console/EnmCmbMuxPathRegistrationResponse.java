/*
 * Builds and parses the reply to the mux path registration request, opcode 0x8401, which is the
 * request's 0x0401 with the 0x8000 bit set. The 6-byte body holds a 2-byte network id, a 1-byte
 * XrtId, a 2-byte audio listen port and a 1-byte status, written and read in that order.
 * ConvertStatusToString gives the status a readable form for toString.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmCmbMuxPathRegistrationResponse extends EchoNetMsg
{

    public static final int OP_CODE = 0x8401;

    public static final int FAILURE = 0x00;
    public static final int SUCCESS = 0x01;

    private final static int MESSAGE_LEN = 6;
    private final static String MESSAGE_TEXT = "Mux Path Registration Response";

    public int XrtNetworkId = 0;
    public int XrtId = 0;
    public int XrtAudioListenPort = 0;
    public int Status = 0;

    @Override
    public void Encode(OutputStream os) throws IOException
    {
        super.Encode(os);

        BeByteShift.PutUint16(XrtNetworkId, os);
        // XrtId and Status must be 0 to 255, since OutputStream.write(int) sends only the low 8
        // bits.
        os.write(XrtId);
        BeByteShift.PutUint16(XrtAudioListenPort, os);
        os.write(Status);
    }

    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException
    {
        super.Decode(mid, vers);

        XrtNetworkId = BeByteShift.GetUint16(ios);
        // InputStream.read returns -1 at end of stream, so a short body leaves -1 here instead of
        // throwing; the same holds for Status.
        XrtId = ios.read();
        XrtAudioListenPort = BeByteShift.GetUint16(ios);
        Status = ios.read();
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

    /**
     * Maps 0 and 1, the FAILURE and SUCCESS values, to text; any other value, such as -1 from a
     * short read, gives "Unknown".
     */
    public String ConvertStatusToString(int statusValue)
    {
        String ret = null;
        switch (statusValue)
        {
            case 0:
                ret = "Failure";
                break;
            case 1:
                ret = "Success";
                break;
            default:
                ret = "Unknown";
                break;
        }
        return ret;
    }

    @Override
    public String toString()
    {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" - XrtNetworkId: ");
        ret.append(XrtNetworkId);
        ret.append(" XrtId: ");
        ret.append(XrtId);
        ret.append(" XrtAudioListenPort: ");
        ret.append(XrtAudioListenPort);
        ret.append(" Status: ");
        ret.append(Status);
        ret.append(" (");
        ret.append(ConvertStatusToString(Status));
        ret.append(")");
        return ret.toString();
    }

}
