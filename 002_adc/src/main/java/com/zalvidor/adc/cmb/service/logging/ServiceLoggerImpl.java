/*
 * Formats log messages on the queue run by LoggerQueueManager and tags each one with the service
 * UUID bound to the calling thread. PrintLn captures the caller's service address and thread name
 * right away. Queue then either hands a DoPrintLn task to the queue or, if the queue is too long
 * for that level, drops the message and counts it. DoPrintLn formats the text into a shared buffer
 * and posts a ServiceLogMessageData on CmbEventBus unless the source is the logger thread. It
 * writes to System.out only for local-only messages and for Warning or higher levels.
 */
package com.zalvidor.adc.cmb.service.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.logging.Color;
import com.zalvidor.adc.utils.logging.IBaseLoggerImpl;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.logging.LoggerQueueManager;

import java.util.Calendar;
import java.util.Formatter;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class ServiceLoggerImpl implements IBaseLoggerImpl
{
    /**
     * Sentinel address for the thread that runs queued log tasks; the constructor binds it there,
     * DoPrintLn skips the event bus for it, and PrintLn asserts that nothing from it is broadcast.
     */
    private static final UUID LOGGER_THREAD = new UUID(-1, -2);

    /**
     * Per-thread service address, null until SetServiceForThread runs on that thread; PrintLn's
     * assertion allows a null address only for local-only messages.
     */
    static final ThreadLocal<UUID> serviceAddress = new ThreadLocal<UUID>();

    /**
     * When true and JVM assertions are enabled, PrintLn asserts on Error and Fatal levels, using
     * the formatted message as the assertion text.
     */
    private volatile boolean assertOnErrors = true;

    private static final LogLevel DEFAULT_LOG_LEVEL = LogLevel.Info;

    public static void SetServiceForThread(UUID addr)
    {
        serviceAddress.set(addr);
    }

    // The log queue is unbounded.  If logs get queued faster than they get printed, we have a problem.
    // This factor defines the maximum length the queue gets before the log starts dropping off lower
    // priority logs.  The queue length is derived by multiplying this number by the log level's ordinal plus one.
    private static final int QUEUE_THRESHOLD_LIMIT_MULTIPLIER = 10000;
    /**
     * Queue-length limit per level ordinal: ordinal 0 allows 10000 queued tasks, ordinal 1 allows
     * 20000, ordinal 2 allows 30000, so higher ordinals keep being accepted longer.
     */
    private static final int[] logLevelThresholds = new int[LogLevel.values().length];
    static
    {
        for (LogLevel level : LogLevel.values())
        {
            logLevelThresholds[level.ordinal()] = (level.ordinal() + 1) * QUEUE_THRESHOLD_LIMIT_MULTIPLIER;
        }
    }

    /**
     * Messages dropped per level since the last summary, reset to zero by getAndSet when a summary
     * is queued.
     */
    private static final AtomicIntegerArray droppedMessageCounts = new AtomicIntegerArray(LogLevel.values().length);
    /**
     * nanoTime of the last queued drop summary; compareAndSet on it ensures that only one dropping
     * thread emits a summary per one-second window.
     */
    private static final AtomicLong lastOverageMessage = new AtomicLong();

    public ServiceLoggerImpl()
    {
        // Runs on whichever thread executes queued tasks, marking that thread as the logger
        // thread.
        LoggerQueueManager.Queue((calendar) -> SetServiceForThread(LOGGER_THREAD));
    }

    private void Queue(LogLevel level, Consumer<Calendar> task)
    {
        int queueSize = LoggerQueueManager.Size();
        // A message is only queued while the queue is below its level's threshold; otherwise it is dropped
        // and counted, and a summary of dropped messages is logged at most once per second.
        if (queueSize < logLevelThresholds[level.ordinal()])
        {
            LoggerQueueManager.Queue(task);
        }
        else
        {
            long now = System.nanoTime();
            long lastMessage = lastOverageMessage.get();
            // Counted before the time check, so drops that produce no summary are still reported
            // in a later one.
            droppedMessageCounts.incrementAndGet(level.ordinal());
            if (TimeUnit.NANOSECONDS.toMillis(now - lastMessage) >= 1000)
            {
                // Captured on the dropping thread because the summary lambda runs on the logger
                // thread, where the ThreadLocal holds a different value.
                UUID addr = serviceAddress.get();
                String currentThreadName = Thread.currentThread().getName();
                if (lastOverageMessage.compareAndSet(lastMessage, now))
                {
                    int[] counts = new int[LogLevel.values().length];
                    for (LogLevel l : LogLevel.values())
                    {
                        counts[l.ordinal()] = droppedMessageCounts.getAndSet(l.ordinal(), 0);
                    }
                    LoggerQueueManager.Queue((c) ->
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Dropping log message because the logger's queue is getting backed up!  Current queue size:  ").append(queueSize);
                        sb.append("\r\nDropped message counts:");
                        for (LogLevel l : LogLevel.values())
                        {
                            sb.append("\r\n");
                            // Example with queue size 25000 and thresholds 10000, 20000, 30000:
                            // the first two levels get "-" because they are being dropped, and the
                            // third gets "+".
                            if (queueSize >= logLevelThresholds[l.ordinal()])
                            {
                                sb.append("- ");
                            }
                            else
                            {
                                sb.append("+ ");
                            }
                            sb.append(l).append(":    ").append(counts[l.ordinal()]);
                        }
                        // The summary is queued directly, bypassing the threshold check, so it is
                        // never dropped itself.
                        DoPrintLn(LogLevel.Error, addr, c, currentThreadName, false, sb.toString());
                    });
                }
            }
        }
    }

    @Override
    public void PrintLn(boolean isLocalOnly, String format, Object... args)
    {
        PrintLn(DEFAULT_LOG_LEVEL, isLocalOnly, format, args);
    }

    @Override
    public void Stop()
    {
        // Flushes to disk before stopping the queue.
        DiskLogger.FlushToDisk();
        LoggerQueueManager.Stop();
    }

    public void PrintLn(LogLevel level, boolean isLocalOnly, String format, Object... args)
    {
        assert !assertOnErrors || (level != LogLevel.Error && level != LogLevel.Fatal) :
            new Formatter().format(format, args).toString();

        // Read now, because the queued task runs on the logger thread, whose ThreadLocal holds
        // LOGGER_THREAD.
        final UUID addr = serviceAddress.get();
        final String currentThreadName = Thread.currentThread().getName();

            assert addr != null || isLocalOnly : "This thread hasn't been tied to a known service!";
            assert !LOGGER_THREAD.equals(addr) || isLocalOnly : "Logging a message FROM the logger thread for broadcast!";

        Queue(level, (calendar) -> DoPrintLn(level, addr, calendar, currentThreadName, isLocalOnly, format, args));
    }

    /**
     * Formatting state shared by every DoPrintLn call with no locking; within this class DoPrintLn
     * only runs inside queued tasks or its own catch block.
     */
    private Formatter systemOutFormatter = new Formatter(System.out);
    private StringBuilder lineStringBuilder = new StringBuilder();
    private Formatter lineFormatter = new Formatter(lineStringBuilder);

    private void DoPrintLn(LogLevel level, UUID serviceAddress, Calendar c, String threadName, boolean isLocalOnly, String format, Object... args)
    {
        final String message;
        try {
            // The buffer is cleared before formatting and again afterward, so no text carries over
            // between messages.
            lineStringBuilder.setLength(0);
            lineFormatter.format(format, args);
            message = lineStringBuilder.toString();
            lineStringBuilder.setLength(0);
            // Once one message has grown the buffer to 64 KiB or more, trimming the emptied buffer
            // releases that memory.
            if (lineStringBuilder.capacity() >= 64 * 1024) {
                lineStringBuilder.trimToSize();
            }
        }
        catch (Exception ex)
        {

            assert false : "Ran into an exception trying to build a format!";
            // Logs the failing format string and the stack trace at Error instead, through a plain
            // "%s" format, then returns without printing the original.
            DoPrintLn(LogLevel.Error, serviceAddress, c, threadName, isLocalOnly, "An error occurred trying to format the following string:  %s\r\nException:  %s", format, CmbLogger.PrintStackTrace(ex));
            return;
        }

        if (!LOGGER_THREAD.equals(serviceAddress))
        {
            ServiceLogMessageData data = new ServiceLogMessageData();
            data.timestamp = c.getTime();
            data.nanoTime = System.nanoTime();
            data.calendar = c;
            data.message = message;
            data.isLocalOnly = isLocalOnly;
            data.logLevel = level;
            data.sourceService = serviceAddress;
            data.sourceThreadName = threadName;
            CmbEventBus.Post(data);
        }

        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        int millis = c.get(Calendar.MILLISECOND);

        // Broadcast messages below Warning go only to the event bus; for example, a local Info
        // line prints as color, "09:05:07.042 : [Info] text", then reset, and ">" marks broadcast
        // lines.
        if (isLocalOnly || level.ordinal() >= LogLevel.Warning.ordinal())
        {
            this.systemOutFormatter.
                format("%s%02d:%02d:%02d.%03d %s [%s] %s%s\r\n",
                       ConvertToColor(level).GetSequence(),
                       hours, minutes, seconds, millis,
                       isLocalOnly ? ":" : ">",
                       level,
                       message,
                       Color.Reset.GetSequence());
        }
    }

    public static Color ConvertToColor(LogLevel level)
    {
        Color color;
        switch (level)
        {
            case Trace:
                color = Color.LightGray;
                break;
            case Debug:
                color = Color.DarkGray;
                break;
            case Info:
                color = Color.Black;
                break;
            case Notice:
                color = Color.Blue;
                break;
            case Warning:
                color = Color.Yellow;
                break;
            case Error:
                color = Color.Red;
                break;
            case Fatal:
                color = Color.Magenta;
                break;
            default:
                color = Color.Black;
        }

        return color;
    }

    /**
     * Logs a Fatal message locally with error assertions suppressed and ignores any failure while
     * doing so, then stops the logger, flushes to disk and exits with status 1.
     */
    public void UncaughtExceptionHandler(Thread thread, Throwable throwable)
    {
        try
        {
            try(@SuppressWarnings("unused") AutoCloseable closeable = CmbLogger.NoAssertOnErrorInScope())
            {
                CmbLogger.PrintLocal(LogLevel.Fatal, "An uncaught exception in thread %s was detected.  We're in an inconsistent state and must die!\r\n%s", thread.getName(), Logger.PrintStackTrace(throwable));
            }
        } catch (Exception e) { } // If this doesn't work, we are probably having other problems

        CmbLogger.Stop();
        DiskLogger.FlushToDisk();
        System.exit(1); // A uncaught exception - by definition - should be 'fatal', and should thus exit the application.
                        // If this handler does nothing, the application will be in an undefined state.
    }

    public void AssertOnErrors(boolean doAssert)
    {
        assertOnErrors = doAssert;
    }

    public boolean IsAssertOnErrors()
    {
        return assertOnErrors;
    }
}
