package com.zalvidor.adc.cmb.service.broker.translation;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.service.broker.translation.structure.MapInfo;
import com.zalvidor.adc.cmb.service.broker.translation.structure.SystemDetails;
import com.zalvidor.adc.utils.config.ITreeConfiguration;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Translation between a home CapMax system and a remote system.
 */
public class CapMaxSystemTranslator extends BaseSystemTranslator
{
    /**
     * Identifies the home CapMax system details
     */
    private final SystemDetails homeSystem;


    /**
     * Identifies the remote CapMax system details
     */
    private final SystemDetails remoteSystem;


    // Map directions, matched by ordinal against the configured Direction value
    private enum EnumDirection
    {
        /**
         * Configured Direction numbers are compared with these ordinals, so this order must stay 0
         * to 3 as documented.
         */
        HomeToRemote,
        RemoteToHome,
        Bidirectional,
        DoNotBridge
    }

    /**
     * Constructor. Instantiates a new CapMaxSystemTranslator.
     *
     * @param systems
     *         The TreeConfiguration containing the systems entries.
     *         Layout is as follows:
     *         <System> (for each system)
     *              <Key>System Key (should be unique between systems)</Key>
     *              <Type>System type</Type>
     *         </System>
     * @param groupMaps
     *         The TreeConfiguration containing the groupMaps entries.
     *         Layout is as follows:
     *         <Map> (for each map)
     *              <CapMaxId>Home system Id</CapMaxId>
     *              <BridgedId>Bridged System Id </BridgedId>
     *              <Direction>0 | 1 | 2 | 3 (HomeToRemote | RemoteToHome | Bidirectional | DoNotBridge) </Direction>
     *              <Enabled>TRUE | FALSE</Enabled>
     *         </Map>
     * @param subscriberMaps
     *         The TreeConfiguration containing the subscriberMaps entries.
     *         Layout is as follows:
     *         <Map> (for each map)
     *              <CapMaxId>Home system Id</CapMaxId>
     *              <BridgedId>Bridged System Id </BridgedId>
     *              <Direction>0 | 1 | 2 | 3 (HomeToRemote | RemoteToHome | Bidirectional | DoNotBridge) </Direction>
     *              <Enabled>TRUE | FALSE</Enabled>
     *         </Map>
     */
    public CapMaxSystemTranslator(ITreeConfiguration systems, ITreeConfiguration groupMaps, ITreeConfiguration subscriberMaps)
    {
        super(systems);

        // Home is the first system flagged CapMaxSystem and remote is the first without the flag;
        // any further systems are ignored here. SetupMappings and MapSourceToTargetSystem
        // dereference both. A configuration therefore needs one of each whenever a map is loaded
        // or a call is translated without a map.
        Optional<SystemDetails> optHome = this.systemTranslation.Systems.values().stream().filter(details -> details.IsHomeSystem).findFirst();
        Optional<SystemDetails> optRemote = this.systemTranslation.Systems.values().stream().filter(details -> !details.IsHomeSystem).findFirst();
        if(optHome.isPresent())
            this.homeSystem = optHome.get();
        else
            this.homeSystem = null;

        if(optRemote.isPresent())
            this.remoteSystem = optRemote.get();
        else
            this.remoteSystem = null;

        LoadGroups(groupMaps);

        LoadSubscribers(subscriberMaps);
    }

    /**
     * Enabled is read as one of these constants, and the calls default it to TRUE when the
     * property is absent.
     */
    protected enum BooleanEnum
    {
        TRUE
        {
            @Override
            boolean GetBool()
            {
                return true;
            }
        },
        FALSE
        {
            @Override
            boolean GetBool()
            {
                return false;
            }
        };

        abstract boolean GetBool();
    }

    /**
     * Loads group information from config
     *
     * @param maps
     *          The GroupMaps configuration
     */
    protected void LoadGroups(ITreeConfiguration maps)
    {
        List<ITreeConfiguration> mapCollection = maps.GetObjects("Map");

        if(mapCollection != null)
        {
            for(ITreeConfiguration map : mapCollection)
            {
                boolean enabled = map.GetProperty(BooleanEnum.class, "Enabled", BooleanEnum.TRUE).GetBool();

                if(!enabled)
                    continue;

                // For groups the default is 2 (Bidirectional). Every direction except DoNotBridge
                // allows registration on both sides, so HomeToRemote and RemoteToHome behave like
                // Bidirectional. A non-numeric value throws NumberFormatException.
                int direction = Integer.parseInt(map.GetProperty("Direction", "2"));
                boolean isAllowed = (direction != EnumDirection.DoNotBridge.ordinal());
                SetupMappings(map, isAllowed, isAllowed, EnumCallType.GroupCall);
            }
        }
    }

