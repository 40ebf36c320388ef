package com.zalvidor.adc.cmb.service.broker.translation.structure;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class SystemDetails
{
	public long SystemKey;
	
	public String SystemId;
	
	public EnumSystemType SystemType;
	
	/**
	 * Whether or not this is the system that the CMB Connect is connected to.
	 */
	public boolean IsHomeSystem;
	
	//TODO:  Should this be a concurrent map?
	public final Map<EnumCallType, Map<Long, MapInfo>> Maps = new EnumMap<EnumCallType, Map<Long, MapInfo>>(EnumCallType.class);
	
	/**
	 * Only group and private call maps exist, so Maps.get for any other call type returns null.
	 */
	public SystemDetails()
	{
		Maps.put(EnumCallType.GroupCall, new HashMap<Long, MapInfo>());
		Maps.put(EnumCallType.PrivateCall, new HashMap<Long, MapInfo>());
	}
}
