package msi.cll;

/** 
 * StatusResponse.java 
 *
 *     Nested Class used for passing the status of a release or usage report 
 *
 * @param status 
 *           A CllCode value.
 * @param statusMessage 
 *           Readable text of the status.
 *
 **/
public class StatusResponse
{
    // Constructors
    public StatusResponse()
    {
        // 0 is CllCode.CLL_SUCCESS.
        status = 0;
        statusMessage = new String();
    }

    public int                  status;
    public String               statusMessage;
}
