/*
 * Describes the service-info response message, which reports a name, a start time, a hostname, an
 * IP address, a version and a broker flag alongside the common header, with service body type 5.
 * Its default equality and string methods walk the payload fields first and the header after, so
 * both must be kept in step with the abstract getters listed at the end.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IServiceInfoResp extends IService {

  public static final int OPCODE = 0x1B;


  @Override
  public default byte GetServiceBodyType() {
    return 5;
  }

  /**
   * Folds each result in with &=, so every getter is called even after a mismatch has already made
   * the answer false.
   */
  public default boolean DoEquals(Object rhs) {
    if((rhs == null) || !(rhs instanceof IServiceInfoResp))  return false;

    boolean output = true;
    IServiceInfoResp other = (IServiceInfoResp)rhs;

    String lhsName = this.GetName();
    String rhsName = other.GetName();
    // Each string field uses the same null-safe test: identical references, including two nulls,
    // match, and a single null fails. Otherwise String.equals decides.
    output &= ((lhsName == rhsName))  || (((lhsName == null) || (rhsName == null))  ? false : lhsName.equals(rhsName));
    output &= this.GetStartTime() == other.GetStartTime();
    String lhsHostname = this.GetHostname();
    String rhsHostname = other.GetHostname();
    output &= ((lhsHostname == rhsHostname))  || (((lhsHostname == null) || (rhsHostname == null))  ? false : lhsHostname.equals(rhsHostname));
    String lhsIpAddress = this.GetIpAddress();
    String rhsIpAddress = other.GetIpAddress();
    output &= ((lhsIpAddress == rhsIpAddress))  || (((lhsIpAddress == null) || (rhsIpAddress == null))  ? false : lhsIpAddress.equals(rhsIpAddress));
    String lhsVersion = this.GetVersion();
    String rhsVersion = other.GetVersion();
    output &= ((lhsVersion == rhsVersion))  || (((lhsVersion == null) || (rhsVersion == null))  ? false : lhsVersion.equals(rhsVersion));
    output &= this.GetRunningOnBroker() == other.GetRunningOnBroker();
    // Address arrays compare by content, not by reference, and two null arrays are treated as
    // equal.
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
   * Strings are shown inside brackets so empty values stand out, for example Hostname: [] versus
   * Hostname: [null] when the getter returns null.
   */
  public default String DoToString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ServiceInfoResp");
    sb.append(" | Name: [").append(this.GetName()).append("]");
    sb.append(" | StartTime: ").append(this.GetStartTime());
    sb.append(" | Hostname: [").append(this.GetHostname()).append("]");
    sb.append(" | IpAddress: [").append(this.GetIpAddress()).append("]");
    sb.append(" | Version: [").append(this.GetVersion()).append("]");
    sb.append(" | RunningOnBroker: ").append(this.GetRunningOnBroker());
    sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
    sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
    sb.append(" | IsResponse: ").append(this.GetIsResponse());
    sb.append(" | OpCode: ").append(this.GetOpCode());
    sb.append(" | MessageId: ").append(this.GetMessageId());
    sb.append(" | BridgeId: ").append(this.GetBridgeId());
    sb.append(" | IsEcho: ").append(this.GetIsEcho());


    return sb.toString();
  }



  public String GetName();

  public long GetStartTime();

  public String GetHostname();

  public String GetIpAddress();

  public String GetVersion();

  public boolean GetRunningOnBroker();


}
