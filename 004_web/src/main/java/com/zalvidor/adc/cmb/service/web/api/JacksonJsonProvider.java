/*
 * Hands the JAX-RS runtime one static ObjectMapper for JSON bodies and logs any
 * UnrecognizedPropertyException before answering it. The mapper is configured once in the static
 * block, before any instance exists, so every getContext call returns that same configured object.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.logging.Logger;

import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

// Supplies the shared ObjectMapper and maps unrecognized-property errors to 400 Bad Request.

@Provider
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Singleton
public class JacksonJsonProvider implements ContextResolver<ObjectMapper>, ExceptionMapper<UnrecognizedPropertyException> {

    // Configure the objectMapper to not include empty fields in its output
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        // With this feature off, Jackson does not fill a collection or map property through its
        // getter when no setter exists during deserialization.
        MAPPER.disable(MapperFeature.USE_GETTERS_AS_SETTERS);
    }

    public JacksonJsonProvider() {
        CmbLogger.PrintLocal(LogLevel.Debug, "Instantiate JacksonJsonProvider");
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        CmbLogger.PrintLocal(LogLevel.Debug, "JacksonProvider.getContext() called with type: %s", type);
        // The type argument is only logged, so every resource class shares this mapper and any
        // change to MAPPER affects all of them.
        return MAPPER;
    }

    @Override
    public Response toResponse(UnrecognizedPropertyException exception) {
        CmbLogger.PrintLn(LogLevel.Error, "An exception occurred trying to parse a JSON request:  %s", Logger.PrintStackTrace(exception));
        // The response has no body: the client sees only the status, and the stack trace goes to
        // the error log.
        return Response.status(Response.Status.BAD_REQUEST).build();
    }
}
