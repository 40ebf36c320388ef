/*
 * Sets the contract every body element follows: a tag, a value of type T, a byte length, and
 * Encode and Decode against streams. Encode writes the whole element, tag byte first, but Decode
 * starts after the tag, because PnMessage.Decode reads the tag itself and uses NewFromId to pick
 * the class.
 */
package com.zalvidor.adc.cmb.presence.message.body;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  Base class for TLV elements in the message body
 */
public abstract class Tlv<T> {
  /**
   * Each tag is the first byte of its element on the wire; the constants are package-private, so
   * the body classes reuse them as their public TAG.
   */
  static final int TAG_DEVICE_ID = 10;
  static final int TAG_DEVICE_NAME = 11;
  static final int TAG_USER_NAME = 12;
  static final int TAG_IPV4_ADDRESS = 13;
  static final int TAG_PRESENCE_STATE = 14;
  static final int TAG_TALKGROUP_ID = 15;
  static final int TAG_EXPIRES = 1;
  static final int TAG_EVENT = 2;
  static final int TAG_SUBSCRIPTION_STATE = 3;
  static final int TAG_TCP_PORT = 6;
  static final int TAG_SYSTEM = 21;
  static final int TAG_SYSTEM_CONFIGURATION = 22;
  static final int TAG_LE_DOMAIN_IP = 23;
  static final int TAG_LE_DOMAIN_PORT = 24;
  static final int TAG_SITE_ID = 25;
  static final int TAG_SLOT_NO = 26;
  static final int TAG_SLOT_TYPE = 27;
  static final int TAG_PEER_ID = 28;
  static final int TAG_SYSTEM_ID_AG = 41;
  static final int TAG_SYSTEM_STATE = 42;
  static final int TAG_TALKGROUP_ID_2 = 45;
  static final int TAG_DEVICE_TYPE = 46;
  
  public abstract int GetTag();
  
  /**
   * Maps a wire tag to a fresh, empty element of the matching class; a tag not listed gives null,
   * which PnMessage.Decode treats as an element to skip.
   */
  public static Tlv NewFromId(int id) {
    switch( id) {
    case TAG_DEVICE_ID: return new DeviceId();
    case TAG_DEVICE_NAME: return new DeviceName();
    case TAG_USER_NAME: return new UserName();
    case TAG_IPV4_ADDRESS: return new Ipv4Address();
    case TAG_PRESENCE_STATE: return new PresenceState();
    case TAG_TALKGROUP_ID: return new TalkgroupId();
    case TAG_EXPIRES: return new Expires();
    case TAG_EVENT: return new TlvEvent();
    case TAG_SUBSCRIPTION_STATE: return new SubscriptionState();
    case TAG_TCP_PORT: return new TcpPort();
    case TAG_SYSTEM: return new TlvSystem();
    case TAG_SYSTEM_CONFIGURATION: return new SystemConfiguration();
    case TAG_LE_DOMAIN_IP: return new DomainIp();
    case TAG_LE_DOMAIN_PORT: return new DomainPort();
    case TAG_SITE_ID: return new SiteId();
    case TAG_SLOT_NO: return new SlotNo();
    case TAG_SLOT_TYPE: return new SlotType();
    case TAG_PEER_ID: return new PeerId();
    case TAG_SYSTEM_ID_AG: return new SystemIdAg();
    case TAG_SYSTEM_STATE: return new SystemState();
    case TAG_TALKGROUP_ID_2: return new TlvTalkgroupId2();
    case TAG_DEVICE_TYPE: return new DeviceType();
    default:
      return null;
    }
  }

  /**
   * Number of value bytes, written as the single length byte after the tag.
   */
  public abstract int GetLength();
  public abstract T GetValue();
  public abstract void SetValue(T val);
  public abstract void Encode(OutputStream os) throws IOException;
  public abstract void Decode(InputStream is) throws IOException;
}
