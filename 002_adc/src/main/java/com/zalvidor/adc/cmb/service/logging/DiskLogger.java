/*
 * Writes log events from the event bus into per-service CSV files, and rotates each file into
 * numbered zip archives once it reaches a size limit. OnBroadcastLogMessage looks up the service's
 * threshold through DoGetDiskLogLevelForService, gets an open writer from GetWriter (which may
 * archive a full file first), appends one CSV row and sometimes queues a flush. Thresholds,
 * configurations, writers and file paths are all kept in maps keyed by the service UUID. The
 * static setters act only on an instance that already exists, so calls made before the first
 * GetInstance() are dropped. A service or process configuration holding "Path" must be set before
 * the first message for that service arrives.
 */
package com.zalvidor.adc.cmb.service.logging;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.logging.LoggerQueueManager;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.file.attribute.FileTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Only one instance is reachable at a time, through a weak static reference; close() stops event
 * delivery and releases every open writer.
 */
public class DiskLogger implements AutoCloseable {

    /**
     * Caches each service's threshold so later messages skip the configuration lookup; both the
     * setters and the default branch of the lookup fill it.
     */
    private final Map<UUID, LogLevel> diskLogLevels = new HashMap<>();
    private static final LogLevel DEFAULT_DISK_THRESHOLD = LogLevel.Notice;
    private static final String DISK_LOG_LEVEL_KEY = "LogLevelLimit";
    public static final String DISK_LOG_PATH_KEY = "Path";
    private final Map<UUID, IConfiguration> serviceConfigurations = new HashMap<>();

    private final Map<UUID, BufferedWriter> writers = new HashMap<>();
    private final Map<UUID, File> files = new HashMap<>();
    /**
     * Files whose archiving or deletion failed; GetWriter keeps appending to these past the size
     * limit, so rotation is not retried for them.
     */
    private final Set<File> unarchivableFiles = new HashSet<>();
    private IConfiguration processConfig;
    /**
     * System.nanoTime() of the last queued flush; isDirty records that a row was written since
     * then.
     */
    long lastFlush = 0;
    boolean isDirty = false;
    /**
     * The constructor replaces this with 100 MB, so 1 MB applies only to code that runs before it.
     */
    private long fileSizeLimitBytes = 1024*1024; // default to 1 MB
    /**
     * Number of archive slots, _0 through _(limit-1); with 10, slot _9 is deleted when everything
     * must shift up.
     */
    private int fileHistoryCountLimit = 10;

    private String processName;

    /**
     * A weak reference lets the logger be collected once no strong reference remains, after which
     * GetInstance(true) builds a new one.
     */
    private static WeakReference<DiskLogger> instance = null;
    public static DiskLogger GetInstance(boolean createIfDoesntExists){
        DiskLogger output = null;
        if(instance != null)
            output = instance.get();
        if(output == null && createIfDoesntExists) {
            output = new DiskLogger();
            instance = new WeakReference<>(output);
        }
        return output;
    }

    public static DiskLogger GetInstance(){
        return GetInstance(true);
    }

    private DiskLogger(){
        instance = new WeakReference<>(this);
        fileSizeLimitBytes = 100*1024*1024;
        // Registering is what delivers ServiceLogMessageData events to OnBroadcastLogMessage.
        CmbEventBus.Register(this);
    }

