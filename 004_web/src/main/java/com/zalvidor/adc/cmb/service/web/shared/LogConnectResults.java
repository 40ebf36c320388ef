/*
 * Log-page connect reply that adds the selectable log level names and numeric values and the
 * currently active level to the base fields.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import java.util.List;

@SuppressWarnings("unused")
public class LogConnectResults extends BaseConnectResults
{
    public List<String>  logLevelNames;
    public List<Integer> logLevelValues;
    public int           currentLogLevel;
}
