/*
 * Request with opcode 0x0408 and an empty body, so GetLen returns 0 and nothing past the inherited
 * part is written or printed. Its code is the one after the start request's 0x0407.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;

public class EnmCmbPresenceStreamStopRequest extends EchoNetMsg
{

    public static final int OP_CODE = 0x0408;

    private final static String MESSAGE_TEXT = "CMB Presence Stream Stop Request";

    public EnmCmbPresenceStreamStopRequest()
    {
    }

    @Override
    public int GetOpCode()
    {
        return OP_CODE;
    }

    @Override
    public int GetLen()
    {
        return 0;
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
        return ret.toString();
    }

}
