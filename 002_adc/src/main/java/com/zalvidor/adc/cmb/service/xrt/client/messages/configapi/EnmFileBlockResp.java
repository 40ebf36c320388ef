/*
 * Carries the data of one file block. The body is a file id, a 64-bit block number, a 16-bit
 * length and then the raw bytes. Because Encode only writes the cached encodedPayload, GetLen must
 * run after the last field change and before Encode. Decode reads the length from the wire into
 * BlockLen, while encoding takes the length from Block.length.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmFileBlockResp extends EnmConfigApiMessage
{
	public static final int NNM_OP_CODE = 135;

	public TUUID FileID = new TUUID();
	public long BlockNo = 0;
	public byte Block[] = null;
	/**
	 * Set only by Decode; GetLen and Encode ignore it.
	 */
	public int BlockLen = 0;
	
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
			
			FileID.Encode(os);
			BeByteShift.PutUint64(BlockNo, os);
			// Block must be non-null here. For a 512-byte block the body is 16 + 8 + 2 + 512 = 538
			// bytes, so GetLen returns 544.
			BeByteShift.PutUint16(Block.length, os);
			os.write(Block);
			
			encodedPayload = os.toByteArray();
			return super.GetLen() + encodedPayload.length;
		} 
		catch (IOException ex) {
			// On failure the result is 0, and encodedPayload keeps whatever it held before.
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
		
		FileID.Decode(ios);
		BlockNo = BeByteShift.GetUint64(ios);

		BlockLen = BeByteShift.GetUint16(ios);
		Block = new byte[BlockLen];
		// readFully waits until all BlockLen bytes arrive, or throws EOFException if the stream
		// ends first.
		new DataInputStream(ios).readFully(Block);
	}
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(" Block No.:");
    sb.append(BlockNo);
    sb.append(" Block Length: ");
    sb.append(BlockLen);
    sb.append(" Actual Block Size:");
    // After Decode this equals BlockLen, because the array is allocated with that length.
    sb.append(Block.length);
    sb.append(" File ID:");
    sb.append(FileID.toString());
    return sb.toString();
  }
}
