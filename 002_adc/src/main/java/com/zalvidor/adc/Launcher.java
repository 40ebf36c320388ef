/*
 * Boots a process that hosts message services. The service name comes from the single program
 * argument or from the running jar's file name. It picks a bundled settings resource, layers it
 * with the user's XML config, and discovers IServe providers and transport plugins through
 * ServiceLoader. Each enabled service is wrapped in a PriorityMessageService and paired with a
 * Proxy sender that shares its scheduler; it is then attached to the transports named in config
 * and recorded in loadedServices. Only after every service is prepared are the plugins told
 * AllServicesLoaded, and then each service is started with its sender's start queued on its
 * scheduler.
 */
package com.zalvidor.adc;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.message.Proxy;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.message.transport.ITransportPlugin;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.MessagePriorityMap;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.config.InJarPropertiesConfiguration;
import com.zalvidor.adc.utils.config.TieredConfiguration;
import com.zalvidor.adc.utils.config.XmlConfiguration;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class Launcher
{
   /**
    * Used when a service has no "<name>_transports" property.
    */
   private final String defaultTransportName = "inproc";

   /**
    * Keyed by each plugin's GetName(), so a later plugin with the same name replaces an earlier
    * one. PrepService looks plugins up by trimmed name, and FinalizeTransports notifies all of
    * them.
    */
   Map<String,ITransportPlugin> transportPlugins = new HashMap<String,ITransportPlugin>();

   /**
    * Holds what StartServices needs for one prepared service: the sender, the decorated service,
    * its scheduler and the transports started for it.
    */
   private static class ServiceSet
   {
      public final IMessage iMsg;
      public final IServe service;
      public final IPriorityScheduler scheduler;
      public final List<ITransport> transport = new LinkedList<ITransport>();

      public ServiceSet(IMessage iMsg, IServe service, IPriorityScheduler scheduler)
      {
         this.iMsg = iMsg;
         this.service = service;
         this.scheduler = scheduler;
      }
   }

   /**
    * Services prepared so far; they are started together by StartServices.
    */
   List<ServiceSet> loadedServices = new LinkedList<ServiceSet>();


   /**
    * The logger is set up before anything can log. Exactly one argument names the service; any
    * other count falls back to the jar name.
    */
   public static void main(String[] args) throws Exception
   {
      CmbLogger.Instantiate();
      CmbLogger.SetServiceForThreadUndefined();

      Launcher launcher = new Launcher(); 
      if(args.length == 1)
      {
         launcher.Start(args[0]);
      }
      else
      {
         launcher.Start();
      }
   }


   public void Start() throws Exception
   {
      // The code source is the jar (or classes directory); for example "/opt/app/broker.jar"
      // yields the service name "broker".
      File currentJar = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
      String serviceName = currentJar.getName().replace(".jar", "");
      
      Start(serviceName);
   }

   public void Start(String serviceName) throws Exception
   {
      InJarPropertiesConfiguration config = GetLauncherConfig(serviceName);
      if(config != null)
      {
         IConfiguration serviceConfig = GetUserConfig();
         // The bundled launcher settings are combined with the user config, which is null when
         // GetUserConfig fails to read it.
         TieredConfiguration tiered = new TieredConfiguration(config, serviceConfig, true);

         // The broker check is an exact, case-sensitive match, and the log tree is the "Log"
         // object of "<name>_log_config.xml".
         Start(config, tiered, XmlConfiguration.Create(GetProcessLogConfig(serviceName)).GetOrCreateObject("Log"), "broker".equals(serviceName));         
      }
   }

   protected InJarPropertiesConfiguration GetLauncherConfig(String serviceName)
   {
      String resourcePath = null;
      if(serviceName != null)
      {
         // For example "Broker" maps to "/config/broker_settings.xml".
         resourcePath = "/config/" + serviceName.toLowerCase() + "_settings.xml";
      }
      else
      {
         // A null name falls back to the jar's name; if the URI can't be parsed the path stays
         // null and the method returns null.
         try
         {
            File currentJar = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            File propsFile = new File(currentJar.getParentFile(), currentJar.getName().replace(".jar", "_settings.xml"));
            resourcePath = "/config/" + propsFile.getName();
         }
         catch (URISyntaxException e) {}
      }

      InJarPropertiesConfiguration config = null;
      if(resourcePath != null)
      {
         config = new InJarPropertiesConfiguration(resourcePath);
      }
      return config;
   }

   public ITreeConfiguration GetUserConfig()
   {
      File changeableConfig = GetUserConfigPath();
      try
      {
         // Returns null on any failure, so callers must accept a missing user config.
         return XmlConfiguration.CreateReadOnly(changeableConfig);
      }
      catch(Exception e)
      {
         CmbLogger.PrintLocal(LogLevel.Error, "Failed to open and read config file.  Is it in the old format?  Try deleting it and allowing it to be recreated.\r\n%s", CmbLogger.PrintStackTrace(e));
         return null;
      }
   }

   public static long GetBridgeId(IConfiguration config) throws UnknownHostException
   {
      // CmbId defaults to "0", which selects the address-based id below; a non-numeric value
      // throws NumberFormatException.
      long bridgeId = Long.parseLong(config.GetProperty("CmbId", "0"));
      if(bridgeId == 0)
      {
         //Use the highest hash among the site-local IPv4 addresses of this host.

         InetAddress usedAddr = null;
         InetAddress[] allAddrs =InetAddress.getAllByName(Inet4Address.getLocalHost().getHostName());

         for(InetAddress addr : allAddrs)
         {
            if(addr instanceof Inet4Address)
            {
               if(addr.isSiteLocalAddress())
               {
                  // The mask reads the signed int hash as unsigned 32 bits, so -1 becomes
                  // 4294967295 and every candidate compares as positive. Only a strictly larger
                  // hash wins, so on a tie the first address is kept.
                  long possible = 0x00000000ffffffffL & addr.hashCode();
                  CmbLogger.PrintLocal(LogLevel.Debug, "%s : %d", addr, possible);
                  if(possible > bridgeId)
                  {
                     bridgeId = possible;
                     usedAddr = addr;
                  }
               }
            }
         }

         // With no site-local IPv4 address the id stays 0; the assert only fires when assertions
         // are enabled, otherwise 0 is returned.
         assert(bridgeId != 0) : "Couldn't pick a bridge ID from local IPs!";

         CmbLogger.PrintLocal(LogLevel.Notice, "Using Bridge ID:  " + bridgeId + "  based on IP:  " + usedAddr);
      }

      return bridgeId;
   }

   public void PrepTransportPlugins()
   {
      //Collect any transports we can find
      ServiceLoader<ITransportPlugin> transportLoader = ServiceLoader.load(ITransportPlugin.class);
      // When ServiceLoader finds no providers, a file named after the interface's canonical name
      // inside the code-source location is read instead. It holds one class name per line, and
      // "\\R+" treats runs of line breaks as one separator.
      if(!transportLoader.iterator().hasNext())
      {
         try
         {
            File serviceLoaderFile = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath(), ITransportPlugin.class.getCanonicalName());
            if(serviceLoaderFile.exists())
            {
               String classes = FileUtils.ReadUtf8File(serviceLoaderFile);
               String[] classList = classes.split("\\R+");
               for(String clazz : classList)
               {
                  try
                  {
                     // Each class needs an accessible no-argument constructor; a failure is
                     // printed and that class skipped, so the remaining ones still load.
                     ITransportPlugin transport = (ITransportPlugin) Class.forName(clazz, true, ITransportPlugin.class.getClassLoader()).newInstance();
                     transportPlugins.put(transport.GetName(), transport);
                  }
                  catch(ClassNotFoundException e)
                  {
                     e.printStackTrace();
                  }
                  catch (InstantiationException e)
                  {
                     e.printStackTrace();
                  }
                  catch (IllegalAccessException e)
                  {
                     e.printStackTrace();
                  }
               }
            }
         }
         catch (URISyntaxException e)
         {
            e.printStackTrace();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         for(ITransportPlugin transport : transportLoader)
         {
            transportPlugins.put(transport.GetName(), transport);
         }
      }
   }

   /**
    * Runs the same sequence as the config-driven Start for one given service: bridge id, plugins,
    * prepare, finalize, start. Its log config is taken from the service's own name.
    */
   public PriorityMessageService Start(IConfiguration transportConfig, IConfiguration serviceConfig, IServe service) throws Exception
   {
      long bridgeId = GetBridgeId(transportConfig);
      PrepTransportPlugins();

      PriorityMessageService output = PrepService(transportConfig, serviceConfig, XmlConfiguration.Create(GetProcessLogConfig(service.ServiceName())).GetOrCreateObject("Log"), bridgeId, service);

      FinalizeTransports();
      StartServices();


      return output;
   }

   protected void Start(IConfiguration launcherConfig, IConfiguration serviceConfig, ITreeConfiguration logConfig, boolean isRunningOnBroker) throws Exception
   {
      // The process-wide log config is applied before any service is prepared.
      DiskLogger.SetLogConfigForProcess(logConfig.GetOrCreateObject("Process"));

      long bridgeId = GetBridgeId(serviceConfig);
      PrepTransportPlugins();

      ServiceLoader<IServe> serviceLoader = ServiceLoader.load(IServe.class);
      List<IServe> serviceInstances = new ArrayList<IServe>();
      // Copied into a list so that serviceLoader can be reloaded inside the loop without
      // disturbing this iteration.
      serviceLoader.forEach((item)->{serviceInstances.add(item);});
      for(IServe service : serviceInstances)
      {
         String serviceName = service.ServiceName();
         String serviceEnabledProp = serviceName.toLowerCase() + "_enabled";
         // Services are disabled unless "<lowercase name>_enabled" is true.
         boolean isEnabled = Boolean.parseBoolean(launcherConfig.GetProperty(serviceEnabledProp, "false"));
         CmbLogger.PrintLocal(LogLevel.Notice, "    Service %s is enabled in this process:  %s\r\n    CMB Address:  %s", serviceName, isEnabled, service.ServiceAddress());
         if(isEnabled)
         {
            int numToCreate = Integer.parseInt(launcherConfig.GetProperty(serviceName.toLowerCase() + "_instances", "1"));
            for(int i = 0; i < numToCreate; ++i)
            {
               // The first instance reuses the loaded object. Later ones reload the loader so
               // iteration builds fresh providers, and take the first with the same name;
               // "_instances" = 3 gives the original plus two reloaded objects.
               if(i >= 1)
               {
                  serviceLoader.reload();
                  for(IServe newService : serviceLoader)
                  {
                     if(serviceName.equals(newService.ServiceName()))
                     {
                        service = newService;
                        break;
                     }
                  }
               }

               service.SetRunningOnBroker(isRunningOnBroker);

               // Each service gets its own object, named after the service, under the "Log" tree.
               PrepService(launcherConfig, serviceConfig, logConfig.GetOrCreateObject(service.ServiceName()), bridgeId, service);
            }
         }
      }

      FinalizeTransports();
      StartServices();
   }

   protected File GetLogPathForService(IServe service)
   {
      // For example "Broker" logs to "Broker_log.csv" under the log path.
      return new File(FileUtils.GetLogPath(), service.ServiceName() + "_log.csv");
   }

   public File GetLogPathForProcess(String processName)
   {
      return new File(FileUtils.GetLogPath(), processName + "_process_log.csv");
   }

   protected PriorityMessageService PrepService(IConfiguration launcherConfig, IConfiguration serviceConfig, IConfiguration logConfig, long bridgeId, IServe service) throws UnknownHostException, SocketException
   {
      // Init runs before the service's name, address or priorities are read below.
      service.Init();

      // A configured Path wins; the default is only written into the log config when none is
      // present.
      if(!logConfig.HasProperty("Path"))
      {
         logConfig.SetProperty("Path", GetLogPathForService(service).getAbsolutePath());
      }
      DiskLogger.SetLogConfigForService(service.ServiceAddress(), logConfig);

      String transportProp = service.ServiceName().toLowerCase() + "_transports";
      String transportName = launcherConfig.GetProperty(transportProp, defaultTransportName);
      // The names are split on commas and trimmed. For example, "inproc, tcp" looks up "inproc"
      // and "tcp".
      String[] requestedTransports = transportName.split(",");
      MessagePriorityMap map = new MessagePriorityMap();

      // The bridge id is set before priorities are requested and before the service is decorated.
      service.SetBridgeId(bridgeId);
      service.RequestMessagePriorities(map);

      PriorityMessageService decoratedService = new PriorityMessageService(service, map);
      IPriorityScheduler scheduler = decoratedService.GetScheduler();

      // The proxy and the decorated service reference each other: the service sends through iMsg,
      // and iMsg delivers through the service's scheduler.
      IMessage iMsg = new Proxy();
      {
         iMsg.SetBridgeId(bridgeId);
         iMsg.SetService(decoratedService);
         iMsg.SetScheduler(scheduler);
         decoratedService.SetMessageSender(iMsg);
         decoratedService.SetConfig(serviceConfig);

         // Hook for subclasses; it does nothing here.
         SetExtraServiceInfo(service);
      }

      ServiceSet servSet = new ServiceSet(iMsg, decoratedService, scheduler);
      // The set is recorded before transports are attached, so a service whose transports are all
      // missing is still started.
      loadedServices.add(servSet);

      for(String aTransport : requestedTransports)
      {
         ITransportPlugin plugin = transportPlugins.get(aTransport.trim());
         // An unknown name and a plugin returning null are treated alike: a warning is logged and
         // that transport skipped.
         ITransport theTransport = plugin == null ? null : plugin.CreateInstance(iMsg, decoratedService, map);

         if(theTransport == null)
         {
            CmbLogger.PrintLocal(LogLevel.Warning, "Couldn't find requested transport %s for service %s.  Skipping", aTransport, decoratedService.ServiceName());
         }
         else
         {
            // Each transport gets its receive handler and config before Start, and is registered
            // with the proxy and the set only after starting.
            theTransport.OnReceive(iMsg);
            theTransport.SetLocalConfig(launcherConfig);

            theTransport.Start();
            iMsg.AddTransport(theTransport);
            servSet.transport.add(theTransport);
         }
      }

      return decoratedService;
   }

   protected void SetExtraServiceInfo(IServe service)
   {
      // Do Nothing
   }

   /**
    * Runs once all services are prepared and reaches every loaded plugin, including ones no
    * service requested.
    */
   private void FinalizeTransports() throws Exception
   {
      for(ITransportPlugin transport : transportPlugins.values())
      {
         transport.AllServicesLoaded();
      }
   }

   private void StartServices() throws Exception
   {
      for(ServiceSet servSet : loadedServices)
      {
         final IServe service = servSet.service;
         final IMessage iMsg = servSet.iMsg;

         // Start the service, then queue the IMessage start on its scheduler
         service.Start();
         // The sender starts as a task on the service's scheduler after service.Start returns; any
         // scheduler state other than Normal throws.
         servSet.scheduler.QueueTask((state, theTaskObject)->
         {
            switch(state)
            {
               case Normal:
                  iMsg.Start();
                  break;

               default:
                  throw new Exception("Failed to start Service and IMessage!");
            }
         });
      }
      // Cleared so a later Start call does not start these services a second time.
      loadedServices.clear();
   }
   
   protected File GetUserConfigPath()
   {
      return FileUtils.GetUserConfigPath();
   }

   public File GetProcessLogConfig(String processName)
   {
      File userConfig = GetUserConfigPath();
      // For example "broker" gives "broker_log_config.xml" in the user config file's directory.
      return new File(userConfig.getParent(), processName + "_log_config.xml");
   }
}
