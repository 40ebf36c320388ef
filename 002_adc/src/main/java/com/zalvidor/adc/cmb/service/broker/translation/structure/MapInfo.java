package com.zalvidor.adc.cmb.service.broker.translation.structure;

//NOTE:  It could just be quicker when populating to keep a collection of all LMR ids that are registered
//in each system, and then ensure that they all stay up to date.
/**
 * Local system ID for another LMR system's user.
 * 
 */
public class MapInfo
{
	/**
	 * Mapped ID for whomever MapInfo corresponds to.
	 */
	public long MappedId = -1L;

	/**
	 * Potential service ID to match requests based upon service name.
	 */
	public long TargetSystemId = -1L;
	
	/**
	 * Whether or not this user is allowed to register on this system.
	 */
	public boolean RegistrationAllowed = false;
}
