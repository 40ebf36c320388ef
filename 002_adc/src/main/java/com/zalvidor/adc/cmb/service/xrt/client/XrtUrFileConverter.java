/*
 * Downloads a binary unit-record file through the XrtConnectionManager into a temporary file, then
 * converts its records into two CSV files: one for subscriber units and one for groups. Start
 * begins the download. The download callback reports progress to the watcher at half scale and, on
 * success, calls StartConversion. StartConversion writes each CSV preamble and queues a repeating
 * scheduler task that parses up to 25 records per run with the nested record classes and reports
 * progress from 50 to 100. The input stream, both output streams and the task handle are fields
 * shared by StartConversion, that task and EndConversion, so they hold the state of a single
 * conversion.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.streams.StrCoding.StrCodeStrategyUtf8;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress goes through one watcher callback: 0 to 50 while downloading, 50 to 100 while
 * converting, and a final Done state with a result.
 */
public class XrtUrFileConverter {

    private static final String TEMP_FILE_PREFIX = "XrtFileDownloader_";
    private static final String TEMP_FILE_EXT = ".bin";

    /**
     * A single UTF-8 encoder shared by every instance; it turns each preamble and CSV line into
     * bytes before writing.
     */
    private static final StrCodeStrategyUtf8 NtiStrCodeStrategyUtf8 = new StrCodeStrategyUtf8(); 

    /**
     * Destination paths for the subscriber and group CSVs; StartConversion deletes any existing
     * file at either path before rewriting it.
     */
    private final String CAP_MAX_SUBS_FILE_PATH;
    private final String CAP_MAX_GROUPS_FILE_PATH;

    private final String SEPARATOR_CHAR = ",";
    private final String SU_CM_DEVICE_TYPE = "MOTOROLADEVICE";

    /**
     * Caps the work done in one scheduler run, so a large file is converted across many runs
     * rather than in one long blocking pass.
     */
    private static final int MAX_CONVERSION_COUNT_PER_TASK_RUN = 25; 

    /**
     * Opened by StartConversion, read and written by the repeating task, and closed by
     * EndConversion; they stay open between task runs.
     */
    private FileInputStream fileInputStream;
    private FileOutputStream suOutputStream;
    private FileOutputStream groupOutputStream;

    /**
     * Kept so that EndConversion can cancel the repeating task once input runs out or setup fails.
     */
    private Task workerTask = null;

	private IPriorityScheduler scheduler = null;
	
    private XrtConnectionManager xrtClient = null;
    private UrConversionStatusWatcher watcher = null;

    /**
     * Source file length captured at conversion start; it is the denominator for the conversion
     * half of the progress.
     */
    private long totalFileSize = 0;

    /**
     * Only stores the collaborators and output paths; no file is opened until StartConversion.
     */
    public XrtUrFileConverter(IPriorityScheduler scheduler, 
            XrtConnectionManager xrtClient, UrConversionStatusWatcher watcher,
            String suOutputFilePath, String groupOutputFilePath) 
                    throws FileNotFoundException {

    	this.scheduler = scheduler;
        this.xrtClient = xrtClient;
        this.watcher = watcher;
        this.CAP_MAX_SUBS_FILE_PATH = suOutputFilePath;
        this.CAP_MAX_GROUPS_FILE_PATH = groupOutputFilePath;

    }

    /**
     * Fields common to subscriber and group records, read in wire order; it is an inner class so
     * subclasses can reach the outer separator, device type and priority conversion.
     */
    private abstract class UnitRecord {
        // UnitFlags2
        private static final int IS_DISABLED_FLAG = 1;
        private static final int IS_RECEIVE_TELEPHONE_CALL_FLAG = 4;

        public int RecVer = 0;
        public int Id = 0;
        public String Alias = "";
        public String Notes = "";
        public int UnitFlags1 = 0;
        public int UnitFlags2 = 0;
        public int Priority = 0;

        /**
         * The read order below is the record layout on the wire, so reordering these lines shifts
         * every later field; subclasses continue reading from where this leaves the stream.
         */
        public UnitRecord(InputStream is) throws IOException{
            RecVer = is.read();
            Id = BeByteShift.GetUint24(is);
            Alias = BeByteShift.NtiUtf8.Decode(is);
            Notes = BeByteShift.NtiUtf8.Decode(is);
            UnitFlags1 = is.read();
            UnitFlags2 = is.read();
            Priority = is.read();
        }

