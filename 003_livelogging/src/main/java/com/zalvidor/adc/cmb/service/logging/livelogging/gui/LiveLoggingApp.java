/*
 * JavaFX entry point for the live logging tool. main sets up process logging under the name
 * "live_logging", then blocks in launch until the UI exits, and stops CmbLogger afterwards. start
 * loads main.fxml and shows the window, then asks ConnectController for a configuration. A null
 * configuration ends the app. Otherwise StartLoggingService launches a LiveLogService and hands
 * its scheduler to the window's controller. The static Scene is shared with TabContentsController,
 * which uses it to switch the cursor while a log-level request is pending.
 */
package com.zalvidor.adc.cmb.service.logging.livelogging.gui;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.Launcher;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.cmb.service.logging.livelogging.service.LiveLogService;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class LiveLoggingApp extends Application
{
    IServe service = null;
    IPriorityScheduler  scheduler = null;

    Controller controller = null;

    /**
     * Set once start has built the window and read statically by TabContentsController to change
     * the cursor; it is null before start runs.
     */
    public static Scene Scene = null;

    DiskLogger diskLoggingManager = DiskLogger.GetInstance();

    /**
     * Main class enter point.
     * @param args Command line args.
     */
    public static void main(String[] args) throws Exception
    {
        try
        {
            CmbLauncher.InitializeLoggingForProcess("live_logging");
            // launch returns only after the JavaFX application has exited, so the finally block
            // runs once the UI is gone, and also if launch throws.
            launch(args);
        }
        finally
        {
            CmbLogger.Stop();
        }
        // Reached only on a normal return; an exception from launch propagates past this line
        // after CmbLogger.Stop has run.
        System.exit(0);
    }

    @Override
    public void start(Stage primaryStage) throws Exception
    {
        // Load main window (main.fxml)
        FXMLLoader mainWindowLoader = new FXMLLoader(getClass().getResource("/main.fxml"));
        Parent root = mainWindowLoader.load();
        controller = mainWindowLoader.getController();

        //Load the scene
        Scene = new Scene(root, 1200, 600);
        primaryStage.setTitle("Live Logger");
        primaryStage.setScene(Scene);
        primaryStage.show();

        primaryStage.setOnCloseRequest(event -> OnCloseRequest(event));

        // The callback's configuration decides the outcome: null exits the app, any other value
        // starts the service and then passes the scheduler to the controller.
        ConnectController.GetConnectionTarget(config ->
        {
            if(config == null)
            {
                // Cancel out...
                Platform.exit();
            }
            else
            {
                StartLoggingService(config);

                if(controller != null)
                {
                    controller.SetScheduler(scheduler);
                }
            }
        });
    }

    private void OnCloseRequest(WindowEvent windowEvent)
    {
        if(service != null)
            service.Stop(true);
        Platform.exit();
    }

    private void StartLoggingService(IConfiguration config)
    {
        Launcher launcher = new CmbLauncher();

        // The method reference is bound to the controller loaded from main.fxml, so the service
        // reports each registration state change to that controller.
        IServe liveLogService = new LiveLogService(controller::RegistrationStateChanged);

        controller.SetLocalServiceInfo(liveLogService.ServiceAddress(), liveLogService.ServiceName());

        try
        {
            // The launcher returns the service wrapped in a PriorityMessageService; its scheduler
            // is the one the GUI later uses to queue outgoing messages.
            PriorityMessageService wrapped = launcher.Start(config, config, liveLogService);

            scheduler = wrapped.GetScheduler();

            service = wrapped;
        }
        catch(Exception e)
        {
            // Leaving service null makes OnCloseRequest skip Stop; scheduler keeps its earlier
            // value.
            service = null;

            CmbLogger.PrintLocal(LogLevel.Error, "Error starting Live Log Service:  %s",
                    new Object[]{Logger.PrintStackTrace(e)});
        }
    }
}
