package msi.cll;

/** 
 * FeatureInfo.java 
 *
 *     Nested Class used for naming the feature of a query 
 *
 * @param featureName 
 *           Name of the feature.
 * @param featureVersion 
 *           Version of the feature.
 *
 **/
public class FeatureInfo
{
    // Constructors
    public FeatureInfo(String featureName_,
                       String featureVersion_)
    {
        // Stored as given; null stays null.
        featureName = featureName_;
        featureVersion = featureVersion_;
    }

    public String               featureName;
    public String               featureVersion;
}