        /**
         * True when any bit of flag is present in flags; for example, flags 6 with flag 4 gives 6
         * & 4 = 4, so true.
         */
        public boolean IsFlagSet(int flags, int flag) {
            return (flags & flag) > 0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(" RecVer = ").append(RecVer)
            .append(" Id = ").append(Id)
            .append(" Alias = \"").append(Alias).append("\"")
            .append(" Notes = \"").append(Notes).append("\"")
            .append(" UnitFlags1 = ").append(UnitFlags1)
            .append(" UnitFlags2 = ").append(UnitFlags2)
            .append(" Priority = ").append(Priority);
            return sb.toString();
        }
        
        /**
         * Returns one CSV data line without a line terminator; the caller appends CRLF.
         */
        public abstract String ToCapMaxCsvString();
    }

    /**
     * Subscriber-unit record (type 1): the common fields followed by subscriber-specific fields,
     * turned into one row under the 28-column HEADER_ROWS.
     */
    private class SuRecord extends UnitRecord{

        public static final int RECORD_TYPE = 1;

        /**
         * Two header lines, machine column names and then display names, each CRLF-terminated;
         * ToCapMaxCsvString must emit values in exactly this column order.
         */
        public static final String HEADER_ROWS =
                "DeviceType,SerialNumber,PhysicalSerialNumber,DeviceID,"
                + "EnabledOnSystem,QueuePriority,SACSiteSelName,"
                + "TelephoneGatewayName,RecordingSiteName,GroupDataCall,"
                + "IndividualDataCall,GroupVoiceCall,BroadcastVoiceCall,"
                + "IndividualVoiceCall,ReceiveIndividualVoiceCall,"
                + "MultiSiteAllCall,SiteAllCall,TelephoneCall,"
                + "ReceiveTelephoneCall,EmergencyCall,RemoteMonitor,"
                + "ReceiveRemoteMonitor,ShortDataCall,CallAlert,"
                + "InitiateStunRevive,ReceiveStunRevive,VoiceInterruptTX,"
                + "RadioCheckTX\r\n"
                + "Device Type,Serial Number,Physical Serial Number,"
                + "Device ID,Enabled on System,Queue Priority,"
                + "Allowed Sites,Telephone Gateway Site,Voice Recording Site,"
                + "Group Data Call,Individual Data Call,Group Voice Call,"
                + "Broadcast Voice Call,Individual Voice Call,"
                + "Receive Individual Voice Call,Multi-Site All Call,"
                + "Site All Call,Telephone Call,Receive Telephone Call,"
                + "Emergency Call,Remote Monitor,Receive Remote Monitor,"
                + "Short Data Call,Call Alert,Initiate Stun/Revive,"
                + "Receive Stun/Revive,Voice Interrupt Tx,Radio Check Tx\r\n";

        // SuFlags1
        private static final int ENABLE_GENERIC_DATA_CALL = 1;
        private static final int ENABLE_CONFIRMED_TX = 2;
        private static final int INDOOR_LOC_RPT_CAPABLE = 4;

        // SuFlags2
        private static final int EMERGENCY_INIT_FLAG = 1;
        private static final int EI_FLAG = 2;
        private static final int ER_FLAG = 4;
        private static final int ENABLE_3P_DATA_CALLS = 8;
        private static final int ENHANCED_REGISTRATION = 16; 
        private static final int IS_PLACE_TELEPHONE_CALL_FLAG = 32;
        private static final int UNCONFIRMED_GPS = 64;
        private static final int FAST_GPS = 128;

        // SuFlags3
        private static final int FCR_FLAG = 1;
        private static final int NCI_FLAG = 2;
        private static final int CALL_ALERT_INIT_FLAG = 4;
        private static final int RADIO_CHECK_INIT_FLAG = 8;
        private static final int REMOTE_MONITOR_INIT_FLAG = 16;
        private static final int REMOTE_MONITOR_RECEIVE_FLAG = 32;
        private static final int DISABLE_INIT_FLAG = 64;
        private static final int DISABLE_RECEIVE_FLAG = 128;

