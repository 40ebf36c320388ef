package com.zalvidor.adc.utils;

import com.zalvidor.adc.utils.exceptions.NotADirectoryException;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Contains generic utility functions for files
 */
public abstract class FileUtils {
    /**
     * The new-line control character set
     */
    public static final String NewLine = System.getProperty("line.separator");

    /**
     * The file extension for our serialized event cache files
     */
    public static final String CMB_EVENT_CACHE_EXTENSION = ".evt";

    private FileUtils() {
    }

    /**
     * Compares two {@link File}s objects, regardless of path, for file contents equality. This is used primarily for
     * text based files, not binary files.
     *
     * @param lhs Left-hand-side value
     * @param rhs Right-hand-side value
     * @return True if the file contents are equal, otherwise false
     * @throws IOException If unable to access or read a file
     */
    public static boolean Utf8FilesAreEqual(@NotNull File lhs, @NotNull File rhs) throws IOException {
        // Two missing files count as equal, and exactly one missing counts as unequal. Both
        // contents go through ReadUtf8File, so line endings are normalized before comparing. For
        // example, "a\nb" and "a\r\nb\r\n" compare equal.
        if (lhs.exists()) {
            if (rhs.exists()) {
                String lhsContents = ReadUtf8File(lhs);
                String rhsContents = ReadUtf8File(rhs);
                return lhsContents.equals(rhsContents);
            } else {
                return false;
            }
        } else {
            if (rhs.exists()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads the contents of the specified file as a string.
     * Note: This method may be memory intensive. Use with caution.
     *
     * @param filename The relative path and name of the file
     * @return A string of the contents of the file
     * @throws IOException If an I/O error occurs trying to read the file.
     */
    @NotNull
    public static String ReadUtf8File(File filename) throws IOException {
        // Every line gets "\r\n" appended, whatever terminator it had in the file, and that
        // includes the last line. For example, "a\nb" reads back as "a\r\nb\r\n". An empty file
        // gives "". The whole file is held in memory.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF8"))) {
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = in.readLine()) != null) {
                sb.append(str);
                sb.append("\r\n");
            }
            return sb.toString();
        }
    }

    /**
     * Writes the contents of the string to a file, overwriting existing files.
     *
     * @param filename The relative path and name of the file to be written.
     * @param contents The contents of the file to write
     * @throws IOException If unable to write the file
     */
    public static void WriteUtf8File(File filename, String contents) throws IOException {
        WriteUtf8File(filename, contents, false);
    }

