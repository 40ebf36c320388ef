package msi.cll;

/** 
 * ProxyInfo.java 
 *
 *  Nested Class used for passing the Internet Proxy details. 
 * 
 * @param proxyServerURL 
 *           Proxy server URL.
 * @param proxyPort  
 *           Proxy server port No.
 * @param userName 
 *           User name for secured Proxies.
 * @param password 
 *           Password for secured Proxies.
 * @param proxyRequired  
 *           If <b>true</b> then Proxy is required.   
 * @param authType     
 *           Possible values are:
* <ul>    
* <li>None </li> 
* <li>BASIC </li>  
* <li>DIGEST</li>  
* <li>NTLM</li>  
* </ul> 
 *
 **/
public class ProxyInfo
{
    // Constructors
    public ProxyInfo()
    {
        // proxyRequired and authRequired both start false and every String starts empty.
        proxyServerURL = new String();
        proxyPort = new String();
        userName = new String();
        password = new String();
        proxyRequired = false;
        authRequired=false;
        authType = new String();
    }
    public ProxyInfo(String proxyServerURL_,
                     String proxyPort_,
                     String userName_,
                     String password_,
                     boolean proxyRequired_,
                     String authType_)
    {
        
        proxyServerURL = proxyServerURL_;
        proxyPort = proxyPort_;
        userName = userName_;
        password = password_;
        proxyRequired = proxyRequired_;
        authType = authType_;
        
        // authRequired is derived only from the length of authType. Any non-empty text sets it
        // true, for example "BASIC"; "" leaves it false. A null authType throws
        // NullPointerException here. Changing authType later does not update authRequired.
        if (authType.length() > 0)
        {
            authRequired = true;
        }
    }
    /* Proxy server URL. */
    public String proxyServerURL;
    /* Proxy server port No. */
    public String proxyPort;
    /* User name for secured Proxies. */
    public String userName;
    /* Password for secured Proxies. */
    public String password;
    /* If <b>true</b> then Proxy is required. */
    public boolean proxyRequired;
    /* If <b>true</b> then Proxy Authentication is required. */
    public boolean authRequired;
    /**
     * Possible values are listed in the class doc. This class only tests whether the value is
     * empty.
     */
    public String authType;
}