        // SuFlags4
        private static final int GPS_FLAG = 1;
        private static final int TEXT_FLAG = 2;
        private static final int SITE_WIDE_ANNOUNCEMENT_FLAG = 4;
        private static final int SWT_FLAG = 8;
        private static final int NETWORK_WIDE_ANNOUNCEMENT_FLAG = 16;
        private static final int PRIVATE_CALL_INIT_FLAG = 32;
        private static final int PRIVATE_CALL_RECEIVE_FLAG = 64;
        private static final int FCI_FLAG = 128;

        public String SerialNumber = "";
        public int MultigroupId = 0;
        public int SuFlags1 = 0;
        public int SuFlags2 = 0;
        public int SuFlags3 = 0;
        public int SuFlags4 = 0;
        public int MailboxCount = 0;
        public long TimeStamp = 0;
        public int EmergencyRevertGroupId = 0;
        public int[] SiteRestrictList = null;
        public int[] Psn = null;


        /**
         * After the common fields it reads the serial string, the multigroup id, four flag bytes,
         * the mailbox count, the timestamp, the emergency revert group, a counted site list and a
         * fixed 32-byte Psn.
         */
        public SuRecord(InputStream is) throws IOException {
            super(is);

            SerialNumber = BeByteShift.GetString(is);
            MultigroupId = BeByteShift.GetUint24(is);
            SuFlags1 = is.read();
            SuFlags2 = is.read();
            SuFlags3 = is.read();
            SuFlags4 = is.read();
            MailboxCount = is.read();
            TimeStamp = BeByteShift.GetUint64(is);
            EmergencyRevertGroupId = BeByteShift.GetUint24(is);

            // The one-byte count read here sets how many following bytes belong to the site list,
            // so an empty list (count 0) consumes nothing more.
            int siteRestrictListSize = is.read();
            SiteRestrictList = new int[siteRestrictListSize];
            for (int i = 0; i < siteRestrictListSize; ++i) {
                SiteRestrictList[i] = is.read();
            }

            // Always exactly 32 single-byte reads, with no length prefix.
            Psn = new int[32];
            for(int i = 0; i < Psn.length; ++i) {
                Psn[i] = is.read();
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(super.toString())
            .append(" SerialNumber = \"").append(SerialNumber).append("\"")
            .append(" MultigroupId = ").append(MultigroupId)
            .append(" SuFlags1 = ").append(SuFlags1)
            .append(" SuFlags2 = ").append(SuFlags2)
            .append(" SuFlags3 = ").append(SuFlags3)
            .append(" SuFlags4 = ").append(SuFlags4)
            .append(" MailboxCount = ").append(MailboxCount)
            .append(" TimeStamp = ").append(TimeStamp)
            .append(" EmergencyRevertGroupId = ").append(EmergencyRevertGroupId)
            ;
            return sb.toString();
        }

        /**
         * Concatenates BeByteShift.To2Hex of each of the 32 Psn values, upper-cased, into one
         * string for the physical serial number column.
         */
        private String GetPsnStr() {
            StringBuilder sb = new StringBuilder();
            for(int b : Psn) {
                sb.append(BeByteShift.To2Hex(b).toUpperCase()); 
            }
            return sb.toString();
        }

        /**
         * Builds 28 values, one per header column, and joins them with commas; columns that have
         * no source field are written as empty strings.
         */
        @Override
        public String ToCapMaxCsvString() { 

            List<String> output = new ArrayList<String>();

            output.add(SU_CM_DEVICE_TYPE);
            output.add(SerialNumber);
            output.add(GetPsnStr());
            output.add(String.valueOf(Id));
            // Enabled is the inverse of the disabled bit: UnitFlags2 = 1 gives "FALSE", and
            // UnitFlags2 = 0 gives "TRUE".
            output.add(String.valueOf(!IsFlagSet(UnitFlags2, UnitRecord.IS_DISABLED_FLAG)).toUpperCase());
            // Queue priority goes through ConvertCpPriorityToCmPriority; for example, a stored
            // priority of 2 is written as 7.
            output.add(String.valueOf(ConvertCpPriorityToCmPriority(Priority))); 
            output.add(""); // "allowed sites"
            output.add(""); // "telephone gateway site"
            output.add(""); // "voice recording site"
            output.add(String.valueOf(IsFlagSet(SuFlags1, ENABLE_GENERIC_DATA_CALL)).toUpperCase()); // Group Data Call 
            output.add(String.valueOf(IsFlagSet(SuFlags1, ENABLE_GENERIC_DATA_CALL)).toUpperCase()); // Individual Data Call
            output.add(String.valueOf(true).toUpperCase()); // Group Voice Call
            output.add(""); // Broadcast Voice Call
            output.add(String.valueOf(IsFlagSet(SuFlags4, PRIVATE_CALL_INIT_FLAG)).toUpperCase()); // Individual Voice Call 
            output.add(String.valueOf(IsFlagSet(SuFlags4, PRIVATE_CALL_RECEIVE_FLAG)).toUpperCase()); // Receive Individual Voice Call 
            output.add(String.valueOf(IsFlagSet(SuFlags4, NETWORK_WIDE_ANNOUNCEMENT_FLAG)).toUpperCase()); // Multi-Site All Call
            output.add(String.valueOf(IsFlagSet(SuFlags4, SITE_WIDE_ANNOUNCEMENT_FLAG)).toUpperCase()); // Site All Call
            output.add(String.valueOf(IsFlagSet(SuFlags2, IS_PLACE_TELEPHONE_CALL_FLAG)).toUpperCase()); // Telephone Call
            output.add(String.valueOf(IsFlagSet(UnitFlags2, UnitRecord.IS_RECEIVE_TELEPHONE_CALL_FLAG)).toUpperCase()); // Receive Telephone Call
            output.add(String.valueOf(IsFlagSet(SuFlags2, EMERGENCY_INIT_FLAG))); // Emergency Call
            output.add(String.valueOf(IsFlagSet(SuFlags3, REMOTE_MONITOR_INIT_FLAG)).toUpperCase()); // Remote Monitor
            output.add(String.valueOf(IsFlagSet(SuFlags3, REMOTE_MONITOR_RECEIVE_FLAG)).toUpperCase()); // Receive Remote Monitor
            output.add(""); // Short Data Call
            output.add(String.valueOf(IsFlagSet(SuFlags3, CALL_ALERT_INIT_FLAG)).toUpperCase()); // Call Alert
            output.add(String.valueOf(IsFlagSet(SuFlags3, DISABLE_INIT_FLAG)).toUpperCase()); // Stun/Revive
            output.add(String.valueOf(IsFlagSet(SuFlags3, DISABLE_RECEIVE_FLAG)).toUpperCase()); // Receive Stun/Revive
            output.add(""); // Voice Interrupt Tx
            output.add(String.valueOf(IsFlagSet(SuFlags3, RADIO_CHECK_INIT_FLAG)).toUpperCase()); // Radio Check Tx

            // Values are joined as they are; a comma inside the alias or serial is not quoted
            // here.
            return String.join(SEPARATOR_CHAR, output);
        }
    }

