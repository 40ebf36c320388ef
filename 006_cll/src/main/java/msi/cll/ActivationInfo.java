package msi.cll;

/** 
 * ActivationInfo.java 
 *
 *     Nested Class used for the activations of a DeviceRequest 
 *
 * @param activationId 
 *           The id of the activation.
 * @param count 
 *           Number of licenses asked for.
 *
 **/
public class ActivationInfo
{
    // Constructors
    public ActivationInfo()
    {
        activationId = new String();
        count = 0;
    }

    public String               activationId;
    public int                  count;
}
