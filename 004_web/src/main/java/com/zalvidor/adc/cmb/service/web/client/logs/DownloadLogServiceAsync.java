/*
 * Asynchronous twin of DownloadLogService: the same call, with its empty result delivered through
 * the callback.
 */
package com.zalvidor.adc.cmb.service.web.client.logs;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebServiceAsync;

public interface DownloadLogServiceAsync extends BaseWebServiceAsync {
    void SetLogLevel(int newLevel, AsyncCallback<Void> async);
}
