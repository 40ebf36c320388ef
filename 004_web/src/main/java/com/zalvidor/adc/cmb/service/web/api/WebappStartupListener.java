/*
 * Servlet context listener that sets up process-wide logging before the web app runs and tears it
 * down at shutdown. On start it saves the current default uncaught-exception handler and installs
 * one that logs through CmbLogger, then initialises logging for the web_server process; on
 * shutdown it restores the saved handler and stops CmbLogger. Logging setup errors are only
 * printed to standard error and do not stop the context from starting.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WebappStartupListener implements ServletContextListener {

    private DiskLogger diskLogger;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // Saved so contextDestroyed can put the earlier handler back.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this::OnUncaughtException);
        diskLogger = DiskLogger.GetInstance();
        CmbLogger.Instantiate();
        CmbLogger.SetServiceForThreadUndefined();
        try {
            // Uses the same web_server name that Webapp puts in front of its transport property
            // keys.
            CmbLauncher.InitializeLoggingForProcess("web_server");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        CmbLogger.PrintLocal(LogLevel.Notice, "Context - initialized");
    }

    private void OnUncaughtException(Thread thread, Throwable throwable) {
        CmbLogger.PrintLocal(LogLevel.Error, "An unexpected error occurred in thread %s:  %s", thread.getName(), Logger.PrintStackTrace(throwable));
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        CmbLogger.PrintLocal(LogLevel.Info, "Context - stopping (stopping logging)");
        // Restored before CmbLogger.Stop, so an uncaught exception after shutdown is not routed to
        // a stopped logger.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        previousHandler = null;

        CmbLogger.Stop();
        diskLogger = null;
    }
}
