/*
 * Exposes POST endpoints under control that start, shut down or restart the bridge's controller
 * service, and that ask one other service to shut down. Each endpoint gets the shared Webapp from
 * the application properties under the key "Webapp" and acts through its ControllerService or
 * scheduler. shutdown and restart reply asynchronously. doShutdown sets a 10 second timeout and
 * passes the response to StopAll; restart also passes a callback that runs doStart with the output
 * map it receives and resumes the response with the result.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.zalvidor.adc.cmb.message.messages.concrete.system.Shutdown;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.logging.Logger;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.monitoring.ApplicationInfo;
import org.jetbrains.annotations.NotNull;

@Path("control")
public class ApiControlWebapp {
    @Inject
    Provider<ApplicationInfo> applicationInfoProvider;
    @Context ServletContext context;
    @Context Application app;

    @POST
    @Path("start")
    @Produces({MediaType.APPLICATION_JSON})
    public Response start() {
        return doStart(null);
    }

    /**
     * Returns 304 if the service is already running, otherwise 200 or 500 depending on RunAll.
     * output, when given, becomes the response body, which lets restart return the shutdown
     * output.
     */
    private Response doStart(Object output) {
        Response.ResponseBuilder builder = null;
        Webapp webApp = (Webapp)app.getProperties().get("Webapp");
        if(webApp.ControllerService.IsRunning())
            builder = Response.status(Response.Status.NOT_MODIFIED);
        else
        {
            builder = Response.status(webApp.ControllerService.RunAll() ? Response.Status.OK : Response.Status.INTERNAL_SERVER_ERROR);
        }
        if(null != output) {
            builder = builder.entity(output);
        }
        return builder.build();
    }


    @POST
    @Path("shutdown")
    @Produces({MediaType.APPLICATION_JSON})
    public void shutdown(@Suspended @NotNull AsyncResponse response) {
        doShutdown(response, null);
    }

    @POST
    @Path("restart")
    @Produces({MediaType.APPLICATION_JSON})
    public void restart(@Suspended @NotNull AsyncResponse response) {

        // The completion runs on the web service's scheduler, which RunAll waits on: start from another thread.
        doShutdown(response, (output) -> CompletableFuture.runAsync(() -> response.resume(doStart(output))));
    }

    private void doShutdown(@Suspended @NotNull AsyncResponse response, Consumer<Map<String, Object>> onSuccessfulCompletion) {
        Webapp webApp = (Webapp)app.getProperties().get("Webapp");
        // If nothing resumes the response within 10 seconds, the client gets 408.
        response.setTimeoutHandler(resp -> {
            // give up once the timeout expires
            resp.resume(Response.status(Response.Status.REQUEST_TIMEOUT).build());
        });
        response.setTimeout(10, TimeUnit.SECONDS);

        if(!webApp.ControllerService.IsRunning()) {
            // Nothing to shut down; only a restart goes on to start the bridge.
            response.resume(onSuccessfulCompletion == null ? Response.status(Response.Status.NOT_MODIFIED).build() : start());
            return;
        }
        // The response and callback go to StopAll, so this method returns without resuming the
        // response itself.
        webApp.ControllerService.StopAll(response, onSuccessfulCompletion);
    }

    /**
     * Asks the service with the given UUID to shut down; force also sets the kill-process flag. A
     * missing or malformed id gives 400 before anything is queued.
     */
    @POST
    @Path("kill")
    public void kill(@Suspended AsyncResponse response, @QueryParam("service") String serviceId, @QueryParam("force") @DefaultValue("false") boolean force) {
        UUID uuid = parseServiceId(serviceId);
        if(null == uuid) {
            response.resume(Response.status(Response.Status.BAD_REQUEST).build());
            return;
        }

        Webapp webApp = (Webapp)app.getProperties().get("Webapp");
        try {
            // The message is sent from a scheduler task. Any state other than Normal is logged and
            // answered with 500.
            webApp.scheduler.QueueTask((state, task) -> {
                switch(state)
                {
                    case Normal: {
                        Shutdown shutdown = new Shutdown();
                        shutdown.SetTargetAddressUUID(uuid);
                        shutdown.SetKillProcess(force);
                        // Waits up to 3000 ms for a reply. An ACK reporting success gives 200, an
                        // ACK without success 304, any other reply 417, and a timeout 408.
                        Transaction.SendMessage(shutdown, 3000L, (status, msg) -> {
                            switch (status) {
                                case Ok:
                                    if (msg.GetOpCodeEnum() == ICmbMessage.OpCodes.ACKMESSAGE) {
                                        IAckMessage ack = (IAckMessage) msg;
                                        if (ack.GetSuccess())
                                            response.resume(Response.ok().build());
                                        else
                                            response.resume(Response.status(Response.Status.NOT_MODIFIED).build());
                                    } else {
                                        response.resume(Response.status(Response.Status.EXPECTATION_FAILED).build());
                                    }
                                    break;
                                case Timeout:
                                    response.resume(Response.status(Response.Status.REQUEST_TIMEOUT).build());
                                    break;
                            }
                            return false;
                        });
                        break;
                    }
                    default:
                        CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to queue a task to kill a service:  %s", state);
                        response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
                }
            });
        } catch (Exception e) {
            // If queueing the task throws, the error is logged and the client gets 500.
            CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to queue a task to kill a service:  %s", Logger.PrintStackTrace(e));
            response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
        }
    }

    // Returns null for a missing or malformed service id
    private static UUID parseServiceId(String serviceId) {
        if (serviceId == null) {
            return null;
        }
        try {
            return UUID.fromString(serviceId);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
