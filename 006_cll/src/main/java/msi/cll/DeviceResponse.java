package msi.cll;

import java.util.LinkedList;

/** 
 * DeviceResponse.java 
 *
 *     Nested Class used for passing the result of a device activation, refresh or offline
 *     response 
 *
 * @param lineItemList 
 *           The activations the response holds.
 *
 **/
public class DeviceResponse
{
    // Constructors
    public DeviceResponse()
    {
        lineItemList = new LinkedList<LineItem>();
    }

    /**
    * List of LineItem Objects.
    */
    public LinkedList<LineItem>     lineItemList;
}
