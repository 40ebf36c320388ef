/*
 * Serializable snapshot of a running service: identity, logging settings, system details,
 * connection states and migration progress. Identity is serviceId alone, through both equals and
 * hashCode. CopyFrom overwrites an existing instance with another's values and copies connection
 * states one level deep, which avoids endless recursion, since each state holds its own
 * SharedServiceInfo.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult;
import com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SharedServiceInfo implements Serializable, IsSerializable
{

    public String  serviceId;
    public String  serviceName;
    public long    serviceStartTime;
    public String  hostname;
    public int     logLevel;
    public String  logLevelName;
    public boolean loggingEnabled;
    public long    lastSeen;
    public String  serviceVersion;
    public String  address;
    public boolean runningOnBroker;
    public boolean isSystemManager;
    public long    systemKey;
    public int     systemType;
    public String  systemTypeName;
    public String  systemId;
    public long    networkId;

    /**
     * Initialised here so that the no-argument constructor also yields a set that CopyFrom can
     * clear and fill.
     */
    public Set<SharedSystemConnectionState> connectionStates = new HashSet<SharedSystemConnectionState>();

    public MigrationState  migrationState;
    public MigrationResult migrationResult;
    public int             migrationProgress;
    public String          migrationSuFilename;
    public String          migrationSuFileModified;
    public String          migrationGroupFilename;
    public String          migrationGroupFileModified;

    /**
     * Sets only the identity, start time and host; every other field keeps its default.
     */
    public SharedServiceInfo(String serviceId, String serviceName, long startTime, String hostname) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceStartTime = startTime;
        this.hostname = hostname;
    }

    public SharedServiceInfo() {
    }

    @Override
    public int hashCode()
    {
        // serviceId must be non-null before the object is hashed or placed in a Set, otherwise
        // this throws.
        return this.serviceId.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        // The identity check returns true quickly for the same instance. Otherwise two infos are
        // equal when their serviceIds match, whatever their other fields hold.
        if (super.equals(o))
        {
            return true;
        }
        else if (! (o instanceof SharedServiceInfo))
        {
            return false;
        }
        else
        {
            return this.serviceId.equals(((SharedServiceInfo)o).serviceId);
        }
    }

    public void CopyFrom(SharedServiceInfo sharedServiceInfo)
    {
        CopyFrom(sharedServiceInfo, false);
    }

    /**
     * When dontGoDeeper is true, every scalar and migration field is copied but connectionStates
     * is left untouched.
     */
    public void CopyFrom(SharedServiceInfo sharedServiceInfo, boolean dontGoDeeper)
    {
        this.serviceId = sharedServiceInfo.serviceId;
        this.serviceName = sharedServiceInfo.serviceName;
        this.serviceStartTime = sharedServiceInfo.serviceStartTime;
        this.hostname = sharedServiceInfo.hostname;
        this.logLevel = sharedServiceInfo.logLevel;
        this.logLevelName = sharedServiceInfo.logLevelName;
        this.loggingEnabled = sharedServiceInfo.loggingEnabled;
        this.lastSeen = sharedServiceInfo.lastSeen;
        this. serviceVersion = sharedServiceInfo.serviceVersion;
        this.address = sharedServiceInfo.address;
        this.runningOnBroker = sharedServiceInfo.runningOnBroker;
        this.isSystemManager = sharedServiceInfo.isSystemManager;
        this.systemKey = sharedServiceInfo.systemKey;
        this.systemType = sharedServiceInfo.systemType;
        this.systemTypeName = sharedServiceInfo.systemTypeName;
        this.systemId = sharedServiceInfo.systemId;
        this.networkId = sharedServiceInfo.networkId;

        // A null source set also leaves the current states in place, rather than clearing them.
        if ( ( ! dontGoDeeper ) && ( sharedServiceInfo.connectionStates != null ) )
        {
            this.connectionStates.clear();
            for ( SharedSystemConnectionState connectionState : sharedServiceInfo.connectionStates )
            {
                // Each state is copied into a new object, so later changes to the source set do
                // not reach this one. Each copy's nested serviceInfo is copied with dontGoDeeper
                // set, so A's copy holds states whose services carry no copied states.
                SharedSystemConnectionState newConnectionState = new SharedSystemConnectionState();
                newConnectionState.CopyFrom(connectionState);
                this.connectionStates.add(newConnectionState);
            }
        }

        // Migration fields are copied after the connection states. Enum values are shared, as
        // enums are singletons.
        this.migrationProgress = sharedServiceInfo.migrationProgress;
        this.migrationState = sharedServiceInfo.migrationState;
        this.migrationResult = sharedServiceInfo.migrationResult;
        this.migrationSuFilename = sharedServiceInfo.migrationSuFilename;
        this.migrationSuFileModified = sharedServiceInfo.migrationSuFileModified;
        this.migrationGroupFilename = sharedServiceInfo.migrationGroupFilename;
        this.migrationGroupFileModified = sharedServiceInfo.migrationGroupFileModified;
    }
}
