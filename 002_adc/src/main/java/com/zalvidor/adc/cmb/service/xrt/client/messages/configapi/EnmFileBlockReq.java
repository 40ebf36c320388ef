/*
 * Asks for one block of a file. After the base header it sends a 16-byte file id, a 64-bit block
 * number and a 32-bit block size.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmFileBlockReq extends EnmConfigApiMessage
{
	public static final int NNM_OP_CODE = 134;

	public TUUID FileId = new TUUID();
	public long BlockNo = 0;
	public int BlockSize = 0;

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
		// 16 + 8 + 4 = 28 body bytes, plus the 6-byte base header, gives 34.
		return super.GetLen() + 16 + 8 + 4;
	}

	@Override
	public void Encode(OutputStream os) throws IOException
	{
		super.Encode(os);

		FileId.Encode(os);
		// The field order here must match Decode: id, block number, size.
		BeByteShift.PutUint64(BlockNo, os);
		BeByteShift.PutUint32(BlockSize, os);
	}
	
	protected void Decode(TUUID messageId, int ver, int networkId, int siteId, InputStream ios) throws IOException
	{
		super.Decode(messageId, ver, networkId, siteId);
		
		FileId.Decode(ios);
		BlockNo = BeByteShift.GetUint64(ios);
		// The unsigned 32-bit value is narrowed to int, so a value of 0x80000000 or more becomes
		// negative.
		BlockSize = (int) BeByteShift.GetUint32(ios);
	}
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(" Block No.:");
    sb.append(BlockNo);
    sb.append(" Block Size:");
    sb.append(BlockSize);
    sb.append(" File ID:");
    sb.append(FileId.toString());
    return sb.toString();
  }
}
