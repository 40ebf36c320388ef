package msi.cll;

import java.util.LinkedList;

/** 
 * DeviceResponse.java 
 *
 *     Nested Class used for passing the result of a device activation, refresh or offline
 *     response 
 *
 * @param deviceId 
 *           Hardware ID the response was issued for.
 * @param lineItemList 
 *           The activations the response holds.
 *
 **/
public class DeviceResponse
{
    // Constructors
    public DeviceResponse()
    {
        deviceId = new String();
        lineItemList = new LinkedList<LineItem>();
    }

    /**
    * Hardware ID the response was issued for.
    */
    public String                   deviceId;
    /**
    * List of LineItem Objects.
    */
    public LinkedList<LineItem>     lineItemList;
}
