/*
 * Defines the common root of the VRC message types: each subclass supplies its opcode, and
 * encoding and decoding start with that opcode before any subclass fields. A static table maps
 * opcodes to subclasses, so DecodeMessage can read the leading opcode and create the matching
 * subclass through its no-argument constructor. It then rewinds the stream and lets the subclass's
 * Decode chain read the whole message, opcode included. Equality, hashing and the log string are
 * built from the opcode here, and subclasses extend them with their own fields through super
 * calls.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base message class for VRC messages
 */
public abstract class VrcBaseMessage {
  /**
   * Wire opcodes, one per message type; each subclass's GetOpcode returns one of these. The values
   * must stay unique, because the table below is keyed on them and a duplicate put would silently
   * replace the earlier class.
   */
  public static final int SET_OPTIONS_REQUEST                     = 0x0100;
  public static final int SET_OPTIONS_WITH_VERSION_REQUEST        = 0x0106;
  public static final int SET_OPTIONS_RESPONSE                    = 0x0101;
  public static final int VRC_REGISTER_GATEWAY_GET_PN             = 0x010C;
  public static final int VRC_GATEWAY_CONNECTION_PN_NOTIFICATION_RESPONSE = 0x010D;
  public static final int GET_WIDE_TG_LIST                        = 0x010E;
  public static final int GET_WIDE_TG_LIST_RES                    = 0x010F;
  public static final int SET_OPTIONS_WITH_VERSION_RESPONSE       = 0x0107;
  public static final int VRC_REGISTER_GET_GATEWAY_STATUS         = 0x0102;
  public static final int VRC_GATEWAY_STATUS_NOTIFICATION_RESPONSE= 0x0103;
  public static final int VRC_GATEWAY_VERSION_QUERY               = 0x0104;
  public static final int VRC_GATEWAY_VERSION_QUERY_RESPONSE      = 0x0105;
  public static final int KEEP_ALIVE                              = 0x011F;
  public static final int VOICE_REG_REQUEST                       = 0x0120;
  public static final int VOICE_REG_RESPONSE                      = 0x0128;
  public static final int VOICE_DE_REG_REQUEST                    = 0x0129;
  public static final int VOICE_DE_REG_RESPONSE                   = 0x012A;
  public static final int VOICE_CALL_REQUEST                      = 0x0140;
  public static final int VOICE_CALL_RESPONSE                     = 0x0148;
  public static final int VOICE_CALL_CANCEL_REQUEST               = 0x0149;
  public static final int VOICE_CALL_END_REQUEST                  = 0x014B;
  public static final int VOICE_CALL_SUBSCRIBER_PRIVATE_RESPONSE = 0x0150;
  public static final int VOICE_PRIVATE_CALL_REQUEST = 0x0151;
  public static final int VOICE_PRIVATE_CALL_RESPONSE = 0x0152;
  public static final int REMOTE_MONITOR_REQUEST = 0x0153;
  public static final int REMOTE_MONITOR_RESPONSE = 0x0154;
  public static final int VOICE_TX_START                          = 0x0160;
  public static final int VOICE_CALL_END                          = 0x0162;
  public static final int VOICE_INTERRUPT_REQUEST                 = 0x0163;
  public static final int VOICE_CALL_START                        = 0x0164;
  public static final int EMERGENCY_VOICE_CALL_START              = 0x0165;
  public static final int LOCAL_VOICE_DEREG_REQ                   = 0x0166;
  public static final int VOICE_CALL_REQ_CMB                      = 0x0167;
  public static final int EMERGENCY_ALERT_ANNOUNCEMENT            = 0x0170;
  public static final int EMERGENCY_ALERT_REQUEST                 = 0x0171;
  public static final int EMERGENCY_ALERT_RESPONSE                = 0x0172;
  public static final int RADIO_CHECK_REQUEST                     = 0x0173;
  public static final int RADIO_CHECK_RESPONSE                    = 0x0174;
  public static final int CALL_ALERT_REQUEST                      = 0x0175;
  public static final int CALL_ALERT_RESPONSE                     = 0x0176;
  public static final int RADIO_INHIBIT_REQUEST                   = 0x0177;
  public static final int RADIO_INHIBIT_RESPONSE                  = 0x0178;
  public static final int RADIO_UNINHIBIT_REQUEST                 = 0x0179;
  public static final int RADIO_UNINHIBIT_RESPONSE                = 0x017A;
  public static final int RADIO_KILL_REQUEST                      = 0x017B;
  public static final int RADIO_KILL_RESPONSE                     = 0x017C;
  public static final int RADIO_STATUS_REQUEST                    = 0x017D;
  public static final int RADIO_STATUS_RESPONSE                   = 0x017E;
  public static final int GROUP_STATUS_REQUEST                    = 0x017F;
  public static final int GROUP_STATUS_RESPONSE                   = 0x0180;

