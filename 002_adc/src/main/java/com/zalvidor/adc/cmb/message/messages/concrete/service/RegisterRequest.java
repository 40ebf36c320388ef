/*
 * Service-category register request whose only payload is a reason, which starts as Unspecified
 * and is never reported as null by the getter.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegisterRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.RegisterRequestReason;

public class RegisterRequest extends Service implements IRegisterRequest {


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
		return 26;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.REGISTERREQUEST;
	}

	private RegisterRequestReason reason = RegisterRequestReason.Unspecified;

	public void SetReason(RegisterRequestReason value) {
		// The assert runs only when assertions are enabled; otherwise a null passes through and is
		// stored, which the getter below covers.
		assert value != null : "We don't support setting enums to null on messages!";
		reason = value;
	}

	@Override
	public RegisterRequestReason GetReason() {
		// Example: with assertions off, SetReason(null) followed by GetReason() yields Unspecified
		// rather than null.
		return reason == null ? RegisterRequestReason.Unspecified : reason;
	}
}
