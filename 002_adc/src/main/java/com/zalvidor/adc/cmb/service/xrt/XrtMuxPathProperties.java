/*
 * Holds a network id, an id and an audio listen port, all zero by default, and derives a system id
 * string from the first two.
 */
package com.zalvidor.adc.cmb.service.xrt;

public class XrtMuxPathProperties
{
    // Constructor >>
    public XrtMuxPathProperties()
    {
        this.XrtNetworkId = 0;
        this.XrtId = 0;
        this.AudioListenPort = 0;
    }
    // Constructor <<
    
    // Properties >>
    public int XrtNetworkId; 
    public int XrtId;
    public int AudioListenPort;
    /**
     * Example: XrtNetworkId 3 and XrtId 7 give "XRT 3:7".
     */
    public String GetSystemId()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("XRT ");
        builder.append(this.XrtNetworkId);
        builder.append(":");
        builder.append(this.XrtId);
        return builder.toString();
    }
    // Properties <<
}
