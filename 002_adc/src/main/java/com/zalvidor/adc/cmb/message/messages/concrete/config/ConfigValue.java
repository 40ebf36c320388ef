/*
 * Pairs a string field with a raw byte array value and implements IConfigValue, which the config
 * query response and set request carry; unlike those messages it has no opcode or category.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.config;

import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigValue;

/*
	A configuration value (it has a field name and
	associated value)
*/
public class ConfigValue implements IConfigValue

{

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


            private String field;
        public void SetField(String value)  { field = value; }
public String GetField() { return field; }

            private byte[] value;
        /**
         * this.value is needed because the parameter shadows the field; the array reference is
         * stored as given.
         */
        public void SetValue(byte[] value)  { this.value = value; }
public byte[] GetValue() { return value; }

    }
