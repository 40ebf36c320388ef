package com.zalvidor.adc;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.broker.PermanentTalkgroupSQLiteConfiguration;
import com.zalvidor.adc.cmb.service.decorators.BaseServiceDecorator;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.config.TieredConfiguration;
import com.zalvidor.adc.utils.config.XmlConfiguration;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.version.CmbVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * A class that will launch a Bridge.
 *
 */
public class CmbLauncher extends Launcher
{
	/**
	 * The class's constructor.
	 */
	public CmbLauncher()
	{
		systems = null;
		currentSystemKey = -1L;
		diskLoggingManager = DiskLogger.GetInstance();
	}
	
	/**
	 * The main function for the bridge launcher.  The first parameter, if provided and not "broker", is the key of
	 *   the system in the config file that should be launched.  Without it, or with "broker", the broker is launched.
	 * @param args  An array of strings indicating launch parameters.  If the first parameter is not "broker", it must
	 *                be parse-able as an unsigned long and will be used as the system key.
	 * @throws Exception  If unexpected critical errors occur, the program will exit.
	 */
	public static void main(String [] args) throws Exception
	{
		CmbLauncher launcher;
		ITreeConfiguration logConfig;
		String processName;
		long systemKey = -1L;
		
		DiskLogger.GetInstance();//Makes sure that the disk logging manager exists before logging through CmbLogger.
		CmbLogger.Instantiate();
		CmbLogger.SetServiceForThreadUndefined();
		
		launcher = new CmbLauncher();
		if(args.length == 0 || "broker".equals(args[0].toLowerCase()))
		{
			//We'll be running on a Bridge Manager, in this case.  We don't need a system key. 
			processName = "broker";
			systemKey = -1L;
			//Don't start anything, just yet.  We'll get the log config and do some stuff; first.
		}
		else
		{
			// For example, args {"42"} gives process name "system_42" and, once parsed, system key
			// 42.
			processName = "system_" + args[0];
		}
		logConfig = InitializeLoggingForProcess(processName);
		
		if(args.length == 0 || "broker".equals(args[0].toLowerCase()))
		{
			//Don't parse args[0].  It was just a flag
			launcher.Start(false, systemKey, logConfig);
		}
		else
		{
			try
			{
				// Logging is already set up under "system_" plus the raw argument, so a parse
				// failure is reported in that process's log.
				systemKey = Long.parseUnsignedLong(args[0]);
				launcher.Start(true, systemKey, logConfig);
			}
			catch(NumberFormatException ex)
			{
				//Report in to the default Launcher output
				CmbLogger.PrintLocal(LogLevel.Error, "Failed to parse an integer:  %s", Logger.PrintStackTrace(ex));
				CmbLogger.Stop();
			}
		}
	}
	
	
	/**
	 * A helper method for setting up logging to launch a service.
	 * @param processName  The lowercase process name.
	 * @return             The configuration used to set up logger.  Contains logger specific configuration data 
	 * @throws IOException  If the file could not be loaded properly
	 * @throws SAXException  If the file could not be parsed
	 * @throws ParserConfigurationException Not likely.  
	 */
	@NotNull public static ITreeConfiguration InitializeLoggingForProcess(String processName) throws IOException, SAXException,
	ParserConfigurationException
	{
		CmbLogger.Instantiate();   //Make sure the static classes have instantiated for the CmbLogger
		
		// This instance is used only to resolve log paths and is not the one that is started.
		final CmbLauncher launcher = new CmbLauncher();
		
		DiskLogger.SetProcessName(processName);//Tell the DiskLogger what we're called.
		final File processLogConfig = launcher.GetProcessLogConfig(processName); //Specifically for the Service that may be here
		final ITreeConfiguration logConfig = XmlConfiguration.Create(processLogConfig).GetOrCreateObject("Log");
		//And then we'll get the object for the process of interest.
		ITreeConfiguration processConfig = logConfig.GetOrCreateObject("Process");
		// The Path is filled in only when missing, so a Path given in the process log config wins.
		if(!processConfig.HasProperty("Path"))
		{
			//Add in the path, if it isn't provided
			processConfig.SetProperty("Path", launcher.GetLogPathForProcess(processName).getAbsolutePath());
		}
		//Configuration is in place.  Turn on logging.
		DiskLogger.SetLogConfigForProcess(processConfig);
		
		CmbLogger.PrintLocal(LogLevel.Notice, "Starting process.  Current version:  %s", CmbVersion.CurrentVersion().GetVersionString());
				
		return logConfig;
	}
	
