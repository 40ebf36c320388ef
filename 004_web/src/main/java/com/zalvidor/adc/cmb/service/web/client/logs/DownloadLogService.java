/*
 * GWT RPC interface, mapped to the relative path query, through which the client asks the server
 * to change its log level.
 */
package com.zalvidor.adc.cmb.service.web.client.logs;

import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebService;

@RemoteServiceRelativePath("query")
public interface DownloadLogService extends BaseWebService {
    void SetLogLevel(int newLevel);
}