    /**
     * Group record (types 2 and 3): the common fields plus a timestamp, one flag byte and two
     * counted byte lists, written as a 4-column row.
     */
    private class GroupRecord extends UnitRecord {
        public static final int RECORD_TYPE = 2;

        public static final String HEADER_ROWS = 
                "TalkGroupID,QueuePriority,TGSASiteSelName,PriorityMonitor\r\n"
                + "Talkgroup ID,Queue Priority,Allowed Sites,"
                + "PriorityMonitor\r\n";

        private static final int IS_PRIORITY_MONITOR_FLAG = 1;

        public long Timestamp = 0;
        public int GroupFlags1 = 0;
        public boolean IsPriorityMonitor = false;
        public int[] SiteRestrictList = null;
        public int[] PermanentlyRegisteredList;

        /**
         * Both lists are one-byte counts followed by that many one-byte entries, read site list
         * first; all of these are consumed so the stream lands on the next record header.
         */
        public GroupRecord(InputStream is) throws IOException {
            super(is);

            Timestamp = BeByteShift.GetUint64(is);
            GroupFlags1 = is.read();

            // Only bit 1 of GroupFlags1 is used; for example, GroupFlags1 = 3 gives true.
            IsPriorityMonitor = (GroupFlags1 & IS_PRIORITY_MONITOR_FLAG) > 0;

            int siteRestrictSize = is.read();
            SiteRestrictList = new int[siteRestrictSize];
            for(int i = 0; i < siteRestrictSize; ++i) {
                SiteRestrictList[i] = is.read();
            }

            // PermanentlyRegisteredList is read only to advance the stream past it; it does not
            // appear in the CSV.
            int permanentlyRegisteredSize = is.read();
            PermanentlyRegisteredList = new int[permanentlyRegisteredSize];
            for(int i = 0; i < permanentlyRegisteredSize; ++i) {
                PermanentlyRegisteredList[i] = is.read();
            }
        }

