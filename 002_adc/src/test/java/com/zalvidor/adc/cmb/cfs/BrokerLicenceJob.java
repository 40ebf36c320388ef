package com.zalvidor.adc.cmb.cfs;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.system.LicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.concrete.system.RequestLicenseState;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.ServiceLogMessageData;
import com.zalvidor.adc.utils.config.XmlConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The broker's licence job as the broker joins BridgeManager and CmbCfs: a BridgeManager set up in
 * the launcher's order with a cmbconfig.xml, started, then asked for the licence state. It runs in
 * a test or, through main, in a JVM of its own, since the licence library loads once per JVM.
 */
public class BrokerLicenceJob {

    static final String ResultPrefix = "RESULT ";

    final List<ICmbMessage> sent = new CopyOnWriteArrayList<ICmbMessage>();
    final List<String> logLines = new CopyOnWriteArrayList<String>();

    @Subscribe
    public void OnLogMessage(ServiceLogMessageData data) {
        logLines.add(data.message);
    }

    /**
     * Runs the job with the configuration file; the state is in CmbCfs.GetInstance() after.
     */
    void Run(File configFile) throws Exception {
        CmbLogger.SetServiceForThread(BridgeManager.SERVICE_ID);
        CmbEventBus.Register(this);
        try (AutoCloseable noAssert = CmbLogger.NoAssertOnErrorInScope()) {
            BridgeManager bridgeManager = new BridgeManager();
            bridgeManager.Init();
            bridgeManager.SetScheduler(new InlineScheduler());
            bridgeManager.SetMessageSender(msg -> sent.add(msg));
            bridgeManager.SetConfig(XmlConfiguration.CreateReadOnly(configFile));
            bridgeManager.Start();

            RequestLicenseState request = new RequestLicenseState();
            request.SetSourceAddressUUID(UUID.randomUUID());
            bridgeManager.Receive(request);
        }
    }

    <T> List<T> Sent(Class<T> type) {
        return sent.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Waits up to 10 s for a log line: the logger writes on a thread of its own.
     */
    boolean WaitForLogLine(Predicate<String> test) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            if (logLines.stream().anyMatch(test)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Runs the job with the configuration file args[0] and prints RESULT lines: the state, the
     * state broadcast, and each licence event with its alarm.
     */
    public static void main(String[] args) throws Exception {
        BrokerLicenceJob job = new BrokerLicenceJob();
        job.Run(new File(args[0]));

        System.out.println(ResultPrefix + "state=" + CmbCfs.GetInstance().GetLicenseState());
        for (LicenseStateBroadcast broadcast : job.Sent(LicenseStateBroadcast.class)) {
            System.out.println(ResultPrefix + "broadcast=" + broadcast.GetState());
        }
        for (EventCmbLicenseStatus event : job.Sent(EventCmbLicenseStatus.class)) {
            System.out.println(ResultPrefix + "event=" + event.GetResult() + " alarm=" + event.GetAlarmOn());
        }
        System.out.flush();
        System.exit(0);
    }
}
