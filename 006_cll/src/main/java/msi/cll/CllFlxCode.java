/*
 * Names integer status codes: 0 is success, and each failure code falls in one of three ranges set
 * by its top byte. These are 0x70 for the general FLXERR_ codes, 0x71 for those named
 * FLXERR_SERVER_, and 0x73 for those named FLXCOE_. All three ranges lie below 0x80000000, so
 * every value is a positive int and can be tested with == without sign handling. The hex comment
 * on each line only restates the decimal. These static final int literals are copied into each
 * using class when it compiles, so changing a value needs those classes rebuilt.
 */
package msi.cll;

public class CllFlxCode
{
    /**
     * Zero is the only value here not named as an error, and it lies outside all three ranges, so
     * code != FLXERR_SUCCESS flags any listed failure. It equals CllCode.CLL_SUCCESS and
     * CllExtCode.CLL_NO_EXT_CODE. Those tables then reuse 1 upward for unrelated codes, so a small
     * number alone does not show which table it came from.
     */
    public static final int FLXERR_SUCCESS                                      = 0;
    /**
     * The first range starts at 0x70000000 = 7 × 16^7 = 1879048192, so this code is 1879048192 +
     * 1. Each later line adds one, and the low part gives the position within the range. For
     * example, 1879048202 − 1879048192 = 10 = 0x0a for FLXERR_FEATURE_HOST_ID_MISMATCH.
     */
    public static final int FLXERR_BAD_PARAM                                    = 1879048193;     /* (0x70000001L)    */
    /**
     * The compiler never checks the trailing hex comment, so when editing a value keep both forms
     * in step: 1879048194 − 1879048192 = 2 = 0x02. Java also accepts the hex literal 0x70000002 as
     * the same int.
     */
    public static final int FLXERR_BUFFER_SIZE_INSUFFICIENT                     = 1879048194;     /* (0x70000002L)    */
    public static final int FLXERR_CALLOUT_ERROR_DATA_MISSING                   = 1879048195;     /* (0x70000003L)    */
    public static final int FLXERR_DATA_CORRUPTED                               = 1879048196;     /* (0x70000004L)    */
    public static final int FLXERR_DATA_EXCEEDS_MAX_SIZE                        = 1879048197;     /* (0x70000005L)    */
    public static final int FLXERR_DATA_INSUFFICIENT                            = 1879048198;     /* (0x70000006L)    */
    public static final int FLXERR_DATE_INVALID                                 = 1879048199;     /* (0x70000007L)    */
    public static final int FLXERR_DICTIONARY_READ_ONLY                         = 1879048200;     /* (0x70000008L)    */
    public static final int FLXERR_FEATURE_EXPIRED                              = 1879048201;     /* (0x70000009L)    */
    /**
     * Six codes in this range have names ending in HOST_ID_MISMATCH: 0x0a, 0x1b, 0x34, 0x4a, 0x54
     * and 0x69. They are distinct values far apart, so a caller that treats every host-id mismatch
     * alike must test each one; no single comparison or range covers them.
     */
    public static final int FLXERR_FEATURE_HOST_ID_MISMATCH                     = 1879048202;     /* (0x7000000aL)    */
    public static final int FLXERR_FEATURE_NOT_FOUND                            = 1879048203;     /* (0x7000000bL)    */
    public static final int FLXERR_FEATURE_NOT_STARTED                          = 1879048204;     /* (0x7000000cL)    */
    public static final int FLXERR_FEATURE_VENDOR_NAME_INVALID                  = 1879048205;     /* (0x7000000dL)    */
    public static final int FLXERR_FEATURE_VERSION_NOT_FOUND                    = 1879048206;     /* (0x7000000eL)    */
    public static final int FLXERR_HOST_ID_UNSUPPORTED                          = 1879048207;     /* (0x7000000fL)    */
    public static final int FLXERR_IDENTITY_UNSUPPORTED_VERSION                 = 1879048208;     /* (0x70000010L)    */
    public static final int FLXERR_ITEM_ALREADY_EXISTS                          = 1879048209;     /* (0x70000011L)    */
    public static final int FLXERR_ITEM_NOT_FOUND                               = 1879048210;     /* (0x70000012L)    */
    public static final int FLXERR_ITEM_TYPE_MISMATCH                           = 1879048211;     /* (0x70000013L)    */
    /**
     * Values follow declaration order, not alphabetical order. INDEX_OUT_OF_BOUND sits between the
     * ITEM and KEY codes at 0x14, so a line's position says nothing about its name.
     */
    public static final int FLXERR_INDEX_OUT_OF_BOUND                           = 1879048212;     /* (0x70000014L)    */
    public static final int FLXERR_KEY_ALREADY_EXISTS                           = 1879048213;     /* (0x70000015L)    */
    public static final int FLXERR_KEY_NOT_FOUND                                = 1879048214;     /* (0x70000016L)    */
    public static final int FLXERR_LICENSE_NOT_FOUND                            = 1879048215;     /* (0x70000017L)    */
    public static final int FLXERR_LICENSE_SOURCE_TYPE_INVALID                  = 1879048216;     /* (0x70000018L)    */
    public static final int FLXERR_PRODUCT_TYPE_INVALID                         = 1879048217;     /* (0x70000019L)    */
    public static final int FLXERR_RESPONSE_EXPIRED                             = 1879048218;     /* (0x7000001aL)    */
    public static final int FLXERR_RESPONSE_HOST_ID_MISMATCH                    = 1879048219;     /* (0x7000001bL)    */
    public static final int FLXERR_RESPONSE_SERVER_ERROR                        = 1879048220;     /* (0x7000001cL)    */
    public static final int FLXERR_RESPONSE_STALE                               = 1879048221;     /* (0x7000001dL)    */
    public static final int FLXERR_SIGNATURE_INVALID                            = 1879048222;     /* (0x7000001eL)    */
    public static final int FLXERR_SIGNATURE_TYPE_MISMATCH                      = 1879048223;     /* (0x7000001fL)    */
    public static final int FLXERR_TRIAL_ALREADY_LOADED                         = 1879048224;     /* (0x70000020L)    */
    public static final int FLXERR_TRIAL_EXPIRED                                = 1879048225;     /* (0x70000021L)    */
    public static final int FLXERR_TRIAL_INVALID_ID                             = 1879048226;     /* (0x70000022L)    */
    /**
     * The five TS_ codes 0x23 to 0x27 (1879048227 to 1879048231) are consecutive.
     * TS_HOST_ID_MISMATCH (0x4a) and TS_DOES_NOT_EXIST (0x4c) lie outside that run, so a bounds
     * test on 0x23–0x27 misses them.
     */
    public static final int FLXERR_TS_ANCHOR_BREAK                              = 1879048227;     /* (0x70000023L)    */
    public static final int FLXERR_TS_BINDING_BREAK                             = 1879048228;     /* (0x70000024L)    */
    public static final int FLXERR_TS_CORRUPTED                                 = 1879048229;     /* (0x70000025L)    */
    public static final int FLXERR_TS_INCONSISTENT_DATA                         = 1879048230;     /* (0x70000026L)    */
    public static final int FLXERR_TS_UNSUPPORTED_VERSION                       = 1879048231;     /* (0x70000027L)    */
    public static final int FLXERR_STORAGE_CLASS_INCOMPLETE                     = 1879048232;     /* (0x70000028L)    */
    public static final int FLXERR_VENDOR_KEYS_EXPIRED                          = 1879048233;     /* (0x70000029L)    */
    public static final int FLXERR_VENDOR_KEYS_INVALID                          = 1879048234;     /* (0x7000002aL)    */
    public static final int FLXERR_VENDOR_KEYS_NOT_ENABLED                      = 1879048235;     /* (0x7000002bL)    */
    public static final int FLXERR_IDENTITY_MISMATCH                            = 1879048236;     /* (0x7000002cL)    */
    public static final int FLXERR_WINDBACK_DETECTED                            = 1879048237;     /* (0x7000002dL)    */
    public static final int FLXERR_WINDBACK_NOT_ENABLED                         = 1879048238;     /* (0x7000002eL)    */
    public static final int FLXERR_DATA_UNSUPPORTED_VERSION                     = 1879048239;     /* (0x7000002fL)    */
    public static final int FLXERR_FEATURE_INSUFFICIENT_COUNT                   = 1879048240;     /* (0x70000030L)    */
    public static final int FLXERR_OBJECT_READ_ONLY                             = 1879048241;     /* (0x70000031L)    */
    public static final int FLXERR_VERSION_STRING_INVALID                       = 1879048242;     /* (0x70000032L)    */
    public static final int FLXERR_KEY_REVISION_UNAVAILABLE                     = 1879048243;     /* (0x70000033L)    */
    public static final int FLXERR_FEATURE_SERVER_HOST_ID_MISMATCH              = 1879048244;     /* (0x70000034L)    */
    public static final int FLXERR_NO_SERVER_DATA_FOUND                         = 1879048245;     /* (0x70000035L)    */
    public static final int FLXERR_NO_SERVER_UPDATE_NEEDED                      = 1879048246;     /* (0x70000036L)    */
    public static final int FLXERR_FEATURE_SERVER_NODE_LOCKED                   = 1879048247;     /* (0x70000037L)    */
    public static final int FLXERR_FEATURE_SERVER_DUPLICATE                     = 1879048248;     /* (0x70000038L)    */
    public static final int FLXERR_INPUT_TYPE_MISMATCH                          = 1879048249;     /* (0x70000039L)    */
    public static final int FLXERR_NO_SERVER_RESPONDED                          = 1879048250;     /* (0x7000003aL)    */
    public static final int FLXERR_NO_NEW_SERVER_RESPONDED                      = 1879048251;     /* (0x7000003bL)    */
    public static final int FLXERR_CAPABILITY_RESPONSE_DATA_MISSING             = 1879048252;     /* (0x7000003cL)    */
    public static final int FLXERR_SYNC_FROM_FNO_INCOMPLETE                     = 1879048253;     /* (0x7000003dL)    */
    public static final int FLXERR_IDENTITY_TYPE_INCORRECT                      = 1879048254;     /* (0x7000003eL)    */
    public static final int FLXERR_MACHINE_TYPE_MISMATCH                        = 1879048255;     /* (0x7000003fL)    */
    public static final int FLXERR_NO_UUID_FOUND                                = 1879048256;     /* (0x70000040L)    */
    public static final int FLXERR_BAD_CALLOUT_ERROR_CODE                       = 1879048257;     /* (0x70000041L)    */
    public static final int FLXERR_BAD_CALLOUT_UNIT_IDENTIFIER                  = 1879048258;     /* (0x70000042L)    */
    /**
     * The six tolerance-specifier codes run without a gap from 0x43 to 0x48, that is 1879048259 to
     * 1879048264, with BAD_TOLERANCE_SPECIFIER_RATIO last.
     */
    public static final int FLXERR_UNSUPPORTED_TOLERANCE_SPECIFIER_VERSION      = 1879048259;     /* (0x70000043L)    */
    public static final int FLXERR_NON_CLIENT_TOLERANCE_SPECIFIER               = 1879048260;     /* (0x70000044L)    */
    public static final int FLXERR_BADLY_FORMED_TOLERANCE_SPECIFIER             = 1879048261;     /* (0x70000045L)    */
    public static final int FLXERR_TOLERANCE_SPECIFIER_REJECTED                 = 1879048262;     /* (0x70000046L)    */
    public static final int FLXERR_UNSUPPORTED_TOLERANCE_SPECIFIER_TYPE         = 1879048263;     /* (0x70000047L)    */
    public static final int FLXERR_BAD_TOLERANCE_SPECIFIER_RATIO                = 1879048264;     /* (0x70000048L)    */
    public static final int FLXERR_INFORMATION_MESSAGE_USAGE_TYPE_CONFLICT      = 1879048265;     /* (0x70000049L)    */
    public static final int FLXERR_TS_HOST_ID_MISMATCH                          = 1879048266;     /* (0x7000004aL)    */
    public static final int FLXERR_UUID_MISMATCH                                = 1879048267;     /* (0x7000004bL)    */
    public static final int FLXERR_TS_DOES_NOT_EXIST                            = 1879048268;     /* (0x7000004cL)    */
    public static final int FLXERR_UUID_SOURCE_CONFLICT                         = 1879048269;     /* (0x7000004dL)    */
    public static final int FLXERR_INVALID_CHARSET                              = 1879048270;     /* (0x7000004eL)    */
    public static final int FLXERR_SHORT_CODE_LICENSE_EXPIRED                   = 1879048271;     /* (0x7000004fL)    */
    public static final int FLXERR_PUBLISHER_DATA_NOT_SET                       = 1879048272;     /* (0x70000050L)    */
    public static final int FLXERR_CHECKSUM_SEGMENT_LENGTH_MISMATCH             = 1879048273;     /* (0x70000051L)    */
    public static final int FLXERR_SCHEME_NOT_SUPPORTED                         = 1879048274;     /* (0x70000052L)    */
    public static final int FLXERR_BAD_SHORT_CODE_CRC                           = 1879048275;     /* (0x70000053L)    */
    public static final int FLXERR_REQUEST_HOST_ID_MISMATCH                     = 1879048276;     /* (0x70000054L)    */
    public static final int FLXERR_CHECKSUM_FAILURE                             = 1879048277;     /* (0x70000055L)    */
    public static final int FLXERR_HOST_ID_SOURCE_CONFLICT                      = 1879048278;     /* (0x70000056L)    */
    /**
     * Names containing METERED appear at 0x57, 0x60 and 0x62–0x65. LICENSE_MODEL_CONFLICT at 0x61
     * breaks the run, so these codes do not form one range.
     */
    public static final int FLXERR_FEATURE_BUFFER_METERED                       = 1879048279;     /* (0x70000057L)    */
    public static final int FLXERR_UNSUPPORTED_CERTIFICATE_KEYWORD              = 1879048280;     /* (0x70000058L)    */
    public static final int FLXERR_UNKNOWN_CERTIFICATE_KEYWORD                  = 1879048281;     /* (0x70000059L)    */
    public static final int FLXERR_DICTIONARY_SOURCE_CONFLICT                   = 1879048282;     /* (0x7000005aL)    */
    public static final int FLXERR_DICTIONARY_NOT_INCLUDED                      = 1879048283;     /* (0x7000005bL)    */
    public static final int FLXERR_CAPABILITY_REQUEST_OPTION_CONFLICT           = 1879048284;     /* (0x7000005cL)    */
    public static final int FLXERR_FEATURE_MAX_COUNT_EXCEEDED                   = 1879048285;     /* (0x7000005dL)    */
    public static final int FLXERR_FEATURE_OVERDRAFT_NOT_SUPPORTED              = 1879048286;     /* (0x7000005eL)    */
    public static final int FLXERR_FEATURE_SERVER_OVERDRAFT_NOT_SUPPORTED       = 1879048287;     /* (0x7000005fL)    */
    public static final int FLXERR_FEATURE_SERVER_METERED_NOT_SUPPORTED         = 1879048288;     /* (0x70000060L)    */
    public static final int FLXERR_LICENSE_MODEL_CONFLICT                       = 1879048289;     /* (0x70000061L)    */
    public static final int FLXERR_METERED_LICENSE_NOT_REUSABLE                 = 1879048290;     /* (0x70000062L)    */
    public static final int FLXERR_FEATURE_METERED_ATTRIBUTE_CONFLICT           = 1879048291;     /* (0x70000063L)    */
    public static final int FLXERR_METERED_LICENSE_UNDO_INTERVAL_EXPIRED        = 1879048292;     /* (0x70000064L)    */
    public static final int FLXERR_METERED_FEATURES_NOT_ENABLED                 = 1879048293;     /* (0x70000065L)    */
    public static final int FLXERR_LICENSE_TEMPLATE_ID_NOT_FOUND                = 1879048294;     /* (0x70000066L)    */
    public static final int FLXERR_CAPABILITY_RESPONSE_TYPE_INVALID             = 1879048295;     /* (0x70000067L)    */
    public static final int FLXERR_LICENSE_SOURCE_RESPONSE_TYPE_INCOMPATIBLE    = 1879048296;     /* (0x70000068L)    */
    /**
     * This is the last code of the first range: 0x69 = 105, so the range holds 105 codes, 0x01 to
     * 0x69, with no gap, and the next free value is 1879048298 (0x6a). Reusing a value would make
     * == tests ambiguous. Java also rejects a switch that names two constants with the same value
     * as case labels.
     */
    public static final int FLXERR_LICENSE_SOURCE_SERVER_HOST_ID_MISMATCH       = 1879048297;     /* (0x70000069L)    */
    /**
     * The second range starts at 0x71000000 = 1879048192 + 0x01000000 (16777216) = 1895825408.
     * This first code is therefore 1895825409, and each following line adds one up to 0x2d.
     */
    public static final int FLXERR_SERVER_REQUEST_TYPE_UNKNOWN                  = 1895825409;     /* (0x71000001L)    */
    public static final int FLXERR_SERVER_CAPABILITY_REQUEST_DATA_MISSING       = 1895825410;     /* (0x71000002L)    */
    public static final int FLXERR_SERVER_CAPABILITY_REQUEST_VENDOR_NAME_INVALID= 1895825411;     /* (0x71000003L)    */
    /**
     * Names containing DEVICE_RECORD sit at 0x04, 0x1a, 0x1b, 0x1c and 0x25, while
     * DEVICE_RESERVATIONS_NOT_FOUND and DEVICE_NOT_FOUND take 0x11 and 0x12. Group them by listing
     * each constant, not by a numeric span.
     */
    public static final int FLXERR_SERVER_DEVICE_RECORD_NOT_FOUND               = 1895825412;     /* (0x71000004L)    */
    public static final int FLXERR_SERVER_SIGNING_KEY_NOT_FOUND                 = 1895825413;     /* (0x71000005L)    */
    public static final int FLXERR_SERVER_INFORMATION_MESSAGE_DATA_MISSING      = 1895825414;     /* (0x71000006L)    */
    public static final int FLXERR_SERVER_REQUEST_TYPE_INVALID                  = 1895825415;     /* (0x71000007L)    */
    public static final int FLXERR_SERVER_INFORMATION_MESSAGE_VENDOR_NAME_INVALID= 1895825416;     /* (0x71000008L)    */
    public static final int FLXERR_SERVER_NOT_BACKUP_SERVER                     = 1895825417;     /* (0x71000009L)    */
    public static final int FLXERR_SERVER_MAINTENANCE_INTERVAL_NOT_SET          = 1895825418;     /* (0x7100000aL)    */
    public static final int FLXERR_SERVER_MAINTENANCE_INTERVAL_NOT_STARTED      = 1895825419;     /* (0x7100000bL)    */
    public static final int FLXERR_SERVER_MAINTENANCE_INTERVAL_PASSED           = 1895825420;     /* (0x7100000cL)    */
    public static final int FLXERR_SERVER_IN_ACTIVE_FAIL_OVER                   = 1895825421;     /* (0x7100000dL)    */
    public static final int FLXERR_SERVER_INFORMATION_MESSAGE_STALE             = 1895825422;     /* (0x7100000eL)    */
    public static final int FLXERR_SERVER_NO_DETAILED_USAGE_INFORMATION         = 1895825423;     /* (0x7100000fL)    */
    public static final int FLXERR_SERVER_HOST_ID_NOT_PRESENT                   = 1895825424;     /* (0x71000010L)    */
    public static final int FLXERR_SERVER_DEVICE_RESERVATIONS_NOT_FOUND         = 1895825425;     /* (0x71000011L)    */
    public static final int FLXERR_SERVER_DEVICE_NOT_FOUND                      = 1895825426;     /* (0x71000012L)    */
    public static final int FLXERR_SERVER_SYNC_MESSAGE_DATA_MISSING             = 1895825427;     /* (0x71000013L)    */
    public static final int FLXERR_SERVER_SYNC_VENDOR_NAME_INVALID              = 1895825428;     /* (0x71000014L)    */
    public static final int FLXERR_SERVER_SYNC_IDENTITY_NAME_INVALID            = 1895825429;     /* (0x71000015L)    */
    public static final int FLXERR_SERVER_SYNC_TARGET_ID_INVALID                = 1895825430;     /* (0x71000016L)    */
    public static final int FLXERR_SERVER_SYNC_SOURCE_ID_INVALID                = 1895825431;     /* (0x71000017L)    */
    public static final int FLXERR_SERVER_SYNC_TIME_UNITS_MISMATCH              = 1895825432;     /* (0x71000018L)    */
    public static final int FLXERR_SERVER_FEATURE_NOT_AVAILABLE                 = 1895825433;     /* (0x71000019L)    */
    public static final int FLXERR_SERVER_DEVICE_RECORD_DROPPED                 = 1895825434;     /* (0x7100001aL)    */
    public static final int FLXERR_SERVER_DEVICE_RECORD_EXPIRED                 = 1895825435;     /* (0x7100001bL)    */
    public static final int FLXERR_SERVER_DEVICE_RECORD_RETURNED                = 1895825436;     /* (0x7100001cL)    */
    public static final int FLXERR_SERVER_SYNC_TIME_MISMATCH                    = 1895825437;     /* (0x7100001dL)    */
    public static final int FLXERR_SERVER_INFORMATION_MESSAGE_HOST_ID_INVALID   = 1895825438;     /* (0x7100001eL)    */
    public static final int FLXERR_SERVER_CAPABILITY_REQUEST_HOST_ID_INVALID    = 1895825439;     /* (0x7100001fL)    */
    public static final int FLXERR_SERVER_VIRTUAL_CLIENTS_DISALLOWED            = 1895825440;     /* (0x71000020L)    */
    public static final int FLXERR_SERVER_INFORMATION_MESSAGE_TYPE_INVALID      = 1895825441;     /* (0x71000021L)    */
    /**
     * The missing spaces before = only change the layout. The value is still 1895825408 + 34 =
     * 0x22, next in sequence.
     */
    public static final int FLXERR_SERVER_USAGE_BASED_INFORMATION_MESSAGE_NOT_ENABLED=1895825442;     /* (0x71000022L)    */
    public static final int FLXERR_SERVER_SYNC_TO_FNO_OFFLINE_DISALLOWED        = 1895825443;     /* (0x71000023L)    */
    public static final int FLXERR_SERVER_SYNC_TO_FNO_OFFLINE_CONFLICT          = 1895825444;     /* (0x71000024L)    */
    public static final int FLXERR_SERVER_DEVICE_RECORD_UUID_MISMATCH           = 1895825445;     /* (0x71000025L)    */
    public static final int FLXERR_SERVER_XML_PARSE_ERROR                       = 1895825446;     /* (0x71000026L)    */
    public static final int FLXERR_SERVER_JULIAN_DATE_ERROR                     = 1895825447;     /* (0x71000027L)    */
    public static final int FLXERR_SERVER_UNSUPPORTED_REQUEST_OPERATION         = 1895825448;     /* (0x71000028L)    */
    public static final int FLXERR_SERVER_ONE_TIME_ACTIVATION_DISALLOWED        = 1895825449;     /* (0x71000029L)    */
    public static final int FLXERR_SERVER_SYNC_DATA_UNSYNCHRONIZED              = 1895825450;     /* (0x7100002aL)    */
    public static final int FLXERR_SERVER_EARLY_RETURN_NOT_ALLOWED              = 1895825451;     /* (0x7100002bL)    */
    public static final int FLXERR_SERVER_MODE_SWITCHING_NOT_ALLOWED            = 1895825452;     /* (0x7100002cL)    */
    /**
     * This is the last code of the second range, 0x2d = 45, giving 45 consecutive codes from
     * 1895825409 to 1895825453. The next free value is 1895825454 (0x2e).
     */
    public static final int FLXERR_SERVER_SERVED_BUFFER_OVERAGE_DETECTED        = 1895825453;     /* (0x7100002dL)    */
    /**
     * The third range starts at 0x73000000 = 1895825408 + 2 × 16777216 = 1929379840, so this code
     * is 1929379841. No constant here uses the 0x72 top byte.
     */
    public static final int FLXCOE_CONSTRAINT_FAILURE                           = 1929379841;     /* (0x73000001L)    */
    public static final int FLXCOE_UNEXPECTED_ENUM_VALUE                        = 1929379842;     /* (0x73000002L)    */
    /**
     * The numbers jump from 0x02 to 0x21 here, and later to 0x41, 0x61 and 0x90. FLXCOE values
     * therefore cannot be found by counting lines. For this one, 1929379840 + 33 = 1929379873.
     */
    public static final int FLXCOE_MEMORY_ALLOCATION                            = 1929379873;     /* (0x73000021L)    */
    /**
     * The twelve FILE_ codes are consecutive, from 0x41 (1929379905, OPEN) to 0x4c (1929379916,
     * TRUNCATE). A bounds test over them must move its upper end if a FILE_ code is added after
     * 0x4c.
     */
    public static final int FLXCOE_FILE_OPEN                                    = 1929379905;     /* (0x73000041L)    */
    public static final int FLXCOE_FILE_CLOSE                                   = 1929379906;     /* (0x73000042L)    */
    public static final int FLXCOE_FILE_SEEK                                    = 1929379907;     /* (0x73000043L)    */
    public static final int FLXCOE_FILE_TELL                                    = 1929379908;     /* (0x73000044L)    */
    public static final int FLXCOE_FILE_READ                                    = 1929379909;     /* (0x73000045L)    */
    public static final int FLXCOE_FILE_WRITE                                   = 1929379910;     /* (0x73000046L)    */
    public static final int FLXCOE_FILE_FLUSH                                   = 1929379911;     /* (0x73000047L)    */
    public static final int FLXCOE_FILE_SIZE                                    = 1929379912;     /* (0x73000048L)    */
    public static final int FLXCOE_FILE_RESIZE                                  = 1929379913;     /* (0x73000049L)    */
    public static final int FLXCOE_FILE_DELETE                                  = 1929379914;     /* (0x7300004aL)    */
    public static final int FLXCOE_FILE_STAT                                    = 1929379915;     /* (0x7300004bL)    */
    public static final int FLXCOE_FILE_TRUNCATE                                = 1929379916;     /* (0x7300004cL)    */
    /**
     * TIME_API, TIME_OVERFLOW and NO_CLOCK_SUPPORT take 0x61 to 0x63, that is 1929379840 + 97 to
     * 99.
     */
    public static final int FLXCOE_TIME_API                                     = 1929379937;     /* (0x73000061L)    */
    public static final int FLXCOE_TIME_OVERFLOW                                = 1929379938;     /* (0x73000062L)    */
    public static final int FLXCOE_NO_CLOCK_SUPPORT                             = 1929379939;     /* (0x73000063L)    */
    /**
     * 0x90 = 144, so this code is 1929379840 + 144 = 1929379984. The three DEVICE_ codes follow at
     * 0x91 to 0x93.
     */
    public static final int FLXCOE_NETWORK_API                                  = 1929379984;     /* (0x73000090L)    */
    public static final int FLXCOE_DEVICE_IO                                    = 1929379985;     /* (0x73000091L)    */
    public static final int FLXCOE_DEVICE_NOT_PRESENT                           = 1929379986;     /* (0x73000092L)    */
    /**
     * The largest value here, 1929379987, is well below Integer.MAX_VALUE (2147483647 =
     * 0x7fffffff). A code with top byte 0x80 or above would not fit a positive int, and javac
     * rejects a decimal int literal above that maximum.
     */
    public static final int FLXCOE_DEVICE_NOT_SUPPORTED                         = 1929379987;     /* (0x73000093L)    */
}
