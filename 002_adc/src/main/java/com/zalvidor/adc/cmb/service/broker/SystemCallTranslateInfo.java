/*
 * Holds one call's identity (system info, call type, source id and target id) and decides whether
 * another call with a given type and ids is the same call. Constructors build it from raw system
 * fields, from an existing ISystemInfo, or from a single unit id and unit type. All three IsMatch
 * overloads end in the type-and-ids version, which compares only call type and ids and never
 * SystemInfo.
 */
package com.zalvidor.adc.cmb.service.broker;

import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

public class SystemCallTranslateInfo
{
	public ISystemInfo SystemInfo;
	public EnumCallType CallType;
	public long SourceId;
	public long TargetId;
	
	/**
	 * Builds a new SystemInfo from the key, id and type given, so this object owns its own system
	 * info.
	 */
	public SystemCallTranslateInfo(long systemKey, String systemId, EnumSystemType systemType, EnumCallType callType, long sourceId, long targetId)
	{
		SystemInfo systemInfo = new SystemInfo();
		systemInfo.SetSystemKey(systemKey);
		systemInfo.SetSystemId(systemId);
		systemInfo.SetSystemType(systemType);
		SystemInfo = systemInfo;
		CallType = callType;
		SourceId = sourceId;
		TargetId = targetId;
	}
	
	/**
	 * Stores the given ISystemInfo reference as passed; no copy is made here.
	 */
	public SystemCallTranslateInfo(ISystemInfo systemInfo, EnumCallType callType, long sourceId, long targetId)
	{
		SystemInfo = systemInfo;
		CallType = callType;
		SourceId = sourceId;
		TargetId = targetId;
	}
	
	// System and Group and Subscriber Unit
	public SystemCallTranslateInfo(ISystemInfo sysInfo, long unitId, EnumUnitTypes unitType)
	{
		// unitType must not be null. SourceId carries the unit id. For a group TargetId carries it
		// too; otherwise TargetId keeps its default of 0.
		SystemInfo = sysInfo;
		SourceId = unitId;
		if (unitType.equals(EnumUnitTypes.Group)) {
			CallType = EnumCallType.GroupCall;			
			TargetId = unitId;
		} else if (unitType.equals(EnumUnitTypes.SU)) {
			CallType = EnumCallType.PrivateCall;
		} else {
			CallType = EnumCallType.Undefined;
		}
	}

	/**
	 * Group calls match on target only, so any source on group 7 matches a stored group-7 call.
	 * Private calls match in either direction: a stored 10→20 call matches 10→20 and also 20→10.
	 * Emergency alerts need the exact direction. Any other type logs an error and returns false.
	 */
	public boolean IsMatch(EnumCallType callType, long sourceId, long targetId)
	{
		// Because of this early return, the default branch is reached only when both types are
		// equal and are neither group, private nor emergency alert, for example Undefined.
		if (callType != CallType) return false;
		
		switch (callType)
		{
			case GroupCall:
			{
				if (targetId == TargetId) return true;
				break;
			}
				
			case PrivateCall:
			{
				if ((sourceId == SourceId && targetId == TargetId)
					|| (sourceId == TargetId && targetId == SourceId))
				{
					return true;
				}
				break;
			}
				
			case EmergencyAlert:
			{
				if (sourceId == SourceId && targetId == TargetId) return true;
				break;
			}

			default:
				CmbLogger.PrintLn(LogLevel.Error, "SystemCallTranslateInfo::IsMatch - Unknown callType: " + CallType);
		}
		
		return false;
	}
	
	public boolean IsMatch(SystemCallTranslateInfo systemTranslateInfo)
	{
		// systemTranslateInfo must not be null.
		return IsMatch(systemTranslateInfo.CallType, systemTranslateInfo.SourceId, systemTranslateInfo.TargetId);  
	}
	
	public boolean IsMatch(EnumCallType callType, ICallSystemInfo callSystemInfo)
	{
		return IsMatch(callType, callSystemInfo.GetSourceId(), callSystemInfo.GetTargetId());
	}
}
