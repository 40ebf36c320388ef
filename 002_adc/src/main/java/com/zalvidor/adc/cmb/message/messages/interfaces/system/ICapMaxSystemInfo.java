/*
 * Exposes an intermediary IP, port and network id, and gives default helpers that compare two
 * instances field by field and render one as a pipe-separated line.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

public interface ICapMaxSystemInfo
{
	
	long GetIntermediaryIp();
	int GetIntermediaryPort();
	long GetNetworkId();

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		// Any implementing class may match another, since only the three getter values are
		// compared.
		if ((rhs == null) || !(rhs instanceof ICapMaxSystemInfo)) return false;
		
		boolean output = true;
		
		final ICapMaxSystemInfo other = (ICapMaxSystemInfo) rhs;
		
		output &= (GetIntermediaryIp() == other.GetIntermediaryIp());
		output &= (GetIntermediaryPort() == other.GetIntermediaryPort());
		output &= (GetNetworkId() == other.GetNetworkId());
		return output;
	}
	//----- IEquatable end

	//----- IToString start
	
	default String DoToString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CapMaxSystemInfo");
		// The IP is appended as a raw long, not in dotted form.
		sb.append(" | IntermediaryIp: ").append(GetIntermediaryIp());
		sb.append(" | IntermediaryPort: ").append(GetIntermediaryPort());
		sb.append(" | NetworkId: ").append(GetNetworkId());
		return sb.toString();
	}
	//----- IToString end

}
