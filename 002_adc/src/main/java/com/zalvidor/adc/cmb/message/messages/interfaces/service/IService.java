/*
 * Groups service messages under category 8 with body type 2, and each subtype supplies its own
 * service body type.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface IService extends ICmbMessage {

  public static final int CATEGORY = 0x8;


  @Override
  public default byte GetBodyType() {
    return 2;
  }


  public byte GetServiceBodyType();
}
