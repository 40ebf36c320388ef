/*
 * Encodes and decodes the register service message: a list of category ints, a name, a service
 * type and a flag for subscriptions handled client side. Encoding builds the vector and the string
 * first and the table last, because FlatBuffers needs nested data finished before a table refers
 * to it. Decoding wraps the parsed table and reads fields on demand.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegister;

public class Register extends Service 
					   implements IRegister
{
	public static int EncodeFlatBuffer(IRegister theMsg, FlatBufferBuilder fb)
	{
		int[] registeredCategories = theMsg.GetRegisteredCategories();
		int registeredCategoriesOffset = 0;
		if(registeredCategories != null)
		{
			int counter;
			// Elements are 4-byte ints aligned to 4. The builder grows downward, so adding from
			// the last index back keeps the original order: [7, 9] is added as 9 then 7 and reads
			// back as [7, 9].
			fb.startVector(4, registeredCategories.length, 4);
			for(counter = registeredCategories.length - 1; counter >= 0; counter--)
			{
				fb.addInt(registeredCategories[counter]);
			}
			registeredCategoriesOffset = fb.endVector();
		}
		
		int nameOffset = 0;
		if(theMsg.GetName() != null)
		{
			nameOffset = fb.createString(theMsg.GetName());
		}
		
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.service.Register.
			  createRegister(fb,
				  			 registeredCategoriesOffset,
				  			 nameOffset,
				  			 theMsg.GetServiceType(),
				  			 theMsg.GetSubscriptionsHandledClientSide());

		return offset;
	}
	public static Register 
	                          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.service.Register theMsg)
	{
		Register output = null;
		if(theMsg != null)
		{
			output = new Register();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}

	
	// Private Data Members
	private com.zalvidor.adc.cmb.message.messages.raw.service.Register theWrappedMsg;
	
	// Private Methods
	private Register()
	{
		
	}
	
	// Override equals/toString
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

	@Override
	public int GetOpCode() 
	{
		return 25;
	}
	@Override
	public OpCodes GetOpCodeEnum()
	{
		return OpCodes.REGISTER;
	}
	
	@Override
	public int[] GetRegisteredCategories() 
	{
		// Each call copies into a new array. A null list at encode time leaves the vector offset
		// at 0, and an empty list writes an empty vector, yet both read back here as a zero-length
		// array.
		int[] output = new int[theWrappedMsg.registeredCategoriesLength()];
		int counter;
		for(counter = 0; counter < output.length; counter++)
		{
			output[counter] = theWrappedMsg.registeredCategories(counter);
		}
		return output;
	}
	
	@Override
	public String GetName() 
	{
		return theWrappedMsg.name();
	}
	
	@Override
	public int GetServiceType() 
	{
		return theWrappedMsg.serviceType();
	}
	
	@Override
	public boolean GetSubscriptionsHandledClientSide()
	{
		return theWrappedMsg.subscriptionsHandledClientSide();
	}
}
