/*
 * Configuration reply with opcode 11 (0xB) carrying one IConfigValue, such as a ConfigValue field
 * and value pair; equals and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.config;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigQueryResponse;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigValue;

public class ConfigQueryResponse extends Config implements IConfigQueryResponse {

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

public int GetOpCode() { return 0xB; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CONFIGQUERYRESPONSE; }

                /**
                 * Holds a single value, not a list, and stays null until SetData is called.
                 */
                private IConfigValue data;
        public void SetData(IConfigValue value)  { data = value; }
public IConfigValue GetData() { return data; }

    }