	/**
	 * This function will take the system key value, make sure it maps, and launch the appropriate service.
	 * @param expectValidSystemKey  True if systemKey is expected to be a legitimate and findable value.  False for anything else.
	 * @param systemKey    The system key to look for
	 * @param logConfig    The configuration for the DiskLogger to launch the service with.
	 * @throws Exception  If a problem occurs, the program will exit.
	 */
	public void Start(boolean expectValidSystemKey, long systemKey, ITreeConfiguration logConfig) throws Exception
	{
		this.currentSystemKey = systemKey;
		// A negative key, -1 from main, marks a broker run. The same sign test picks the log file
		// name in GetLogPathForService.
		final boolean isRunningOnBroker = (systemKey < 0);
		
		final ITreeConfiguration userConfig = GetUserConfig();
		if(userConfig == null)
		{
			// A null user config ends the launch here, and nothing is logged by this method.
			return;
		}
		
		final String bridgeId = userConfig.GetProperty("CmbId");
		
		systems = userConfig.GetObject("Systems");
		
		// LogLimit is in megabytes and defaults to 100. A non-numeric value throws
		// NumberFormatException out of Start.
		final long logLimitMB = Long.parseLong(userConfig.GetProperty("LogLimit", "100"));
		DiskLogger.SetFileSizeLimitMb(logLimitMB);
		
		final ITreeConfiguration customTransportsConfig = userConfig.GetObject("Transports");
		final List<ITreeConfiguration> systemsCollection = systems.GetObjects("System");
		IConfiguration serviceConfig = null;
		final StringBuilder servicesFound = new StringBuilder();
		for(final ITreeConfiguration systemConfig : systemsCollection)
		{
			//Look for a system to launch matching the supplied ID. 
			final long key = Long.parseUnsignedLong(systemConfig.GetProperty("Key"));
			// The list is only printed when no key matched, and in that case the loop never
			// breaks, so every configured key ends up in the message.
			if(servicesFound.length() != 0)
			{
				servicesFound.append(", ");
			}
			servicesFound.append(key);
			if(key == systemKey)
			{
				serviceConfig = systemConfig;
				break;
			}
		}
		if(servicesFound.length() == 0)
		{
			servicesFound.append("(none)");
		}
		IConfiguration launcherConfig = null;
		if(serviceConfig != null)
		{
			//System was found.  
			EnumSystemType type = serviceConfig.GetProperty(EnumSystemType.class, "Type");
			// Only XRT, VRC and LCP pick a launcher config. Any other type leaves launcherConfig
			// null, and Start then returns without launching anything or logging.
			switch(type)
			{
				case XRT:
					launcherConfig = GetLauncherConfig("xrtmanager");
					break;
				case VRC:
					launcherConfig = GetLauncherConfig("vrcmanager");
					break;
				case LCP:
					launcherConfig = GetLauncherConfig("lcpmanager");
			}
		}
		else
		{
			if(expectValidSystemKey)
			{
				//System requested was not found.  Bail out
				CmbLogger.PrintLocal(LogLevel.Error, "Failed to find a service to launch matching the provided key:  %s\r\nAvailable options in local config file:  %s", systemKey, servicesFound);
				CmbLogger.Stop();//Nothing was started: write the lines out before the process ends.
				return;
			}
			// With no matching key and no requirement for one, the broker is launched and the
			// whole user config serves as its service config.
			launcherConfig = GetLauncherConfig("broker");
			//And, we'll just pull the rest of the configuration for the broker from the userConfig
			serviceConfig = userConfig;
		}
		if(launcherConfig != null)
		{
			launcherConfig.SetProperty("CmbId", bridgeId);
			if(customTransportsConfig != null)
			{
				launcherConfig = new TieredConfiguration(launcherConfig, customTransportsConfig, false);
			}
			// The bridge ID is layered in only when the service config lacks one, so a CmbId set
			// on the system entry is kept.
			if(!serviceConfig.HasProperty("CmbId"))//Make sure the service config carries the Bridge ID too
			{
				PropertiesConfiguration bridgeIdConfig = new PropertiesConfiguration();
				bridgeIdConfig.SetProperty("CmbId", bridgeId);
				serviceConfig = new TieredConfiguration(bridgeIdConfig, serviceConfig, false);
			}
			Start(launcherConfig, serviceConfig, logConfig, isRunningOnBroker);
		}
	}
	
