/*
 * Encodes and decodes the acknowledgement union, which is a type byte plus an offset to the body
 * table; type 1, an AckMessage, is the only body handled. AckMessage builds or decodes the body
 * first, and then the outer table is created or attached to the same wrapper object. One instance
 * therefore holds both the union table here and, in the subclass, its body table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.ack;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAcknowledgements;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

public abstract class Acknowledgements extends CmbMessage implements IAcknowledgements
{
	public static int EncodeFlatBuffer(IAcknowledgements theMsg, 
		FlatBufferBuilder fb)
	{
		int offset = 0;
		int ackBodyOffset = 0;
		byte ackBodyType = theMsg.GetAckBodyType();
		switch (ackBodyType)
		{
			// body type 1: AckMessage
			case 1:
				ackBodyOffset = AckMessage.EncodeFlatBuffer((IAckMessage) theMsg, fb);
				break;
			default:
				break;
		} 
		// An unknown type is still written, with a body offset of 0.
		offset = com.zalvidor.adc.cmb.message.messages.raw.ack.Acknowledgements.createAcknowledgements(fb, ackBodyType, ackBodyOffset); 
		return offset;
	}
	
	public static Acknowledgements DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.ack.Acknowledgements theMsg)
	{
		Acknowledgements output = null;
		switch (theMsg.ackBodyType())
		{
			case 1:
				output = AckMessage.DecodeFlatBuffer(
					(com.zalvidor.adc.cmb.message.messages.raw.ack.AckMessage) theMsg.ackBody(new com.zalvidor.adc.cmb.message.messages.raw.ack.AckMessage()));
				break;
			default:
				break;
		};
		// Unknown body types return null, and theMsg itself must not be null because its type is
		// read first.
		if (output != null)
		{
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.ack.Acknowledgements theWrappedMsg;

	protected Acknowledgements()
	{}

	@Override
	public ICmbMessage.Categories GetCategory() { return ICmbMessage.Categories.ACKNOWLEDGEMENTS; }
}
