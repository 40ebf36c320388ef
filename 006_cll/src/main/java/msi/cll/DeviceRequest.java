package msi.cll;

import java.util.HashMap;
import java.util.LinkedList;

/** 
 * DeviceRequest.java 
 *
 *     Nested Class used for batch requests 
 *
 * @param deviceInfo     
 *           Information about the device such as the deviceId,
 *           device model and vendor.
 * @param activationInfoList 
 *           A list of activations.
 * @param featureInfoCountList 
 *           A list of features and counts.
 * @param vendorDictionary 
 *           Generic list of key/value data used by FNE.
 * 
 *
 **/
public class DeviceRequest
{
    // Constructors
    /**
     * Default constructor
     */    
    public DeviceRequest()
    {
        // All four members start non-null and empty, so callers can add activations, counts and
        // dictionary entries directly.
        deviceInfo = new DeviceInfo();
        activationInfoList = new LinkedList<ActivationInfo>();
        featureInfoCountList = new LinkedList <FeatureInfoCount>();
        vendorDictionary = new HashMap <String, String>();
     }
    /**
     * Constructor. 
     * @param deviceInfo_ Information about the device such as the deviceId,device model and vendor.
     * @param activationInfoList_ A list of activations.  
     * @param featureInfoCountList_  A list of features and counts.
     * @param vendorDictionary_ .Generic list of key/value data used by FNE. 
     */     
    public DeviceRequest(DeviceInfo deviceInfo_,
                         LinkedList <ActivationInfo> activationInfoList_,
                         LinkedList <FeatureInfoCount> featureInfoCountList_,
                         HashMap <String, String> vendorDictionary_)
    {
        // The caller's objects are kept, not copied. Edits the caller makes to these lists or this
        // map afterwards show up in this request, and null arguments stay null.
        deviceInfo= deviceInfo_;
        activationInfoList = activationInfoList_;
        featureInfoCountList = featureInfoCountList_;
        vendorDictionary = vendorDictionary_;
    }
    
    
    /**
     * Set the DEVICE_INFO struct data
     */ 
    public DeviceInfo           deviceInfo; 
     
    /**
     * A list of activations.
     */ 
    public LinkedList<ActivationInfo> activationInfoList;
    
    /**
     * A list of features and counts.
     */ 
    public LinkedList<FeatureInfoCount> featureInfoCountList;
     
    /**
     * Generic list of key/value data.It used to transport data to and from the server.
     * Data values will be saved in the database.
     * This data can be used by the server to decode data sent by the client.
     * 
     * <b>Example</b> Client Data   : Server =X,   Funcb=23
     */ 
    public HashMap <String, String> vendorDictionary;
    

}
