/*
 * Holds one unit's system info, call type and a single id, with a registration flag that starts
 * true. It is the per-unit form of the call translate info: one Id replaces the source and target
 * pair. Nothing in this class changes RegistrationAllowed after it is set.
 */
package com.zalvidor.adc.cmb.service.broker;

import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;

public class SystemUnitTranslateInfo
{
	public ISystemInfo SystemInfo;
	public EnumCallType CallType;
	public long Id;
	public boolean RegistrationAllowed = true;
	
	public SystemUnitTranslateInfo(long systemKey, String systemId, EnumSystemType systemType, EnumCallType callType, long Id)
	{
		SystemInfo systemInfo = new SystemInfo();
		systemInfo.SetSystemKey(systemKey);
		systemInfo.SetSystemId(systemId);
		systemInfo.SetSystemType(systemType);
		SystemInfo = systemInfo;
		CallType = callType;
		// The parameter Id shadows the field, which is why the assignment needs this.Id.
		this.Id = Id;
	}

	// System and Group and Subscriber Unit
	public SystemUnitTranslateInfo(ISystemInfo sysInfo, long unitId, EnumUnitTypes unitType)
	{
		SystemInfo = sysInfo;
		Id = unitId;
		// unitType must not be null. Group maps to GroupCall and SU to PrivateCall; any other type
		// maps to Undefined, and in every case the unit id goes into Id.
		if (unitType.equals(EnumUnitTypes.Group)) {
			CallType = EnumCallType.GroupCall;			
		} else if (unitType.equals(EnumUnitTypes.SU)) {
			CallType = EnumCallType.PrivateCall;
		} else {
			CallType = EnumCallType.Undefined;
		}
	}

}
