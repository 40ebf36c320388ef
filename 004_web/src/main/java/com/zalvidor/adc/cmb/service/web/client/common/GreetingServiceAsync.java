/*
 * Adds the migration-start and log-level calls to the base async contract; both only report
 * completion and return no value.
 */
package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * The async counterpart of <code>GreetingService</code>.
 */
public interface GreetingServiceAsync extends BaseWebServiceAsync {
    void startUrMigration(String mig, AsyncCallback<Void> callback);

    void setLogLevel(String serviceId, int logLevel, AsyncCallback<Void> callback);
}
