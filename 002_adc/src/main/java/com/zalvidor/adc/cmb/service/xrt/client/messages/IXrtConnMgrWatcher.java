/*
 * Adds authentication success and failure callbacks to the connection watcher contract.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages;

import com.zalvidor.adc.cmb.service.xrt.client.IXrtConnWatcher;

public interface IXrtConnMgrWatcher extends IXrtConnWatcher {

    public void AuthSuccess();
    public void AuthFail();

}