        /**
         * Writes the id, the converted priority, a single space in the allowed-sites column and
         * the priority-monitor value as lowercase "true" or "false".
         */
        @Override
        public String ToCapMaxCsvString() {

            List<String> output = new ArrayList<String>();

            output.add(String.valueOf(Id));
            output.add(String.valueOf(ConvertCpPriorityToCmPriority(Priority)));
            output.add(" ");
            output.add(String.valueOf(IsPriorityMonitor));
            return String.join(SEPARATOR_CHAR, output);
        }
    }

    /**
     * Type 3 has the same layout as a group record; the conversion loop parses it with GroupRecord
     * and writes it to the group CSV.
     */
    private class PrimaryGroupRecord extends GroupRecord {
        public static final int RECORD_TYPE = 3;

        public PrimaryGroupRecord(FileInputStream is) throws IOException {
            super(is);
        }
    }

    /**
     * Reverses the priority scale by subtracting from 9: a stored 0 becomes 9, and a stored 9
     * becomes 0.
     */
    private int ConvertCpPriorityToCmPriority(int cpPriority) {
        return 9 - cpPriority;
    }

    /**
     * Returns once the download has been requested; conversion and all later progress reports come
     * from the download callback.
     */
    public void Start() throws IOException {
        DownloadUrFromXrt();
    }    

    /**
     * The download goes into a fresh temporary file that is later handed to StartConversion as the
     * source, and EndConversion deletes it.
     */
    private void DownloadUrFromXrt() throws IOException {
        CmbLogger.PrintLn(LogLevel.Notice, 
                "XrtSystemManager.DownloadUrFromXrt");

        File tempFile = FileUtils.CreateTempFile(TEMP_FILE_PREFIX, TEMP_FILE_EXT);

        // Opened in append mode on the newly created temp file, so the downloader's writes
        // accumulate in order.
        FileOutputStream os = 
                new FileOutputStream(tempFile.getAbsolutePath(), true);

        // The callback fires on each download state change; every state except a successful Done
        // is reported to the watcher.
        xrtClient.DownloadFile(1, os, 
                new XrtFileDownloader.IXrtFileDownloadResult() {
            @Override 
            public void HandleFileDownloadStateChange(
                    XrtFileDownloader downloader,
                    XrtFileDownloader.FileDownloadState state,
                    int percentComplete) {

                // Only the Done state is inspected for a result; the other states fall through to
                // the scaled progress report below.
                if (state == XrtFileDownloader.FileDownloadState.Done) {

                    // Checked only when the JVM runs with assertions enabled; otherwise an Unset
                    // result at Done matches no case and is reported as Unset.
                    assert downloader.GetDownloadResult() != XrtFileDownloader.FileDownloadResult.Unset;

                    switch (downloader.GetDownloadResult()) {
                    case Successful:
                        // Conversion reads the same temp file the download wrote. That file is
                        // deleted when conversion ends. From here on the conversion reports the
                        // progress, so the download's Done is not reported as the migration's.
                        HandleUrDownloadSuccess(tempFile);
                        return;
                    case Cancelled:
                        CmbLogger.PrintLn(LogLevel.Info, 
                                "XrtSystemManager.DownloadUrFromXrt: Cancelled");
                        break;
                    case ErrorException:
                        CmbLogger.PrintLn(LogLevel.Error, 
                                "XrtSystemManager.DownloadUrFromXrt: " + 
                                        downloader.GetPointOfFailure() + " Exception: ", 
                                        downloader.GetLastKnownException());
                        break;
                    case ErrorTimeout:
                        CmbLogger.PrintLn(LogLevel.Error, 
                                "XrtSystemManager.DownloadUrFromXrt: Timeout: " + 
                                        downloader.GetPointOfFailure());
                        break;
                    case ErrorNak:
                        CmbLogger.PrintLn(LogLevel.Error, 
                                "XrtSystemManager.DownloadUrFromXrt: " + 
                                        downloader.GetPointOfFailure() + " NAK: ", 
                                        downloader.GetLastKnownNak());
                        break;
                    }

                }

                // the download covers the first 50% of the progress
                NotifyWatcher(GetConversionState(state), 
                        GetConversionResult(downloader.GetDownloadResult()), 
                        (int)((float)percentComplete / 2));
            }
        });
    }