    /**
     * Loads subscriber information from config
     *
     * @param maps
     *          The SubscriberMaps configuration
     */
    protected void LoadSubscribers(ITreeConfiguration maps)
    {
        List<ITreeConfiguration> mapCollection = maps.GetObjects("Map");

        if(mapCollection != null)
        {
            for(ITreeConfiguration map : mapCollection)
            {
                boolean enabled = map.GetProperty(BooleanEnum.class, "Enabled", BooleanEnum.TRUE).GetBool();

                if(!enabled)
                    continue;

                // For subscribers the default is 0. Direction 0 allows only the home side and 1
                // only the remote side. Bidirectional (2) allows both sides and DoNotBridge (3)
                // allows neither side.
                int direction = Integer.parseInt(map.GetProperty("Direction", "0"));
                boolean bidirectional = (direction == EnumDirection.Bidirectional.ordinal());
                SetupMappings(map, bidirectional || direction == EnumDirection.HomeToRemote.ordinal(), bidirectional || direction == EnumDirection.RemoteToHome.ordinal(), EnumCallType.PrivateCall);
            }
        }
    }

    /**
     * Sets up the map relationships between home and away system maps
     *
     * @param map
     *          The configuration for the map detail
     * @param homeRegistrationAllowed
     *          Identifies if the home to remote mapping is allowed
     * @param remoteRegistrationAllowed
     *          Identifies if the remote to home mapping is allowed
     * @param type
     *          The type of map object
     */
    protected void SetupMappings(ITreeConfiguration map, boolean homeRegistrationAllowed, boolean remoteRegistrationAllowed, EnumCallType type)
    {
        Map<Long, MapInfo> homeMaps = this.homeSystem.Maps.get(type);
        Map<Long, MapInfo> remoteMaps = this.remoteSystem.Maps.get(type);

        long homeId = Long.parseLong(map.GetProperty("CapMaxId"));
        long remoteId = Long.parseLong(map.GetProperty("BridgedId"));

        MapInfo homeMap = homeMaps.get(homeId);
        MapInfo remoteMap = remoteMaps.get(remoteId);

        if(homeMap == null)
        {
            homeMap = new MapInfo();
            homeMaps.put(homeId, homeMap);
        }

        // A later map with the same id overwrites MappedId and TargetSystemId. RegistrationAllowed
        // is OR-ed, so once any map allows it, it stays allowed. For example, CapMaxId 100 mapped
        // first as Bidirectional and then as DoNotBridge takes the second BridgedId but keeps
        // registration allowed.
        homeMap.MappedId = remoteId;
        homeMap.TargetSystemId = this.remoteSystem.SystemKey;
        homeMap.RegistrationAllowed |= homeRegistrationAllowed;

        if(remoteMap == null)
        {
            remoteMap = new MapInfo();
            remoteMaps.put(remoteId, remoteMap);
        }

        remoteMap.MappedId = homeId;
        remoteMap.TargetSystemId = this.homeSystem.SystemKey;
        remoteMap.RegistrationAllowed |= remoteRegistrationAllowed;

        // Add a disabled entry for the opposite id if none exists yet
        if(!homeMaps.containsKey(remoteId))
        {
            // The home maps are keyed here by a remote id, so that id arriving from home still
            // resolves to the remote system. A real map for this id found later reuses this same
            // object through the lookup above, and fills it in place.
            MapInfo disableMap = new MapInfo();
            disableMap.TargetSystemId = this.remoteSystem.SystemKey;

            homeMaps.put(remoteId, disableMap);
        }

        if(!remoteMaps.containsKey(homeId))
        {
            // This mirrors the entry above: a home id arriving from the remote side resolves to
            // the home system.
            MapInfo disableMap = new MapInfo();
            disableMap.TargetSystemId = this.homeSystem.SystemKey;

            remoteMaps.put(homeId, disableMap);
        }
    }

    @Override
    protected SystemDetails MapSourceToTargetSystem(Long sourceKey, MapInfo translation)
    {
        if(translation != null)
        {
            // If we have translation, we map to it
            return this.systemTranslation.Systems.get(translation.TargetSystemId);
        }
        else
        {
            SystemDetails targetSystem = null;

            // With no map, each of the two systems maps to the other. A key that is neither
            // returns null, which the call Translate turns into its placeholder.
            if(this.homeSystem.SystemKey == sourceKey)
                targetSystem = this.remoteSystem;
            else if(this.remoteSystem.SystemKey == sourceKey)
                targetSystem = this.homeSystem;

            return targetSystem;
        }
    }
}
