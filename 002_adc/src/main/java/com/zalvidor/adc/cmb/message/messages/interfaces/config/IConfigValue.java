/*
 * Models one configuration entry as a field name paired with raw byte content. Default equality
 * and text helpers are built from those two getters.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.config;

import java.util.Arrays;

public interface IConfigValue
{

    /**
     * Accepts any implementor of this interface, whatever its class.
     */
    default boolean DoEquals(final Object rhs)
    {
        if (rhs != null && rhs instanceof IConfigValue)
        {
            boolean output = true;
    
            final IConfigValue other = (IConfigValue) rhs;
    
            final String lhsField = this.GetField();
            final String rhsField = other.GetField();
    
            // Field names compare null-safely, then values compare byte by byte through
            // Arrays.equals, so {1,2} equals {1,2} and two null arrays also match.
            output &= lhsField == null ? rhsField == null : rhsField == null ? false : lhsField.equals(rhsField);
            output &= Arrays.equals(this.GetValue(), other.GetValue());
            
            return output;
        }
        
        return false;
    }


    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("ConfigValue");
        sb.append(" | Field: [").append(this.GetField()).append("]");
        // The value prints as a byte list such as [1, 2], or as null when the array is null.
        sb.append(" | Value: ").append(Arrays.toString(this.GetValue()));
    
        return sb.toString();
    }



    String GetField();

    byte[] GetValue();

}
