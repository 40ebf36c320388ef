package msi.cll;

/** 
 * FeatureProperties.java 
 *
 *     Nested Class used for batch requests 
 *
 * @param isPermanent     
 *           Is the feature permanent. True / False
 * @param isUnlimited 
 *           Is the feature unlimited. True / False 
 * @param expirationDate 
 *           Expiration date in UTC format "yyyy-MM-dd HH:mm:ss z"
 *           Example : 2000-04-03 23:55:33 PDT.
 * @param featureInfoCount 
 *           Feature Id count of the feature
 * @param vendorString      
 *           Unique identifier for the vendor.
 * @param hostIDString   
 *           Unique identifier for the client.
 * @param startDate 
 *           Start date of the feature in UTC format "yyyy-MM-dd HH:mm:ss z"
 *           Example : 2000-04-03 23:55:33 PDT.
 * 
 *
 **/
public class FeatureProperties
{
    // Constructors
    public FeatureProperties()
    {
        // Both flags start false, every String starts empty and featureInfoCount is a fresh
        // object, so no field is null.
        isPermanent= false;
        isUnlimited= false;
        expirationDate =new String();
        featureInfoCount= new FeatureInfoCount();
        vendorString=new String();
        hostIDString=new String();
        startDate=new String();
        
    }
    public FeatureProperties(String expirationDate_,
                             boolean isPermanent_,
                             boolean isUnlimited_,
                             FeatureInfoCount featureInfoCount_,
                             String startDate_)
    {
        // vendorString and hostIDString have no constructor parameter and always start empty; set
        // them through the fields. The other arguments are stored as given, and null stays null.
        featureInfoCount=featureInfoCount_;
        expirationDate=expirationDate_;
        isPermanent=isPermanent_;
        isUnlimited=isUnlimited_;
        vendorString=new String();
        hostIDString=new String();
        startDate=startDate_;
    }
    
    /**
     * Same as the five-argument constructor, except that startDate starts empty instead of being
     * passed in.
     */
    public FeatureProperties(String expirationDate_,
                             boolean isPermanent_,
                             boolean isUnlimited_,
                             FeatureInfoCount featureInfoCount_)
    {
        featureInfoCount=featureInfoCount_;
        expirationDate=expirationDate_;
        isPermanent=isPermanent_;
        isUnlimited=isUnlimited_;
        vendorString=new String();
        hostIDString=new String();
        startDate=new String();
          
    }
    
    public boolean              isPermanent;
    public boolean              isUnlimited;
    public String               expirationDate;
    public FeatureInfoCount     featureInfoCount;
    public String               vendorString;
    public String               hostIDString;
    public String               startDate;
     
}
