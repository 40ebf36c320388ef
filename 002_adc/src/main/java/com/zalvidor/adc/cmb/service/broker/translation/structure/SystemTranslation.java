/*
 * Registry of known systems, keyed by each system's numeric system key.
 */
package com.zalvidor.adc.cmb.service.broker.translation.structure;

import java.util.HashMap;
import java.util.Map;

public class SystemTranslation
{
	public final Map<Long, SystemDetails> Systems = new HashMap<Long, SystemDetails>();
}
