/*
 * Negative acknowledgement carrying a 16-bit reason and a list of 16-bit error codes. It is the
 * only message here whose IsHandledLocally returns true. GetLen builds the body as reason, count
 * and entries, and caches it for Encode. Decode reads the same layout back, appending entries to
 * ErrorList.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class EnmNnmNak extends EnmConfigApiMessage
{
	public static final int NNM_OP_CODE = 0xFFFF;

	public int NakReason;
	/**
	 * Can be replaced through the two-argument constructor, including with null; GetLen and
	 * toString check for null, Decode does not.
	 */
	public List<Integer> ErrorList = new LinkedList<Integer>();

	byte encodedPayload[] = null;

	@Override
	public boolean IsHandledLocally()
	{
		return true;
	}

	@Override
	public int GetNnmOpCode()
	{
		return NNM_OP_CODE;
	}

	public EnmNnmNak()
	{
	}
	public EnmNnmNak(int nakReason, List<Integer> errorList)
	{
		this.NakReason = nakReason; 
		// Stores the caller's list reference itself, so later changes to that list affect what
		// GetLen encodes.
		this.ErrorList = errorList;
	}
	public EnmNnmNak(int nakReason)
	{
		this.NakReason = nakReason;
	}

	@Override
	public int GetLen()
	{
		// Also builds the payload that Encode() writes
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			BeByteShift.PutUint16(NakReason, os);

			// A null list and an empty list both encode as count 0. Example: reason 5 with errors
			// [7, 9] gives 2 + 2 + 4 = 8 body bytes, so GetLen returns 14.
			if (ErrorList != null && ErrorList.size() > 0)
			{
				BeByteShift.PutUint16(ErrorList.size(), os);
				for (Integer i : ErrorList)
					BeByteShift.PutUint16(i, os);
			}
			else
				BeByteShift.PutUint16(0, os);
			encodedPayload = os.toByteArray();
			return super.GetLen() + encodedPayload.length;
		} catch (IOException ex) {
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
		NakReason = BeByteShift.GetUint16(ios);
		// The count read here sets how many 16-bit entries follow. Entries are appended, so any
		// already in the list stay in front of them.
		int errorEntries = BeByteShift.GetUint16(ios);
		for (int i = 0; i < errorEntries; i++)
		{
			ErrorList.add(BeByteShift.GetUint16(ios));
		}
	}
	  @Override
	  public String toString()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append(super.toString());
	    sb.append(" NAK:");
	    sb.append(NakReason);
	    sb.append(" Errors:");
	    // Guards against a null list set through the two-argument constructor.
	    if (ErrorList != null)
	    for(Integer i : ErrorList)
	    {
	    	sb.append(i);
	    	sb.append(" ");
	    }
	    return sb.toString();
	  }
}
