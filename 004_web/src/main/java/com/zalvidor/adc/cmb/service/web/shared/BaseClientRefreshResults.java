/*
 * Abstract base shared by the refresh payloads, so that client code can hold any of them through
 * one type, and both Java and GWT RPC serialization accept its subclasses.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

public abstract class BaseClientRefreshResults implements Serializable, IsSerializable {
}
