package msi.cll;

/** 
 * StatusResponse.java 
 *
 *     Nested Class used for passing the status of a release or usage report 
 *
 **/
public class StatusResponse
{
    // Constructors
    public StatusResponse()
    {
    }
}
