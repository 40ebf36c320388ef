/*
 * Describes the query-service-info service message, fixing its service body type at 4. It builds
 * equality and string rendering from the shared header getters only, since this message adds no
 * fields of its own.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IQueryServiceInfo extends IService {

  public static final int OPCODE = 0x18;


  @Override
  public default byte GetServiceBodyType() {
    return 4;
  }

  /**
   * Returns false for null or for any object not implementing this interface. Otherwise it checks
   * each header field in turn, comparing address byte arrays by content through Arrays.equals.
   */
  public default boolean DoEquals(Object rhs) {
    if((rhs == null) || !(rhs instanceof IQueryServiceInfo))  return false;

    boolean output = true;
    IQueryServiceInfo other = (IQueryServiceInfo)rhs;

    output &= Arrays.equals(this.GetSourceAddress(), other.GetSourceAddress());
    output &= Arrays.equals(this.GetTargetAddress(), other.GetTargetAddress());
    output &= this.GetIsResponse() == other.GetIsResponse();
    output &= this.GetOpCode() == other.GetOpCode();
    output &= this.GetMessageId() == other.GetMessageId();
    output &= this.GetBridgeId() == other.GetBridgeId();
    output &= this.GetIsEcho() == other.GetIsEcho();

    return output;
  }


  /**
   * Output starts with the message name, followed by " | Field: value" pairs in the same order as
   * the equality checks.
   */
  public default String DoToString() {
    StringBuilder sb = new StringBuilder();
    sb.append("QueryServiceInfo");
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
