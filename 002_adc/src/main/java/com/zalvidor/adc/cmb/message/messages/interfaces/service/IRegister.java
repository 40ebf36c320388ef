/*
 * Describes the register service message, which adds registered categories, a name, a service type
 * and a client-side subscription flag to the common header. It fixes the service body type at 1
 * and builds equality and text output from all of those getters, so a new field must be added to
 * both default methods and to the abstract getters at the end.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IRegister extends IService {

  public static final int OPCODE = 0x19;


  @Override
  public default byte GetServiceBodyType() {
    return 1;
  }

  public default boolean DoEquals(Object rhs) {
    if((rhs == null) || !(rhs instanceof IRegister))  return false;

    boolean output = true;
    IRegister other = (IRegister)rhs;

    output &= Arrays.equals(this.GetRegisteredCategories(), other.GetRegisteredCategories());
    String lhsName = this.GetName();
    String rhsName = other.GetName();
    // Null-safe name match: the same reference, including both null, is equal, and exactly one
    // null is unequal. Otherwise String.equals decides, so "a" and a separately built "a" match.
    output &= ((lhsName == rhsName))  || (((lhsName == null) || (rhsName == null))  ? false : lhsName.equals(rhsName));
    output &= this.GetServiceType() == other.GetServiceType();
    output &= this.GetSubscriptionsHandledClientSide() == other.GetSubscriptionsHandledClientSide();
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
    sb.append("Register");
    sb.append(" | RegisteredCategories: ").append(Arrays.toString(this.GetRegisteredCategories()));
    // The brackets make an empty or space-padded name visible, and a null name prints as [null].
    sb.append(" | Name: [").append(this.GetName()).append("]");
    sb.append(" | ServiceType: ").append(this.GetServiceType());
    sb.append(" | SubscriptionsHandledClientSide: ").append(this.GetSubscriptionsHandledClientSide());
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
   * Compared element by element with Arrays.equals, so order matters: {1,2} and {2,1} differ.
   */
  public int[] GetRegisteredCategories();

  public String GetName();

  public int GetServiceType();

  public boolean GetSubscriptionsHandledClientSide();


}
