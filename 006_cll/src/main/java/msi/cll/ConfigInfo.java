package msi.cll;

/** 
* ConfigInfo.java 
*
*     Nested Class used for passing the configuration details to 
*     native activation functions 
*
* @param trustedStoragePath 
*           Trusted Storage path.
* @param fnoServerURL 
*           Floating Nodelock server URL.
* @param fnoUserName 
*           Floating Nodelock username.
* @param fnoPassword 
*           Floating Nodelock password.
* @param fneServerURL 
*           Feature Expansion server URL.
* @param batchResponse 
*           Input batch response path.  
* @param proxyInfo
*           Internet Proxy details.
* @param configLogPath 
*           Log file path. This file records log from all C++ core operations.
* @param dllFilePath    
*           Only needed for Java. Directory path to Foundation.dll.
* @param loggerOutputPathPath  
*           Customized Java Activatable Item operation log file path.
* @param sslCertificate  
*           Path and filename of the CA certificate to use for SSL.
* @param sslClientCertificate  
*           Path and filename of the client certificate to use for SSL.
* @param passphrase  
*           Private key passphrase to use for SSL.
* @param sslRequired  
*           SSL connection type.Used for authorizing anonymous or named peer.  
* Possible values are:
* <ul>    
* <li>0 - None </li>  
* <li>1 - No Authentication </li> 
* <li>2 - Server Authentication </li>
* <li>3 - Mutual Authentication </li>  
* </ul>   
* @param serverResponseTimeout  
*           Server response timeout.Determines the number of seconds to wait 
*           for a response before retrying post.
*           Tagname<RetryTimes>.If this value is 0, it will never be re-tried.
*           Default value is 60.
* @param JNILocalRefCount  
*         - The number of Local References allowed to be created during a single call.
*         We use Local References when we are converting a structure from C++ to Java.
*         After 14 references Java automatically inserts vmPrintReferenceTables(env).
*           This function dumps the state of the indirect references table.            
*         Having this value on the structure allows us to set the Local ref count 
*         in the enter and exit functions.   
*         If we have large structures coming across we will need to increase this number.                   
*
**/
public class ConfigInfo
{
    // Constructors
    /**
     * Default constructor
     */    
    public ConfigInfo()
    {
        // Every String starts empty rather than null, so a default ConfigInfo never holds null
        // text fields. proxyInfo gets a default ProxyInfo, which has proxyRequired false.
        trustedStoragePath = new String();
        fnoServerURL = new String();
        fnoUserName = new String();
        fnoPassword = new String();
        fneServerURL = new String();
        proxyInfo = new ProxyInfo();
        batchResponsePath = new String();
        configLogFilePath = new String();
        dllFilePath = new String();
        loggerOutputFilePath = new String();
        sslCertFileName=new String();
        sslClientCertFileName=new String();
        sslPassphrase=new String();
        // 0 is SSLTypeCode.SSLTYPE_NONE. Nothing in this class keeps sslRequired within 0 to 3.
        sslRequired=0;
        // These are the same two defaults the 14-argument constructor passes on, so both
        // constructors give 60 and 50 unless told otherwise.
        serverResponseTimeout=SERVER_RESPONSE_TIMEOUT_DEFAULT;
        JNILocalRefCount=JNI_LOCAL_REF_COUNT;
        
    }
    /**
     * Arguments are stored as given, with no null or range checks. A null argument stays null
     * here, unlike with the default constructor. proxyInfo is the caller's own object, so later
     * changes to it are seen through this config. Most parameters are Strings, so swapping two of
     * them still compiles. Note that batchResponsePath_ comes before proxyInfo_ here, while the
     * field list has them in the other order.
     */
    public ConfigInfo(String trustedStoragePath_,
                        String fnoServerURL_,
                        String fnoUserName_,
                        String fnoPassword_,
                        String fneServerURL_,
                        String batchResponsePath_,
                        ProxyInfo proxyInfo_,
                        String configLogFilePath_,
                        String dllFilePath_,
                        String loggerOutputFilePath_,
                        String sslCertFileName_,
                        String sslClientCertFileName_,
                        String sslPassphrase_,
                        int sslRequired_,
                        int serverResponseTimeout_,
                        int JNILocalRefCount_)
    {
        trustedStoragePath = trustedStoragePath_;
        fnoServerURL = fnoServerURL_;
        fnoUserName = fnoUserName_;
        fnoPassword = fnoPassword_;
        fneServerURL = fneServerURL_;
        proxyInfo = proxyInfo_;
        batchResponsePath = batchResponsePath_;
        configLogFilePath = configLogFilePath_;
        dllFilePath = dllFilePath_;
        loggerOutputFilePath = loggerOutputFilePath_;
        sslCertFileName=sslCertFileName_;
        sslClientCertFileName=sslClientCertFileName_;
        // The passphrase is stored as a plain String field.
        sslPassphrase=sslPassphrase_;   
        sslRequired=sslRequired_; 
        serverResponseTimeout=serverResponseTimeout_;
        JNILocalRefCount=JNILocalRefCount_;
        
    }
    
