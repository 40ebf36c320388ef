package msi.cll;

import java.util.LinkedList;

/** 
 * GetEntitlementResponse.java 
 *
 *     Nested Class used for passing the details of an entitlement 
 *
 * @param entitlementId 
 *           The entitlement asked for.
 * @param lineItemList 
 *           The line items of the entitlement.
 *
 **/
public class GetEntitlementResponse
{
    // Constructors
    public GetEntitlementResponse()
    {
        entitlementId = new String();
        lineItemList = new LinkedList<LineItem>();
    }

    public String                   entitlementId;
    public LinkedList<LineItem>     lineItemList;
}
