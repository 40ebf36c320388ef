/*
 * Log-page refresh payload carrying the active log level and the current set of log files.
 */
package com.zalvidor.adc.cmb.service.web.shared;

import java.util.Set;

@SuppressWarnings("unused")
public class LogsClientRefreshResults extends BaseClientRefreshResults
{
    public int           currentLogLevel;
    public Set<LogFileInfo> logFiles;
}
