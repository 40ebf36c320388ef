/*
 * Encodes and decodes the config union. The body-type byte selects one of four concrete message
 * classes, each of which writes or reads its own table, and this class places that body inside the
 * outer config table. A decoded object keeps the outer raw table in this base class and the inner
 * body in its subclass, so it holds both. The subclasses have private constructors, so
 * DecodeFlatBuffer is the only way to create a wrapper. Every subclass reports the CONFIG
 * category.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfig;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigQuery;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigQueryResponse;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigSetRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.ISystemManagerConfiguration;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

public abstract class Config extends CmbMessage implements IConfig {

	/**
	 * Encodes the body first and then the outer table, because createConfig needs the body's
	 * finished offset and the builder cannot nest one table inside another while it is open. The
	 * union tag is not the op code: a query has tag 3 here but op code 10.
	 */
	public static int EncodeFlatBuffer(IConfig theMsg, FlatBufferBuilder fb)
	{
		// Fields
		int configBodyOffset = 0;
        byte configBodyType = theMsg.GetConfigBodyType();
        // A tag outside 1 to 4 matches no case, so the body offset stays 0 and the outer table is
        // written with only the tag.
        switch (configBodyType)
        {
           case 1: {
        	   configBodyOffset = SystemManagerConfiguration.EncodeFlatBuffer((ISystemManagerConfiguration) theMsg, fb);
                break;
           }
           case 2: {
        	   configBodyOffset = ConfigSetRequest.EncodeFlatBuffer((IConfigSetRequest) theMsg, fb);
                break;
           }
           case 3: {
        	   configBodyOffset = ConfigQuery.EncodeFlatBuffer((IConfigQuery) theMsg, fb);
                break;
           }
           case 4: {
        	   configBodyOffset = ConfigQueryResponse.EncodeFlatBuffer((IConfigQueryResponse) theMsg, fb);
                break;
           }
        }
		
		// Definition
		int offset = com.zalvidor.adc.cmb.message.messages.raw.config.Config.createConfig(fb, configBodyType, configBodyOffset);
		return offset;
	}

	/**
	 * Returns null when the tag is outside 1 to 4 or when the chosen body decoder returns null for
	 * a missing body.
	 */
	public static Config DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.config.Config theMsg)
	{
		Config output = null;
		
		switch((int) theMsg.configBodyType())
		{
			case 1:
				// configBody fills the empty raw table it is given, and the cast must match the
				// raw class that the tag selects.
				output = SystemManagerConfiguration.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.config.SystemManagerConfiguration) theMsg.configBody(new com.zalvidor.adc.cmb.message.messages.raw.config.SystemManagerConfiguration()));
				break;
			case 2:
				output = ConfigSetRequest.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.config.ConfigSetRequest) theMsg.configBody(new com.zalvidor.adc.cmb.message.messages.raw.config.ConfigSetRequest()));
				break;
			case 3:
				output = ConfigQuery.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQuery) theMsg.configBody(new com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQuery()));
				break;
			case 4:
				output = ConfigQueryResponse.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQueryResponse) theMsg.configBody(new com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQueryResponse()));
				break;
		}
		
		if (output != null)
		{
			// Stored in this base-class field, which is separate from the subclass field that
			// already holds the body table.
			output.theWrappedMsg = theMsg;
		}

		return output;
	}

	private com.zalvidor.adc.cmb.message.messages.raw.config.Config theWrappedMsg;

	protected Config()
	{

	}

	
	//------------------------------------------------------------------------
	// Properties:
	//------------------------------------------------------------------------
	
	@Override
	public ICmbMessage.Categories GetCategory() {
		return ICmbMessage.Categories.CONFIG;
	}
	
}
