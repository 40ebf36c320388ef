package com.zalvidor.adc.cmb.service.broker.translation;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.SystemUnitTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.translation.structure.MapInfo;
import com.zalvidor.adc.cmb.service.broker.translation.structure.SystemDetails;
import com.zalvidor.adc.cmb.service.broker.translation.structure.SystemTranslation;
import com.zalvidor.adc.utils.config.ITreeConfiguration;

import java.util.Map;
import java.util.Optional;

/**
 * Static Translation configuration implementation.
 */
public abstract class BaseSystemTranslator implements ISystemTranslator
{
    /**
     * The configuration containing the system and associated maps
     */
    protected final SystemTranslation systemTranslation;


    /**
     * The configuration containing the system entries
     */
    protected final ITreeConfiguration systems;


    /**
     * Constructor. Instantiates a new BaseSystemTranslator.
     *
     * @param systems
     *         The TreeConfiguration containing the systems entries.
     *         Layout is as follows:
     *         <System> (for each system)
     *              <Key>System Key (should be unique between systems)</Key>
     *              <Type>System type</Type>
     *              <NetworkId>Network Identifier (unique to system)</NetworkId>
     *              <CapMaxSystem>true | false (home system)</CapMaxSystem>
     *         </System>
     */
    protected BaseSystemTranslator(ITreeConfiguration systems)
    {
        this.systems = systems;
        this.systemTranslation = new SystemTranslation();

        // Systems are keyed by Key, so a repeated Key replaces the earlier entry. A missing or
        // non-numeric Key throws NumberFormatException. NetworkId defaults to "0" and CapMaxSystem
        // to false.
        for(ITreeConfiguration config : systems.GetObjects("System"))
        {
            SystemDetails system = new SystemDetails();

            system.SystemKey = Long.parseLong(config.GetProperty("Key"));
            system.SystemType = config.GetProperty(EnumSystemType.class, "Type");
            system.SystemId = config.GetProperty("NetworkId", "0");
            system.IsHomeSystem = Boolean.parseBoolean(config.GetProperty("CapMaxSystem", Boolean.FALSE.toString()));

            systemTranslation.Systems.put(system.SystemKey, system);
        }
    }

