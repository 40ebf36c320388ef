/*
 * Groups system messages under category 9 and outer body type 3, leaving each subtype to supply
 * its own system body type.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface ISystem extends ICmbMessage
{
	public static final int CATEGORY = 9;
	
	byte GetSystemBodyType();

	//----- ICmbMessage start
	default byte GetBodyType(){
		 return 3;
	}
	//----- ICmbMessage end

}
