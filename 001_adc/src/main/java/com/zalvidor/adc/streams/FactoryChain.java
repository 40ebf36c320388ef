package com.zalvidor.adc.streams;

/**
 * Chains two factories: encoding runs the inner factory, then the outer one;
 * decoding runs them in reverse.
 *
 * @param <INNER>
 * @param <INTERMEDIATE>
 * @param <OUTER>
 */
public class FactoryChain<INNER, INTERMEDIATE, OUTER> implements IFactory<INNER, OUTER> {

	protected IFactory<INNER, INTERMEDIATE> innerFactory;
	
	protected IFactory<INTERMEDIATE, OUTER> outerFactory;
	
	public FactoryChain(IFactory<INNER, INTERMEDIATE> innerFactory, IFactory<INTERMEDIATE, OUTER> outerFactory) {
		this.innerFactory = innerFactory;
		this.outerFactory = outerFactory;
	}
	
	/* (non-Javadoc)
	 * @see com.zalvidor.adc.streams.IFactory#Encode(java.lang.Object)
	 */
	@Override
	public OUTER Encode(INNER message) {
		// The inner factory runs first when encoding, and its output feeds the outer factory.
		return outerFactory.Encode(innerFactory.Encode(message));
	}

	/* (non-Javadoc)
	 * @see com.zalvidor.adc.streams.IFactory#Decode(java.lang.Object)
	 */
	@Override
	public INNER Decode(OUTER data) {
		// Decoding reverses the order: the outer factory runs first, then the inner factory on its
		// result.
		return innerFactory.Decode(outerFactory.Decode(data));
	}

}