    /**
     * Progress reports are dropped when no watcher was supplied.
     */
    private void NotifyWatcher(EnumState state, EnumResult result, int percentComplete) {
        if (watcher != null) {
            watcher.UrConversionStatusUpdate(state, result, percentComplete);
        }
    }

    /**
     * Maps download states onto the shared state enum; any state not listed becomes Unknown.
     */
    public EnumState GetConversionState(XrtFileDownloader.FileDownloadState state) {
        switch (state) {
        case Idle:
            return EnumState.Idle;
        case WaitingForHeader:
            return EnumState.WaitingForHeader;
        case TransferingBlocks:
            return EnumState.TransferingBlocks;
        case Done:
            return EnumState.Done;
        default:
            return EnumState.Unknown;
        }
    }

    /**
     * One-to-one mapping of download results; the return after the switch is required because the
     * switch has no default and the compiler does not treat it as exhaustive.
     */
    public EnumResult GetConversionResult(XrtFileDownloader.FileDownloadResult result) {
        switch (result) {
        case Successful:
            return EnumResult.Successful;
        case Cancelled:
            return EnumResult.Cancelled;
        case ErrorException:
            return EnumResult.ErrorException;
        case ErrorTimeout:
            return EnumResult.ErrorTimeout;
        case ErrorNak:
            return EnumResult.ErrorNak;
        case Unset:
            return EnumResult.Unset;
        }

        return EnumResult.Unset;
    }

    /**
     * Runs inside the download callback, so conversion setup happens on whatever thread delivers
     * the Done notification.
     */
    private void HandleUrDownloadSuccess(File tempFile) {
        CmbLogger.PrintLn(LogLevel.Info, 
                "XrtSystemManager.HandleUrDownloadSuccess for " + 
                        tempFile.getAbsolutePath());

        StartConversion(tempFile);
    }

