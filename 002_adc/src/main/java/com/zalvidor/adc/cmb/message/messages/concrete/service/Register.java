/*
 * Register message in the service category that carries a service's name, its type number, a list
 * of category numbers and a flag for client-side subscription handling. Each value is a plain
 * field written by its setter and read back through the interface getter.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegister;

public class Register extends Service implements IRegister {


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
		return 25;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.REGISTER;
	}

	/**
	 * Stays null until set; the setter keeps the caller's array itself, so later changes to that
	 * array show through GetRegisteredCategories.
	 */
	private int[] registeredCategories;

	public void SetRegisteredCategories(int[] value) {
		registeredCategories = value;
	}

	@Override
	public int[] GetRegisteredCategories() {
		return registeredCategories;
	}
	private String name;

	public void SetName(String value) {
		name = value;
	}

	@Override
	public String GetName() {
		return name;
	}
	private int serviceType;

	public void SetServiceType(int value) {
		serviceType = value;
	}

	@Override
	public int GetServiceType() {
		return serviceType;
	}

	/**
	 * Defaults to false when SetSubscriptionsHandledClientSide is never called.
	 */
	private boolean subscriptionsHandledClientSide = false;

	public void SetSubscriptionsHandledClientSide(boolean value) {
		subscriptionsHandledClientSide = value;
	}

	@Override
	public boolean GetSubscriptionsHandledClientSide() {
		return subscriptionsHandledClientSide;
	}
}
