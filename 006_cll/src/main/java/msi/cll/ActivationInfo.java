package msi.cll;

/** 
 * ActivationInfo.java 
 *
 *     Nested Class used for the activations of a DeviceRequest 
 *
 **/
public class ActivationInfo
{
    // Constructors
    public ActivationInfo()
    {
    }
}
