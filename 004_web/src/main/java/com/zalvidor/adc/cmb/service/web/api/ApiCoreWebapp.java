/*
 * Serves GET endpoints at the API root that report the bridge version, the bridge id, the unicast
 * UDP port, and a JSON snapshot of this service and every other service the controller knows of.
 * The plain values come directly from CmbVersion, the controller service or the user config.
 * getServiceInfo instead builds its map inside a scheduler task and resumes the suspended response
 * from there.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.service.health.ServiceInfo;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.version.CmbVersion;

import java.net.Inet4Address;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

@Path("")
public class ApiCoreWebapp {

    @Context Application app;


    @GET
    @Path("getVersion")
    @Produces(MediaType.TEXT_PLAIN)
    public String getVersion() {
        return CmbVersion.CurrentVersion().toString();
    }

    @GET
    @Path("getBridgeId")
    @Produces(MediaType.TEXT_PLAIN)
    public String getBridgeId() {
        Webapp webApp = (Webapp)app.getProperties().get("Webapp");
        return Long.toString(webApp.ControllerService.GetBridgeId());
    }

    @GET
    @Path("getUnicastPort")
    @Produces(MediaType.TEXT_PLAIN)
    public String getUnicastPort() {
        // Reads Transports/unicast_udp_port from the user config and returns it as text. It falls
        // back to 7999 when the config, the Transports object or the property is missing. The
        // value is not checked to be a number.
        final String DEFAULT_PORT = "7999";
        CmbLauncher launcher = new CmbLauncher();
        ITreeConfiguration config = launcher.GetUserConfig();
        if (config != null) {
            ITreeConfiguration transports = config.GetObject("Transports");
            if (transports != null) {
                String property = "unicast_udp_port";
                if (transports.HasProperty(property)) {
                    return transports.GetProperty(property);
                }
            }
        }
        return DEFAULT_PORT;
    }

    @GET
    @Path("getServiceInfo")
    @Produces(MediaType.APPLICATION_JSON)
    public void getServiceInfo(@Suspended @NotNull AsyncResponse response) {
        Webapp webApp = (Webapp)app.getProperties().get("Webapp");

        try {
            // The snapshot is built inside a queued task, so the response is resumed from the
            // scheduler. The NotQueued and Timeout states answer 500.
            webApp.scheduler.QueueTask((state, task) -> {
                switch(state)
                {
                    // Output is keyed by service UUID in insertion order. This service comes
                    // first, with duration_since_seen_sec fixed at 0 because it is the one
                    // answering; its entry has no started or running_on_broker fields.
                    case Normal:
                        // Create outer map of service types
                        Map<String, Object> output = new LinkedHashMap<>();
                        // Create a LinkedHashMap for each entry per instance
                        {
                            Map<String, Object> fields = new LinkedHashMap<>();
                            fields.put("service_type", webApp.ControllerService.ServiceName());
                            fields.put("version", CmbVersion.CurrentVersion().toString());
                            fields.put("hostname", Inet4Address.getLocalHost().getCanonicalHostName());
                            fields.put("ip_address", Inet4Address.getLocalHost().getHostAddress());
                            fields.put("last_seen", new Date().toString());
                            fields.put("duration_since_seen_sec", "0");
                            output.put(webApp.ControllerService.ServiceAddress().toString(), fields);
                        }
                        Map<UUID, ServiceInfo> knownServiceInfo = webApp.ControllerService.GetKnownServiceInfo();
                        for(UUID key : knownServiceInfo.keySet()) {
                            Map<String, Object> fields = new LinkedHashMap<>();
                            // The fields map is added before the null check below, so a service
                            // removed in the meantime still appears, as an empty object.
                            output.put(key.toString(), fields);
                            ServiceInfo info = knownServiceInfo.get(key);
                            // The known service list is not locked, so another thread may have removed the entry
                            if (info == null) continue;
                            fields.put("service_type", info.serviceName);
                            fields.put("version", info.version);
                            fields.put("hostname", info.hostname);
                            fields.put("ip_address", info.address);
                            // serviceStartTime and lastSeen are epoch milliseconds. Example: a
                            // lastSeen of 90,700 ms ago gives duration_since_seen_sec 90, because
                            // getSeconds drops the fraction.
                            fields.put("started", new Date(info.serviceStartTime).toString());
                            fields.put("last_seen", new Date(info.lastSeen).toString());
                            fields.put("duration_since_seen_sec", Long.toString(Duration.between(Instant.EPOCH.plusMillis(info.lastSeen), Instant.now()).getSeconds()));
                            fields.put("running_on_broker", Boolean.toString(info.runningOnBroker));
                            // Only system managers get system_info. The system type selects a
                            // display name and which connection states are reported, and each
                            // state is read only when the array is long enough. Example: a VRC
                            // manager with a single state gets no connection fields.
                            if (info.isSystemManager) {
                                Map<String, String> serviceInfo = new LinkedHashMap<>();
                                fields.put("system_info", serviceInfo);
                                serviceInfo.put("system_key", Long.toString(info.systemKey));
                                serviceInfo.put("system_id", info.systemId);
                                switch (info.systemType) {
                                    case XRT:
                                        serviceInfo.put("system_type", "Connect Plus");
                                        if (info.connectionStates.length >= 1) {
                                            serviceInfo.put("connection_state", info.connectionStates[0].toString());
                                        }
                                        break;
                                    case VRC:
                                        serviceInfo.put("system_type", "Capacity Max");
                                        if (info.connectionStates.length >= 2) {
                                            serviceInfo.put("vrc_connection_state", info.connectionStates[0].toString());
                                            serviceInfo.put("pn_connection_state", info.connectionStates[1].toString());
                                        }
                                        break;
                                    case LCP:
                                        serviceInfo.put("system_type", "Linked Capacity Plus");
                                        if (info.connectionStates.length >= 2) {
                                            serviceInfo.put("lcp_connection_state", info.connectionStates[0].toString());
                                            serviceInfo.put("ddms_connection_state", info.connectionStates[1].toString());
                                        }
                                        break;
                                    default:
                                        serviceInfo.put("system_type", "unknown");
                                }
                            }
                        }
                        response.resume(Response.status(Response.Status.OK).entity(output).build());
                        break;
                    case NotQueued:
                    case Timeout:
                        response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
                        break;
                }
            });
        } catch (Exception e) {
            // An exception while queueing the task is answered directly with 500, with no log
            // entry.
            response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
        }
    }
}