     /**
      * Same as the full constructor, but serverResponseTimeout is set to
      * SERVER_RESPONSE_TIMEOUT_DEFAULT (60) and JNILocalRefCount to JNI_LOCAL_REF_COUNT (50).
      */
     public ConfigInfo(String trustedStoragePath_,
                        String fnoServerURL_,
                        String fnoUserName_,
                        String fnoPassword_,
                        String fneServerURL_,
                        String batchResponsePath_,
                        ProxyInfo proxyInfo_,
                        String configLogFilePath_,
                        String dllFilePath_,
                        String loggerOutputFilePath_,
                        String sslCertFileName_,
                        String sslClientCertFileName_,
                        String sslPassphrase_,
                        int sslRequired_)
    {
       this( trustedStoragePath_,
                         fnoServerURL_,
                         fnoUserName_,
                         fnoPassword_,
                         fneServerURL_,
                         batchResponsePath_,
                         proxyInfo_,
                         configLogFilePath_,
                         dllFilePath_,
                         loggerOutputFilePath_,
                         sslCertFileName_,
                         sslClientCertFileName_,
                         sslPassphrase_,  
                         sslRequired_,
                         SERVER_RESPONSE_TIMEOUT_DEFAULT,
                         JNI_LOCAL_REF_COUNT);
        
    }

    /**
    * Trusted storage path.
    */
    public  String          trustedStoragePath;
    /**
    * Floating Nodelock server URL.
    */
    public  String          fnoServerURL;
    /**
    * Floating Nodelock username.
    */
    public  String          fnoUserName;   
    /**
    * Floating Nodelock password.
    */
    public  String          fnoPassword;
    /**
    * Feature Expansion server URL.
    */        
    public  String          fneServerURL;
    /**
    * Input batch response path.  
    */     
    public  String          batchResponsePath;
    /**
    * Internet Proxy details.
    */     
    public  ProxyInfo       proxyInfo;
    /**
    * Log file path. This file records log from all C++ core operations.
    */        
    public  String          configLogFilePath;
    /**
    * Only needed for Java. Directory path to Foundation.dll.
    */            
    public String           dllFilePath;
    /**
    * Customized Java Activatable Item operation log file path.
    */
    public  String          loggerOutputFilePath;
    /**
    * Path and filename of the CA certificate to use for SSL.
    */     
    public  String          sslCertFileName;
    /**
    * Path and filename of the client certificate to use for SSL.
    */     
    public  String          sslClientCertFileName;
    /**
    * Private key passphrase to use for SSL.
    */     
    public  String          sslPassphrase;
    /**
    * SSL connection type.Used for authorizing anonymous or named peer.  
    * Possible values are:
    * <ul>    
    * <li>0 - None </li>  
    * <li>1 - No Authentication </li> 
    * <li>2 - Server Authentication </li>
    * <li>3 - Mutual Authentication </li>  
    * </ul>   
    */   
    public  int             sslRequired;
    /**
    * Server response timeout.Determines the number of seconds to wait 
    * for a response before retrying post.
    * Tagname<RetryTimes>.If this value is 0, it will never be re-tried.
    * Default value is 60.
    */       
    public int serverResponseTimeout;
    /**The number of Local References allowed to be created during a single call.
    * We use Local References when we are converting a structure from C++ to Java.
    * After 14 references Java automatically inserts vmPrintReferenceTables(env).
    * This function dumps the state of the indirect references table.                         
    */     
    public   int            JNILocalRefCount;
    
    /**
     * Used by both the default and the 14-argument constructor. Changing it changes the timeout of
     * every config built without an explicit value.
     */
    private static final int  SERVER_RESPONSE_TIMEOUT_DEFAULT = 60; 
    /**
     * Used by both the default and the 14-argument constructor. Per the field doc, raise it when
     * larger structures are converted to Java in one call.
     */
    private static final int  JNI_LOCAL_REF_COUNT = 50; 
    
    
}
