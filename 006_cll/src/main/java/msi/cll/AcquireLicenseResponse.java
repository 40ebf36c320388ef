package msi.cll;

/** 
 * AcquireLicenseResponse.java 
 *
 *     Nested Class used for passing an acquired license, and back to releaseLicense 
 *
 **/
public class AcquireLicenseResponse
{
    // Constructors
    public AcquireLicenseResponse()
    {
    }
}