	@Override
	protected File GetLogPathForService(IServe service)
	{
		File serviceLogPath;
		// For example, system key 7 and service name "x" give "x_7_log.csv" in the log folder.
		if(currentSystemKey >= 0)
		{
			serviceLogPath = new File(FileUtils.GetLogPath(), service.ServiceName() + "_" + currentSystemKey + "_log.csv");
		}
		else
		{
			serviceLogPath = super.GetLogPathForService(service);
		}
		return serviceLogPath;
	}
	
	@Override
	protected PriorityMessageService PrepService(final IConfiguration cmbConfig, final IConfiguration serviceConfig, final IConfiguration loggerConfig, long cmbId, final IServe service) throws UnknownHostException, SocketException
	{
		// The service's logger config is registered under its address before the base class
		// prepares it.
		DiskLogger.SetLogConfigForService(service.ServiceAddress(), loggerConfig);
		
		return super.PrepService(cmbConfig, serviceConfig, loggerConfig, cmbId, service);
	}
	
	@Override
	protected void SetExtraServiceInfo(IServe service)
	{
		if("bridge_manager".equals(service.ServiceName()))
		{
			try
			{
				BridgeManager bridgeManager = null;
				// Only one decorator layer is unwrapped. The assert only runs when assertions are
				// enabled. Without them, a wrapped non-BridgeManager fails at the cast instead.
				if(service instanceof BridgeManager)
				{
					bridgeManager = (BridgeManager)service;
				}
				else if(service instanceof BaseServiceDecorator)
				{
					IServe contained = ((BaseServiceDecorator)service).GetDecoratedService();
					assert contained instanceof BridgeManager: "Service is using the name of the Bridge Manager without being one!";
					bridgeManager = (BridgeManager)contained;
				}
				if(bridgeManager != null)
				{
					// This relies on systems having been set by Start.
					bridgeManager.SetMapConfig(systems, XmlConfiguration.CreateReadOnly(GetGroupMappingConfigPath()), XmlConfiguration.CreateReadOnly(GetSubscriberMappingConfigPath()));
					final List<ITreeConfiguration> systemsCollection = systems.GetObjects("System");
					for(final ITreeConfiguration systemConfig : systemsCollection)
					{
						final String key = systemConfig.GetProperty("Key");
						final EnumSystemType type = systemConfig.GetProperty(EnumSystemType.class, "Type");
						switch(type)
						{
							// Only VRC systems get a permanent talkgroup store, created from a
							// per-key SQLite file that is extracted from the bundled default if it
							// is missing.
							case VRC:
							File permRegPath = GetPermRegTgConfigPath(key);
							// A key that does not parse throws NumberFormatException, which the
							// catches below do not handle.
							bridgeManager.SetPermReg(Long.parseUnsignedLong(key), PermanentTalkgroupSQLiteConfiguration.Create(permRegPath));
							break;
							default:
								//Nothing needs to be done for LCP or XRT
						}
					}
				}
			} 
			catch(IOException e)
			{
				CmbLogger.PrintLn(LogLevel.Error, "Failed to load config file:  %s", Logger.PrintStackTrace(e));
			} 
			catch(SAXException e)
			{
				CmbLogger.PrintLn(LogLevel.Error, "Failed to parse config file:  %s", Logger.PrintStackTrace(e));
			}
			catch(ParserConfigurationException e)
			{
				CmbLogger.PrintLn(LogLevel.Error, "Failed to parse config file:  %s", Logger.PrintStackTrace(e));
			}
		}
	}
	