  /**
   * Opcode-to-subclass table read only by NewInstance; it is filled once in the static initializer
   * and only read afterwards.
   */
  private static final Map<Integer, Class<? extends VrcBaseMessage>> opCodeToClass;

  static {
    opCodeToClass = new HashMap<>();
    // Every opcode constant above is registered here. A new message type needs its constant, its
    // subclass and an entry here, or DecodeMessage returns null for it.
    opCodeToClass.put(SET_OPTIONS_REQUEST, VrcSetOptionsRequest.class);
    opCodeToClass.put(SET_OPTIONS_WITH_VERSION_REQUEST, VrcSetOptionsWithVersionRequest.class);
    opCodeToClass.put(SET_OPTIONS_RESPONSE, VrcSetOptionsResponse.class);
    opCodeToClass.put(SET_OPTIONS_WITH_VERSION_RESPONSE, VrcSetOptionsWithVersionResponse.class);
    opCodeToClass.put(VRC_REGISTER_GET_GATEWAY_STATUS, VrcRegisterGetGatewayStatus.class);
    opCodeToClass.put(VRC_GATEWAY_STATUS_NOTIFICATION_RESPONSE, VrcGatewayStatusNotificationResponse.class);
    opCodeToClass.put(VRC_GATEWAY_VERSION_QUERY, VrcGatewayVersionQuery.class);
    opCodeToClass.put(VRC_GATEWAY_VERSION_QUERY_RESPONSE, VrcGatewayVersionQueryResponse.class);
    opCodeToClass.put(KEEP_ALIVE, VrcKeepAlive.class);
    opCodeToClass.put(VOICE_REG_REQUEST, VrcVoiceRegRequest.class);
    opCodeToClass.put(VOICE_DE_REG_REQUEST, VrcVoiceDeRegRequest.class);
    opCodeToClass.put(VOICE_REG_RESPONSE, VrcVoiceRegResponse.class);
    opCodeToClass.put(VOICE_DE_REG_RESPONSE, VrcVoiceDeRegResponse.class);
    opCodeToClass.put(VOICE_CALL_REQUEST, VrcVoiceCallRequest.class);
    opCodeToClass.put(VOICE_CALL_RESPONSE, VrcVoiceCallResponse.class);
    opCodeToClass.put(VOICE_CALL_CANCEL_REQUEST, VrcCancelRequest.class);
    opCodeToClass.put(VOICE_CALL_END_REQUEST, VrcVoiceCallEndRequest.class);
    opCodeToClass.put(VOICE_CALL_SUBSCRIBER_PRIVATE_RESPONSE, VrcSubscriberPrivateVoiceResponse.class);
    opCodeToClass.put(VOICE_TX_START, VrcVoiceTxStart.class);
    opCodeToClass.put(VOICE_CALL_END, VrcVoiceCallEnd.class);
    opCodeToClass.put(VOICE_INTERRUPT_REQUEST, VrcVoiceInterruptRequest.class);
    opCodeToClass.put(VOICE_CALL_START, VrcVoiceCallStart.class);
    opCodeToClass.put(EMERGENCY_VOICE_CALL_START, VrcEmergencyVoiceCallStart.class);
    opCodeToClass.put(EMERGENCY_ALERT_ANNOUNCEMENT, VrcEmergencyAlertAnnouncement.class);
    opCodeToClass.put(EMERGENCY_ALERT_REQUEST, VrcEmergencyAlertRequest.class);
    opCodeToClass.put(EMERGENCY_ALERT_RESPONSE, VrcEmergencyAlertResponse.class);
    opCodeToClass.put(VOICE_PRIVATE_CALL_REQUEST, VrcVoicePrivateCallRequest.class);
    opCodeToClass.put(VOICE_PRIVATE_CALL_RESPONSE, VrcVoicePrivateCallResponse.class);
    opCodeToClass.put(RADIO_CHECK_REQUEST, VrcRadioCheckRequest.class);
    opCodeToClass.put(RADIO_CHECK_RESPONSE, VrcRadioCheckResponse.class);
    opCodeToClass.put(CALL_ALERT_REQUEST, VrcCallAlertRequest.class);
    opCodeToClass.put(CALL_ALERT_RESPONSE, VrcCallAlertResponse.class);
    opCodeToClass.put(RADIO_INHIBIT_REQUEST, VrcRadioInhibitRequest.class);
    opCodeToClass.put(RADIO_INHIBIT_RESPONSE, VrcRadioInhibitResponse.class);
    opCodeToClass.put(RADIO_UNINHIBIT_REQUEST, VrcRadioUninhibitRequest.class);
    opCodeToClass.put(RADIO_UNINHIBIT_RESPONSE, VrcRadioUninhibitResponse.class);
    opCodeToClass.put(RADIO_KILL_REQUEST, VrcRadioKillRequest.class);
    opCodeToClass.put(RADIO_KILL_RESPONSE, VrcRadioKillResponse.class);
    opCodeToClass.put(RADIO_STATUS_REQUEST, VrcRadioStatusRequest.class);
    opCodeToClass.put(RADIO_STATUS_RESPONSE, VrcRadioStatusResponse.class);
    opCodeToClass.put(GROUP_STATUS_REQUEST, VrcGroupStatusRequest.class);
    opCodeToClass.put(GROUP_STATUS_RESPONSE, VrcGroupStatusResponse.class);
    opCodeToClass.put(REMOTE_MONITOR_REQUEST, VrcRemoteMonitorRequest.class);
    opCodeToClass.put(VRC_REGISTER_GATEWAY_GET_PN, VrcRegisterGetPnServer.class);
    opCodeToClass.put(VRC_GATEWAY_CONNECTION_PN_NOTIFICATION_RESPONSE, VrcGatewayPnServerNotificationResponse.class);
    opCodeToClass.put(REMOTE_MONITOR_RESPONSE, VrcRemoteMonitorResponse.class);
    opCodeToClass.put(GET_WIDE_TG_LIST, VrcGetWideTgList.class);
    opCodeToClass.put(GET_WIDE_TG_LIST_RES, VrcGetWideTgListRes.class);
    opCodeToClass.put(LOCAL_VOICE_DEREG_REQ, VrcLocalVoiceDeRegReq.class);
    opCodeToClass.put(VOICE_CALL_REQ_CMB, VrcVoiceCallRequestCmb.class);
  }