    @Override
    public void close() throws Exception {
        // Unregistering first stops new messages while the writers close, and the lock keeps
        // GetWriter and DoFlushToDisk from using a writer during the close.
        CmbEventBus.Unregister(this);
        synchronized (this) {
            for(BufferedWriter writer : writers.values()){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            writers.clear();
        }
    }

    public static void SetDiskLogLevelForService(UUID uuid, LogLevel diskLogLevel) {
        // Passing false means this setter never creates the logger as a side effect; with no
        // instance, the call does nothing.
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            diskLoggingManager.DoSetDiskLogLevelForService(uuid, diskLogLevel);
    }
    public static LogLevel GetDiskLogLevelForService(UUID uuid) {
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            return diskLoggingManager.DoGetDiskLogLevelForService(uuid);
        // Null means there is no live logger, not a missing level.
        return null;
    }

    public static void SetLogConfigForService(UUID uuid, IConfiguration config) {
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            diskLoggingManager.DoSetLogConfigForService(uuid, config);
    }
    public static void SetLogConfigForProcess(IConfiguration config) {
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            diskLoggingManager.DoSetLogConfigForProcess(config);
    }

    public static void FlushToDisk(){
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        // The flush runs later on the LoggerQueueManager queue instead of on the calling thread.
        if(diskLoggingManager != null)
            LoggerQueueManager.Queue(diskLoggingManager::DoFlushToDisk);
    }

    public static void SetFileSizeLimitMb(long limit){
        // Converts megabytes to bytes, for example 5 becomes 5,242,880.
        SetFileSizeLimitBytes(1024*1024 * limit);
    }

    public static void SetFileSizeLimitBytes(long limit){
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            diskLoggingManager.DoSetFileSizeLimitBytes(limit);
    }

    public static void SetFileHistoryCount(int limit){
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            diskLoggingManager.DoSetFileHistoryCount(limit);
    }

    public static void SetProcessName(String processName){
        DiskLogger diskLoggingManager = DiskLogger.GetInstance(false);
        if(diskLoggingManager != null)
            diskLoggingManager.DoSetProcessName(processName);
    }




    @Subscribe
    public void OnBroadcastLogMessage(ServiceLogMessageData data) {
        try {
            LogLevel threshold = DoGetDiskLogLevelForService(data.sourceService);
            // A row is written only when the message level's ordinal is at least the threshold's
            // ordinal, so with the threshold Notice, every level declared before Notice in
            // LogLevel is dropped.
            if (threshold.ordinal() <= data.logLevel.ordinal()) {
                // Null means the file could not be opened, and the row is silently skipped.
                BufferedWriter out = GetWriter(data.sourceService);
                if (out != null) {
                    isDirty = true;
                    Calendar calendar = data.calendar;
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, so January (0) is written as 01.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hours = calendar.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar.get(Calendar.MINUTE);
                    int seconds = calendar.get(Calendar.SECOND);
                    int millis = calendar.get(Calendar.MILLISECOND);
                    try {
                        out.write(String.format("%04d/%02d/%02d", year, month, day));
                        out.write(',');
                        // The time is written as ="hh:mm:ss.mmm" so that a spreadsheet opening the
                        // CSV shows it as text instead of converting it.
                        out.write(String.format("=\"%02d:%02d:%02d.%03d\"", hours, minutes, seconds, millis));
                        out.write(',');
                        out.write(Long.toString(calendar.getTimeInMillis()));
                        out.write(',');
                        out.write(data.logLevel.toString());
                        out.write(',');
                        out.write(processName);
                        out.write(',');
                        // Only the thread name and the message pass through CSV escaping; the
                        // other fields are written as they are.
                        out.write(EscapeCsvField(data.sourceThreadName));
                        out.write(',');
                        out.write(EscapeCsvField(data.message));
                        out.newLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Do this every 100ms
            long now = System.nanoTime();
            // A flush is queued at most once per 100 ms, and only when a message arrives, so rows
            // written after the last flush stay buffered until a later message or close().
            if (isDirty && (now - lastFlush) > TimeUnit.MILLISECONDS.toNanos(100)){
                FlushToDisk();
                lastFlush = now;
                isDirty = false;
            }
        }
        catch(Exception ex){
            // Any failure, such as a missing configuration, is caught and printed to standard
            // output so that event dispatch continues.
            System.out.println(String.format("An error occurred trying to log a log message to disk!\r\nMessage:  %s\r\nError:  %s", data.message, Logger.PrintStackTrace(ex)));
        }
    }


    /**
     * Quotes a field that contains a quote, CR, LF or comma, doubling any inner quotes: say "hi"
     * becomes "say ""hi""" and a,b becomes "a,b".
     */
    private String EscapeCsvField(String message) {
        if (message.contains("\"") || message.contains("\r") || message.contains("\n") || message.contains(",")) {
            message = message.replace("\"", "\"\""); //Escape double quotes.
            message = String.format("\"%s\"", message); //Require double quotes around field.
        }
        return message;
    }


    /**
     * Synchronized so that opening, rotating and flushing writers never interleave; it returns the
     * cached writer unless its file has reached fileSizeLimitBytes.
     */
    private synchronized BufferedWriter GetWriter(UUID uuid) {
        BufferedWriter out = null;
        boolean didArchive=false;
        if (writers.containsKey(uuid)) {
            File path = files.get(uuid);
            out = writers.get(uuid);
            // The size is read from the file on disk, so it counts only what has been flushed, and
            // unarchivable files are exempt from the limit.
            if(path.length() < fileSizeLimitBytes || unarchivableFiles.contains(path))
                return out;
            else {
                try {
                    out.flush();
                    out.close();
                    // The writer leaves the map before archiving; if close throws, the stale entry
                    // stays until the put below replaces it.
                    writers.remove(uuid);
                }
                catch(IOException e){
                    e.printStackTrace();
                }
                CompressAndArchiveFile(path);
                didArchive = true;
            }
        }

        // A service's own configuration takes precedence, and the process configuration is the
        // fallback.
        IConfiguration config = serviceConfigurations.get(uuid);
        if(config == null)
            config = processConfig;

        assert config != null : "We must have a config by this point!  Otherwise, we can't log messages to disk!";

        String path = config.GetProperty(DISK_LOG_PATH_KEY);
        assert path != null;

        File filename = new File(path);
        // Creates the parent directory first, because FileOutputStream does not create missing
        // directories.
        FileUtils.CreateDirectory(filename.getParentFile());

        boolean isNewFile = !filename.exists();
        // Also rotates a file that was already too large when first opened (for example, one left
        // by an earlier run), unless it was just archived above.
        if(!didArchive && filename.exists() && filename.length() >= fileSizeLimitBytes) {
            // if a file of interest is too big, compress into archive, delete original.
            CompressAndArchiveFile(filename);
            // Checked again because archiving deletes the original; if deletion failed, the file
            // still exists and no header is written.
            isNewFile = !filename.exists();
        }

        try {
            // Opens in append mode, so existing rows are kept.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename, true), "UTF8"));

            // Writes the header only into a new file, so appending never repeats it.
            if(isNewFile) {
                out.write("Date,Timestamp,EpochTime,Log Level,Process,Thread,Message");
                out.newLine();
                out.flush();
            }

            // Each UUID gets its own writer, even when several services share the same path.
            files.put(uuid, filename);
            writers.put(uuid, out);
            return out;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning null makes the caller drop this row, and the next message tries to open the
        // file again.
        return null;
    }

    /** Zips the file into name_0.ext.zip, shifting older archives
     * (name_1.ext.zip, name_2.ext.zip, ...) up one slot, then deletes the original.
     */
    private void CompressAndArchiveFile(File filename) {
        // Slot _0 is freed first by shifting the older archives up one slot.
        File target = MakeSpaceForNextFile(filename, 0);

        try {
            try(FileInputStream fis = new FileInputStream(filename);
                FileOutputStream fos = new FileOutputStream(target);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                ZipOutputStream zos = new ZipOutputStream(bos)
            ){
                ZipEntry entryOut = new ZipEntry(filename.getName());
                // The zip entry keeps the log file's original modification time.
                entryOut.setLastModifiedTime(FileTime.from(new Date(filename.lastModified()).toInstant()));
                zos.putNextEntry(entryOut);
                FileUtils.CopyStream(fis, zos);
                zos.closeEntry();
            }
            // If the delete fails, the zip still exists, but the file is marked so GetWriter stops
            // trying to rotate it.
            if(!filename.delete())
                unarchivableFiles.add(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When compression fails, the original file is left in place and marked as
            // unarchivable.
            unarchivableFiles.add(filename);
        } catch (IOException e) {
            e.printStackTrace();
            unarchivableFiles.add(filename);
        }

    }

    /**
     * Returns the archive file for this slot after freeing it recursively. For app.csv, slot 0 is
     * app_0.csv.zip. With a limit of 3 and _0, _1 and _2 present, depth 2 deletes _2, depth 1
     * renames _1 to _2, depth 0 renames _0 to _1, and _0 is returned free.
     */
    private File MakeSpaceForNextFile(File origFile, int currentDepth) {
        String parentDir = origFile.getParentFile().getAbsolutePath();
        File current = new File(parentDir, FilenameUtils.getBaseName(origFile.getName()) + "_" + currentDepth + "." +
                FilenameUtils.getExtension(origFile.getName()) + ".zip");

        if(current.exists()){
            // shift up one slot, or remove once past the history limit
            if(currentDepth+1 < fileHistoryCountLimit) {
                File next = MakeSpaceForNextFile(origFile, currentDepth + 1);
                assert !next.exists();
                assert current.exists();
                // The result of renameTo is not checked.
                current.renameTo(next);
                assert !current.exists();
            }
            else current.delete();

        }
        return current;
    }

    /**
     * Updates the cache and writes the level back into the service's configuration when one
     * exists.
     */
    private void DoSetDiskLogLevelForService(UUID uuid, LogLevel diskLogLevel) {
        diskLogLevels.put(uuid, diskLogLevel);

        IConfiguration config = serviceConfigurations.get(uuid);
        if (config != null) {
            config.SetProperty(DISK_LOG_LEVEL_KEY, diskLogLevel.toString());
        }
    }

    private void DoSetLogConfigForService(UUID uuid, IConfiguration config) {
        serviceConfigurations.put(uuid, config);
        // An unparseable value falls back to the default threshold, and the default is also
        // written back into the configuration.
        String val = config.GetProperty(DISK_LOG_LEVEL_KEY, DEFAULT_DISK_THRESHOLD.toString());
        if(val != null){
            LogLevel configLevel = null;
            try {
                configLevel = Enum.valueOf(LogLevel.class, val);
            }
            catch (IllegalArgumentException ex) {
                CmbLogger.PrintLocal(LogLevel.Warning,
                        "DiskLogger::DoSetLogConfigForService - Defaulting to %s level due to an error while attempting to get loglevel from configuration. Exception: %s", DEFAULT_DISK_THRESHOLD, Logger.PrintStackTrace(ex));
                configLevel = DEFAULT_DISK_THRESHOLD;
                config.SetProperty(DISK_LOG_LEVEL_KEY, configLevel.toString());
            }
            if(configLevel != null)
                diskLogLevels.put(uuid, configLevel);
        }
    }


    private void DoSetLogConfigForProcess(IConfiguration config) {
        processConfig = config;
    }

    /**
     * Checks the cache first, then the service configuration, then the process configuration. A
     * level parsed from the configuration is not cached, so it is read again on each call, while a
     * missing property is set to the default and cached.
     */
    private LogLevel DoGetDiskLogLevelForService(UUID uuid) {
        if (diskLogLevels.containsKey(uuid))
            return diskLogLevels.get(uuid);

        // Pull from config if it doesn't exist
        IConfiguration config = serviceConfigurations.get(uuid);
        if(config == null)
            config = processConfig;

        assert config != null : "We must have a config by this point!  Otherwise, we can't log messages to disk!";

        if(config.HasProperty(DISK_LOG_LEVEL_KEY)){
            LogLevel level;
            try {
                level = Enum.valueOf(LogLevel.class, config.GetProperty(DISK_LOG_LEVEL_KEY));
            }
            catch(IllegalArgumentException ex){
                CmbLogger.PrintLocal(LogLevel.Warning,
                        "DiskLogger::DoGetDiskLogLevelForService - Defaulting to %s level due to an error while attempting to get loglevel from configuration. Exception: %s", DEFAULT_DISK_THRESHOLD, Logger.PrintStackTrace(ex));
                level = DEFAULT_DISK_THRESHOLD;
                config.SetProperty(DISK_LOG_LEVEL_KEY, level.toString());
            }
            return level;
        }
        else {
            LogLevel level = DEFAULT_DISK_THRESHOLD;
            config.SetProperty(DISK_LOG_LEVEL_KEY, level.toString());
            diskLogLevels.put(uuid, level);
            return level;
        }
    }

    /**
     * Runs on the LoggerQueueManager queue; the lock stops GetWriter from replacing a writer
     * during the loop.
     */
    private synchronized void DoFlushToDisk(){
        for(BufferedWriter writer : writers.values()){
            try {
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect at the next GetWriter size check.
     */
    private void DoSetFileSizeLimitBytes(long limit){
        fileSizeLimitBytes = limit;
    }

    /**
     * Takes effect at the next archive rotation.
     */
    private void DoSetFileHistoryCount(int limit){
        fileHistoryCountLimit = limit;
    }

    private void DoSetProcessName(String processName){
        this.processName = processName;
    }
}
