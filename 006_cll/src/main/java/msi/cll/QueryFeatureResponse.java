package msi.cll;

import java.util.LinkedList;

/** 
 * QueryFeatureResponse.java 
 *
 *     Nested Class used for passing the result of a feature query 
 *
 * @param featurePropertiesList 
 *           The features found, one FeatureProperties each.
 *
 **/
public class QueryFeatureResponse
{
    // Constructors
    public QueryFeatureResponse()
    {
        // An empty list means no feature was found.
        featurePropertiesList = new LinkedList<FeatureProperties>();
    }

    /**
    * The features found.
    */
    public LinkedList<FeatureProperties> featurePropertiesList;
}
