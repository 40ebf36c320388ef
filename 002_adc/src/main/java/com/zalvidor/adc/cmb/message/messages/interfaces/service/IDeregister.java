/*
 * Defines the deregister service message as a mix-in interface. It fixes the service body type at
 * 3 and supplies field-by-field equality and text rendering built only from the common message
 * getters, which an implementing class can delegate its equals and toString to.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IDeregister extends IService {

  public static final int OPCODE = 0x17;


  @Override
  public default byte GetServiceBodyType() {
    return 3;
  }

  /**
   * Every comparison is folded in with &= rather than &&, so all getters run even after a
   * mismatch. Address arrays compare by content, and two null arrays count as equal.
   */
  public default boolean DoEquals(Object rhs) {
    if((rhs == null) || !(rhs instanceof IDeregister))  return false;

    boolean output = true;
    IDeregister other = (IDeregister)rhs;

    output &= Arrays.equals(this.GetSourceAddress(), other.GetSourceAddress());
    output &= Arrays.equals(this.GetTargetAddress(), other.GetTargetAddress());
    output &= this.GetIsResponse() == other.GetIsResponse();
    output &= this.GetOpCode() == other.GetOpCode();
    output &= this.GetMessageId() == other.GetMessageId();
    output &= this.GetBridgeId() == other.GetBridgeId();
    output &= this.GetIsEcho() == other.GetIsEcho();

    return output;
  }


  public default String DoToString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Deregister");
    sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
    sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
    sb.append(" | IsResponse: ").append(this.GetIsResponse());
    sb.append(" | OpCode: ").append(this.GetOpCode());
    sb.append(" | MessageId: ").append(this.GetMessageId());
    sb.append(" | BridgeId: ").append(this.GetBridgeId());
    sb.append(" | IsEcho: ").append(this.GetIsEcho());


    return sb.toString();
  }


}