  /**
   * Creates instance of a VrcBaseMessage subclass from the opCode
   * @param opCode The op code corresponding to the message
   * @return An instance of the VrcBaseMessage of the associated subclass.
   * @throws IllegalAccessException
   * @throws InstantiationException
   */
  public static VrcBaseMessage NewInstance(int opCode)
          throws IllegalAccessException, InstantiationException {
    // An unknown opcode gives null rather than an exception, so callers must check the result.
    if (opCodeToClass.containsKey(opCode)) {
      // Class.newInstance calls the no-argument constructor, and a class without an accessible
      // one, or an abstract one, raises InstantiationException or IllegalAccessException to the
      // caller. The new message keeps default field values until Decode fills them.
      return opCodeToClass.get(opCode).newInstance();
    }

    return null;
  }

  /**
   * Decodes a VrcBaseMessage from an input stream.
   * It will create an instance corresponding to the opcode and decode the rest of the message.
   * @param is InputStream containing an encoded VrcBaseMessage.
   * @return The decoded VrcBaseMessage. Returns null in the case that no message was decoded.
   * @throws IOException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  public static VrcBaseMessage DecodeMessage(InputStream is)
          throws IOException, InstantiationException, IllegalAccessException {
    // The opcode is read here only to choose the subclass; these bytes are read again after the
    // reset below.
    int opcode = BeByteShift.GetUint16(is);
    // For an unregistered opcode, null is returned and the stream is left just past the opcode.
    VrcBaseMessage msg = NewInstance(opcode);
    if (msg != null) {
      // reset() must bring the stream back to the opcode's first byte, because every Decode chain
      // begins by reading the opcode again in VrcBaseMessage.Decode; without the rewind every
      // field would be read shifted by the opcode's width. A stream without mark support, such as
      // the plain InputStream default, throws IOException here.
      is.reset();
      msg.Decode(is);
    }

    return msg;
  }

  /*
   * The unique op code that identifies a VrcMessage over the wire
   */
  public abstract int GetOpcode();

