/*
 * Defines the abstract base for net messages: a table of 16-bit opcodes, header fields shared by
 * every message, and the writing of the common header. Subclasses supply GetOpCode and GetLen,
 * which Encode writes in a fixed order before the message id: opcode, version byte, length, then
 * MessageId. Decode does not read a stream; it takes a version and id parsed elsewhere and stores
 * them. toString builds a summary from the opcode and GetText, whose default text subclasses can
 * replace. TimeStamp, nextTryTime, totAttempts and SiteId are only zeroed here and are not touched
 * by Encode or Decode.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.OutputStream;

/**
 ***********************************************************************
 *   EchoNetMsg - Echo Net Message Base
 *   
 *   Base class which all net message classes are derived from.
 ***********************************************************************
 */

public abstract class EchoNetMsg {

	/**
	 * Every opcode fits in 16 bits, matching the PutUint16 call in Encode. Many codes with the
	 * 0x8000 bit set pair with a code without it, but not all do: 0x000A and 0x0008 are both call
	 * alert codes and neither has that bit set.
	 */
	public static final int OP_CODE_ENM_REGISTRATION_REQUEST                     = 0x0000;
	public static final int OP_CODE_ENM_REGISTRATION_CHALLENGE_ANSWER            = 0x0001;
	public static final int OP_CODE_ENM_TALK_PATH_REGISTRATION_REQUEST           = 0x0002;
	public static final int OP_CODE_ENM_CLIENT_GROUP_CALL_REQUEST                = 0x0003;
	public static final int OP_CODE_ENM_CLIENT_PRIVATE_CALL_REQUEST              = 0x0005;
	public static final int OP_CODE_ENM_CLIENT_STATUS                            = 0x0007;
	public static final int OP_CODE_ENM_CLIENT_CALL_ALERT_REQUEST                = 0x0008;
	public static final int OP_CODE_ENM_CLIENT_CALL_ALERT_RESPONSE               = 0x000A;
	public static final int OP_CODE_ENM_USER_AUTHENTICATION_REQUEST              = 0x000B;
	public static final int OP_CODE_ENM_USER_AUTHENTICATION_CHALLENGE_ANSWER     = 0x000C;
	public static final int OP_CODE_ENM_CLIENT_RADIO_COMMAND_REQUEST             = 0x000D;
	public static final int OP_CODE_ENM_CLIENT_RADIO_COMMAND_RESPONSE            = 0x000F;
    /**
     * This code shares its low byte 0x0C with the 0x000C challenge answer above, with 0x0800
     * added.
     */
    public static final int OP_CODE_ENM_USER_AUTHENTICATION_CHALLENGE_ANSWER_UTF8= 0x080C;
	public static final int OP_CODE_ENM_CLIENT_LRRP_REQUEST                      = 0x0019;
	public static final int OP_CODE_ENM_RADIO_TEXT_MESSAGE_RESPONSE              = 0x0021;
	public static final int OP_CODE_ENM_CLIENT_TEXT_MESSAGE_REQUEST              = 0x0022;
	public static final int OP_CODE_ENM_CLIENT_REMOTE_MONITOR_REQUEST            = 0x0024;
	public static final int OP_CODE_ENM_CANCEL_CALL_REQUEST                      = 0x0098;
	public static final int OP_CODE_ENM_HEARTBEAT_RESPONSE                       = 0x0100;
	public static final int OP_CODE_ENM_AIRTIME_DELETE_REQUEST				     = 0x0102;
	public static final int OP_CODE_ENM_START_AIRTIME_STREAM 				     = 0x0104;
	public static final int OP_CODE_ENM_STOP_AIRTIME_STREAM 				 	 = 0x0105;
	public static final int OP_CODE_ENM_FILE_BLOCK_REQUEST                       = 0x0108;
	public static final int OP_CODE_ENM_FILE_COMPLETE                            = 0x0109;
	public static final int OP_CODE_ENM_USER_LIST_REQ                            = 0x0200;
	public static final int OP_CODE_ENM_USER_LIST_RESPONSE                       = 0x0201;
	public static final int OP_CODE_ENM_USER_LIST_SAVE                           = 0x0202;
	public static final int OP_CODE_ENM_CONFIGURATION_REQ                        = 0x0203;
	public static final int OP_CODE_ENM_CONFIGURATION_RETURN                     = 0x0204;
	public static final int OP_CODE_ENM_CONFIGURATION_SAVE                       = 0x0205;
	public static final int OP_CODE_ENM_AIRTIME_CLEAR_NETWORK                    = 0x0206;
	public static final int OP_CODE_ENM_AIRTIME_LIST_REQUEST                     = 0x0207;
	public static final int OP_CODE_ENM_AIRTIME_DOWNLOAD_REQUEST                 = 0x0208;
	public static final int OP_CODE_ENM_DATA_PATH_REG_REQUEST                    = 0x0300;
	public static final int OP_CODE_ENM_CLIENT_PACKET_DATA_CALL_REQUEST          = 0x0301;
	public static final int OP_CODE_ENM_CLIENT_GENERIC_DATA_CALL_REQUEST         = 0x0302;
	public static final int OP_CODE_ENM_FGPS_START_REQUEST                       = 0x0314;
	/**
	 * Here the response is the request code with 0x8000 set, so 0x0314 becomes 0x8314.
	 */
	public static final int OP_CODE_ENM_FGPS_START_RESPONSE                      = 0x8314;
	public static final int OP_CODE_ENM_FGPS_STOP_REQUEST                        = 0x0315;
	public static final int OP_CODE_ENM_FGPS_STOP_RESPONSE                       = 0x8315;
	public static final int OP_CODE_ENM_FGPS_CHANNEL_REMOVED                     = 0x8316;
	public static final int OP_CODE_ENM_FGPS_FRAME_REPORT                        = 0x8317;
	public static final int OP_CODE_ENM_FGPS_CHANNEL_RESPONSE                    = 0x8318;
	public static final int OP_CODE_ENM_FGPS_CHANNEL_ADDED                       = 0x8319;
	public static final int OP_CODE_ENM_CMB_MUX_PATH_REGISTRATION_REQUEST        = 0x0401;
	public static final int OP_CODE_ENM_CMB_MUX_PATH_REGISTRATION_RESPONSE       = 0x8401;
	public static final int OP_CODE_ENM_CMB_RECORD_REGISTRATION_REQUEST          = 0x0402;
	public static final int OP_CODE_ENM_CMB_RECORD_REGISTRATION_RESPONSE         = 0x8402;
    public static final int OP_CODE_ENM_CMB_CLIENT_INIT_CALL_REQUEST             = 0x0403;
    public static final int OP_CODE_ENM_CMB_CLIENT_INIT_CALL_RESPONSE            = 0x8403;
    public static final int OP_CODE_ENM_CMB_XRT_INIT_CALL_REQUEST                = 0x0404;
    public static final int OP_CODE_ENM_CMB_XRT_INIT_CALL_RESPONSE               = 0x8404;
    /**
     * These two codes have the 0x8000 bit set but no matching 0x0405 or 0x0406 request in this
     * table.
     */
    public static final int OP_CODE_ENM_CMB_VOICE_TX_START                       = 0x8405;
    public static final int OP_CODE_ENM_CMB_CALL_END                             = 0x8406;
    public static final int OP_CODE_ENM_CMB_PRESENCE_STREAM_START_REQUEST        = 0x0407;
    public static final int OP_CODE_ENM_CMB_PRESENCE_STREAM                      = 0x8407;
    public static final int OP_CODE_ENM_CMB_PRESENCE_STREAM_STOP_REQUEST         = 0x0408;
	/**
	 * Several codes in this block mirror the 0x0000 block. For example, group call request 0x0003
	 * pairs with response 0x8003, while 0x8004 is a request of its own.
	 */
	public static final int OP_CODE_ENM_REGISTRATION_RESPONSE                    = 0x8000;
	public static final int OP_CODE_ENM_REGISTRATION_CHALLENGE                   = 0x8001;
	public static final int OP_CODE_ENM_TALK_PATH_REGISTRATION_RESPONSE          = 0x8002;
	public static final int OP_CODE_ENM_CLIENT_GROUP_CALL_RESPONSE               = 0x8003;
	public static final int OP_CODE_ENM_RADIO_GROUP_CALL_REQUEST                 = 0x8004;
	public static final int OP_CODE_ENM_CLIENT_PRIVATE_CALL_RESPONSE             = 0x8005;
	public static final int OP_CODE_ENM_RADIO_STATUS                             = 0x8006;
	public static final int OP_CODE_ENM_RADIO_PRIVATE_CALL_REQUEST               = 0x8007;
	public static final int OP_CODE_ENM_RADIO_CALL_ALERT_RESPONSE                = 0x8008;
	public static final int OP_CODE_ENM_RADIO_CALL_ALERT_STATUS                  = 0x8009;
	public static final int OP_CODE_ENM_RADIO_CALL_ALERT_REQUEST                 = 0x800A;
	public static final int OP_CODE_ENM_USER_AUTHENTICATION_RESPONSE             = 0x800B;
	public static final int OP_CODE_ENM_USER_AUTHENTICATION_CHALLENGE            = 0x800C;
	public static final int OP_CODE_ENM_RADIO_COMMAND_RESPONSE                   = 0x800D;
	public static final int OP_CODE_ENM_RADIO_COMMAND_STATUS                     = 0x800E;
	public static final int OP_CODE_ENM_RADIO_COMMAND_REQUEST                    = 0x800F;
	public static final int OP_CODE_ENM_RTD_NEW_SESSION                          = 0x8010;
	public static final int OP_CODE_ENM_RTD_CHANGE_SESSION_STATE                 = 0x8011;
	public static final int OP_CODE_ENM_RTD_KEYUP           					 = 0x8012;
	public static final int OP_CODE_ENM_RTD_UNKEY                                = 0x8013;
    public static final int OP_CODE_ENM_RTD_END_SESSION                          = 0x8014;
    public static final int OP_CODE_ENM_RTD_RESOURCE_ADDED                       = 0x8015;
    public static final int OP_CODE_ENM_RTD_RESOURCE_REMOVED                     = 0x8016;
    public static final int OP_CODE_ENM_RTD_INTERFERENCE                         = 0x8017;
    public static final int OP_CODE_ENM_RTD_BSI                                  = 0x8018;
    public static final int OP_CODE_ENM_CLIENT_LRRP_RESPONSE                     = 0x8019;
    /**
     * The values are hex, so this one follows 0x8019 with 0x801A to 0x801F left unused.
     */
    public static final int OP_CODE_ENM_CLIENT_LRRP_UPDATE                       = 0x8020;
    public static final int OP_CODE_ENM_RADIO_TEXT_MESSAGE_REQUEST               = 0x8021;
    public static final int OP_CODE_ENM_CLIENT_TEXT_MESSAGE_RESPONSE             = 0x8022;
    public static final int OP_CODE_ENM_CLIENT_TEXT_MESSAGE_STATUS               = 0x8023;
    public static final int OP_CODE_ENM_RADIO_REMOTE_MONITOR_RESPONSE            = 0x8024;
    public static final int OP_CODE_ENM_RADIO_REMOTE_MONITOR_STATUS              = 0x8025;
	public static final int OP_CODE_ENM_EMERGENCY_DECLARER                       = 0x8026;
    public static final int OP_CODE_ENM_RADIO_INITIATED_EMERGENCY_ALERT          = 0x8027;
    public static final int OP_CODE_ENM_CMB_INITIATED_EMERGENCY_ALERT            = 0x8028;
    