    /**
     * Finds a translated Map Info
     *
     * @param systemKey
     *         The systemKey of the system requesting translation
     * @param callType
     *         The call type whose maps are searched
     * @param id
     *         The id to translate
     * @return The MapInfo for the id, or null if none is configured
     */
    private MapInfo FindTranslatedMapInfo(Long systemKey, EnumCallType callType, Long id)
    {
        // Returns null when the system, the call type or the id is absent; nothing is created
        // along the way.
        MapInfo output = null;

        if(systemTranslation.Systems.containsKey(systemKey))
        {
            SystemDetails system = systemTranslation.Systems.get(systemKey);
            if(system.Maps.containsKey(callType))
            {
                Map<Long, MapInfo> mapSet = system.Maps.get(callType);
                if(mapSet.containsKey(id))
                    output = mapSet.get(id);
            }
        }

        return output;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SystemUnitTranslateInfo Translate(SystemUnitTranslateInfo systemTranslateInfo)
    {
        SystemUnitTranslateInfo ret = null;

        Long systemKey = systemTranslateInfo.SystemInfo.GetSystemKey();
        if(this.systemTranslation.Systems.containsKey(systemKey))
        {
            // Without a configured map the id passes through unchanged, but it is still moved to a
            // target system.
            long id = systemTranslateInfo.Id;

            // Find configured translation
            MapInfo translationInfo = FindTranslatedMapInfo(systemKey, systemTranslateInfo.CallType, systemTranslateInfo.Id);

            // Use the configured translation if there is one
            if(translationInfo != null)
                id = translationInfo.MappedId;

            // The target system comes from the map when there is one, otherwise from the fallback
            // in MapSourceToTargetSystem.
            SystemDetails targetSystemDetails = MapSourceToTargetSystem(systemKey, translationInfo);

            // No target system found gives the same placeholder as an unknown source system
            if(targetSystemDetails == null)
                return new SystemUnitTranslateInfo(-1L, "UnknownSystemId", EnumSystemType.Undefined, systemTranslateInfo.CallType, systemTranslateInfo.Id);

            // Create a new packet
            ret = new SystemUnitTranslateInfo(targetSystemDetails.SystemKey, targetSystemDetails.SystemId, targetSystemDetails.SystemType, systemTranslateInfo.CallType, id);

            // Registration is only allowed by a configured translation
            if(translationInfo != null)
                ret.RegistrationAllowed = translationInfo.RegistrationAllowed;
        }
        else
        {
            // An unknown source system gives a placeholder rather than null. It has key -1, type
            // Undefined, and the same call type and id as the input.
            ret = new SystemUnitTranslateInfo(-1L, "UnknownSystemId", EnumSystemType.Undefined, systemTranslateInfo.CallType, systemTranslateInfo.Id);
        }

        return ret;
    }

    /**
     * Default implementation, maps to the translation's target system, or else to the first other system
     *
     * @param sourceKey
     *          The systemKey of the source
     * @param translation
     *          The mapInfo for the translated Id
     *
     * @return
     *          The SystemDetails of the target system
     */
    protected SystemDetails MapSourceToTargetSystem(Long sourceKey, MapInfo translation)
    {
        if(translation != null)
        {
            // If we have translation, we map to it
            return this.systemTranslation.Systems.get(translation.TargetSystemId);
        }
        else
        {
            // The fallback takes the first key, in the map's iteration order, that differs from
            // the source. With more than two systems, which one is chosen depends on that order.
            Optional<Long> optionalKey = this.systemTranslation.Systems.keySet().stream().filter(key -> !key.equals(sourceKey)).findFirst();

            if(optionalKey.isPresent())
            {
                // If we don't, we map to any other system
                return this.systemTranslation.Systems.get(optionalKey.get());
            }
            else
            {
                // With only the source system configured, this fails when assertions are enabled;
                // otherwise null is returned.
                assert false : "Couldn't find enough systems in our map!!!";
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SystemCallTranslateInfo Translate(SystemCallTranslateInfo systemTranslateInfo)
    {
        SystemCallTranslateInfo ret = null;

        Long systemKey = systemTranslateInfo.SystemInfo.GetSystemKey();

        // This covers two cases: an unknown source system, and no target system being found. Both
        // give the same placeholder.
        boolean isError = true;

        if(this.systemTranslation.Systems.containsKey(systemKey))
        {
            long sourceId = systemTranslateInfo.SourceId;
            long targetId = systemTranslateInfo.TargetId;

            // Source translation is always for an individual
            MapInfo sourceTranslation = FindTranslatedMapInfo(systemTranslateInfo.SystemInfo.GetSystemKey(), EnumCallType.PrivateCall, systemTranslateInfo.SourceId);
            // The target id is looked up under the call's own type (an emergency alert's target is
            // a group), while the source id is always looked up as a private call.
            MapInfo targetTranslation = FindTranslatedMapInfo(systemTranslateInfo.SystemInfo.GetSystemKey(),
                    systemTranslateInfo.CallType == EnumCallType.EmergencyAlert ? EnumCallType.GroupCall : systemTranslateInfo.CallType, systemTranslateInfo.TargetId);

            // If we have configured maps, use those
            if(sourceTranslation != null)
                sourceId = sourceTranslation.MappedId;

            // If we have configured maps, use those
            if(targetTranslation != null)
                targetId = targetTranslation.MappedId;

            // Only the source mapping chooses the target system. The target mapping's
            // TargetSystemId is never consulted.
            SystemDetails targetSystemDetails = MapSourceToTargetSystem(systemKey, sourceTranslation);

            if(targetSystemDetails != null)
            {
                // Create a new packet
                ret = new SystemCallTranslateInfo(targetSystemDetails.SystemKey, targetSystemDetails.SystemId, targetSystemDetails.SystemType, systemTranslateInfo.CallType, sourceId, targetId);
                isError = false;
            }
        }

        if(isError)
        {
            ret = new SystemCallTranslateInfo(-1L, "UnknownSystemId", EnumSystemType.Undefined, systemTranslateInfo.CallType, systemTranslateInfo.SourceId, systemTranslateInfo.TargetId);
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean IsHomeSystem(Long systemKey)
    {
        // An unknown key answers false instead of throwing.
        if(!systemTranslation.Systems.containsKey(systemKey))
            return false;

        return systemTranslation.Systems.get(systemKey).IsHomeSystem;
    }
}
