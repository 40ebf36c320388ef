package msi.cll;

import java.util.HashMap;
import java.util.LinkedList;

/** 
* LineItem.java 
*
*     Nested Class used for passing the information back to Server 
*
*
**/
public class LineItem
{
    /**
    * The id returned by the server for an activation or borrow transaction.
    */    
    public String       activationId;
    /**
    * Expiration date for an activation.
    */   
    public String       expirationDate;
    /**
    * Available Duration time for a borrow. 
    * Format is e.g., 00w06d05h59m13s.
    * 0 weeks, 6 days, 5 hours, 59 minutes, 13 seconds
    */       
    public String       durationTime;
    /**
    * If the activation or borrow is permanent.
    */       
    public boolean      isPermanent;
    /**
    * Available Token count. Number of licenses that are available to borrow.
    */       
    public int           availableCount;
    /**
    * Total number of items that are checked out to a device.
    */        
    public int          totalCount;
    /**
    * List of ProductInfo Objects.
    */    
    public LinkedList<ProductInfo> productInfoList;
    /**
    * The key/value data that was sent from the request object.
    */   
    public HashMap<String,String> dictionary;
    
    /**
     * Nothing is left null. An unfilled item has empty strings, isPermanent false, both counts 0
     * and an empty product list and dictionary.
     */
    public LineItem()
    {
        activationId = new String();
        expirationDate = new String();
        durationTime=new String();
        isPermanent=false;
        availableCount=0;
        totalCount=0;
        productInfoList = new LinkedList<ProductInfo>();
        dictionary = new HashMap<String, String>();
    }
}