	public static final int OP_CODE_ENM_CANCEL_CALL_RESPONSE					 = 0x8098;
	public static final int OP_CODE_ENM_CLIENT_CALL_END                          = 0x8099;
	public static final int OP_CODE_ENM_HEARTBEAT_REQUEST                        = 0x8100;
	public static final int OP_CODE_ENM_AIRTIME_DELETE_RESPONSE					 = 0x8102;
    public static final int OP_CODE_ENM_START_AIRTIME_STREAM_RESPONSE            = 0x8104;
    public static final int OP_CODE_ENM_STOP_AIRTIME_STREAM_RESPONSE             = 0x8105;
	public static final int OP_CODE_ENM_FILE_HEADER                              = 0x8107;
	public static final int OP_CODE_ENM_FILE_BLOCK_RESPONSE                      = 0x8108;
	public static final int OP_CODE_ENM_AIRTIME_LIST_RESPONSE                    = 0x8207;
	public static final int OP_CODE_ENM_DATA_PATH_REG_RESPONSE                   = 0x8300;
	public static final int OP_CODE_ENM_CLIENT_GENERIC_DATA_CALL_STATUS          = 0x8302;
    public static final int OP_CODE_ENM_RADIO_PACKET_DATA_CALL_REQUEST           = 0x8310;
    public static final int OP_CODE_ENM_RADIO_GENERIC_DATA_CALL_REQUEST          = 0x8311;

