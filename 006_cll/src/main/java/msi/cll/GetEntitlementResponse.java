package msi.cll;

/** 
 * GetEntitlementResponse.java 
 *
 *     Nested Class used for passing the details of an entitlement 
 *
 **/
public class GetEntitlementResponse
{
    // Constructors
    public GetEntitlementResponse()
    {
    }
}
