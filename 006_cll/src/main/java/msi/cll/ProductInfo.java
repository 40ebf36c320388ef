package msi.cll;

/** 
 * ProductInfo.java 
 *
 *     Nested Class used for the products of a LineItem 
 *
 **/
public class ProductInfo
{
    // Constructors
    public ProductInfo()
    {
    }
}
