/*
 * Connect reply that adds the initial event list, the connected service's details and the
 * license-receipt flag to the base fields.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import java.util.List;

@SuppressWarnings("unused")
public class ConnectResults extends BaseConnectResults
{

    public List<SharedEvent> events;
    public SharedServiceInfo serviceInfo;
    public boolean           licenseReceiptExists;
}
