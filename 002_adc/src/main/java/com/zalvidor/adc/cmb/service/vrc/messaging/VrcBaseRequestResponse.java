/*
 * Adds a request id to the base message layout. Encode writes the opcode and then RequestId,
 * Decode reads them back in that same order, and toString and equals extend the base versions with
 * the id.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base request response message
 */
public abstract class VrcBaseRequestResponse extends VrcBaseMessage {

  public long RequestId;

  @Override
  public void Encode(OutputStream os) throws IOException {
    super.Encode(os);
    BeByteShift.PutUint32(RequestId, os);
  }

  @Override
  public void Decode(InputStream is) throws IOException {
    super.Decode(is);
    RequestId = BeByteShift.GetUint32(is);
  }

  /**
   * Creates a string representation of the VrcBaseRequestResponse for logging purposes
   * @return String representation of the VrcBaseRequestResponse
   */
  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append(super.toString())
            .append(" | RequestId: ").append(RequestId);
    return ret.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcBaseRequestResponse) {
      VrcBaseRequestResponse msg = (VrcBaseRequestResponse) obj;
      boolean ret = super.equals(obj);
      // Equal only when both the opcodes and the request ids match; hashCode is still the opcode
      // alone, which stays consistent because equal messages share an opcode.
      ret &= RequestId == msg.RequestId;
      return ret;
    }
    return false;
  }
}
