package msi.cll;

import java.util.HashMap;

/** 
 * Entry.java 
 *
 *     Nested Class used for Device Request 
 * 
 *
 **/
public class Entry
{
    public Entry()
    {
        // Both fields start non-null and empty, so an Entry can be filled in place.
        deviceId= new String();
        vendorDictionary= new HashMap<String, String>();
    } 

   public String                deviceId;
   public HashMap <String, String>    vendorDictionary;
   
}
