/*
 * Serves the log-download page. On connect it sends the selectable log levels and this service's
 * current disk log level. On each refresh it walks the log directory tree and reports every file
 * with its relative path, modification time and formatted size. Setting a level updates the local
 * disk logger, then sends a SetDiskLogLevel message. While the base class keeps this servlet
 * registered on the event bus, each service info update that reports a different level is pushed
 * back to the local one.
 */
package com.zalvidor.adc.cmb.service.web.server;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.SetDiskLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.health.ServiceInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.cmb.service.web.client.logs.DownloadLogService;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.LogConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.LogFileInfo;
import com.zalvidor.adc.cmb.service.web.shared.LogsClientRefreshResults;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class DownloadLogServiceImpl extends BaseWebPageServer implements DownloadLogService {

	@Override
	protected BaseConnectResults CreateConnectResults(BaseClientInfo info) {
		LogConnectResults output = new LogConnectResults();
		
		// MaxValue is skipped, so each list is sized one less than the enum count. Names and
		// values stay paired by index, and each value is the ordinal that SetLogLevel later turns
		// back into a level.
		output.logLevelNames = new ArrayList<String>(LogLevel.values().length-1);
		output.logLevelValues = new ArrayList<Integer>(LogLevel.values().length-1);
		for (LogLevel logLevel : LogLevel.values()) {
			if (logLevel != LogLevel.MaxValue) {
				output.logLevelNames.add(logLevel.toString());
				output.logLevelValues.add(logLevel.ordinal());
			}
		}
		
		output.currentLogLevel = DiskLogger.GetDiskLogLevelForService(webapp.ControllerService.ServiceAddress()).ordinal();
		
		return output;
	}
	
	@Override
	protected BaseClientRefreshResults CreateRefreshResultsForClient(BaseClientInfo input) {
		CmbLogger.SetServiceForThread(webapp.ControllerService.ServiceAddress());
		
		LogsClientRefreshResults output = new LogsClientRefreshResults();
		
		output.logFiles = new HashSet<LogFileInfo>();
		
		output.currentLogLevel = DiskLogger.GetDiskLogLevelForService(webapp.ControllerService.ServiceAddress()).ordinal();
		
		File logDir = FileUtils.GetLogPath();
		UpdateRefreshResults(logDir, logDir, output);
		
		return output;
	}
	
	/**
	 * rootDir stays fixed through the recursion so each name is relative to the top log directory,
	 * e.g. root /logs and file /logs/a/b.log give "a/b.log" once the leading separator is
	 * stripped.
	 */
	private void UpdateRefreshResults(File rootDir, File logDir, LogsClientRefreshResults output) {
		String rootPath = rootDir.getAbsolutePath();
		for (File child : logDir.listFiles()) {
			if (child.isDirectory()) {
				UpdateRefreshResults(rootDir, child, output);
			} else {
				String filePath = child.getAbsolutePath();
				String subPath = filePath.replace(rootPath, "");
				if (subPath.startsWith("\\") || subPath.startsWith("/")) {
					subPath = subPath.substring(1);
				}
				
				LogFileInfo info = new LogFileInfo();
				info.filename = subPath;
				info.modifiedDateEpoch = child.lastModified();
				info.modifiedDate = (new Date(child.lastModified())).toString();
				
				long sizeBytes = child.length();
				long sizeKB = sizeBytes/1024;
				long sizeMB = sizeKB/1024;
				// Example: 1,572,864 bytes gives sizeKB 1536, sizeMB 1 and fraction 512*1000/1024
				// = 500, so "1.500MB". Below 1 MB, 2560 bytes gives "2.500kB".
				if (sizeMB > 0) {
					info.size = String.format("%s.%03dMB", sizeMB, (sizeKB%1024)*1000/1024);
				} else {
					info.size = String.format("%s.%03dkB", sizeKB, (sizeBytes%1024)*1000/1024);
				}
				
				output.logFiles.add(info);
			}
		}
	}

	@Override
	public void SetLogLevel(int newLogLevel) {
		// The argument is an ordinal as sent in logLevelValues; a value outside the enum's range
		// throws ArrayIndexOutOfBoundsException.
		LogLevel logLevel = LogLevel.values()[newLogLevel];
		SetDiskLogLevel setter = new SetDiskLogLevel();
		setter.SetLevel(logLevel);
		// The local level is set before sending, so if the send fails this service keeps the new
		// level and the error is only logged.
		DiskLogger.SetDiskLogLevelForService(webapp.ControllerService.ServiceAddress(), logLevel);
		try {
			webapp.ControllerService.SendMessage(setter);
		} catch (Exception e) {
			CmbLogger.PrintLocal(LogLevel.Error, "An error occurred trying to set remote services' disk log level!  %s", Logger.PrintStackTrace(e));
		}
	}
	
	@Subscribe
	public void OnServiceInfoUpdate(ServiceInfo info) {
		LogLevel expectedCurrentLogLevel = DiskLogger.GetDiskLogLevelForService(webapp.ControllerService.ServiceAddress());
		
		// Reports with a null level are skipped. Otherwise the info is flagged for requery, its
		// level is replaced by the local one, and a SetDiskLogLevel is sent to that service's id.
		if (info.diskLogLevel != null &&
				info.diskLogLevel != expectedCurrentLogLevel) {
			info.needsRequery = true;
			info.diskLogLevel = expectedCurrentLogLevel;
			
			SetDiskLogLevel setter = new SetDiskLogLevel();
			setter.SetLevel(expectedCurrentLogLevel);
			
			setter.SetTargetAddressUUID(info.serviceId);
			
			try {
				webapp.ControllerService.SendMessage(setter);
			} catch (Exception e) {
				CmbLogger.PrintLocal(LogLevel.Error, "An error occurred trying to set a remote service's disk log level!  %s", Logger.PrintStackTrace(e));
			}
		}
	}
}
