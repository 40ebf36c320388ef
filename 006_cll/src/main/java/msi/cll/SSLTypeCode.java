package msi.cll;

/**
 * SSLTypeCode.java
 * <p>
 * Nested class that holds the SSL Type Code enumerators
 */
public class SSLTypeCode
{
    /**
     * This is the data structure that is used for socketType 
     * <ul>
     * <li>public static final int SSLTYPE_NONE = 0</li>
     * <li>public static final int SSLTYPE_NO_AUTH = 1</li>
     * <li>public static final int SSLTYPE_SERVER_AUTH = 2</li>
     * <li>public static final int SSLTYPE_MUTUAL_AUTH = 3</li>
     * </ul>
     */
    public static final int SSLTYPE_NONE			= 0;
    /**
     * These values must keep matching the 0 to 3 numbering documented for ConfigInfo.sslRequired,
     * whose default of 0 is SSLTYPE_NONE.
     */
    public static final int SSLTYPE_NO_AUTH			= 1;
    public static final int SSLTYPE_SERVER_AUTH		= 2;
    public static final int SSLTYPE_MUTUAL_AUTH		= 3;
}
