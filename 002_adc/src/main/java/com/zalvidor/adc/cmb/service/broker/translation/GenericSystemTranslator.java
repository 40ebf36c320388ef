package com.zalvidor.adc.cmb.service.broker.translation;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.broker.translation.structure.MapInfo;
import com.zalvidor.adc.cmb.service.broker.translation.structure.SystemDetails;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.ITreeConfiguration;

import java.util.LinkedList;

/**
 * Translates based upon specified mappings of LMR integer ids from one system to another.  These mappings go both directions between
 * the two systems.
 */
public class GenericSystemTranslator extends BaseSystemTranslator
{
	/**
	 * The base constructor runs first; the maps loaded next are attached to SystemDetails entries
	 * looked up by system key.
	 */
	public GenericSystemTranslator(ITreeConfiguration systems, ITreeConfiguration maps)
	{
		super(systems);
		
		LoadConfigurationFile(maps);
	}
	
	//NOTE:  This is currently hard-coded to loading group and private call mappings.
	private enum MapType
	{
		Group{EnumCallType GetCallType() {return EnumCallType.GroupCall;}},
		SU{EnumCallType GetCallType() {return EnumCallType.PrivateCall;}};
		
		abstract EnumCallType GetCallType();
	}
	
	/**
	 * NOTE: This will only work properly if a mapping set has exactly two elements in it.
	 * @param mapsConfig
	 */
	private void LoadConfigurationFile(ITreeConfiguration mapsConfig)
	{
		for (ITreeConfiguration map : mapsConfig.GetObjects("MapSet"))
		{
			MapType mapType = map.GetProperty(MapType.class, "IdType");
			EnumCallType callType = mapType.GetCallType();
			
			LinkedList<Long> systemKeys = new LinkedList<Long>();
			LinkedList<Long> directIds = new LinkedList<Long>();
			LinkedList<Long> mappedIds = new LinkedList<Long>();
			for (ITreeConfiguration info : map.GetObjects("MapInfo"))
			{
				long key = Long.valueOf(info.GetProperty("SystemKey"));
				long directId = Long.parseLong(info.GetProperty("Id"));
				// The mapped id starts equal to the direct id; the pairing comes only from the
				// list order below.
				long mappedId = directId;
				
				//Keys and direct ids are stored in reverse order, mapped ids in order, so each system maps to the other's id.
				systemKeys.addFirst(key);
				directIds.addFirst(directId);
				mappedIds.addLast(mappedId);
			}
			
			// Only logged; a set of any other size is still loaded.
			if (systemKeys.size() != 2)
			{
				CmbLogger.PrintLn(LogLevel.Error, "Found a MapSet that does not have exactly two MapInfos in it!  Call Type:  %s", callType);
			}
			
			// Example: entries (A, 5) then (B, 9) give keys [B, A], direct [9, 5], mapped [5, 9],
			// so B maps 9 to 5 and A maps 5 to 9.
			for (int i = 0; i < systemKeys.size(); i++)
			{
				Long key = systemKeys.get(i);
				Long directId = directIds.get(i);
				Long mappedId = mappedIds.get(i);
				
				SystemDetails system = systemTranslation.Systems.get(key);
				if (system == null)
				{
					CmbLogger.PrintLn(LogLevel.Error, "Found invalid system key \"%s\" in mapping of type:  %s  Mapping from ID %s to ID %s", 
							key, callType, directId, mappedId);
					// Entries already stored for earlier keys in this set stay in place.
					break;	//Skip on rest of this mapset.
				}
				
				MapInfo mapinfo1 = new MapInfo();
				mapinfo1.RegistrationAllowed = true;
				mapinfo1.MappedId = mappedId;
				mapinfo1.TargetSystemId = systemKeys.get(systemKeys.size() - 1 - i);
				// Never null for group or private calls, which SystemDetails creates up front; a
				// duplicate direct id replaces the earlier entry.
				system.Maps.get(callType).put(directId, mapinfo1);
			}
		}
	}
}
