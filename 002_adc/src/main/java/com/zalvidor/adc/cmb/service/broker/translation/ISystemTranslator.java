package com.zalvidor.adc.cmb.service.broker.translation;

import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.SystemUnitTranslateInfo;

/**
 * Interface for translating message ids from LMR systems on the local system.
 */
public interface ISystemTranslator
{
	/**
	 * Unit and call ids are translated by separate overloads, chosen by the argument's static
	 * type.
	 */
	SystemUnitTranslateInfo Translate(SystemUnitTranslateInfo translateInfo);
	SystemCallTranslateInfo Translate(SystemCallTranslateInfo translateInfo);
		
	boolean IsHomeSystem(Long systemKey);
}