	@Override
	public File GetUserConfigPath() 
	{
		File output = super.GetUserConfigPath();
		// The bundled default is written only when no file exists, so an existing user config is
		// never overwritten.
		if(!output.exists())
		{
			String resourcePath = "/config/CmbConfig.xml";
			ExtractResourceToDisk(output, resourcePath);
		}
		return output;
	}
	
	public void ExtractResourceToDisk(File destination, String resourcePath)
	{
		// The output file is opened before the null check, so a missing resource still leaves an
		// empty file at destination.
		try(InputStream in = this.getClass().getResourceAsStream(resourcePath))
		{
			try(FileOutputStream out = new FileOutputStream(destination))
			{
				if(in == null)
				{
					CmbLogger.PrintLn(LogLevel.Error, "Failed to load resource file:  %s", resourcePath);
				}
				else
				{
					int read;
					byte[] buffer = new byte[4096];
					while((read = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, read);
					}
				}
			}
		} 
		catch (FileNotFoundException e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "Failed to open file for writing:  %s\r\n%s", destination, Logger.PrintStackTrace(e));
		}
		catch(IOException e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "Failed to open file for writing:  %s\r\n%s", destination, Logger.PrintStackTrace(e));
		}
	}
	
	public File GetSubscriberMappingConfigPath()
	{
		File output = new File(FileUtils.GetConfigFolderPath(), "subscriber_mapping_config.xml");
		if(!output.exists())
		{
			String resourcePath = "/config/CmbSubscriberMapping.xml";
			ExtractResourceToDisk(output, resourcePath);
		}
		return output;
	}
	
	public File GetGroupMappingConfigPath()
	{
		File output = new File(FileUtils.GetConfigFolderPath(), "group_mapping_config.xml");
		if(!output.exists())
		{
			String resourcePath = "/config/CmbGroupMapping.xml";
			ExtractResourceToDisk(output, resourcePath);
		}
		return output;
	}
	
	public File GetSystemSetConfigPath(String system_key)
	{
		if(system_key == null)
		{
			// A null key maps to "0", giving CmbSystemSetConfig_0.xml.
			system_key = "0";
		}
		File output = new File(FileUtils.GetConfigFolderPath(), "CmbSystemSetConfig_" + system_key + ".xml");
		//Do not extract a resource to disk.  We want to keep from creating empty files if at all possible.
		return output;
	}
	
	public File GetPermRegTgConfigPath(String system_key)
	{
		if(system_key == null)
		{
			// A null key maps to "0", giving permanently_registered_talkgroups_config_0.sqlite.
			system_key = "0";
		}
		File output = new File(FileUtils.GetConfigFolderPath(), "permanently_registered_talkgroups_config_" + system_key + ".sqlite");
		if(!output.exists())
		{
			String resourcePath = "/config/CmbPermanentlyRegisteredTalkgroups.sqlite";
			ExtractResourceToDisk(output, resourcePath);
		}
		return output;
	}

	public File GetLicensePath()
	{
		File output = new File(FileUtils.GetConfigFolderPath(), "license.bin");
		if(!output.exists())
		{
			String resourcePath = "/config/CmbLicense.bin";
			// The resource is checked first so that a build without a bundled license leaves no
			// empty license.bin behind.
			if(this.getClass().getResource(resourcePath) != null)
			{
				ExtractResourceToDisk(output, resourcePath);
			}
			//If the resource file does not exist, we shouldn't have one
		}
		
		return output;
	}
	
	private ITreeConfiguration systems;
	private long currentSystemKey;
	
	private final DiskLogger diskLoggingManager;
}