	/**
	 * These two follow the same pairing: 0x0303 with 0x8303.
	 */
	public static final int OP_CODE_ENM_CONFIGURATION_API_REQUEST          = 0x0303;
	public static final int OP_CODE_ENM_CONFIGURATION_API_RESPONSE			= 0x8303;	
	
	/**
	 * The file transfer codes sit in 0x0085 to 0x0089, not in their declaration order. ACK and NAK
	 * take the top two 16-bit values, 0xFFFE and 0xFFFF.
	 */
	public static final int OP_CODE_NNM_FILE_XFER_HDR                        = 0x0085;
	public static final int OP_CODE_NNM_FILE_XFER_REQ                        = 0x0089;
	public static final int OP_CODE_NNM_FILE_BLOCK_REQ                       = 0x0086;
	public static final int OP_CODE_NNM_FILE_BLOCK_RESP                      = 0x0087;
	public static final int OP_CODE_NNM_FILE_XFER_COMPLETE                   = 0x0088;
	public static final int OP_CODE_NNM_ACK                                  = 0xFFFE;
	public static final int OP_CODE_NNM_NAK                                  = 0xFFFF;

	/**
	 * GetText returns this unless a subclass overrides it, so it shows up in toString for any
	 * message without its own text.
	 */
	private static final String MESSAGE_TEXT = "MESSAGE_TEXT not set";
	
