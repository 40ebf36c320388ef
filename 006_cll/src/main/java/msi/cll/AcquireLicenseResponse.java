package msi.cll;

/** 
 * AcquireLicenseResponse.java 
 *
 *     Nested Class used for passing an acquired license, and back to releaseLicense 
 *
 * @param featureInfoCount 
 *           The feature and count acquired.
 *
 **/
public class AcquireLicenseResponse
{
    // Constructors
    public AcquireLicenseResponse()
    {
        featureInfoCount = new FeatureInfoCount();
    }

    public FeatureInfoCount     featureInfoCount;
}