    /**
     * Writes the contents of the string to a file, overwriting existing files.
     *
     * @param filename           The relative path and name of the file to be written.
     * @param contents           The contents of the file to write
     * @param onlyIfDifferent    If true, a file will only be written if the specified contents differ from the existing
     *                           contents of the file. If the file doesn't exist, or the contents are the different,
     *                           the file will be written.
     * @throws IOException If unable to write the file
     */
    public static boolean WriteUtf8File(File filename, String contents, boolean onlyIfDifferent) throws IOException {
        // make sure the parent folder exists before writing.
        CreateDirectory(filename.getParentFile());
        // The existing file is read through ReadUtf8File, so it is compared in CRLF-normalized
        // form with a trailing "\r\n". Writing "x" over a file holding "x" still rewrites it,
        // because the file reads as "x\r\n". Writing "x\r\n" is skipped. Returns false only when
        // the write is skipped.
        if(onlyIfDifferent && filename.exists()) {
            String current = FileUtils.ReadUtf8File(filename);
            if(contents.equals(current)) {
                return false;
            }
        }
        // open the file for writing - this will fail if the folder specified by the filename doesn't exist.
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF8"))) {
            out.write(contents);
            out.flush();
        }
        return true;
    }

    /**
     * Creates a new file, and all necessary directories
     *
     * @param filename The full path and name of the file to be created
     * @throws IOException If unable to create the file
     */
    public static void CreateFile(File filename) throws IOException {
        // The result of createNewFile is ignored, so an existing file is left untouched and no
        // error is raised.
        File parent = filename.getParentFile();
        // Create the parent directory
        CreateDirectory(parent);
        // create the file - this will fail if the folder specified by the filename doesn't exist.
        filename.createNewFile();
    }

    /**
     * Creates the specified path and all parent paths that do not already exist.
     *
     * @param dirname The full path name of the directory to create
     */
    public static void CreateDirectory(File dirname) {
        // A bare name such as new File("x") has no parent folder, and a root has none above it:
        // there is nothing to create.
        if(dirname == null) {
            return;
        }
        // recursively find the root path.
        File parent = dirname.getParentFile();
        // Recursion walks up to the first existing ancestor, then creates each level top-down on
        // the way back. mkdir failures are ignored, so callers cannot tell whether the directory
        // was created.
        if(parent != null && !parent.exists()) {
            CreateDirectory(parent);
        }
        // If the parent path exists, attempt to create the directory.
        if(!dirname.exists()){
            dirname.mkdir();
        }
    }

    /**
     * Deletes the specified directory and all of its content
     *
     * @param dir The directory to be deleted
     * @throws NotADirectoryException If the specified directory isn't, in fact, a directory
     */
    public static void DeleteDirectory(File dir) throws NotADirectoryException {
        DeleteDirectory(dir, false);
    }

    /**
     * Deletes the specified directory and all of its content
     *
     * @param dir The directory to be deleted
     * @param verbose Passed on to the recursive delete
     * @throws NotADirectoryException If the specified directory isn't, in fact, a directory
     */
    public static void DeleteDirectory(File dir, boolean verbose) throws NotADirectoryException {
        // Throws both for a path that does not exist and for a path that is a plain file.
        if (dir.isDirectory() && dir.exists()) {
            DeleteDirectorySafe(dir, verbose);
        } else {
            throw new NotADirectoryException();
        }
    }

    /**
     * Deletes the specified directory and all of its content without throwing an exception
     *
     * @param dir The directory to be deleted
     * @return True if the directory existed, otherwise false
     */
    public static boolean DeleteDirectorySafe(File dir) {
        return DeleteDirectorySafe(dir, false);
    }

    /**
     * Deletes the specified directory and all of its content without throwing an exception
     *
     * @param dir The directory to be deleted
     * @param verbose Passed on to the recursive delete of sub-directories
     * @return True if the directory existed, otherwise false
     */
    public static boolean DeleteDirectorySafe(File dir, boolean verbose) {
        boolean ret;
        // The first delete only succeeds on an empty directory. Otherwise the children are removed
        // and the delete is tried once more. Returns true whenever dir was an existing directory,
        // even if some deletes failed. verbose is only handed down to the recursive calls.
        if (dir.isDirectory() && dir.exists()) {
            if (!dir.delete()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error; in that case the directory is left in
                // place and the method reports false.
                if (files == null) {
                    return false;
                }
                for (File entry : files) {
                    if (entry.isDirectory()) {
                        DeleteDirectorySafe(entry, verbose);
                    } else {
                        entry.delete();
                    }
                }
                dir.delete();
            }
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Deletes all of the content of the specified directory, keeping the directory itself, without throwing an
     * exception
     *
     * @param dir The directory whose content is to be deleted
     * @return True if the directory existed, otherwise false
     */
    public static boolean DeleteDirectoryContents(File dir) {
        boolean ret;
        if (dir.isDirectory() && dir.exists()) {
            // Files are deleted one by one and subdirectories are removed through
            // DeleteDirectorySafe. Individual failures are ignored and do not change the return
            // value.
            for (File entry : dir.listFiles()) {
                if (entry.isDirectory()) {
                    DeleteDirectorySafe(entry);
                } else {
                    entry.delete();
                }
            }
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Gets the file path of the program data cmb folder
     *
     * @return The program data cmb folder
     */
    public static File GetProgramDataCmbPath(){
        // Any os.name containing "WIN" uses the ProgramData environment variable. Every other
        // system uses the fixed /etc/CMB root.
        String OS = System.getProperty("os.name").toUpperCase();
        String ret;
        if(OS.contains("WIN")) {
            ret = System.getenv("ProgramData") + "/CMB";
        }else {
            ret = "/etc/CMB";
        }
        return new File(ret);
    }

    /**
     * Get the file path for the local log folder
     *
     * @return The log folder
     */
    public static File GetLogPath(){
        // Each of these path getters creates the folder on every call, so callers may assume it
        // exists.
        File output = new File(GetProgramDataCmbPath(), "Logs");
        FileUtils.CreateDirectory(output);
        return output;
    }

    /**
     * Get the file path for the local sac folder
     *
     * @return The sac folder
     */
    public static File GetSacPath() {
        File output = new File(GetProgramDataCmbPath(), "Sac");
        FileUtils.CreateDirectory(output);
        return output;
    }

    /**
     * Gets the file path for the local events folder
     *
     * @return The events folder
     */
    public static File GetEventsPath(){
        File output = new File(GetProgramDataCmbPath(), "Events");
        FileUtils.CreateDirectory(output);
        return output;
    }

    /**
     * Gets the file path for the local events cache folder
     *
     * @return The events cache folder
     */
    public static File GetEventsCachePath(){
        File output = new File(GetEventsPath(), "Cache");
        FileUtils.CreateDirectory(output);
        return output;
    }

    /**
     * Get the file path to the locally generated events database file
     *
     * @return The path to the locally generated events database file
     */
    public static File GetEventsDbPath(){
        // Only the Events folder is created here; the database file itself is not.
        return new File(GetEventsPath(), "Events.db");
    }

    /**
     * Gets the file path to the config directory where the cmb config files should live
     *
     * @return The config directory
     */
    public static File GetConfigFolderPath(){
        // File drops the trailing slash, so this is the same path as "Config".
        File configFolder = new File(GetProgramDataCmbPath(), "Config/");
        if(!configFolder.exists()){
            CreateDirectory(configFolder);
        }
        return configFolder;
    }

    /**
     * Get the file path of the user config file
     *
     * @return The user config file path
     */
    public static File GetUserConfigPath() {
        return new File(GetConfigFolderPath(), "cmbconfig.xml");
    }

    public static File GetTempFolderPath() {
        File tempDir = new File(GetProgramDataCmbPath(), "temp");
        if(!tempDir.exists()) {
            FileUtils.CreateDirectory(tempDir);
        }
        return tempDir;
    }

    /**
     * Gets the file path to the the folder that the cmb jar file is in
     * @return The directory that contains the jar
     * @throws URISyntaxException If the URI of the jar is malformed
     */
    public static File GetJarFolderPath() throws URISyntaxException {
        // The code source location is the jar file, so its parent is the folder holding it. When
        // running from a classes directory, this is that directory's parent.
        return new File(Paths.get(FileUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toFile().getParent());
    }

    /**
     * Create a new temporary file in the cmb temp folder
     * @param tempFilePrefix The new file prefix
     * @param tempFileExtensionWithPeriod The new file extension
     * @return A reference to the file
     * @throws IOException If the new file cannot be created
     */
    public static File CreateTempFile(String tempFilePrefix, String tempFileExtensionWithPeriod) throws IOException {
        // createNewFile is atomic and returns false when the name is already taken. The loop
        // therefore retries with a fresh UUID until this call owns a brand-new empty file. The
        // name is prefix + lowercase UUID text + extension.
        File ret = null;
        do {
            TUUID tempFileNameGen = new TUUID();
            ret = new File(GetTempFolderPath(), tempFilePrefix + tempFileNameGen.ToUUID() + tempFileExtensionWithPeriod);
        }while(!ret.createNewFile());
        return ret;
    }

    /**
     * Gets a new file in the events cache folder
     * @return A reference to the file
     */
    public static File GetNewEventCacheFile() {
        // Only the path is built; the file is not created. The name uses TUUID.toString, which is
        // uppercase hex, unlike the lowercase UUID form used in CreateTempFile.
        return new File(GetEventsCachePath(), new TUUID() + CMB_EVENT_CACHE_EXTENSION);
    }

    /**************************************************************************************************************
     * Various Functions
     **************************************************************************************************************/

    /**
     * Wait for the 'Process' to return
     * @param p The process
     */
    public static void WaitForExit(Process p) {
        // All three pipes are closed before waiting, so any further output from the child is not
        // read by anyone. On interruption the stack trace is printed and the method returns
        // without the process having exited.
        try {
            p.getInputStream().close();
            p.getErrorStream().close();
            p.getOutputStream().close();
            p.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dont wait for the 'Process' to return
     * @param p The process, may be null
     */
    public static void DontWaitForExit(Process p) {
        // Only this method accepts a null process. The process is left running and its streams are
        // closed.
        if (p==null)
            return;
        try {
            p.getInputStream().close();
            p.getErrorStream().close();
            p.getOutputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the output of 'Process' p to a consumer line by line until the output ends, then closes the
     * process streams.
     * @param p the process
     * @param lineConsumer the consumer that will receive printed line output from p
     */
    public static void PrintOutputAndWaitForExit(@NotNull Process p, @NotNull Consumer<String> lineConsumer) {

        // Only standard output is read. The method returns once that stream ends; waitFor is never
        // called, so the process may still be running. On an IOException the stack trace text is
        // passed to the consumer as one more line, and the streams are not closed.
        BufferedInputStream in = new BufferedInputStream(p.getInputStream());
        BufferedReader br = new BufferedReader( new InputStreamReader( in ) );
        try {
            String read;
            while((read = br.readLine()) != null) {
                lineConsumer.accept(read);
            }
            br.close();
            p.getInputStream().close();
            p.getOutputStream().close();
            p.getErrorStream().close();
        } catch (IOException e) {
            lineConsumer.accept(Logger.PrintStackTrace(e).toString());
        }
    }

    /**
     * Copies all the content from the input stream to the output stream.
     *
     * @param is The input stream
     * @param os The output stream
     * @throws IOException If an IO Exception occurs
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        // Copies until read reports end of stream, 4096 bytes at a time. Neither stream is closed,
        // which lets a caller keep writing further zip entries to os.
        byte[] buffer = new byte[4096];
        int read;
        while((read = is.read(buffer)) > 0) {
            os.write(buffer, 0, read);
        }
    }

    /**
     * Copies all the content from an input stream to an output stream, but allows modification of the content as it is
     * copied.
     *
     * @param is The input stream
     * @param os The output stream
     * @param lineFilter A function that can be used to modify the line content as it is copied.
     * @throws IOException If an IO exception occurs
     */
    public static void CopyUtf8Stream(InputStream is, OutputStream os, Function<String, String> lineFilter) throws IOException {
        // The wrappers are flushed but never closed, because closing the writer would close os.
        // Every line is written with "\r\n" regardless of its original terminator, and the
        // encoding is UTF-8 on both sides.
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF8"));
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));
        String str;
        while ((str = in.readLine()) != null) {
            out.write(lineFilter.apply(str));
            out.write("\r\n");
        }
        out.flush();
    }


    /**
     * Writes the entire contents of a directory or file, including sub-folder and file contents, to a zip-format
     * output stream.
     *
     * @param directory The directory or file to write
     * @param zos The output stream
     * @throws IOException If an IO exception occurs
     */
    public static void WriteToZipStream(File directory, ZipOutputStream zos) throws IOException {
        WriteToZipStream(directory, zos, false);
    }

    /**
     * Writes the entire contents of a directory or file, including sub-folder and file contents, to a zip-format
     * output stream.
     *
     * @param directory The directory or file to write
     * @param zos The output stream
     * @param extractExistingArchives If true, any archived files (zip, gz) that are encountered will be read and
     *                                their contents written to the output stream instead of the archive.
     * @throws IOException If an IO exception occurs
     */
    public static void WriteToZipStream(File directory, ZipOutputStream zos, boolean extractExistingArchives) throws IOException {
        // The starting file is also the root that entry names are made relative to.
        WriteToZipStream(directory, directory, zos, extractExistingArchives, null);
    }

    /**
     * Writes the entire contents of a directory or file, including sub-folder and file contents, to a zip-format
     * output stream, but allows for modification of utf8 file content using the
     * supplied line filter.
     *
     * @param directory The directory or file to write
     * @param zos The output stream
     * @param extractExistingArchives If true, any archived files (zip, gz) that are encountered will be read and
     *                                their contents written to the output stream instead of the archive.
     * @param lineFilter If non-null, this function can be used to modify the content of the string as it is copied.
     * @throws IOException If an IO exception occurs
     */
    public static void WriteToZipStream(File directory, ZipOutputStream zos, boolean extractExistingArchives, Function<String, String> lineFilter) throws IOException {
        WriteToZipStream(directory, directory, zos, extractExistingArchives, lineFilter);
    }

    /**
     * Writes the entire contents of a directory or file, including sub-folder and file contents, to a zip-format
     * output stream, but allows for modification of utf8 file content using the
     * supplied line filter.
     *
     * @param rootDir The root directory that entry names are made relative to
     * @param file The directory or file to write
     * @param zos The output stream
     * @param extractExistingArchives If true, any archived files (zip, gz) that are encountered will be read and
     *                                their contents written to the output stream instead of the archive.
     * @param lineFilter If non-null, this function can be used to modify the content of the string as it is copied.
     * @throws IOException If an IO exception occurs
     */
    private static void WriteToZipStream(File rootDir, File file, ZipOutputStream zos, boolean extractExistingArchives, Function<String, String> lineFilter) throws IOException {
        if(file.exists()) {
            if (file.isDirectory()) {
                // Children are visited in listFiles order, which is not sorted.
                for (File child : file.listFiles()) {
                    WriteToZipStream(rootDir, child, zos, extractExistingArchives, lineFilter);
                }
            } else {
                String absolutePath = file.getAbsolutePath();
                // The entry name is the absolute path with the root's absolute path removed.
                // String.replace drops every occurrence of that text, not only the prefix. For
                // example, root C:\data and file C:\data\logs\a.txt give "\logs\a.txt", which
                // becomes "logs\a.txt" below. The separators stay platform-native.
                // A plain file passed as the root is stored under its own name.
                String subPath = file.equals(rootDir) ? file.getName() : absolutePath.replace(rootDir.getAbsolutePath(), "");
                if(subPath.startsWith("\\") || subPath.startsWith("/")) {
                    subPath = subPath.substring(1);
                }
                try(FileInputStream fis = new FileInputStream(file)) {
                    if(extractExistingArchives) {
                        String extension = FilenameUtils.getExtension(absolutePath);
                        String baseName = FilenameUtils.getBaseName(absolutePath);
                        // Only the last extension is stripped from the file name. For example,
                        // "logs/app.log.gz" becomes "logs/app.log".
                        String baseSubPath = subPath.replace(file.getName(), baseName);
                        switch (extension.toLowerCase()) {
                            case "zip":
                                // Only the first entry of an inner zip is copied. It is stored
                                // under the outer archive's base name, not under its own entry
                                // name, and any further entries are ignored.
                                try(ZipInputStream zis = new ZipInputStream(fis)) {
                                    // note: entry will be null if the archive is empty;
                                    //       such archives are skipped.
                                    ZipEntry entryIn = zis.getNextEntry();
                                    if(entryIn != null) {
                                        ZipEntry entryOut = new ZipEntry(baseSubPath);
                                        entryOut.setLastModifiedTime(entryIn.getLastModifiedTime());
                                        zos.putNextEntry(entryOut);
                                        if(lineFilter != null) {
                                            CopyUtf8Stream(zis, zos, lineFilter);
                                        }else {
                                            CopyStream(zis, zos);
                                        }
                                        // The input entry is closed before the output entry, so
                                        // the next putNextEntry on zos starts cleanly.
                                        zis.closeEntry();
                                        zos.closeEntry();
                                    }
                                }
                                break;
                            case "gz":
                                try(GZIPInputStream gzis = new GZIPInputStream(fis)) {
                                    ZipEntry entryOut = new ZipEntry(baseSubPath);
                                    // The gzip stream carries no entry time here, so the .gz
                                    // file's own modification time is used.
                                    entryOut.setLastModifiedTime(FileTime.from((new Date(file.lastModified())).toInstant()));
                                    zos.putNextEntry(entryOut);
                                    if(lineFilter != null) {
                                        CopyUtf8Stream(gzis, zos, lineFilter);
                                    }else {
                                        CopyStream(gzis, zos);
                                    }
                                    zos.closeEntry();
                                }
                                break;
                            // With extraction on, lineFilter applies to csv files as well as to
                            // unpacked archives; any other file is copied byte for byte.
                            default:
                                ZipEntry entryOut = new ZipEntry(subPath);
                                entryOut.setLastModifiedTime(FileTime.from((new Date(file.lastModified())).toInstant()));
                                zos.putNextEntry(entryOut);
                                if(lineFilter != null && extension.equalsIgnoreCase("csv")) {
                                    CopyUtf8Stream(fis, zos, lineFilter);
                                }else {
                                    CopyStream(fis, zos);
                                }
                                zos.closeEntry();
                                break;
                        }
                    }else {
                        ZipEntry entryOut = new ZipEntry(subPath);
                        entryOut.setLastModifiedTime(FileTime.from((new Date(file.lastModified())).toInstant()));
                        zos.putNextEntry(entryOut);
                        // Without extraction the line filter is not applied; the bytes are copied
                        // unchanged.
                        CopyStream(fis, zos);
                        zos.closeEntry();
                    }
                }
            }
        }
    }
}
