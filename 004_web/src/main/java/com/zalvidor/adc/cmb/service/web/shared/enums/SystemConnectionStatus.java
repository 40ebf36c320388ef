package com.zalvidor.adc.cmb.service.web.shared.enums;

/**
 * State of one system connection as the pages show it (GreetingServiceImpl maps the service's
 * connection states onto it).
 */
public enum SystemConnectionStatus
{
    Not_Connected,
    Connecting,
    Connection_Failed,
    Connected,
    Connection_Dropped
}
