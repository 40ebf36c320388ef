package com.zalvidor.adc.streams;

/**
 * Converts messages to an encoded form and back.
 *
 * @param <MESSAGE>
 * @param <ENCODED>
 */
public interface IFactory<MESSAGE, ENCODED>
{
	public ENCODED Encode(MESSAGE message);
	
	/**
	 * FactoryChain calls Decode in the reverse order of Encode.
	 */
	public MESSAGE Decode(ENCODED encoded);
}
