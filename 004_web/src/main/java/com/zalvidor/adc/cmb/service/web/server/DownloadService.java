/*
 * Serves file downloads over HTTP GET, choosing what to send from the "id", "type" and "file"
 * query parameters. The options are a zip of the whole log directory, a CSV of all events, the
 * license receipt, a SAC file or a single log file. Single-file requests resolve a path with
 * GetFile, which returns null unless the file exists inside the log or SAC directory.
 * PopulateResponseWithFile then streams the file as an attachment and can rewrite each text line
 * on the way. Log lines pass through a LogOutputUpdater, which remembers the column layout from a
 * header line and applies it to the data lines after it, so lines must reach one instance in file
 * order. Failures are logged and answered with status 500, and files that are not found get 404.
 */
package com.zalvidor.adc.cmb.service.web.server;

import com.zalvidor.adc.cmb.cfs.CmbCfsFileMgr;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.CountingOutputStream;

public class DownloadService extends HttpServlet
{
    /**
     * SimpleDateFormat keeps mutable state, and this single static instance is shared by all
     * requests, so every format call must hold its monitor as SendAllEvents does. The pattern uses
     * underscores and hyphens, so the stamp contains no colons.
     */
    private static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    static
    {
        // The formatter is pinned to UTC so the stamp agrees with the "_UTC" suffix of the events
        // file name.
        fileDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    {
        // Any of these parameters may be null; the comparisons below call equals on the literal,
        // so a null parameter simply fails to match.
        String id = req.getParameter("id");
        String fileType = req.getParameter("type");
        String filename = req.getParameter("file");
        
        // "file=all" is checked before anything else and ignores "id"; the type then picks the log
        // zip or the events CSV, and any other type, including null, gets 404.
        if ("all".equals(filename))
        {
            if ("log".equals(fileType))
            {
                SendAllLogFiles(resp);
            }
            else if ("events".equals(fileType))
            {
                SendAllEvents(resp);
            }
            else
            {
                resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }
        }
        else if (fileType == null)
        {
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
        }
        else
        {
            File file;
            LogOutputUpdater filter;
    
            // A type not listed here falls through without setting a status or writing a body.
            switch (fileType)
            {
                case "receipt":
                    // The receipt ignores "id" and "file"; the overload without a name derives the
                    // download name from the receipt path.
                    PopulateResponseWithFile(resp, CmbCfsFileMgr.LicenseReceiptFilePath);
                    break;
                case "sac":
                    // GetFile returns null when the file is missing or lies outside the SAC
                    // directory, and PopulateResponseWithFile answers null with 404.
                    file = GetFile(id, fileType, filename);
                    PopulateResponseWithFile(resp, filename, file);
                    break;
                case "log":
                    file = GetFile(id, fileType, filename);
                    // A new filter is created for each request because it keeps header positions
                    // between lines.
                    filter = new LogOutputUpdater();
                    PopulateResponseWithFile(resp, filename, file, filter::LogLineFilter);
                    break;
            }
        }
    }
    
    /**
     * Streams every event as CSV. The counting stream sits under the buffer, so it sees only the
     * bytes that actually reach the response.
     */
    private void SendAllEvents(HttpServletResponse resp)
    {
        String stamp;
        synchronized (fileDateFormat)
        {
            stamp = fileDateFormat.format(new Date());
        }
        resp.setHeader(
                "Content-Disposition",
                "attachment; filename=" + "events_" + stamp + "_UTC.csv");
        resp.setContentType("application/octet-stream");
    
        try(CountingOutputStream cos = new CountingOutputStream(resp.getOutputStream());
            BufferedOutputStream bos = new BufferedOutputStream(cos))
        {
            EventsDb.GetInstance().LoadAllEvents(bos);
            // Closing the buffer here pushes its remaining bytes into the counting stream before
            // the count is read; the try-with-resources close comes too late for that.
            bos.close();
            resp.setContentLength((int)cos.getByteCount());
        }
        catch (Exception e)
        {
            CmbLogger.PrintLn(
                    LogLevel.Error,
                    "An error occurred trying to send all log files to a web client:  %s",
                    Logger.PrintStackTrace(e));
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
    
    /**
     * Rewrites CSV log lines in order. The fields hold the header layout, where -1 means the
     * column is absent, and numColumns is the header's field count with EpochTime included.
     */
    static class LogOutputUpdater
    {
        int headerEpochPosition = -1;
        int datePosition = -1;
        int timestampPosition = -1;
        int numColumns;
        
        /**
         * Returns the line unchanged unless it is a header or a data line whose epoch column can
         * be located. Any exception, such as a non-numeric epoch or an empty result, also returns
         * the input.
         */
        public String LogLineFilter(String input)
        {
            try
            {
                // Remove EpochTime column entries and replace Date and Timestamp entries with local times
                // Split on ',' except within a quoted section
                List<String> columns = new LinkedList<>();
                // String.split drops trailing empty strings, so a line ending in commas yields
                // fewer pieces than its separators suggest.
                Iterator<String> iter = Arrays.asList(input.split(",")).iterator();
                String current;
                boolean inQuotes = false, didAdd;
                String escapeTest;
                while(iter.hasNext())
                {
                    current = iter.next();
                    didAdd = false;
                    
                    // Outside quoted sections all section boundaries are split
                    if(!inQuotes)
                    {
                        // A field opening with a quote, or with the ="..." text form also written
                        // for Timestamp below, starts a quoted section.
                        if(current.startsWith("\"") || current.startsWith("=\""))
                        {
                            inQuotes = true;
                        }
                        
                        // Must add the original entry before possibly concatenating onto
                        columns.add(current);
                        didAdd = true;
                    }
                    
                    // If the current top of log looks like an in-quote section we keep adding entries and fields together until we see one that ends with a '"'
                    if(inQuotes)
                    {
                        // Example: the field "x"" becomes "x after the pair is removed, so it does
                        // not end with a quote and the section stays open.
                        escapeTest = current.replace("\"\"", ""); // Remove escaped quotes so we don't have to bother with the escape sequence
                        
                        if(!didAdd)
                        {
                            // Pieces after the opening one are appended to the last column with
                            // the comma restored. For example, a,"x,y",b splits into a, "x, y" and
                            // b, and it is rebuilt as [a, "x,y", b].
                            columns.set(columns.size() - 1, columns.get(columns.size() - 1) + "," + current);
                        }
                        
                        if(escapeTest.endsWith("\""))
                        {
                            inQuotes = false;
                        }
                    }
                }
                
                // Find the specific columns we need to convert and remove
                int headerEpochPosition = -1, datePosition = -1, timestampPosition = -1;
                boolean isHeader = false;
                // A field exactly equal to one of these names marks the whole line as a header. A
                // quoted name such as "Date" does not match.
                for(int i=0; i < columns.size(); ++i)
                {
                    switch(columns.get(i))
                    {
                        case "EpochTime":
                            headerEpochPosition = i;
                            isHeader = true;
                            break;
                        case "Date":
                            datePosition = i;
                            isHeader = true;
                            break;
                        case "Timestamp":
                            timestampPosition = i;
                            isHeader = true;
                            break;
                    }
                }
                
                boolean doUpdateFromEpochTime = false;
                if(isHeader)
                {
                    // Header lines should update the members - other lines should use the values
                    this.datePosition = datePosition;
                    this.timestampPosition = timestampPosition;
                    this.headerEpochPosition = headerEpochPosition;
                    this.numColumns = columns.size();
        
                    // Header line has EpochTime: only drop that column
                    if(headerEpochPosition >= 0)
                    {
                        // We don't want the EpochTime column anymore
                        columns.remove(headerEpochPosition);
    
                        // If EpochTime was the only column, the list is now empty, get throws, and
                        // the catch returns the header unchanged.
                        return columns.stream().reduce(this::Join).get();
                    }
                }
                else if(this.headerEpochPosition >= 0)
                {
                    doUpdateFromEpochTime = true;
                    headerEpochPosition = this.headerEpochPosition;
                }
                else if((columns.size() == this.numColumns + 1) && (this.headerEpochPosition < 0) && (columns.size() > 2))
                {
                    // One column more than the header without EpochTime: assume EpochTime at position 2
                    headerEpochPosition = 2;
                    doUpdateFromEpochTime = true;
                }
    
                // Lines seen before any header, and lines with an unexpected field count, pass
                // through untouched.
                if(!doUpdateFromEpochTime)
                {
                    // didn't find the line with date time - not sure what this line is
                    return input;
                }
    
                // The value is read as milliseconds since the epoch, which is what the Date
                // constructor expects.
                long timeSinceEpoch = Long.parseLong(columns.get(headerEpochPosition));

                // Convert to the default (local) time zone
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(timeSinceEpoch));
    
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1; // Calendar months are zero-based
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                int seconds = calendar.get(Calendar.SECOND);
                int millis = calendar.get(Calendar.MILLISECOND);
    
                // Replace Date/Timestamp columns with local time
                if(this.datePosition >= 0)
                {
                    // Example output: 2021/03/04, with a zero-padded month and day.
                    columns.set(this.datePosition, String.format("%04d/%02d/%02d", year, month, day));
                }
                if( this.timestampPosition >= 0)
                {
                    // Produces, for example, ="09:05:07.042 (PST)". The zone abbreviation is
                    // chosen for this instant, so a daylight-saving name appears only for
                    // timestamps that fall inside it.
                    columns.set(this.timestampPosition,
                                String.format(
                                        "=\"%02d:%02d:%02d.%03d (%s)\"",
                                        hours,
                                        minutes,
                                        seconds,
                                        millis,
                                        // Display a zone string, e.g. "PST" depending on the decoded time stamp (so "PST" and "PDT" can change between times).
                                        calendar.getTimeZone().getDisplayName(
                                                calendar.getTimeZone().inDaylightTime(calendar.getTime()),
                                                TimeZone.SHORT)));
                }
    
                // We don't want the EpochTime column anymore
                columns.remove(headerEpochPosition);
    
                return columns.stream().reduce(this::Join).get();
            }
            catch(Exception e)
            {
                // If it wasn't the right line or we could not parse the date, just output the line unchanged
                return input;
            }
        }
        
        /**
         * This is the accumulator for reduce. It restores the commas that split removed, and
         * quoted columns keep their inner commas, so they come back as they were.
         */
        private String Join(String s, String s1)
        {
            return s + "," + s1;
        }
    }
    
    /**
     * Zips the whole log directory into the response. A single filter instance is handed over for
     * all files, so a remembered header layout stays in effect until another header line replaces
     * it.
     */
    private void SendAllLogFiles(HttpServletResponse resp)
    {
        resp.setHeader("Content-Disposition", "attachment; filename=" + "log_files.zip");
        resp.setContentType("application/octet-stream");

        // The counting stream is placed under the zip stream, so its count covers the compressed
        // bytes, including the central directory written by finish.
        try(BufferedOutputStream bos = new BufferedOutputStream(resp.getOutputStream());
            CountingOutputStream cos = new CountingOutputStream(bos);
            ZipOutputStream zos = new ZipOutputStream(cos))
        {
            File logDir = FileUtils.GetLogPath();
            LogOutputUpdater filter = new LogOutputUpdater();
            FileUtils.WriteToZipStream(logDir, zos, true, filter::LogLineFilter);
            // Finishing writes the central directory; the count sits before the buffer, so it is
            // complete without flushing the response.
            zos.finish();
            resp.setContentLength((int) cos.getByteCount());
        }
        catch (IOException e)
        {
            CmbLogger.PrintLn(
                    LogLevel.Error,
                    "An error occurred trying to send all log files to a web client:  %s",
                    Logger.PrintStackTrace(e));
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
    
    /**
     * Uses the file's own name as the download name.
     */
    private void PopulateResponseWithFile(HttpServletResponse resp, File file)
    {
        PopulateResponseWithFile(resp, null, file);
    }
    
    private void PopulateResponseWithFile(HttpServletResponse resp, String filename, File file)
    {
        PopulateResponseWithFile(resp, filename, file, null);
    }
    
    /**
     * With no filter, the bytes are copied unchanged. With a filter, the file extension decides
     * how the text is unpacked, filtered line by line and packed again.
     */
    private void PopulateResponseWithFile(
            HttpServletResponse resp,
            String filename,
            File file,
            Function<String, String> lineFilter)
    {
        if(file != null)
        {
            if(filename == null)
            {
                // Example: a path ending in receipts/license.txt gives the name license.txt.
                filename = Paths.get(file.getAbsolutePath()).getFileName().toString();
            }
            resp.setContentType("application/octet-stream");
            resp.setHeader("Content-Disposition", "attachment; filename=" + filename);
            try (FileInputStream fis = new FileInputStream(file))
            {
                OutputStream os = resp.getOutputStream();
                if (lineFilter == null)
                {
                    // The length is known from the file size only when the bytes are copied
                    // unchanged; filtered output can differ in size, so no length is set in the
                    // other branches.
                    resp.setContentLength((int) file.length());
                    FileUtils.CopyStream(fis, os);
                }
                else
                {
                    String extension = FilenameUtils.getExtension(file.getAbsolutePath());
                    // Files with other extensions are copied raw even when a filter is given.
                    switch(extension.toLowerCase())
                    {
                        case "zip":
                        {
                            try (ZipInputStream zis = new ZipInputStream(fis);
                                 ZipOutputStream zos = new ZipOutputStream(os))
                            {
                                // Only the first entry of the zip is read and filtered; any later
                                // entries are not copied.
                                ZipEntry entryIn = zis.getNextEntry();
                                ZipEntry entryOut = new ZipEntry(entryIn.getName());
                                // The entry keeps its original modification time, so the download
                                // shows when the log was written.
                                entryOut.setLastModifiedTime(entryIn.getLastModifiedTime());
                                zos.putNextEntry(entryOut);
                                FileUtils.CopyUtf8Stream(zis, zos, lineFilter);
                                zis.closeEntry();
    
                                zos.closeEntry();
                            }
                            break; 
                        }
                        case "gz":
                        {
                            try (GZIPInputStream gzis = new GZIPInputStream(fis);
                                    GZIPOutputStream gzos = new GZIPOutputStream(os))
                            {
                                // The content is decompressed, filtered and compressed again, so
                                // the gzip output is not a byte copy of the stored file.
                                FileUtils.CopyUtf8Stream(gzis, gzos, lineFilter);
                            }
                            break;
                        }
                        case "csv":
                            FileUtils.CopyUtf8Stream(fis, os, lineFilter);
                            break;
                        default:
                            FileUtils.CopyStream(fis, os);
                            break;
                    }
                }
                os.flush();
                os.close();
            }
            catch(IOException e)
            {
                CmbLogger.PrintLocal(
                        LogLevel.Error,
                        "An error occurred trying to provide a file to download:  %s",
                        Logger.PrintStackTrace(e));
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        else
        {
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
        }
    }
    
    /**
     * Returns null when the type is null or unknown, when the file does not exist, or when the
     * normalized path falls outside the base directory. SAC lookups also need a non-null id.
     */
    public static File GetFile(String id, String fileType, String filename)
    {
        File ret = null;
        if(fileType != null)
        {
            switch (fileType)
            {
                case "log":
                    File tmp = new File(FileUtils.GetLogPath(), filename);
                    // Normalize so that ".." segments cannot leave the log directory
                    if (tmp.exists() && tmp.toPath().toAbsolutePath().normalize().startsWith(
                            FileUtils.GetLogPath().toPath().toAbsolutePath().normalize()))
                    {
                        ret = tmp;
                    }
                    break;
                case "sac":
                    if (id != null)
                    {
                        // SAC files are stored as "<id> - <filename>" in the SAC directory. For
                        // example, id 7 with the file r.txt looks up "7 - r.txt".
                        tmp = new File(String.format("%s/%s - %s", FileUtils.GetSacPath(), id, filename));
                        // Normalize so that ".." segments cannot leave the SAC directory
                        if (tmp.exists() && tmp.toPath().toAbsolutePath().normalize().startsWith(
                                FileUtils.GetSacPath().toPath().toAbsolutePath().normalize()))
                        {
                            ret = tmp;
                        }
                    }
                    break;
            }
        }
        return ret;
    }
}