  /**
   * Encodes this VrcBaseMessage to an output stream
   * @param os OutputStream to write to.
   * @throws IOException
   */
  public void Encode(OutputStream os) throws IOException {
    // Writes only the opcode. Subclasses call super.Encode first so their fields follow it, and
    // their Decode must read the fields in the same order.
    BeByteShift.PutUint16(GetOpcode(), os);
  }

  /**
   * Decodes the contents from the InputStream to this VrcBaseMessage
   * @param is InputStream of an encoded VrcBaseMessage
   * @throws IOException
   */
  public void Decode(InputStream is) throws IOException {
    // Reads and discards the opcode, since the instance's type already fixes it; this keeps the
    // stream aligned for the subclass fields read after super.Decode.
    BeByteShift.GetUint16(is);
  }

  /**
   * Tells if the object in question is equal to this VrcBaseMessage.
   * @param obj Object being compared.
   * @return True if the objects are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcBaseMessage) {
      // Compares opcodes only, so a subclass whose equals chains here can only be equal to a
      // message with the same opcode.
      return GetOpcode() == ((VrcBaseMessage) obj).GetOpcode();
    }
    return false;
  }

  /**
   * Hash code consistent with equals, based on the opcode.
   * @return The hash code of this VrcBaseMessage.
   */
  @Override
  public int hashCode() {
    // The opcode alone is the hash. Any subclass whose equals chains to the base one stays
    // consistent with it, because equal messages share an opcode; all messages of one type get the
    // same hash.
    return GetOpcode();
  }

  /**
   * Creates a string representation of the VrcBaseMessage for logging purposes
   * @return String representation of the VrcBaseMessage
   */
  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    // Example: an instance with opcode 0x0173 prints as "VrcRadioCheckRequest | OpCode: 0x0173
    // (371)". That is the runtime class's simple name, then the opcode in hex and decimal;
    // subclasses append their fields after this.
    ret.append(getClass().getSimpleName())
            .append(" | OpCode: ")
            .append(String.format("0x%04X (", GetOpcode()))
            .append(GetOpcode())
            .append(")");
    return ret.toString();
  }

  /**
   * @return The LogLevel that the message should be logged on
   */
  public LogLevel GetLogLevel() {
    // Default log level for every message; a subclass may override it to log at another level.
    return LogLevel.Debug;
  }
}