	/**
	 * The result is written as the first header field by Encode and shown in hex and decimal by
	 * toString. Values above 0xFFFF would not fit the 16-bit field.
	 */
	public abstract int GetOpCode();
	/**
	 * Encode writes this as a 32-bit field after the version byte; what the length counts is left
	 * to each subclass.
	 */
	public abstract int GetLen();

	/**
	 * Each message starts with a new TUUID. Decode replaces it with messageId.Clone() rather than
	 * keeping the caller's reference.
	 */
	public TUUID MessageId;				// Message uniqueness
	/**
	 * Encode writes this with OutputStream.write(int), which keeps only the low 8 bits, so a value
	 * of 256 would go out as 0.
	 */
	public int Ver;						// Protocol version number
	public long TimeStamp;
	public long nextTryTime;
	public long totAttempts;
	public int SiteId;
	/**
	 * Encode writes 2 + 1 + 4 = 7 bytes before MessageId.Encode, so 23 leaves 16 bytes for the id
	 * if the two agree. This class does not read the constant itself.
	 */
	public static final int HEADER_LEN = 23;

	/**
	 * Being protected, it can only run as part of a subclass's construction, so every message
	 * starts with a fresh id, version 0 and zeroed retry and site fields.
	 */
	protected EchoNetMsg() {
		MessageId = new TUUID();
		Ver = 0;
		TimeStamp = 0; 
		nextTryTime = 0;
		totAttempts = 0;
		SiteId = 0;
	}

	/**
	 * Field order here must match whatever parses the header on the other side. For opcode 0x0003,
	 * Ver 1 and length 10, the stream gets two opcode bytes, the byte 0x01, four length bytes,
	 * then the id. Only the header is written here.
	 */
	public void Encode(OutputStream os) throws IOException {
		BeByteShift.PutUint16(this.GetOpCode(), os);
		os.write(this.Ver);
		BeByteShift.PutUint32(this.GetLen(), os);
		this.MessageId.Encode(os);
	}

	/**
	 * The id and version come already parsed from elsewhere. A null messageId throws
	 * NullPointerException at the Clone call, after Ver has been set. TimeStamp and SiteId are
	 * left as they were.
	 */
	public void Decode(TUUID messageId, int ver) throws IOException {
		this.Ver = ver;
		this.MessageId = messageId.Clone();
	}

	public String GetText() {
		return MESSAGE_TEXT;
	}
	
	@Override
	public String toString () {
		// A subclass named Foo with opcode 0x8003 gives "Foo | OpCode: 0x8003 (32771) | Message:
		// MESSAGE_TEXT not set" unless it overrides GetText.
		StringBuilder ret = new StringBuilder();
		ret.append(this.getClass().getSimpleName() + " | OpCode: ");
		ret.append(String.format("0x%04X (", GetOpCode()));
		ret.append(GetOpCode());
		ret.append(") |");
		ret.append(" Message: ");
		ret.append(GetText());		
		return ret.toString();
	}
}
