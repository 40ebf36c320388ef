/*
 * Holds a system identifier and an audio listen port, defaulting to an empty string and port zero.
 */
package com.zalvidor.adc.cmb.service.xrt;

public class CmbMuxPathProperties
{
    public String SystemId;
    public int AudioListenPort;
    
    public CmbMuxPathProperties()
    {
        this.SystemId = "";
        this.AudioListenPort = 0;
    }
}
