/*
 * Gives every config-API message a shared six-byte header of three big-endian 16-bit fields:
 * network id, site id and a sub-opcode. The header is written after the parent's own encoding.
 * Each subclass extends GetLen and Encode by appending its body after this header. On the read
 * side, DecodeMessage reads the header, picks a subclass by its sub-opcode, and lets that
 * subclass's five-argument Decode read the body. That Decode calls the four-argument Decode here
 * to fill in the parent fields and the two ids.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class EnmConfigApiMessage extends EchoNetMsg
{
	/**
	 * Never reassigned in the shown code, so GetOpCode and toString report 771 for every subclass.
	 */
	private int opCode = OP_CODE;


	public static final int OP_CODE = 771;

	public int NetworkId;
	public int SiteId;

	public int GetOpCode()
	{
		return opCode;
	}



	public abstract boolean IsHandledLocally();
	public abstract int GetNnmOpCode();

	@Override
	public int GetLen()
	{
		// Six bytes, one 16-bit field for each of the three values Encode writes.
		return 6;
	}

	@Override
	public void Encode(OutputStream os) throws IOException
	{
		super.Encode(os);

		// The write order must match the read order in DecodeMessage: network id, site id, then
		// sub-opcode.
		BeByteShift.PutUint16(NetworkId, os);
		BeByteShift.PutUint16(SiteId, os);
		BeByteShift.PutUint16(GetNnmOpCode(), os);
	}

	protected void Decode(TUUID messageId, int ver, int networkId, int siteId) throws IOException
	{
		super.Decode(messageId, ver);

		NetworkId = networkId;
		SiteId = siteId;
	}
	
	/**
	 * The stream must already be past the parent's header, since the message id and version come
	 * from the caller. If the sub-opcode matches no case, the six header bytes are still consumed
	 * and null is returned.
	 */
	public static EnmConfigApiMessage DecodeMessage(TUUID messageId, int ver, InputStream ios) throws IOException
	{
		EnmConfigApiMessage msg = null;
		
		int networkId = BeByteShift.GetUint16(ios);
		int siteId = BeByteShift.GetUint16(ios);
		int nnmOpCode = BeByteShift.GetUint16(ios);

		// Each case creates an empty subclass instance, then calls that subclass's own Decode,
		// which reads the rest of the body from the same stream.
		switch (nnmOpCode)
		{
		case EnmFileXferHdr.NNM_OP_CODE:
			msg = new EnmFileXferHdr();
			((EnmFileXferHdr) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;

		case EnmFileXferReq.NNM_OP_CODE:
			msg = new EnmFileXferReq();
			((EnmFileXferReq) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;

		case EnmFileXferComplete.NNM_OP_CODE:
			msg = new EnmFileXferComplete();
			((EnmFileXferComplete) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;

		case EnmFileBlockReq.NNM_OP_CODE:
			msg = new EnmFileBlockReq();
			((EnmFileBlockReq) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;

		case EnmFileBlockResp.NNM_OP_CODE:
			msg = new EnmFileBlockResp();
			((EnmFileBlockResp) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;

		case EnmNnmAck.NNM_OP_CODE:
			msg = new EnmNnmAck();
			((EnmNnmAck) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;

		case EnmNnmNak.NNM_OP_CODE:
			msg = new EnmNnmNak();
			((EnmNnmNak) msg).Decode(messageId, ver, networkId, siteId, ios);
			break;
		}
		
		return msg;
		
	}
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(" OP:");
		sb.append(opCode);
		sb.append(" NID:");
		sb.append(NetworkId);
		sb.append(" SID:");
		sb.append(SiteId);
		return sb.toString();
	}

}
