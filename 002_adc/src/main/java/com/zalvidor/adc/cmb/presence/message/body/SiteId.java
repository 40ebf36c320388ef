package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - LE Site ID
 */
public class SiteId  extends TlvUtf16LeValue {
  /**
   * Tag 25; the site id is carried as UTF-16LE text.
   */
  public static final int TAG = TAG_SITE_ID;

  public int GetTag() {
    return TAG;
 }
}
