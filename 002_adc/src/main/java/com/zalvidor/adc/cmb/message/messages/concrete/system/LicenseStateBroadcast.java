/*
 * System-category broadcast of license state that carries a LicenseState, an EnumCmbState and an
 * optional CapMaxSystemInfo block. Both enum fields start at a default value, and their getters
 * fall back to that default if null was stored, so readers never see a null enum. The info block,
 * by contrast, is returned exactly as set and may be null.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ILicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;

public class LicenseStateBroadcast extends System implements ILicenseStateBroadcast {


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
		return 38;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.LICENSESTATEBROADCAST;
	}

	private LicenseState state = LicenseState.Unknown;

	public void SetState(LicenseState value) {
		// Checked only when assertions are enabled; with them off a null reaches the field and
		// GetState returns Unknown.
		assert value != null : "We don't support setting enums to null on messages!";
		state = value;
	}

	@Override
	public LicenseState GetState() {
		return state == null ? LicenseState.Unknown : state;
	}
	private EnumCmbState cmbState = EnumCmbState.Undefined;
	private ICapMaxSystemInfo capMaxSystemInfo;

	public void SetCmbState(EnumCmbState value) {
		assert value != null : "We don't support setting enums to null on messages!";
		cmbState = value;
	}

	@Override
	public EnumCmbState GetCmbState() {
		return cmbState == null ? EnumCmbState.Undefined : cmbState;
	}

	/**
	 * No null check here, unlike the enum setters, so GetCapMaxSystemInfo can return null.
	 */
	public void SetCapMaxSystemInfo(ICapMaxSystemInfo value) {
		capMaxSystemInfo = value;
	}

	@Override
	public ICapMaxSystemInfo GetCapMaxSystemInfo() {
		return capMaxSystemInfo;
	}
}
