package msi.cll;

/** 
 * DeviceInfo.java 
 *
 *     Nested Class used for passing the device details to the native functions 
 *
 * @param deviceId 
 *           Hardware ID of the device that licenses are bound to.
 *
 **/
public class DeviceInfo
{
    // Constructors
    public DeviceInfo()
    {
        // Empty rather than null. An empty id is CllExtCode.CLL_NO_DEVICE_ID to the native side.
        deviceId = new String();
    }

    /**
    * Hardware ID of the device. At most 100 characters (CllCode.CLL_HOSTID_LENGTH_ERROR).
    */
    public String       deviceId;
}
