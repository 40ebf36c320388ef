package msi.cll;

/** 
 * ProductInfo.java 
 *
 *     Nested Class used for the products of a LineItem 
 *
 * @param productId 
 *           Product identifier.
 * @param productVersion 
 *           Product version.
 *
 **/
public class ProductInfo
{
    // Constructors
    public ProductInfo()
    {
        productId = new String();
        productVersion = new String();
    }

    public String               productId;
    public String               productVersion;
}
