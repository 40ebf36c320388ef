/*
 * Jersey application under /api that registers the REST resources and JSON providers, then in its
 * post-construct init starts the service through a CmbLauncher and publishes the scheduler and
 * ApiService as application properties. The static instance is set at the start of init and
 * cleared in close, so GetInstance returns null before init and after close. A failed start is
 * logged, not thrown, which leaves scheduler and wrappedService null while ControllerService still
 * exists. close stops the wrapped service and then has the ApiService kill its processes.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.Launcher;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.config.TieredConfiguration;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ws.rs.ApplicationPath;
import javax.xml.parsers.ParserConfigurationException;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

@ApplicationPath("/api")
public class Webapp extends ResourceConfig{
    public ApiService ControllerService;
    /**
     * Stays null when the launcher fails to start, which is why it is marked nullable.
     */
    @Nullable public IPriorityScheduler scheduler;
    public PriorityMessageService wrappedService;

    public static final String SCHEDULER_PROP = "Scheduler";
    public static final String SERVICE_PROP = "Service";
    public static final String WEBAPP_PROP = "Webapp";

    private static Webapp instance = null;
    public static Webapp GetInstance() {return instance;}

    private DiskLogger diskLogger = DiskLogger.GetInstance();

    public Webapp() {
        this.registerClasses(
                ApiConfigWebapp.class,
                ApiControlWebapp.class,
                ApiCoreWebapp.class,
                JacksonFeature.class,
                JacksonJaxbJsonProvider.class,
                JacksonJsonProvider.class,
                ApiConfigWebapp.ConfigFile.class,
                ApiConfigWebapp.ConfigUpdate.class
        );

        this.setApplicationName("CMB REST API");
        // Stores this object under WEBAPP_PROP so code that reads the application properties can
        // reach the Webapp.
        this.property(WEBAPP_PROP, this);
        // Disable WADL generation
        this.property("jersey.config.server.wadl.disableWadl", true);
    }

    @PostConstruct public void init() throws ParserConfigurationException, SAXException, IOException {
        // Assigned before anything can fail, so GetInstance is non-null even when the service
        // start below throws.
        instance = this;
        CmbLogger.Instantiate();
        CmbLogger.SetServiceForThreadUndefined();
        CmbLogger.PrintLocal(LogLevel.Notice, "Webapp - initing");

        Launcher launcher = new CmbLauncher();

        ControllerService = new ApiService();
        // Kept in a local and copied to the field after the try, so the field is written exactly
        // once, as null when start fails.
        IPriorityScheduler sched = null;
        try {
            IConfiguration transportConfig = new PropertiesConfiguration();
            ITreeConfiguration serviceConfig = launcher.GetUserConfig();

            // Run the unicast server in connect mode.
            transportConfig.SetProperty("unicast_server_mode", "connect");

            // Turn on multicast receiving.
            transportConfig.SetProperty("web_server" + "_udp_multicast", "receive");

            transportConfig.SetProperty("web_server" + "_transports", "udp_unicast," + "udp_multicast");

            // Copies the CmbId from the user configuration so the transport layer sees the same
            // identity.
            transportConfig.SetProperty("CmbId", serviceConfig.GetProperty("CmbId"));

            // Combines the user configuration's Transports object with the settings built above
            // into one configuration.
            transportConfig = new TieredConfiguration(serviceConfig.GetObject("Transports"), transportConfig);

            // The launcher runs ControllerService inside a PriorityMessageService; if Start or
            // GetScheduler throws, wrappedService keeps its null.
            PriorityMessageService wrapped = launcher.Start(transportConfig, serviceConfig, ControllerService);
            sched = wrapped.GetScheduler();
            wrappedService = wrapped;
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "Error starting %s Service:  %s",
                    ControllerService.ServiceName(), Logger.PrintStackTrace(e));
        }

        scheduler = sched;
        // Set even when the scheduler is null, so readers of SCHEDULER_PROP must handle a missing
        // scheduler.
        this.property(SCHEDULER_PROP, scheduler);
        this.property(SERVICE_PROP, ControllerService);

        CmbLogger.PrintLocal(LogLevel.Info, "Webapp - initialized");
    }

    @PreDestroy public void close() {
        CmbLogger.PrintLocal(LogLevel.Info, "Webapp - stopping");

        if (ControllerService != null)
            ;

        // Only a service that started successfully is stopped; Stop receives true.
        if (wrappedService != null)
            wrappedService.Stop(true);

        // Relies on init having created ControllerService, which happens before the try and so
        // even when start fails.
        ControllerService.ForciblyKillProcesses();

        instance = null;

        CmbLogger.PrintLocal(LogLevel.Info, "Webapp - stopped");
    }


}
