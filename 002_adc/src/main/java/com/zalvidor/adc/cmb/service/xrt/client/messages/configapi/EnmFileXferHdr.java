/*
 * Announces a file before its transfer by sending its id, name and size. The encoded name's length
 * depends on its contents, so GetLen serializes the whole body to measure it. Decode reads the
 * fields back in the same order as GetLen wrote them.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmFileXferHdr extends EnmConfigApiMessage
{
	public static final int NNM_OP_CODE = 133;

	public TUUID FileId = new TUUID();
	/**
	 * An empty default lets GetLen encode a header even when no name has been set.
	 */
	public String FileName = "";
	public long FileSize = 0;

	private byte encodedPayload[] = null;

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
		// Also builds the payload that Encode() writes
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			FileId.Encode(os);
			// The body length is taken from the actual encoded bytes rather than a fixed count,
			// because this field's length varies.
			os.write(BeByteShift.NtiUtf8.Encode(FileName));
			BeByteShift.PutUint64(FileSize, os);
			encodedPayload = os.toByteArray();
			return super.GetLen() + encodedPayload.length;
		} catch (IOException ex) {
			// Returns 0 on failure and leaves any previously built payload in place.
			return 0;
		}
	}

	@Override
	public void Encode(OutputStream os) throws IOException
	{
		super.Encode(os);
		os.write(encodedPayload);
	}

	protected void Decode(TUUID messageId, int ver, int networkId, int siteId, InputStream ios) throws IOException
	{
		super.Decode(messageId, ver, networkId, siteId);

		FileId.Decode(ios);
		// NtiUtf8.Decode must consume exactly the bytes Encode produced, or FileSize is read from
		// the wrong position.
		FileName = BeByteShift.NtiUtf8.Decode(ios);
		FileSize = BeByteShift.GetUint64(ios);
	}
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(" File Name:");
    sb.append(FileName);
    sb.append(" File Size:");
    sb.append(FileSize);
    sb.append(" File ID:");
    sb.append(FileId.toString());
    return sb.toString();
  }
}
