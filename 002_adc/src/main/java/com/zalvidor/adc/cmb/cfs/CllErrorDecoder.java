/*
 * Turns numeric result codes into readable text through three parallel sets of lookups: the basic
 * CLL result codes 0 to 12, the extended CLL codes 0 to 5, and a larger set of FLX codes written
 * as hexadecimal ints. For each set, one method gives a symbolic constant name and a partner
 * method gives a sentence-long description. Both methods of a pair switch on the same values, so
 * one code can be shown both ways. Every method is static and keeps no state, so calls can come in
 * any order and need no instance. A code not listed in a given switch yields the empty string
 * rather than null or an exception.
 */
package com.zalvidor.adc.cmb.cfs;

/**
 * Has no fields and declares no constructor, so the compiler's default public constructor exists,
 * but every method is reached through the class name.
 */
public class CllErrorDecoder {
	
	//function to decode the CLL code to the text string
	public static String CllErrorCodeToString(int errCode){
		// Starting from the empty string means an unknown code, such as 13 or -1, matches no case
		// and is returned as empty text, so callers must test for an empty result rather than for
		// null.
		String ret = "";
		// Each case assigns and then breaks; dropping a break would let control fall into the next
		// case and overwrite the name, so code 0 would be returned as CLL_SERVER_ERROR.
		switch(errCode){
		// Code 0 is the success value, so a caller can compare the result with CLL_SUCCESS instead
		// of with the raw number.
		case 0: ret="CLL_SUCCESS"; break;
		// Codes 1 and 2 split server failures by whether a reply came back: 1 when the server
		// replied with an error, 2 when it did not reply at all.
		case 1:	ret="CLL_SERVER_ERROR"; break;
		case 2:	ret="CLL_SERVER_DOWN"; break;
		case 3:	ret="CLL_NO_LICENSE_AVAILABLE"; break;
		case 4:	ret="CLL_ERROR"; break;
		case 5:	ret="CLL_DEVICEID_MISMATCH"; break;
		case 6:	ret="CLL_HOSTID_LENGTH_ERROR"; break;

		// Codes 7 to 11 form the SSL group, covering locating the certificate file, the CA and
		// local certificate checks, loading, and the https connection; any added code needs an
		// unused value, since a repeated case label will not compile.
		case 7:	ret="CLL_SSL_CERTIFICATE_FILE_NOT_FOUND"; break;
		case 8:	ret="CLL_SSL_CACERT_ERROR"; break;
		case 9:	ret="CLL_SSL_LOCALCERT_ERROR"; break;
		case 10: ret="CLL_SSL_CERTLOAD_ERROR"; break;
		case 11: ret="CLL_SSL_CONNECT_ERROR";break;
		
		// Code 12 is another hardware ID check alongside 5 and 6 even though it follows the SSL
		// block; the order of cases has no effect on which one matches, only the value does.
		case 12: ret="CLL_HOSTID_FORBIDDEN_CHARS_ERROR"; break;
		}
		// Returns the literal chosen above, or the empty string from the initializer when no case
		// matched.
		return ret;
	}
	/**
	 * Gives the prose counterpart of the name method above for the same codes 0 to 12, so for code
	 * 2 the pair yields CLL_SERVER_DOWN and the sentence saying the server did not respond. The
	 * two switches are kept in step by hand: a code added to one and not the other gives a name
	 * with an empty description, or the reverse.
	 */
	public static String CllCodeToDescriptionString(int errCode){
		// Unknown codes again return the empty string, so printing a name and a description
		// together prints nothing for an unlisted value.
		String ret = "";
		// Uses the same case values as the name switch, so the case for 8 here must describe the
		// same condition as CLL_SSL_CACERT_ERROR there.
		switch(errCode){
		// The success text ends with a trailing space, unlike the other entries, so code that
		// compares or trims descriptions should allow for it.
		case 0: ret="CLL Call completed without errors. "; break;
		case 1:	ret="The message was sent but the server responded with an error."; break;
		case 2:	ret="The message was sent but the server did not respond."; break;
		case 3:	ret="The server indicated that insufficint licensesd were available."; break;
		case 4:	ret="An internal or third party error ocurred. Check the CLL Logs."; break;
		case 5:	ret="The Hardware ID in the license did not match the device."; break;
		// The 100-character limit is only stated here as text; nothing in this class checks how
		// long a hardware ID is.
		case 6:	ret="The specified Hardware ID is greater than 100 characters."; break;

		case 7:	ret="Could not locate the certificate file."; break;
		// Code 8 covers two causes, a problem with the CA certificate given to the CLL or with the
		// certificate the server presents, so the text alone does not tell which side failed.
		case 8:	ret="CThe client cannot validate the server certificate. Either there is a problem with the CA Certificate provided to the CLL or there is a problem with the certificate presented to the CLL client by the server."; break;
		case 9:	ret="The client certificate has a problem."; break;
		case 10: ret="Cannot load the certificate."; break;
		case 11: ret="There is a problem connecting to the server using https.";break;
		
		case 12: ret="The Hardware ID contains unsupported characters."; break;
		}
		return ret;

	}
	
	
	/**
	 * Maps the extended codes 0 to 5, a numbering separate from the basic codes, so the same int
	 * can mean different things: 1 is CLL_SERVER_ERROR in the basic set but CLL_INVALID_FNO_URL
	 * here. Each code must be passed to the lookup for its own set.
	 */
	public static String CllExtCodeToString(int extCode){
		// As with the basic lookups, any value outside 0 to 5 leaves this empty string to be
		// returned.
		String ret = "";
		
		// Cases are plain decimal ints, so negative inputs match nothing.
		switch (extCode){
		// Extended code 0 means there is no extended detail, which is a separate meaning from the
		// basic success code even though both are 0.
		case 0: ret="CLL_NO_EXT_CODE"; break;
		case 1: ret="CLL_INVALID_FNO_URL"; break;
		case 2: ret="CLL_INVALID_FNE_URL"; break;
		// Code 3 covers neither address being configured, while codes 1 and 2 each concern a
		// single invalid address.
		case 3: ret="CLL_NO_URL_SPECIFIED"; break;
		case 4: ret="CLL_ERROR_READING_LICENSE_FILE"; break;
		case 5: ret="CLL_NO_DEVICE_ID"; break;
		}
		
		return ret;
	}
	/**
	 * Partner of the extended name lookup, keyed on the same values 0 to 5; for code 4 it gives
	 * the text about being unable to load the license file, beside CLL_ERROR_READING_LICENSE_FILE.
	 */
	public static String CllExtCodeDescriptionToString(int extCode){
		String ret = "";
		
		// Same values as the extended name switch; for code 2 the pair yields CLL_INVALID_FNE_URL
		// and the sentence about the FNE address.
		switch (extCode){
		case 0: ret="CLL Call completed without extended errors."; break;
		case 1: ret="CLL configuration doesn't contain a valid FNO address."; break;
		case 2: ret="Cll configuration doesn't contain a valid FNE address."; break;
		case 3: ret="CLL configuration doesn't contain a FNE or FNO address."; break;
		case 4: ret="Cannot load the license file."; break;
		// Code 5 describes an empty hardware ID, while basic code 6 describes one that is too
		// long.
		case 5: ret="The specified Hardware ID was empty."; break;
		}
		
		return ret;
	}
	
