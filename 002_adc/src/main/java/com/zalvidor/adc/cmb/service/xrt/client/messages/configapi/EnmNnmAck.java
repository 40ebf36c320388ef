/*
 * Acknowledges with a single 16-bit reason after the base header, 8 bytes in total.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmNnmAck extends EnmConfigApiMessage
{
	/**
	 * 0xFFFE fits in 16 bits, so DecodeMessage's GetUint16 read of the sub-opcode matches this
	 * case.
	 */
	public static final int NNM_OP_CODE = 0xFFFE;
	
	
	public int AckReason;


	@Override
	public boolean IsHandledLocally()
	{
		return false;
	}

	@Override
	public int GetNnmOpCode()
	{
		return NNM_OP_CODE;
	}

	@Override
	public int GetLen()
	{
		return super.GetLen() +2;
	}

	@Override
	public void Encode(OutputStream os) throws IOException
	{
		super.Encode(os);
	
		BeByteShift.PutUint16(AckReason, os);
	}

	protected void Decode(TUUID messageId, int ver, int networkId, int siteId, InputStream ios) throws IOException
	{
		super.Decode(messageId, ver, networkId, siteId);
		
		// The reason is the only body field, read in the same position Encode writes it.
		AckReason = BeByteShift.GetUint16(ios);
	}
	  @Override
	  public String toString()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append(super.toString());
	    sb.append(" ACK:");
	    sb.append(AckReason);
	    return sb.toString();
	  }
}
