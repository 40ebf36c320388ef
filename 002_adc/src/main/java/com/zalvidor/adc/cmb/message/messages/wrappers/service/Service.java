/*
 * Serves as the base of the service messages and dispatches between them and the outer service
 * table, which holds a union tag and a body. EncodeFlatBuffer picks the body encoder by the
 * message's tag, writes the body, and then writes the outer table that points to it.
 * DecodeFlatBuffer reads the tag, wraps the body in the matching subclass, and then stores the
 * outer table in that same object. Each subclass instance thus holds two tables: its body in its
 * own field and the outer table in this class's field.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IDeregister;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IQueryServiceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegister;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegisterRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IService;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IServiceInfoResp;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

public abstract class Service extends CmbMessage
							  implements IService
{
	public static int EncodeFlatBuffer(IService theMsg, FlatBufferBuilder fb)
	{
		int serviceBodyOffset = 0;
		byte serviceBodyType = theMsg.GetServiceBodyType();
		
		// Cases are the union type tags of the service body
		switch(serviceBodyType)
		{
		case 1:
		{
			serviceBodyOffset = Register.EncodeFlatBuffer((IRegister)theMsg, fb);
			break;
		}

		case 2:
		{
			serviceBodyOffset = RegisterRequest.EncodeFlatBuffer((IRegisterRequest)theMsg, fb);
			break;
		}

		case 3:
		{
			serviceBodyOffset = Deregister.EncodeFlatBuffer((IDeregister)theMsg, fb);
			break;
		}

		case 4:
		{
			serviceBodyOffset = QueryServiceInfo.EncodeFlatBuffer((IQueryServiceInfo)theMsg, fb);
			break;
		}

		case 5:
		{
			serviceBodyOffset = ServiceInfoResp.EncodeFlatBuffer((IServiceInfoResp)theMsg, fb);
			break;
		}

			
		}
		// This is created after the body, because the body table must be finished before the outer
		// table is begun.
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.service.Service.
			  createService(fb,
				  			serviceBodyType,
				  			serviceBodyOffset);

		return offset;
	}
	
	public static Service 
	          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.service.Service theMsg)
	{
		Service output = null;
		// A tag outside 1 to 5 leaves output null, and the caller receives null.
		switch(theMsg.serviceBodyType())
		{
		case 1:
		{
			// serviceBody fills the supplied empty table object from the union, and the cast
			// narrows its result to the body type.
			output = Register.DecodeFlatBuffer(
					  (com.zalvidor.adc.cmb.message.messages.raw.service.Register)
					  theMsg.serviceBody(new com.zalvidor.adc.cmb.message.messages.raw.service.Register()));
			break;
		}

		case 2:
		{
			output = RegisterRequest.DecodeFlatBuffer(
					  (com.zalvidor.adc.cmb.message.messages.raw.service.RegisterRequest)
					  theMsg.serviceBody(new com.zalvidor.adc.cmb.message.messages.raw.service.RegisterRequest()));
			break;
		}

		case 3:
		{
			output = Deregister.DecodeFlatBuffer(
					  (com.zalvidor.adc.cmb.message.messages.raw.service.Deregister)
					  theMsg.serviceBody(new com.zalvidor.adc.cmb.message.messages.raw.service.Deregister()));
			break;
		}

		case 4:
		{
			output = QueryServiceInfo.DecodeFlatBuffer(
					  (com.zalvidor.adc.cmb.message.messages.raw.service.QueryServiceInfo)
					  theMsg.serviceBody(new com.zalvidor.adc.cmb.message.messages.raw.service.QueryServiceInfo()));
			break;
		}

		case 5:
		{
			output = ServiceInfoResp.DecodeFlatBuffer(
					  (com.zalvidor.adc.cmb.message.messages.raw.service.ServiceInfoResp)
					  theMsg.serviceBody(new com.zalvidor.adc.cmb.message.messages.raw.service.ServiceInfoResp()));
			break;
		}

		
		}
		
		if(output != null)
		{
			// It is set here because the field is private to this class; the subclass decoders set
			// only their own body field.
			output.theWrappedMsg = theMsg;
		}
		
		return output;
	}

	// Private Data Members
	private com.zalvidor.adc.cmb.message.messages.raw.service.Service 
	                               theWrappedMsg;

	// Protected
	protected Service()
	{
		// Nothing to do...
	}

	//
	// Interface Methods
	//

	@Override
	public Categories GetCategory()
	{
		return Categories.SERVICE;
	}

}
