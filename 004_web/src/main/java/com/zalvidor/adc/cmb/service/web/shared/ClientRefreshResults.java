/*
 * Refresh payload returned to the client with the events table size, a license-receipt flag,
 * current events, known services and new log messages.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import java.util.List;
import java.util.Set;

@SuppressWarnings({"unused", "UnnecessaryInterfaceModifier"})
public class ClientRefreshResults extends BaseClientRefreshResults
{

    public int eventsDbSize;
    public boolean licenseReceiptExists;

    public List<SharedEvent>    events;
    // Being a Set, this collapses entries whose serviceId matches, because SharedServiceInfo bases
    // equality on that id.
    public Set<SharedServiceInfo> services;

    public List<SingleLogMessage> messages;
}
