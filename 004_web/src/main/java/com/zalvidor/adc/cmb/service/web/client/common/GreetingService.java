package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The client side stub for the RPC service.
 */
@RemoteServiceRelativePath("greet")
public interface GreetingService extends BaseWebService {
    /**
     * Adds this call to the inherited base methods.
     */
    void startUrMigration(String migVersion);

    /**
     * Asks a service to broadcast its log lines at a level (an index of the live log's level
     * picker, which follows LogLevel's order).
     */
    void setLogLevel(String serviceId, int logLevel);
}
