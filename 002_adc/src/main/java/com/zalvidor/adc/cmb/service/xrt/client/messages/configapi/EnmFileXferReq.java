/*
 * Requests a file transfer. The body after the header is a 16-bit file type and one byte holding
 * the RebootFlag ordinal, three bytes in all. XferDirection is neither encoded nor decoded; only
 * toString shows it, so on a decoded instance it keeps its Upload default.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmFileXferReq extends EnmConfigApiMessage
{
  public static final int NNM_OP_CODE = 137;

  /**
   * These file-type values are sent as the 16-bit FileType field.
   */
  public static final int FT_UR_FILE = 1;
  public static final int FT_ATR_FILE_LIST = 2;
  public static final int FT_ATR_FILE = 3;
  public static final int DOF_FILE = 206;  
  
  public int FileType = 0;
	
	public enum TransferDirection
	{
		Download,
		Upload
	}
	
	/**
	 * Both fields start with defaults, so an unset request encodes reboot ordinal 0 (NoReboot).
	 */
	public TransferDirection XferDirection = TransferDirection.Upload;
	public RebootFlag RebootState = RebootFlag.NoReboot;

	@Override
	public int GetLen()
	{
		// 2 bytes of file type + 1 reboot byte.
		return super.GetLen() + 3;
	}
	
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
	public void Encode(OutputStream os) throws IOException
	{
		super.Encode(os);

		BeByteShift.PutUint16(FileType, os);
		// The RebootFlag ordinal is the wire value, so that enum's constant order is part of the
		// format.
		os.write(RebootState.ordinal());
	}

	protected void Decode(TUUID messageId, int ver, int networkId, int siteId, InputStream ios) throws IOException
	{
		super.Decode(messageId, ver, networkId, siteId);
		
		FileType = BeByteShift.GetUint16(ios);
		// A read of -1 (end of stream) or a byte above 2 indexes past values() and throws.
		RebootState = RebootFlag.values()[ios.read()];
	}
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(" File Type:");
    sb.append(FileType);
    sb.append(" Xfer Direction");
    sb.append(XferDirection);
    return sb.toString();
  }
}
