package com.zalvidor.adc.stubs.vrc;

import com.zalvidor.adc.cmb.message.messages.concrete.system.LicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.vrc.BaseVrcManager;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.schedulers.PriorityScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Joins a VRC or LCP manager as the launcher does (Init, SetConfig, SetScheduler, SetMessageSender,
 * Start on a real PriorityScheduler run on its own thread, then Registered), capturing what it sends
 * on the bus. Messages from the broker are encoded and decoded as on the wire and handed to the
 * manager's Receive on its scheduler.
 */
class ManagerHarness implements AutoCloseable {
    static final long TIMEOUT_MS = 20_000;

    final BaseVrcManager manager;
    final List<ICmbMessage> sent = new CopyOnWriteArrayList<>();
    private final PriorityScheduler scheduler = new PriorityScheduler();
    private final Thread worker;
    private volatile boolean running = true;

    /** The shipped cmbconfig.xml's system 2, on the stand-ins' ports. */
    static PropertiesConfiguration SystemConfig(String type, int gatewayPort, int pnPort) {
        PropertiesConfiguration config = new PropertiesConfiguration();
        config.SetProperty("CmbId", "1");
        config.SetProperty("Key", "2");
        config.SetProperty("Type", type);
        config.SetProperty("NetworkId", "2");
        config.SetProperty("CapMaxSystem", "true");
        config.SetProperty("IpAddress", "127.0.0.1");
        config.SetProperty("TcpPort", Integer.toString(gatewayPort));
        config.SetProperty("AudioSendPort", "56002");
        config.SetProperty("AudioReceivePort", "56003");
        config.SetProperty("DdmsIp", "127.0.0.1");
        config.SetProperty("DdmsPort", Integer.toString(pnPort));
        return config;
    }

    ManagerHarness(BaseVrcManager manager, PropertiesConfiguration config) throws Exception {
        this.manager = manager;
        manager.Init();
        manager.SetBridgeId(1);
        manager.SetConfig(config);
        manager.SetScheduler(scheduler);
        manager.SetMessageSender(sent::add);
        worker = new Thread(() -> {
            CmbLogger.SetServiceForThread(manager.ServiceAddress());
            // As the service's worker does: a task that throws is logged and the scheduler goes on.
            while (running) {
                try {
                    scheduler.Run();
                } catch (Exception e) {
                    CmbLogger.PrintLocal(LogLevel.Notice, "Task failed: %s", e);
                }
            }
        }, "manager scheduler");
        worker.setDaemon(true);
        worker.start();
        scheduler.RunImmediately((state, task) -> {
            manager.Start();
            manager.OnUpdateRegistrationState(RegistrationState.Registered);
        });
    }

    /** The broker's licence broadcast, as it reaches the manager. */
    void Broadcast(LicenseState state, EnumCmbState cmbState) throws Exception {
        LicenseStateBroadcast broadcast = new LicenseStateBroadcast();
        broadcast.SetState(state);
        broadcast.SetCmbState(cmbState);
        Receive(broadcast);
    }

    /** A message from the broker. */
    void Receive(com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage message) throws Exception {
        message.SetSourceAddressUUID(BridgeManager.SERVICE_ID);
        message.SetBridgeId(1);
        ICmbMessage received = CmbMessage.DecodeFlatBuffer(CmbMessage.EncodeFlatBuffer(message));
        scheduler.RunImmediately((state, task) -> manager.Receive(received));
    }

    <T extends ICmbMessage> T WaitFor(Class<T> type, Predicate<T> test) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MS);
        do {
            for (ICmbMessage message : sent) {
                if (type.isInstance(message) && test.test(type.cast(message))) {
                    return type.cast(message);
                }
            }
            Thread.sleep(50);
        } while (System.nanoTime() < end);
        throw new AssertionError("No matching " + type.getSimpleName() + " on the bus; sent: " + sent);
    }

    @Override
    public void close() throws Exception {
        manager.Stop(true);
        manager.close();
        running = false;
        scheduler.Stop();
        worker.join(5_000);
    }
}
