/*
 * Describes one log file for the client, with its size and modified time as display strings
 * alongside the epoch value. Hashing is keyed on filename.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

public class LogFileInfo implements Serializable, IsSerializable
{

    public  String filename;
    public  String size;
    public long   modifiedDateEpoch;
    public  String modifiedDate;

    /**
     * With assertions enabled, this requires both objects to name the same file, and it throws if
     * this.filename is null. Without assertions it copies every field unconditionally.
     */
    public void CopyFrom(LogFileInfo logFileInfo)
    {
        assert this.filename.equals(logFileInfo.filename);
        this.filename = logFileInfo.filename;
        this.size = logFileInfo.size;
        this.modifiedDateEpoch = logFileInfo.modifiedDateEpoch;
        this.modifiedDate = logFileInfo.modifiedDate;
    }

    /**
     * Uses only filename, so filename must be set before the object is hashed or placed in a Set.
     */
    @Override
    public int hashCode()
    {
        return filename.hashCode();
    }

    /**
     * Delegates to Object.equals, so two distinct instances are never equal even when their
     * filenames match.
     */
    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }
}
