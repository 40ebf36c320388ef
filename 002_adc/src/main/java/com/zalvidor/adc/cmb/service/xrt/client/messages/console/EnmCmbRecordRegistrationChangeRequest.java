/*
 * Builds and parses a request to change one record's registration, opcode 0x0402. The 5-byte body
 * is a 1-byte record type, a 3-byte record id and a 1-byte action. Encode writes the two enums by
 * ordinal, and Decode turns those bytes back into enums with GetEnum, reading fields in the order
 * they were written.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console;

import com.zalvidor.adc.cmb.service.xrt.client.UnitRecordType;
import com.zalvidor.adc.cmb.service.xrt.client.UnitRegAction;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmCmbRecordRegistrationChangeRequest extends EchoNetMsg
{
    public static final int OP_CODE = 0x0402;
    private final static int MESSAGE_LEN = 5;
    private final static String MESSAGE_TEXT = "CMB Single Record Registration Request";

    /**
     * These defaults let the no-argument constructor produce an encodable message: type Unknown,
     * id 0, action Registered.
     */
    public UnitRecordType RecType = UnitRecordType.Unknown;
    public int RecId = 0;
    public UnitRegAction RegAction = UnitRegAction.Registered;

    public EnmCmbRecordRegistrationChangeRequest()
    {
    }

    public EnmCmbRecordRegistrationChangeRequest(UnitRecordType recType, int recId, UnitRegAction regAction)
    {
        RecType = recType;
        RecId = recId;
        RegAction = regAction;
    }

    @Override
    public void Encode(OutputStream os) throws IOException
    {
        super.Encode(os);

        // The ordinal is the wire value, so reordering the UnitRecordType or UnitRegAction
        // constants changes what is sent.
        os.write(RecType.ordinal());
        // RecId must be 0 to 16777215 to fit in three bytes.
        BeByteShift.PutUint24(RecId, os);
        os.write(RegAction.ordinal());
    }

    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException
    {
        // The base Decode gets only the id and version, so ios must already be positioned at the
        // record type byte.
        super.Decode(mid, vers);

        RecType = UnitRecordType.GetEnum(ios.read());
        RecId = BeByteShift.GetUint24(ios);
        RegAction = UnitRegAction.GetEnum(ios.read());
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
        ret.append(" - RecType: ");
        ret.append(RecType);
        ret.append(" RecId: ");
        ret.append(RecId);
        ret.append(" RegAction: ");
        ret.append(RegAction);
        return ret.toString();
    }

}
