/*
 * Plain int result codes: 0 means success and 1 through 12 name failures, each value used once.
 * CllExtCode reuses the same small numbers, so read a code against the table that produced it.
 */
package msi.cll;

public class CllCode
{
    public static final int CLL_SUCCESS                          = 0;
    public static final int CLL_SERVER_ERROR                     = 1;
    public static final int CLL_SERVER_DOWN                      = 2;
    public static final int CLL_NO_LICENSE_AVAILABLE             = 3;
    public static final int CLL_ERROR                            = 4;
    public static final int CLL_DEVICEID_MISMATCH                = 5;
    public static final int CLL_HOSTID_LENGTH_ERROR              = 6;
    /**
    * SSL related error codes.
    */
    public static final int CLL_SSL_CERTIFICATE_FILE_NOT_FOUND   = 7;
    public static final int CLL_SSL_CACERT_ERROR                 = 8;
    public static final int CLL_SSL_LOCALCERT_ERROR              = 9;
    public static final int CLL_SSL_CERTLOAD_ERROR               = 10;
    public static final int CLL_SSL_CONNECT_ERROR                = 11;
    /**
     * Value 12 follows the SSL run 7–11, though its name pairs it with code 6.
     */
    public static final int CLL_HOSTID_FORBIDDEN_CHARS_ERROR     = 12;
}
