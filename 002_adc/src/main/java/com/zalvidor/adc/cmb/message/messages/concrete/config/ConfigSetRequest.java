/*
 * Configuration message with opcode 12 (0xC) that carries one IConfigValue to be set, such as a
 * ConfigValue pair; equals and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.config;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigSetRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigValue;

public class ConfigSetRequest extends Config implements IConfigSetRequest {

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

public int GetOpCode() { return 0xC; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CONFIGSETREQUEST; }

                /**
                 * Same single IConfigValue shape as in ConfigQueryResponse; null until SetData is
                 * called.
                 */
                private IConfigValue data;
        public void SetData(IConfigValue value)  { data = value; }
public IConfigValue GetData() { return data; }

    }
