/*
 * Reports how a transfer of one file ended. It sends the file id followed by the result as a
 * single byte.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmFileXferComplete extends EnmConfigApiMessage
{
	public static final int NNM_OP_CODE = 136;

	public enum ResultEnum
	{
		Sucess,
		FileFormatError,
		RebootInProgressError
	}

	public TUUID FileId = new TUUID();
	public ResultEnum Result;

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
		// 16-byte id plus one result byte: 17 body bytes, 23 in total.
		return super.GetLen() + 16 + 1;
	}

	@Override
	public void Encode(OutputStream os) throws IOException
	{
		super.Encode(os);

		FileId.Encode(os);
		// The wire value is the enum ordinal, so reordering or inserting ResultEnum constants
		// changes the encoding.
		os.write(Result.ordinal());
	}

	protected void Decode(TUUID messageId, int ver, int networkId, int siteId, InputStream ios) throws IOException
	{
		super.Decode(messageId, ver, networkId, siteId);
		
		FileId.Decode(ios);
		// If read() returns -1 at end of stream, or a byte above 2, values() is indexed out of
		// range and an exception is thrown.
		Result = ResultEnum.values()[ios.read()];
	}
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(" Result.:");
    sb.append(Result);
    sb.append(" File ID:");
    sb.append(FileId.toString());
    return sb.toString();
  }
}
