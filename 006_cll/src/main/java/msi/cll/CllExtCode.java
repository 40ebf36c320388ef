/*
 * Secondary detail codes 0 (CLL_NO_EXT_CODE) to 5. They share numbers with CllCode, so never
 * compare across the two tables.
 */
package msi.cll;

public class CllExtCode
{
    public static final int CLL_NO_EXT_CODE                = 0;
    public static final int CLL_INVALID_FNO_URL            = 1;
    public static final int CLL_INVALID_FNE_URL            = 2;
    public static final int CLL_NO_URL_SPECIFIED           = 3;
    public static final int CLL_ERROR_READING_LICENSE_FILE = 4;
    public static final int CLL_NO_DEVICE_ID               = 5;
}
