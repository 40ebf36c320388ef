/*
 * Describes the register-request service message, which carries one reason on top of the common
 * header. Its service body type is 2, and its default equality and string methods compare and
 * print the reason first, then the header fields.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IRegisterRequest extends IService {

  public static final int OPCODE = 0x1A;


  @Override
  public default byte GetServiceBodyType() {
    return 2;
  }

  /**
   * Uses &= so every getter is evaluated even after an earlier mismatch has made the result false.
   */
  public default boolean DoEquals(Object rhs) {
    if((rhs == null) || !(rhs instanceof IRegisterRequest))  return false;

    boolean output = true;
    IRegisterRequest other = (IRegisterRequest)rhs;

    // The reason is an enum, so == compares constants directly, and a null on both sides counts as
    // equal.
    output &= this.GetReason() == other.GetReason();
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
    sb.append("RegisterRequest");
    sb.append(" | Reason: ").append(this.GetReason());
    sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
    sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
    sb.append(" | IsResponse: ").append(this.GetIsResponse());
    sb.append(" | OpCode: ").append(this.GetOpCode());
    sb.append(" | MessageId: ").append(this.GetMessageId());
    sb.append(" | BridgeId: ").append(this.GetBridgeId());
    sb.append(" | IsEcho: ").append(this.GetIsEcho());


    return sb.toString();
  }



  /**
   * Values come from RegisterRequestReason, whose GetEnum maps a byte ordinal to a constant.
   */
  public RegisterRequestReason GetReason();


}
