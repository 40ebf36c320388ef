/*
 * Configuration query with opcode 10 (0xA) that carries its requested fields as one string; equals
 * and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.config;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigQuery;

public class ConfigQuery extends Config implements IConfigQuery {

    @Override
    public boolean equals(Object rhs)
    {
        return DoEquals(rhs);
    }

    @Override
    public String toString()
    {
        return DoToString();
    }

public int GetOpCode() { return 0xA; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CONFIGQUERY; }

            /**
             * Kept as a single String with no parsing here; null until SetFields is called.
             */
            private String fields;
        public void SetFields(String value)  { fields = value; }
public String GetFields() { return fields; }

    }
