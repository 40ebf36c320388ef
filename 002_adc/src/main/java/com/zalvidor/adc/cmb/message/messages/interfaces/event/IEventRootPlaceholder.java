/*
 * Defines a marker type with no properties: DoEquals returns true for any IEventRootPlaceholder
 * and false for null or any other type, and DoToString always returns the fixed name.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public interface IEventRootPlaceholder
{

    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventRootPlaceholder)
        {
            boolean output = true;
            final IEventRootPlaceholder other = (IEventRootPlaceholder)rhs;
            return output;
        }
        return false;
    }

    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("EventRootPlaceholder");
        return sb.toString();
    }
}
