/*
 * Service-category query for service information that carries no payload of its own; equality and
 * text form come from the inherited DoEquals and DoToString helpers.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IQueryServiceInfo;

public class QueryServiceInfo extends Service implements IQueryServiceInfo {


	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}

	@Override
	public String toString() {
		return DoToString();
	}

	@Override
	public int GetOpCode() {
		// This number and the QUERYSERVICEINFO constant below are kept in separate methods, so
		// both must be edited together.
		return 24;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.QUERYSERVICEINFO;
	}
}
