/*
 * Defines the configuration query message: opcode 10 and config subtype 3, carrying a single
 * Fields string alongside the inherited message fields. DoEquals compares that string null-safely
 * and the other fields by value. DoToString prints the same fields on one line, with Fields
 * wrapped in brackets.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.config;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IConfigQuery
    extends IConfig
{
    int OPCODE = 10;



    @Override
    default byte GetConfigBodyType()
    {
        return 3;
    }



    /**
     * Any implementor of this interface can match; arrays compare by content and the remaining
     * scalar fields by ==.
     */
    default boolean DoEquals(final Object rhs)
    {
        if (rhs != null && rhs instanceof IConfigQuery)
        {
            boolean output = true;
    
            final IConfigQuery other = (IConfigQuery) rhs;
    
            final String lhsFields = this.GetFields();
            final String rhsFields = other.GetFields();
    
            // This is a null-safe string match. Both null gives true, exactly one null gives
            // false, and otherwise String.equals decides, so "a" and "A" differ.
            output &= lhsFields == null ? rhsFields == null : rhsFields == null ? false : lhsFields.equals(rhsFields);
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

        sb.append("ConfigQuery");
        // A null Fields value appears as [null], because StringBuilder appends the text null.
        sb.append(" | Fields: [").append(this.GetFields()).append("]");
        sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
        sb.append(" | IsResponse: ").append(this.GetIsResponse());
        sb.append(" | OpCode: ").append(this.GetOpCode());
        sb.append(" | MessageId: ").append(this.GetMessageId());
        sb.append(" | BridgeId: ").append(this.GetBridgeId());
        sb.append(" | IsEcho: ").append(this.GetIsEcho());
    
        return sb.toString();
    }



    String GetFields();

}
