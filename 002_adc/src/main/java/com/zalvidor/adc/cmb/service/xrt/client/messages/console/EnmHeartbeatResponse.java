/*
 * Heartbeat response with an empty body: Encode writes only the inherited part and GetLen returns
 * 0. Its opcode 0x0100 lacks the 0x8000 bit that EnmHeartbeatRequest's 0x8100 has.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmHeartbeatResponse extends EchoNetMsg
{

    public static final int OP_CODE = 0x0100;
    private int len = 0;
    private String msgText = "Heartbeat Response";

    /**
     * The base Decode gets only the id and version, and no body bytes follow, so ios is left
     * untouched.
     */
    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException
    {
        super.Decode(mid, vers);
    }

    @Override
    public void Encode(OutputStream os) throws IOException
    {
        super.Encode(os);
    }

    @Override
    public int GetLen()
    {
        return len;
    }

    @Override
    public int GetOpCode()
    {
        return OP_CODE;
    }

    @Override
    public String GetText()
    {
        return msgText;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

}
