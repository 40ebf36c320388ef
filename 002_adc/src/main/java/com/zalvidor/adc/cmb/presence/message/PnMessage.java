/*
 * Builds and parses presence messages as byte arrays laid out as one message-id byte, a two-byte
 * little-endian dialog id, then a run of TLV body elements. Subclasses supply the id through
 * GetMessageId and add typed accessors over MessageBody. Encode walks that list in order and lets
 * each Tlv write itself. The static Decode reads the id byte, asks NewPnFromId for a subclass, and
 * passes the rest of the stream to the instance Decode, which builds elements through
 * Tlv.NewFromId until the stream is drained.
 */
package com.zalvidor.adc.cmb.presence.message;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.presence.message.body.Tlv;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Base class for all PN Messages.
 */
public abstract class PnMessage {
  public static final int PN_MID_SUBSCRIBE = 1;
  public static final int PN_MID_NOTIFY = 2;
  public static final int PN_MID_REL_SUBSCRIBE = 3;
  public static final int PN_MID_REL_NOTIFY = 4;
  public static final int PN_MID_KEEP_ALIVE_Q = 10;
  public static final int PN_MID_KEEP_ALIVE_ACK = 11;
  public static final int PN_MID_SUBSCRIBE_V2 = 20;
  public static final int PN_MID_DELETE_MOBILITY = 21;
  public static final int PN_MID_MOBILITY_UPDATE = 22;
  
  abstract public int GetMessageId();
  public int DialogId = 0;
  public ArrayList<Tlv> MessageBody = new ArrayList<>();
  @SuppressWarnings("unchecked")
  public <T> T GetTlv(int tag) {
    Optional<T> opt = MessageBody.stream().filter((tlv) -> tlv.GetTag() == tag).findFirst().map(r -> (T)r);
    return (opt.isPresent()) ? opt.get() : null;
  }
  @SuppressWarnings("unchecked")
  public <T> List<T> GetTlvList(int tag) {
    try {
      return MessageBody.stream().filter((tlv) -> tlv.GetTag() == tag).map(r -> (T)r).collect(Collectors.toList());
    } catch (Exception ex) {
      return new LinkedList<T>();
    }
  }
  public byte[] Encode() {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    int messageId = GetMessageId();
    os.write(messageId & 0xFF);
    // The dialog id goes low byte first and only its low 16 bits are sent, e.g. 0x0102 becomes
    // 0x02 then 0x01.
    os.write(DialogId & 0xFF);
    os.write((DialogId>>8) & 0xFF);
    for (Tlv tlv : MessageBody) {
      try {
        tlv.Encode(os);
      } catch (Exception e) {
      }
    }
    return os.toByteArray();
  }

  public static PnMessage Decode(byte[] buf) throws IOException {
    ByteArrayInputStream is = new ByteArrayInputStream(buf);
    int mid = is.read();
    // Only ids 20 and 4 map to a class; any other id, including -1 from an empty buffer, is logged
    // and null is returned.
    PnMessage message = PnMessage.NewPnFromId(mid);
    if (message != null) {
      message.Decode(is);
    } else {
      CmbLogger.PrintLn(LogLevel.Debug, "Unknonw PN Message MID:" + mid);
    }
    return message;
  }
  
  public static PnMessage NewPnFromId(int mid) {
    switch (mid) {
    case PnMessage.PN_MID_SUBSCRIBE_V2: return new ReliableSubscribev2(); 
    case PnMessage.PN_MID_REL_NOTIFY: return new ReliableNotify(); 
    default: return null;
    }
  }
  
  public void Decode(InputStream is) throws IOException {
    DialogId = is.read();
    DialogId |= is.read()<<8;
    while (is.available() > 0) {
      // Each element starts with its tag byte, so the element's own Decode reads from the length
      // byte onward.
      int tag = is.read();
      Tlv tlv = Tlv.NewFromId(tag);
      if (tlv != null) {
        tlv.Decode(is);
        MessageBody.add(tlv);
      } else {
        // An unknown element is skipped by reading its one-byte length and discarding that many
        // bytes, which keeps the next tag aligned.
        int len = is.read();
        while (len-- > 0) {
          is.read();
        }
        CmbLogger.PrintLn(LogLevel.Debug, "Unknown TLV while parsing message " + GetMessageId() + " TAG=" + tag);
      }
    }
  }
}
