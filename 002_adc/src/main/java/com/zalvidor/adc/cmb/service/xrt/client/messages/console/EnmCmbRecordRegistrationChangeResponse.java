/*
 * Builds and parses the reply to a record registration change, opcode 0x8402, which is the
 * request's 0x0402 with the 0x8000 bit set. The 7-byte body repeats the request's record type,
 * 3-byte id and action, then adds a 2-byte error code, in the request's order. The error constants
 * name the codes this class knows, and ConvertErrorCodeToString maps them to text for toString.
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

public class EnmCmbRecordRegistrationChangeResponse extends EchoNetMsg
{

    public static final int OP_CODE = 0x8402;

    public static final int NO_ERROR = 0;
    public static final int CODE_USER_NOT_FOUND=1;
    public static final int CODE_GROUP_NOT_FOUND=2;
    public static final int CODE_USER_DISABLED=3;
    public static final int CODE_GROUP_DISABLED=4;
    public static final int CODE_NO_POOLIDS=14;
    public static final int CODE_INSUFFICIENT_PRIVILEGES=15;
    public static final int CODE_CONFIGURATION_ERROR=16;

    private final static String MESSAGE_TEXT = "CMB Record Registration Response";
    /**
     * 1 type byte + 3 id bytes + 1 action byte + 2 error code bytes.
     */
    private final static int MESSAGE_SIZE = 7;


    public UnitRecordType RecType = UnitRecordType.Unknown;
    public int RecId = 0;
    /**
     * Unlike in the request, the action defaults to Deregistered, so a response sent without
     * setting fields reports Deregistered with NO_ERROR.
     */
    public UnitRegAction RegAction = UnitRegAction.Deregistered;
    public int ErrorCode = NO_ERROR;

    @Override
    public void Encode(OutputStream os) throws IOException
    {
        super.Encode(os);

        // Enums go out by ordinal and come back through GetEnum, so the constant order of both
        // enums is part of the format.
        os.write(RecType.ordinal());
        BeByteShift.PutUint24(RecId, os);
        os.write(RegAction.ordinal());
        // ErrorCode must be 0 to 65535 to fit in two bytes.
        BeByteShift.PutUint16(ErrorCode, os);
    }

    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException
    {
        // The base Decode gets only the id and version, so ios must already be positioned at the
        // body.
        super.Decode(mid, vers);

        RecType = UnitRecordType.GetEnum(ios.read());
        RecId = BeByteShift.GetUint24(ios);
        RegAction = UnitRegAction.GetEnum(ios.read());
        ErrorCode = BeByteShift.GetUint16(ios);
    }

    @Override
    public int GetLen()
    {
        return MESSAGE_SIZE;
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
     * Codes 5 to 13, codes above 16 and negative values have no constant here and come out as
     * "Unknown". For example, 15 gives "InsufficientPrivileges" and 7 gives "Unknown".
     */
    public String ConvertErrorCodeToString(int errorCode)
    {
        String ret = null;
        switch (errorCode)
        {
            case NO_ERROR:
                ret = "NoError";
                break;
            case CODE_USER_NOT_FOUND:
                ret = "UserNotFound";
                break;
            case CODE_GROUP_NOT_FOUND:
                ret = "GroupNotFound";
                break;
            case CODE_USER_DISABLED:
                ret = "UserDisabled";
                break;
            case CODE_GROUP_DISABLED:
                ret = "GroupDisabled";
                break;
            case CODE_NO_POOLIDS:
                ret = "NoPoolIds";
                break;
            case CODE_INSUFFICIENT_PRIVILEGES:
                ret = "InsufficientPrivileges";
                break;
            case CODE_CONFIGURATION_ERROR:
                ret = "ConfigurationError";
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
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(" - RecType: ");
        sb.append(RecType);
        sb.append(" RecId: ");
        sb.append(RecId);
        sb.append(" RegAction: ");
        sb.append(RegAction);
        sb.append(" ErrorCode: ");
        sb.append(ErrorCode);
        sb.append(" (");
        sb.append(ConvertErrorCodeToString(ErrorCode));
        sb.append(")");

        return sb.toString();
    }


}
