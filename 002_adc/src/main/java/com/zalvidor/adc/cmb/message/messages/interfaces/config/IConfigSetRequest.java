/*
 * Defines the configuration set request: opcode 12 and config subtype 2, carrying one IConfigValue
 * alongside the inherited message fields. Its equality and text logic match the query response,
 * and only the type check, the label and the constants differ.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.config;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IConfigSetRequest
    extends IConfig
{
    int OPCODE = 12;



    @Override
    default byte GetConfigBodyType()
    {
        return 2;
    }



    /**
     * Only objects implementing this interface match. A query response with identical data and
     * fields is therefore not equal here, unless it also implements this interface.
     */
    default boolean DoEquals(final Object rhs)
    {
        if (rhs != null && rhs instanceof IConfigSetRequest)
        {
            boolean output = true;
    
            final IConfigSetRequest other = (IConfigSetRequest) rhs;
    
            final IConfigValue lhsData = this.GetData();
            final IConfigValue rhsData = other.GetData();
    
            // Null-safe: two null values match and one null fails; otherwise the value's equals
            // decides.
            output &= lhsData == null ? rhsData == null : rhsData == null ? false : lhsData.equals(rhsData);
            output &= Arrays.equals(this.GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(this.GetTargetAddress(), other.GetTargetAddress());
            output &= this.GetIsResponse() == other.GetIsResponse();
            output &= this.GetOpCode() == other.GetOpCode();
            output &= this.GetMessageId() == other.GetMessageId();
            output &= this.GetBridgeId() == other.GetBridgeId();
            output &= this.GetIsEcho() == other.GetIsEcho();
            
            return output;
        }
        
        return false;
    }


    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("ConfigSetRequest");
        // The data prints through its toString inside brackets, for example [null] when it is
        // absent.
        sb.append(" | Data: [").append(this.GetData()).append("]");
        sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
        sb.append(" | IsResponse: ").append(this.GetIsResponse());
        sb.append(" | OpCode: ").append(this.GetOpCode());
        sb.append(" | MessageId: ").append(this.GetMessageId());
        sb.append(" | BridgeId: ").append(this.GetBridgeId());
        sb.append(" | IsEcho: ").append(this.GetIsEcho());
    
        return sb.toString();
    }



    IConfigValue GetData();

}
