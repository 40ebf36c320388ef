/*
 * Converts ICmbMessage objects to and from FlatBuffer bytes and memoizes the encoding in each
 * message's metadata under ENCODED_MESSAGE_PROP, so repeated encodes of one message reuse the same
 * array.
 */
package com.zalvidor.adc.cmb.message.factories;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;
import com.zalvidor.adc.streams.IFactory;

import java.util.HashMap;

public class CmbMessageFactory implements IFactory<ICmbMessage, byte[]>
{
    public static final String ENCODED_MESSAGE_PROP = "ENCODED_MESSAGE";
    public static final CmbMessageFactory Default = new CmbMessageFactory();

    @Override
    public byte[] Encode(ICmbMessage source)
    {
        HashMap<String, Object> metadata = source.GetMetadata();
        byte[] output;
        // Once bytes are cached, they are returned even if the message's fields changed
        // afterwards.
        if (metadata.containsKey(ENCODED_MESSAGE_PROP))
        {
            output = (byte[])metadata.get(ENCODED_MESSAGE_PROP);
        }
        else
        {
            output = CmbMessage.EncodeFlatBuffer(source);
            metadata.put(ENCODED_MESSAGE_PROP, output);
        }
        return output;
    }

    @Override
    public ICmbMessage Decode(byte[] msg)
    {
        try
        {
            CmbMessage output = CmbMessage.DecodeFlatBuffer(msg);
            // Keeping the received bytes lets a decoded message be encoded again without
            // rebuilding the FlatBuffer.
            output.GetMetadata().put(ENCODED_MESSAGE_PROP, msg);
            return output;
        }
        catch (Exception ex)
        {
            // Any decoding failure is reported as null, so callers must check the result for null.
            return null;
        }
    }
}
