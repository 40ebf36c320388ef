package msi.cll;

/** 
 * FeatureInfoCount.java 
 *
 *     Nested Class used for a feature and its count 
 *
 * @param featureName 
 *           Name of the feature.
 * @param count 
 *           Number of licenses of the feature.
 *
 **/
public class FeatureInfoCount
{
    // Constructors
    public FeatureInfoCount()
    {
        // A default count of 0 grants nothing.
        featureName = new String();
        count = 0;
    }

    public String               featureName;
    public int                  count;
}