	/**
	 * Maps FLX codes, which are matched as exact 32-bit int constants written in hex. The names
	 * fall into blocks chosen by the high byte: 0x70 for FLXERR_ names without SERVER, 0x71 for
	 * FLXERR_SERVER_ names and 0x73 for FLXCOE_ names, plus 0 for success. Within the 0x70 and
	 * 0x71 blocks the low bits count up by one.
	 */
	public static String CllExtFlxErrorToString(int flxCode){
		// No arithmetic is done on the code, so a value that is not one of the listed constants
		// returns this empty string, even when it lies between listed values of a block.
		String ret = "";
		
		// Every listed constant is below 0x7FFFFFFF, so each is a positive int and needs no cast.
		// For example, 0x7000000A is 1879048202, and a caller holding that decimal value gets
		// FLXERR_FEATURE_HOST_ID_MISMATCH. A value read as an unsigned 32-bit number above
		// 0x7FFFFFFF would be negative as an int and would match nothing here.
		switch (flxCode){
		// Zero is the only success code, and it shares no bits with the error blocks, so it cannot
		// collide with them.
		case 0x00000000: ret="FLXERR_SUCCESS"; break;
		// The entries from 0x70000001 run without gaps up to 0x70000069, each one higher than the
		// last, so the next free value in this block is 0x7000006A.
		case 0x70000001: ret="FLXERR_BAD_PARAM"; break;
		case 0x70000002: ret="FLXERR_BUFFER_SIZE_INSUFFICIENT"; break;
		case 0x70000003: ret="FLXERR_CALLOUT_ERROR_DATA_MISSING"; break;
		case 0x70000004: ret="FLXERR_DATA_CORRUPTED"; break;
		case 0x70000005: ret="FLXERR_DATA_EXCEEDS_MAX_SIZE"; break;
		case 0x70000006: ret="FLXERR_DATA_INSUFFICIENT"; break;
		case 0x70000007: ret="FLXERR_DATE_INVALID"; break;
		case 0x70000008: ret="FLXERR_DICTIONARY_READ_ONLY"; break;
		case 0x70000009: ret="FLXERR_FEATURE_EXPIRED"; break;
		case 0x7000000A: ret="FLXERR_FEATURE_HOST_ID_MISMATCH"; break;
		case 0x7000000B: ret="FLXERR_FEATURE_NOT_FOUND"; break;
		case 0x7000000C: ret="FLXERR_FEATURE_NOT_STARTED"; break;
		case 0x7000000D: ret="FLXERR_FEATURE_VENDOR_NAME_INVALID"; break;
		case 0x7000000E: ret="FLXERR_FEATURE_VERSION_NOT_FOUND"; break;
		case 0x7000000F: ret="FLXERR_HOST_ID_UNSUPPORTED"; break;
		case 0x70000010: ret="FLXERR_IDENTITY_UNSUPPORTED_VERSION"; break;
		case 0x70000011: ret="FLXERR_ITEM_ALREADY_EXISTS"; break;
		case 0x70000012: ret="FLXERR_ITEM_NOT_FOUND"; break;
		case 0x70000013: ret="FLXERR_ITEM_TYPE_MISMATCH"; break;
		case 0x70000014: ret="FLXERR_INDEX_OUT_OF_BOUND"; break;
		case 0x70000015: ret="FLXERR_KEY_ALREADY_EXISTS"; break;
		case 0x70000016: ret="FLXERR_KEY_NOT_FOUND"; break;
		case 0x70000017: ret="FLXERR_LICENSE_NOT_FOUND"; break;
		case 0x70000018: ret="FLXERR_LICENSE_SOURCE_TYPE_INVALID"; break;
		case 0x70000019: ret="FLXERR_PRODUCT_TYPE_INVALID"; break;
		case 0x7000001A: ret="FLXERR_RESPONSE_EXPIRED"; break;
		case 0x7000001B: ret="FLXERR_RESPONSE_HOST_ID_MISMATCH"; break;
		case 0x7000001C: ret="FLXERR_RESPONSE_SERVER_ERROR"; break;
		case 0x7000001D: ret="FLXERR_RESPONSE_STALE"; break;
		case 0x7000001E: ret="FLXERR_SIGNATURE_INVALID"; break;
		case 0x7000001F: ret="FLXERR_SIGNATURE_TYPE_MISMATCH"; break;
		case 0x70000020: ret="FLXERR_TRIAL_ALREADY_LOADED"; break;
		case 0x70000021: ret="FLXERR_TRIAL_EXPIRED"; break;
		case 0x70000022: ret="FLXERR_TRIAL_INVALID_ID"; break;
		case 0x70000023: ret="FLXERR_TS_ANCHOR_BREAK"; break;
		case 0x70000024: ret="FLXERR_TS_BINDING_BREAK"; break;
		case 0x70000025: ret="FLXERR_TS_CORRUPTED"; break;
		case 0x70000026: ret="FLXERR_TS_INCONSISTENT_DATA"; break;
		case 0x70000027: ret="FLXERR_TS_UNSUPPORTED_VERSION"; break;
		case 0x70000028: ret="FLXERR_STORAGE_CLASS_INCOMPLETE"; break;
		case 0x70000029: ret="FLXERR_VENDOR_KEYS_EXPIRED"; break;
		case 0x7000002A: ret="FLXERR_VENDOR_KEYS_INVALID"; break;
		case 0x7000002B: ret="FLXERR_VENDOR_KEYS_NOT_ENABLED"; break;
		case 0x7000002C: ret="FLXERR_IDENTITY_MISMATCH"; break;
		case 0x7000002D: ret="FLXERR_WINDBACK_DETECTED"; break;
		case 0x7000002E: ret="FLXERR_WINDBACK_NOT_ENABLED"; break;
		case 0x7000002F: ret="FLXERR_DATA_UNSUPPORTED_VERSION"; break;
		case 0x70000030: ret="FLXERR_FEATURE_INSUFFICIENT_COUNT"; break;
		case 0x70000031: ret="FLXERR_OBJECT_READ_ONLY"; break;
		case 0x70000032: ret="FLXERR_VERSION_STRING_INVALID"; break;
		case 0x70000033: ret="FLXERR_KEY_REVISION_UNAVAILABLE"; break;
		case 0x70000034: ret="FLXERR_FEATURE_SERVER_HOST_ID_MISMATCH"; break;
		case 0x70000035: ret="FLXERR_NO_SERVER_DATA_FOUND"; break;
		case 0x70000036: ret="FLXERR_NO_SERVER_UPDATE_NEEDED"; break;
		case 0x70000037: ret="FLXERR_FEATURE_SERVER_NODE_LOCKED"; break;
		case 0x70000038: ret="FLXERR_FEATURE_SERVER_DUPLICATE"; break;
		case 0x70000039: ret="FLXERR_INPUT_TYPE_MISMATCH"; break;
		case 0x7000003A: ret="FLXERR_NO_SERVER_RESPONDED"; break;
		case 0x7000003B: ret="FLXERR_NO_NEW_SERVER_RESPONDED"; break;
		case 0x7000003C: ret="FLXERR_CAPABILITY_RESPONSE_DATA_MISSING"; break;
		case 0x7000003D: ret="FLXERR_SYNC_FROM_FNO_INCOMPLETE"; break;
		case 0x7000003E: ret="FLXERR_IDENTITY_TYPE_INCORRECT"; break;
		case 0x7000003F: ret="FLXERR_MACHINE_TYPE_MISMATCH"; break;
		case 0x70000040: ret="FLXERR_NO_UUID_FOUND"; break;
		case 0x70000041: ret="FLXERR_BAD_CALLOUT_ERROR_CODE"; break;
		case 0x70000042: ret="FLXERR_BAD_CALLOUT_UNIT_IDENTIFIER"; break;
		case 0x70000043: ret="FLXERR_UNSUPPORTED_TOLERANCE_SPECIFIER_VERSION"; break;
		case 0x70000044: ret="FLXERR_NON_CLIENT_TOLERANCE_SPECIFIER"; break;
		case 0x70000045: ret="FLXERR_BADLY_FORMED_TOLERANCE_SPECIFIER"; break;
		case 0x70000046: ret="FLXERR_TOLERANCE_SPECIFIER_REJECTED"; break;
		case 0x70000047: ret="FLXERR_UNSUPPORTED_TOLERANCE_SPECIFIER_TYPE"; break;
		case 0x70000048: ret="FLXERR_BAD_TOLERANCE_SPECIFIER_RATIO"; break;
		case 0x70000049: ret="FLXERR_INFORMATION_MESSAGE_USAGE_TYPE_CONFLICT"; break;
		case 0x7000004A: ret="FLXERR_TS_HOST_ID_MISMATCH"; break;
		case 0x7000004B: ret="FLXERR_UUID_MISMATCH"; break;
		case 0x7000004C: ret="FLXERR_TS_DOES_NOT_EXIST"; break;
		case 0x7000004D: ret="FLXERR_UUID_SOURCE_CONFLICT"; break;
		case 0x7000004E: ret="FLXERR_INVALID_CHARSET"; break;
		case 0x7000004F: ret="FLXERR_SHORT_CODE_LICENSE_EXPIRED"; break;
		case 0x70000050: ret="FLXERR_PUBLISHER_DATA_NOT_SET"; break;
		case 0x70000051: ret="FLXERR_CHECKSUM_SEGMENT_LENGTH_MISMATCH"; break;
		case 0x70000052: ret="FLXERR_SCHEME_NOT_SUPPORTED"; break;
		case 0x70000053: ret="FLXERR_BAD_SHORT_CODE_CRC"; break;
		case 0x70000054: ret="FLXERR_REQUEST_HOST_ID_MISMATCH"; break;
		case 0x70000055: ret="FLXERR_CHECKSUM_FAILURE"; break;
		case 0x70000056: ret="FLXERR_HOST_ID_SOURCE_CONFLICT"; break;
		case 0x70000057: ret="FLXERR_FEATURE_BUFFER_METERED"; break;
		case 0x70000058: ret="FLXERR_UNSUPPORTED_CERTIFICATE_KEYWORD"; break;
		case 0x70000059: ret="FLXERR_UNKNOWN_CERTIFICATE_KEYWORD"; break;
		case 0x7000005A: ret="FLXERR_DICTIONARY_SOURCE_CONFLICT"; break;
		case 0x7000005B: ret="FLXERR_DICTIONARY_NOT_INCLUDED"; break;
		case 0x7000005C: ret="FLXERR_CAPABILITY_REQUEST_OPTION_CONFLICT"; break;
		case 0x7000005D: ret="FLXERR_FEATURE_MAX_COUNT_EXCEEDED"; break;
		case 0x7000005E: ret="FLXERR_FEATURE_OVERDRAFT_NOT_SUPPORTED"; break;
		case 0x7000005F: ret="FLXERR_FEATURE_SERVER_OVERDRAFT_NOT_SUPPORTED"; break;
		case 0x70000060: ret="FLXERR_FEATURE_SERVER_METERED_NOT_SUPPORTED"; break;
		case 0x70000061: ret="FLXERR_LICENSE_MODEL_CONFLICT"; break;
		case 0x70000062: ret="FLXERR_METERED_LICENSE_NOT_REUSABLE"; break;
		case 0x70000063: ret="FLXERR_FEATURE_METERED_ATTRIBUTE_CONFLICT"; break;
		case 0x70000064: ret="FLXERR_METERED_LICENSE_UNDO_INTERVAL_EXPIRED"; break;
		case 0x70000065: ret="FLXERR_METERED_FEATURES_NOT_ENABLED"; break;
		case 0x70000066: ret="FLXERR_LICENSE_TEMPLATE_ID_NOT_FOUND"; break;
		case 0x70000067: ret="FLXERR_CAPABILITY_RESPONSE_TYPE_INVALID"; break;
		case 0x70000068: ret="FLXERR_LICENSE_SOURCE_RESPONSE_TYPE_INCOMPATIBLE"; break;
		case 0x70000069: ret="FLXERR_LICENSE_SOURCE_SERVER_HOST_ID_MISMATCH"; break;
		// The server block restarts its low count at 1 under the 0x71 prefix and runs without gaps
		// to 0x7100002D. Thus 0x71000001 (1895825409) and 0x70000001 differ only in the high byte
		// and must not be confused when codes are stored or compared.
		case 0x71000001: ret="FLXERR_SERVER_REQUEST_TYPE_UNKNOWN"; break;
		case 0x71000002: ret="FLXERR_SERVER_CAPABILITY_REQUEST_DATA_MISSING"; break;
		case 0x71000003: ret="FLXERR_SERVER_CAPABILITY_REQUEST_VENDOR_NAME_INVALID"; break;
		case 0x71000004: ret="FLXERR_SERVER_DEVICE_RECORD_NOT_FOUND"; break;
		case 0x71000005: ret="FLXERR_SERVER_SIGNING_KEY_NOT_FOUND"; break;
		case 0x71000006: ret="FLXERR_SERVER_INFORMATION_MESSAGE_DATA_MISSING"; break;
		case 0x71000007: ret="FLXERR_SERVER_REQUEST_TYPE_INVALID"; break;
		case 0x71000008: ret="FLXERR_SERVER_INFORMATION_MESSAGE_VENDOR_NAME_INVALID"; break;
		case 0x71000009: ret="FLXERR_SERVER_NOT_BACKUP_SERVER"; break;
		case 0x7100000A: ret="FLXERR_SERVER_MAINTENANCE_INTERVAL_NOT_SET"; break;
		case 0x7100000B: ret="FLXERR_SERVER_MAINTENANCE_INTERVAL_NOT_STARTED"; break;
		case 0x7100000C: ret="FLXERR_SERVER_MAINTENANCE_INTERVAL_PASSED"; break;
		case 0x7100000D: ret="FLXERR_SERVER_IN_ACTIVE_FAIL_OVER"; break;
		case 0x7100000E: ret="FLXERR_SERVER_INFORMATION_MESSAGE_STALE"; break;
		case 0x7100000F: ret="FLXERR_SERVER_NO_DETAILED_USAGE_INFORMATION"; break;
		case 0x71000010: ret="FLXERR_SERVER_HOST_ID_NOT_PRESENT"; break;
		case 0x71000011: ret="FLXERR_SERVER_DEVICE_RESERVATIONS_NOT_FOUND"; break;
		case 0x71000012: ret="FLXERR_SERVER_DEVICE_NOT_FOUND"; break;
		case 0x71000013: ret="FLXERR_SERVER_SYNC_MESSAGE_DATA_MISSING"; break;
		case 0x71000014: ret="FLXERR_SERVER_SYNC_VENDOR_NAME_INVALID"; break;
		case 0x71000015: ret="FLXERR_SERVER_SYNC_IDENTITY_NAME_INVALID"; break;
		case 0x71000016: ret="FLXERR_SERVER_SYNC_TARGET_ID_INVALID"; break;
		case 0x71000017: ret="FLXERR_SERVER_SYNC_SOURCE_ID_INVALID"; break;
		case 0x71000018: ret="FLXERR_SERVER_SYNC_TIME_UNITS_MISMATCH"; break;
		case 0x71000019: ret="FLXERR_SERVER_FEATURE_NOT_AVAILABLE"; break;
		case 0x7100001A: ret="FLXERR_SERVER_DEVICE_RECORD_DROPPED"; break;
		case 0x7100001B: ret="FLXERR_SERVER_DEVICE_RECORD_EXPIRED"; break;
		case 0x7100001C: ret="FLXERR_SERVER_DEVICE_RECORD_RETURNED"; break;
		case 0x7100001D: ret="FLXERR_SERVER_SYNC_TIME_MISMATCH"; break;
		case 0x7100001E: ret="FLXERR_SERVER_INFORMATION_MESSAGE_HOST_ID_INVALID"; break;
		case 0x7100001F: ret="FLXERR_SERVER_CAPABILITY_REQUEST_HOST_ID_INVALID"; break;
		case 0x71000020: ret="FLXERR_SERVER_VIRTUAL_CLIENTS_DISALLOWED"; break;
		case 0x71000021: ret="FLXERR_SERVER_INFORMATION_MESSAGE_TYPE_INVALID"; break;
		case 0x71000022: ret="FLXERR_SERVER_USAGE_BASED_INFORMATION_MESSAGE_NOT_ENABLED"; break;
		case 0x71000023: ret="FLXERR_SERVER_SYNC_TO_FNO_OFFLINE_DISALLOWED"; break;
		case 0x71000024: ret="FLXERR_SERVER_SYNC_TO_FNO_OFFLINE_CONFLICT"; break;
		case 0x71000025: ret="FLXERR_SERVER_DEVICE_RECORD_UUID_MISMATCH"; break;
		case 0x71000026: ret="FLXERR_SERVER_XML_PARSE_ERROR"; break;
		case 0x71000027: ret="FLXERR_SERVER_JULIAN_DATE_ERROR"; break;
		case 0x71000028: ret="FLXERR_SERVER_UNSUPPORTED_REQUEST_OPERATION"; break;
		case 0x71000029: ret="FLXERR_SERVER_ONE_TIME_ACTIVATION_DISALLOWED"; break;
		case 0x7100002A: ret="FLXERR_SERVER_SYNC_DATA_UNSYNCHRONIZED"; break;
		case 0x7100002B: ret="FLXERR_SERVER_EARLY_RETURN_NOT_ALLOWED"; break;
		case 0x7100002C: ret="FLXERR_SERVER_MODE_SWITCHING_NOT_ALLOWED"; break;
		case 0x7100002D: ret="FLXERR_SERVER_SERVED_BUFFER_OVERAGE_DETECTED"; break;
		// The FLXCOE_ block is numbered in sparse groups rather than one run: 0x73000001
		// (1929379841) and 0x73000002, then 0x73000021, 0x73000041 to 0x7300004C for file
		// operations, 0x73000061 to 0x73000063 for time and clock, and 0x73000090 to 0x73000093
		// for network and device. Values in the gaps, such as 0x73000003, return empty.
		case 0x73000001: ret="FLXCOE_CONSTRAINT_FAILURE"; break;
		case 0x73000002: ret="FLXCOE_UNEXPECTED_ENUM_VALUE"; break;
		case 0x73000021: ret="FLXCOE_MEMORY_ALLOCATION"; break;
		case 0x73000041: ret="FLXCOE_FILE_OPEN"; break;
		case 0x73000042: ret="FLXCOE_FILE_CLOSE"; break;
		case 0x73000043: ret="FLXCOE_FILE_SEEK"; break;
		case 0x73000044: ret="FLXCOE_FILE_TELL"; break;
		case 0x73000045: ret="FLXCOE_FILE_READ"; break;
		case 0x73000046: ret="FLXCOE_FILE_WRITE"; break;
		case 0x73000047: ret="FLXCOE_FILE_FLUSH"; break;
		case 0x73000048: ret="FLXCOE_FILE_SIZE"; break;
		case 0x73000049: ret="FLXCOE_FILE_RESIZE"; break;
		case 0x7300004A: ret="FLXCOE_FILE_DELETE"; break;
		case 0x7300004B: ret="FLXCOE_FILE_STAT"; break;
		case 0x7300004C: ret="FLXCOE_FILE_TRUNCATE"; break;
		case 0x73000061: ret="FLXCOE_TIME_API"; break;
		case 0x73000062: ret="FLXCOE_TIME_OVERFLOW"; break;
		case 0x73000063: ret="FLXCOE_NO_CLOCK_SUPPORT"; break;
		case 0x73000090: ret="FLXCOE_NETWORK_API"; break;
		case 0x73000091: ret="FLXCOE_DEVICE_IO"; break;
		case 0x73000092: ret="FLXCOE_DEVICE_NOT_PRESENT"; break;
		case 0x73000093: ret="FLXCOE_DEVICE_NOT_SUPPORTED"; break;
		}
		// Returns the name, or the empty string when the switch found no match.
		return ret;
	}
	/**
	 * Gives the sentence for an FLX code, using the same hex constants as the name lookup but
	 * covering fewer of them: the 0x70 entries stop at 0x7000005B, the 0x71 entries stop at
	 * 0x71000027, and there are no 0x73 entries. A code such as 0x70000060 or 0x73000041 therefore
	 * has a name from the method above but an empty description here, so callers that show both
	 * should expect one side to be empty.
	 */
	public static String CllExtFlxCodeDescriptionToString(int flxCode){
		String ret = "";
		
		// Matching is on the full int, so codes differing only in the high byte, like 0x70000001
		// and 0x71000001, select different sentences: a bad input parameter versus a server
		// request of unknown type.
		switch (flxCode){
		// Only 0 counts as success in either FLX lookup, and here it maps to a one-word sentence.
		case 0x00000000: ret="Success."; break;
		case 0x70000001: ret="One of the input parameters is bad."; break;
		case 0x70000002: ret="Provided buffer is not big enough to hold the data."; break;
		case 0x70000003: ret="Callout failed but didn't set error information."; break;
		case 0x70000004: ret="Data corruption found."; break;
		case 0x70000005: ret="Provided data exceeds maximum size allowed."; break;
		case 0x70000006: ret="The size of provided data is incorrect."; break;
		case 0x70000007: ret="Information for the date is invalid."; break;
		// Codes 0x70000008 and 0x70000019 both map to the text Obsolete., so the description alone
		// cannot tell them apart, and the name lookup is needed to distinguish them.
		case 0x70000008: ret="Obsolete."; break;
		case 0x70000009: ret="Requested feature has expired."; break;
		case 0x7000000A: ret="Requested feature's hostid does not match system hostid."; break;
		case 0x7000000B: ret="Requested feature was not found."; break;
		case 0x7000000C: ret="Start date for the requested feature is in the future."; break;
		case 0x7000000D: ret="Feature was issued by a different vendor."; break;
		case 0x7000000E: ret="Feature with the requested version was not found."; break;
		case 0x7000000F: ret="Type of the hostid is currently unsupported."; break;
		case 0x70000010: ret="Version of identity is not supported."; break;
		case 0x70000011: ret="Item already exists in the collection."; break;
		case 0x70000012: ret="Provided item was not found in the collection."; break;
		case 0x70000013: ret="Item's value has a different type than expected."; break;
		case 0x70000014: ret="Provided index is out of bounds."; break;
		case 0x70000015: ret="Key already exists in the collection."; break;
		case 0x70000016: ret="Provided key was not found in the collection."; break;
		case 0x70000017: ret="License not found in acquired list possibly already returned."; break;
		case 0x70000018: ret="License source type is invalid for operation."; break;
		case 0x70000019: ret="Obsolete."; break;
		case 0x7000001A: ret="The allowed time to process response has expired."; break;
		case 0x7000001B: ret="Response does not match system hostid."; break;
		case 0x7000001C: ret="Server was not able to process request correctly."; break;
		case 0x7000001D: ret="Response is out of order with previous responses."; break;
		case 0x7000001E: ret="Signature didn't pass validation."; break;
		case 0x7000001F: ret="Inconsistent signature type used."; break;
		case 0x70000020: ret="This trial has already been loaded."; break;
		case 0x70000021: ret="Trial duration has expired."; break;
		case 0x70000022: ret="Trial ID is invalid."; break;
		case 0x70000023: ret="Storage anchor break found."; break;
		case 0x70000024: ret="Storage binding break found."; break;
		case 0x70000025: ret="Trusted storage is corrupted."; break;
		case 0x70000026: ret="Trusted storage contains inconsistent data."; break;
		case 0x70000027: ret="This version of trusted storage is not supported."; break;
		case 0x70000028: ret="Storage implementation class provided is not complete."; break;
		case 0x70000029: ret="Vendor keys have expired."; break;
		case 0x7000002A: ret="Vendor keys are invalid."; break;
		case 0x7000002B: ret="Vendor keys do not support this platform."; break;
		case 0x7000002C: ret="Identity data has changed,  unable to decrypt trusted storage or anchor data."; break;
		case 0x7000002D: ret="Clock windback has been detected"; break;
		case 0x7000002E: ret="Clock windback is disabled,  unable to test if windback has happened."; break;
		case 0x7000002F: ret="Data version is not supported."; break;
		case 0x70000030: ret="Insufficient count for the requested feature."; break;
		case 0x70000031: ret="Object cannot be modified because it is being used by another object."; break;
		case 0x70000032: ret="Version string is invalid."; break;
		case 0x70000033: ret="A signature signed with a revision of key which was not present in identity data."; break;
		case 0x70000034: ret="Requested feature's server hostid does not match system hostid."; break;
		// Some descriptions, like this one, run to two sentences; the literal is returned whole
		// with no wrapping or trimming, so display code must handle its length.
		case 0x70000035: ret="No server data found in TS. The Client has probably never received a capability response."; break;
		case 0x70000036: ret="Regular update from the server is not needed as renew interval is set to 0 by the server."; break;
		case 0x70000037: ret="Feature is node locked and cannot be served by the server."; break;
		case 0x70000038: ret="Feature is a duplicate on the server and cannot be served."; break;
		case 0x70000039: ret="Input type mismatch."; break;
		case 0x7000003A: ret="Failed to get a response from any of the servers."; break;
		case 0x7000003B: ret="New servers sent by the configuration server are not responding."; break;
		case 0x7000003C: ret="Required data is missing from capability response."; break;
		case 0x7000003D: ret="Capability response was not available - sync from the back office has not been completed."; break;
		case 0x7000003E: ret="Identity is of different type than expected."; break;
		case 0x7000003F: ret="System machine type does not match expected machine type."; break;
		case 0x70000040: ret="Requested unique identifier was not found."; break;
		case 0x70000041: ret="Callout error was set using an inappropriate error code."; break;
		case 0x70000042: ret="Callout error was set using an inappropriate unit identifier."; break;
		case 0x70000043: ret="Tolerance specifier version is not supported."; break;
		case 0x70000044: ret="A non-client tolerance specifier was specified by the client."; break;
		case 0x70000045: ret="A badly formed tolerance specifier was encountered."; break;
		case 0x70000046: ret="A tolerance specifier was rejected as not valid for this client."; break;
		case 0x70000047: ret="An unsupported tolerance specifier type was specified."; break;
		case 0x70000048: ret="A bad tolerance specifier ratio was specified."; break;
		case 0x70000049: ret="Information message can hold either existing or usage-based features, but not both."; break;
		case 0x7000004A: ret="Trusted storage hostid does not match system hostid."; break;
		case 0x7000004B: ret="Response UUID does not match system UUID."; break;
		case 0x7000004C: ret="Trusted storage does not exist."; break;
		case 0x7000004D: ret="The UUID in a message can originate from the back office or can be explicitly set, but not both."; break;
		case 0x7000004E: ret="Character set is invalid."; break;
		case 0x7000004F: ret="Short code license has expired."; break;
		case 0x70000050: ret="Requested publisher data is not set."; break;
		case 0x70000051: ret="Checksum segment length mismatch."; break;
		case 0x70000052: ret="Short code scheme is not supported."; break;
		case 0x70000053: ret="CRC validation of short code failed."; break;
		case 0x70000054: ret="Request hostid does not match hostid recorded by server."; break;
		case 0x70000055: ret="Checksum validation failed."; break;
		case 0x70000056: ret="The hostid in an info message can originate from trusted storage or can be explicitly set, but not both."; break;
		case 0x70000057: ret="Feature is metered and cannot be used in the buffer license source."; break;
		case 0x70000058: ret="Unsupported certificate keyword."; break;
		case 0x70000059: ret="Unknown certificate keyword."; break;
		case 0x7000005A: ret="Vendor dictionary can be requested as a whole, or by key  but not both."; break;
		case 0x7000005B: ret="Flag to include vendor dictionary has not been set."; break;
		// The server-side descriptions begin here under the 0x71 prefix and match the name lookup
		// value for value up to 0x71000027.
		case 0x71000001: ret="Server received a request of unknown type."; break;
		case 0x71000002: ret="Required data is missing from capability request."; break;
		case 0x71000003: ret="Vendor name in capability request does not match server vendor name."; break;
		case 0x71000004: ret="No server records are found for the device."; break;
		case 0x71000005: ret="Server signing key not found; can be caused by license server using client identity instead of client-server identity, or by corrupted identity data."; break;
		case 0x71000006: ret="Required data is missing from information message."; break;
		case 0x71000007: ret="Request type is invalid for operation."; break;
		case 0x71000008: ret="Vendor name in information message does not match server vendor name."; break;
		case 0x71000009: ret="Server is not a designated backup server."; break;
		case 0x7100000A: ret="Server maintenance interval is not set."; break;
		case 0x7100000B: ret="Server maintenance interval has not been started."; break;
		case 0x7100000C: ret="Server maintenance interval has passed."; break;
		case 0x7100000D: ret="Backup server is performing active fail-over support."; break;
		case 0x7100000E: ret="Information message is out of order with previous messages."; break;
		case 0x7100000F: ret="No detailed usage info."; break;
		case 0x71000010: ret="Hostid that enabled server is not connected."; break;
		case 0x71000011: ret="No reservations are found for the device."; break;
		case 0x71000012: ret="Device is not served any features and does not have any reservations."; break;
		case 0x71000013: ret="Required data is missing from the sync related message."; break;
		case 0x71000014: ret="Vendor name in sync related message does not match server vendor name."; break;
		case 0x71000015: ret="Identity name in sync related message does not match server identity name."; break;
		case 0x71000016: ret="Target id in the sync related message is invalid."; break;
		case 0x71000017: ret="Source id in the sync related message is invalid."; break;
		case 0x71000018: ret="Time units mismatch in the sync related messages."; break;
		case 0x71000019: ret="Desired feature is not available and cannot be served by the server."; break;
		case 0x7100001A: ret="Device has been dropped from the server."; break;
		case 0x7100001B: ret="Device licenses have expired."; break;
		case 0x7100001C: ret="Device has returned all its licenses."; break;
		case 0x7100001D: ret="Sync time mismatch in the sync related messages."; break;
		case 0x7100001E: ret="Hostid in information message is invalid."; break;
		case 0x7100001F: ret="Hostid in capability request message is invalid."; break;
		case 0x71000020: ret="Virtual clients are not supported."; break;
		case 0x71000021: ret="Unexpected information message type received."; break;
		case 0x71000022: ret="Usage based information message support is not enabled."; break;
		case 0x71000023: ret="Collection of the sync data offline is not supported."; break;
		case 0x71000024: ret="Offline sync to FNO cannot be performed due to other sync in progress."; break;
		case 0x71000025: ret="The message UUID does not match the device record UUID."; break;
		case 0x71000026: ret="Unable to parse malformed or incorrectly versioned XML."; break;
		// This is the last description entry; 0x71000028 onward, which the name lookup knows,
		// falls through to the empty default.
		case 0x71000027: ret="Error in converting Julian date."; break;
		}
		// Returns the matched sentence or the empty default, so no path through this method
		// returns null.
		return ret;
	}

}
