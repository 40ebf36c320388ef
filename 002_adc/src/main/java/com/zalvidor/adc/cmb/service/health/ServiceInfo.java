/*
 * Holds what the health service knows about one bus service: identity fields fixed at
 * construction, plus mutable fields for log levels, last contact time, build and host details,
 * system-manager state and migration status. Equality and hashing use serviceId alone.
 */
package com.zalvidor.adc.cmb.service.health;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;

import java.util.UUID;

public class ServiceInfo
{
    public final UUID serviceId;
    public final String serviceName;
    public final long serviceStartTime;
    public final String hostname;

    public LogLevel logLevel;
    public LogLevel diskLogLevel;
    public boolean loggingEnabled;

    /**
     * Wall-clock milliseconds of the latest contact; GetLiveServices compares it against the
     * current time.
     */
    public long lastSeen;

    public String version;
    public String address;
    public boolean runningOnBroker;

    public boolean isSystemManager;

    public long systemKey;
    public EnumSystemType systemType;
    public String systemId;
    public long networkId;
    public SystemConnectionState[] connectionStates;

    public int migrationProgress;
    public EnumResult migrationResult;
    public EnumState migrationState;
    public String migrationSuFilename;
    public String migrationSuFileModified;
    public String migrationGroupFilename;
    public String migrationGroupFileModified;

    /**
     * When set, the health worker sends this service a fresh service-info query on its next run
     * and clears the flag.
     */
    public boolean needsRequery;

    public ServiceInfo(UUID serviceId, String name, long startTime, String hostname)
    {
        this.serviceId = serviceId;
        this.serviceName = name;
        this.serviceStartTime = startTime;
        this.hostname = hostname;
    }

    @Override
    public int hashCode()
    {
        return serviceId.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity check first; after that any ServiceInfo with the same serviceId is equal,
        // matching hashCode so entries behave consistently as map keys or set members.
        if(super.equals(obj))
            return true;

        if(!(obj instanceof ServiceInfo))
            return false;

        return serviceId.equals(((ServiceInfo)obj).serviceId);
    }
}
