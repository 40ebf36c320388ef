package msi.cll;

/** 
 * DeviceCapabilityResponse.java 
 *
 *     Nested Class used for passing the binary capability response of the server 
 *
 * @param binaryResponse 
 *           The response bytes.
 * @param binaryResponseSize 
 *           The number of response bytes.
 *
 **/
public class DeviceCapabilityResponse
{
    // Constructors
    public DeviceCapabilityResponse()
    {
        // Starts empty, not null. CommonClientLicensingInterface.updateDevCapResponse replaces
        // both fields together, so the size always matches the array length.
        binaryResponseSize = 0;
        binaryResponse = new byte[0];
    }

    /**
    * The number of response bytes.
    */
    public int          binaryResponseSize;
    /**
    * The response bytes.
    */
    public byte[]       binaryResponse;
}