    /**
     * Returns true once the task is queued, before any record is converted; the final success or
     * failure reaches the watcher later, through Done.
     */
    protected boolean StartConversion(File srcFile) {

        File suOutputFile = new File(CAP_MAX_SUBS_FILE_PATH);
        File groupOutputFile = new File(CAP_MAX_GROUPS_FILE_PATH);

        // Removing old outputs first means a failed run never leaves a previous conversion's CSV
        // at these paths.
        if (suOutputFile.exists()) { suOutputFile.delete(); }
        if (groupOutputFile.exists()) { groupOutputFile.delete(); }

        // Captured before reading begins so that progress can be measured as bytes consumed from
        // the original size.
        totalFileSize = srcFile.length();

        try {

            // Marks the handoff point: conversion starts at 50, where the download's scaled
            // progress ends.
            NotifyWatcher(EnumState.ConvertingFile, EnumResult.Unset, 50);

            // The order of preamble writes matters: BOM, then the separator line, then two header
            // rows, so that data lines appended by the task follow them.
            fileInputStream = new FileInputStream(srcFile);

            suOutputStream = new FileOutputStream(suOutputFile.getAbsolutePath());
            groupOutputStream = new FileOutputStream(groupOutputFile.getAbsolutePath());

            // write UTF-8 BOM at start of file
            suOutputStream.write(0xef);
            suOutputStream.write(0xbb);
            suOutputStream.write(0xbf);
            // Write Separator
            suOutputStream.write(NtiStrCodeStrategyUtf8.Encode("sep=,\r\n"));
            
            // write headers
            suOutputStream.write(NtiStrCodeStrategyUtf8.Encode(SuRecord.HEADER_ROWS));

            groupOutputStream.write(0xef);
            groupOutputStream.write(0xbb);
            groupOutputStream.write(0xbf);
            // Write Separator
            groupOutputStream.write(NtiStrCodeStrategyUtf8.Encode("sep=,\r\n"));
            
            groupOutputStream.write(NtiStrCodeStrategyUtf8.Encode(GroupRecord.HEADER_ROWS));

            // Each run of this low-priority task converts a batch of records and reports progress;
            // the task only ends when EndConversion cancels it.
            workerTask = scheduler.QueueRepeatingTask(TaskPriority.LOW, 5, 
                    (TaskState state, Task taskObject) -> {

                        // At most MAX_CONVERSION_COUNT_PER_TASK_RUN records are handled per
                        // scheduler run. The stream position carries over, so the next run resumes
                        // at the following record.
                        for(int recordCount = 0;
                                fileInputStream.available() > 0 && recordCount < MAX_CONVERSION_COUNT_PER_TASK_RUN; 
                                ++recordCount) {

                            // Each record starts with a one-byte type and a two-byte length; the
                            // body that follows is parsed field by field, so the length is only
                            // skipped.
                            int recordType = fileInputStream.read();
                            // record length, not needed
                            BeByteShift.GetUint16(fileInputStream);

                            // Types other than 1, 2 and 3 produce no output line.
                            switch (recordType) {
                            case SuRecord.RECORD_TYPE:
                                SuRecord sr = new SuRecord(fileInputStream);
                                suOutputStream.write(NtiStrCodeStrategyUtf8.Encode(sr.ToCapMaxCsvString() + "\r\n"));
                                break;
                            case GroupRecord.RECORD_TYPE:
                            case PrimaryGroupRecord.RECORD_TYPE:
                                GroupRecord gr = new GroupRecord(fileInputStream);
                                groupOutputStream.write(NtiStrCodeStrategyUtf8.Encode(gr.ToCapMaxCsvString() + "\r\n"));
                                break;

                            }
                        }

                        // the conversion covers the second 50% of the progress
                        NotifyWatcher(EnumState.ConvertingFile, 
                                EnumResult.Unset, 50 + 
                                (int)((totalFileSize - fileInputStream.available()) 
                                        * 50 / Math.max(totalFileSize, 1)));

                        // Empty-source example: available is 0 on the first run, so the loop is
                        // skipped, progress is 50 + 0 * 50 / 1 = 50, and then Done with 100
                        // follows.
                        if (fileInputStream.available() <= 0) {

                            // Ends the conversion before reporting Done, so the streams are closed
                            // and the temp file deleted by the time the watcher hears of success.
                            EndConversion(srcFile);
                            NotifyWatcher(EnumState.Done, EnumResult.Successful, 100);
                        }
                    });    

        }
        catch(Exception e) {
            // Reached only if setup fails, such as opening a file or writing a preamble; it cleans
            // up whatever was opened and reports failure at the 50 mark.
            CmbLogger.PrintLn(LogLevel.Error, "XrtUrFileConverter", e);
            EndConversion(srcFile);
            NotifyWatcher(EnumState.Done, EnumResult.ErrorException, 50);
            return false;
        }

        // Worked progress example: with totalFileSize 1000 and 400 bytes still available, a run
        // reports 50 + 600 * 50 / 1000 = 80.
        return true;
    }

    private String method(String s) {
        return "";
    }

    /**
     * Shared cleanup for both the normal finish and the setup-failure path; each field may still
     * be null if setup stopped early, hence the null checks.
     */
    private void EndConversion(File srcFile) {

        // Cancelling first stops further scheduler runs from reading streams that are about to be
        // closed.
        if (workerTask != null) { workerTask.Cancel(); }

        try {
            // Each stream is closed in its own try block, so a failure closing one still lets the
            // others close and the temp file be deleted.
            if (fileInputStream != null) { fileInputStream.close(); }
        } catch (IOException e) {
            CmbLogger.PrintLn(LogLevel.Error, "XrtUrFileConverter.EndConversion", e);
        }

        try {
            if(suOutputStream != null) { suOutputStream.close(); }
        } catch (IOException e) {
            CmbLogger.PrintLn(LogLevel.Error, "XrtUrFileConverter.EndConversion", e);
        }

        try {
            if (groupOutputStream != null) { groupOutputStream.close(); }
        } catch (IOException e) {
            CmbLogger.PrintLn(LogLevel.Error, "XrtUrFileConverter.EndConversion", e);
        }

        // Removes the downloaded temp file; the CSV outputs are left in place at their configured
        // paths.
        srcFile.delete();
    }

}
