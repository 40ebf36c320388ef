/*
 * Resolves and prepares the on-disk locations used by the CFS kit. Static fields take the bin
 * folder from FileUtils.GetJarFolderPath and build a Cfs tree under
 * FileUtils.GetProgramDataCmbPath, creating the Cfs, Logs and TRUSTED_STORAGE directories as the
 * class loads. The static methods then work on these fixed paths. They build environment variables
 * that point at the bin and logs folders, verify that required files and folders exist, clear
 * trusted storage and delete the pending license file. They also save a checksummed hardware ID
 * and read it back. There is no instance state: every member is static and all of them share the
 * same path fields.
 */
package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for managing the WSNPS-CMB CFS Kit files.
 */
public class CmbCfsFileMgr {
    
    private static final String ENV_VAR_PATH = "PATH";
    private static final String ENV_VAR_CLL_MSICLL = "CLL_MSICLL";
    private static final String ENV_VAR_LOG4CXX_LOG_CONFIG_64 = "LOG4CXX_LOG_CONFIG_64";
    private static final String ENV_VAR_CLL_HOME_64 = "CLL_HOME_64";
    private static final String LogsConfigurationFileName = "log4cxxconfig.xml";

    /**
     * Static fields initialize in textual order, and CertFilePath and the log-config source path
     * read BinDirPath while they initialize, so BinDirPath must stay above them; likewise
     * BaseDirPath must stay above LogsDirPath and the storage paths.
     */
    public static final File BinDirPath = GetBinFolderPath();
    public static final File CertFilePath = new File(BinDirPath, "rootca_bundle.crt");
    /**
     * CreatePath makes the directory on disk, so loading this class creates Cfs and then Logs
     * inside it as a side effect.
     */
    public static final File BaseDirPath = CreatePath(FileUtils.GetProgramDataCmbPath(), "Cfs");
    public static final File LogsDirPath = CreatePath(BaseDirPath, "Logs");
    
    /**
     * This bundled log configuration in the bin folder is the template that CheckPaths copies into
     * the Logs folder when the copy there is missing.
     */
    private static final File LogsConfigurationSourceFilePath = new File(BinDirPath,LogsConfigurationFileName);
    public static final File LogsConfigurationFilePath = new File(LogsDirPath, LogsConfigurationFileName);
    
    public static final File TrustedStorageDirPath = CreatePath(BaseDirPath,"TRUSTED_STORAGE");    
    public static final File PendingLicFilePath = new File(BaseDirPath, "pendinglicense.bin");    
    public static final File LicenseReceiptFilePath = new File(BaseDirPath, "receipt.ldr");
    public static final File GraceTimerFilePath = new File(BaseDirPath, "cmbcfsgracetime.bin");
    public static final File CachedDeviceHwIdPath = new File(BaseDirPath, "cachedhwid.bin");
    
    /**
     * Get the required list of Environment variables and their values for the Cfs Management Controller.
     * 
     * @return map of environment variable names to their values
     * @throws URISyntaxException 
     * @throws IOException 
     */
    public static Map<String, String> GetCfsEnvironmentVariables() throws URISyntaxException, IOException {
        // A new map is built on each call and every value is an absolute path. Three entries get
        // the bin folder, while LOG4CXX_LOG_CONFIG_64 gets the Logs directory, not the
        // configuration file inside it.
        Map<String, String> environmentVars = new HashMap<String, String>();

        environmentVars.put(ENV_VAR_PATH, BinDirPath.getAbsolutePath());
        environmentVars.put(ENV_VAR_CLL_MSICLL, BinDirPath.getAbsolutePath());
        environmentVars.put(ENV_VAR_LOG4CXX_LOG_CONFIG_64, LogsDirPath.getAbsolutePath());
        environmentVars.put(ENV_VAR_CLL_HOME_64, BinDirPath.getAbsolutePath());

        return environmentVars;
    }
    
    /**
     * Create directory for provided path.
     * 
     * @param basePath parent directory
     * @param dirName name of the directory to create
     * @return the directory
     */
    private static File CreatePath(File basePath, String dirName) {
        File dir =  new File(basePath, dirName);
        // The directory is created only when absent, so existing contents are kept. Whether
        // creation succeeded is only seen later, when CheckPaths tests for existence.
        if (!dir.exists()) {
            FileUtils.CreateDirectory(dir);
        }
        return dir;
    }

    /**
     * Gets the absolute path of the bin folder
     * 
     * @return The absolute path of the bin folder, or null on error
     */
    private static File GetBinFolderPath() {

        File binFolderPath = null;
        try {
            binFolderPath = FileUtils.GetJarFolderPath();
        } catch (URISyntaxException e) {
            // On a URISyntaxException the error is logged and null is returned. File(File, String)
            // with a null parent then resolves CertFilePath and the log-config source against the
            // child name alone.
            CmbLogger.PrintLn(
                LogLevel.Error, 
                "Could not get CFS Bin Folder due to an error: %s", 
                CmbLogger.PrintStackTrace(e));
        }

        return binFolderPath;
    }

    /**
     * Clears the trusted storage, removing all stored licenses.
     */
    public static void ClearTrustedStorage() {
        // Empties the TRUSTED_STORAGE folder through FileUtils; the path field itself is
        // unchanged.
        FileUtils.DeleteDirectoryContents(TrustedStorageDirPath);
    }
    
    /**
     * Delete the pending license file.
     */
    protected static void DeletePendingLicenseFile() {
        // File.delete reports failure by returning false rather than throwing, so a missing file
        // passes without notice.
        PendingLicFilePath.delete();
    }
    

    /**
     *  Cache latest Device HWID to the disk
     * @param deviceHwId Device HW ID
     */
    protected static void CacheDeviceHwId(String deviceHwId) {
        
        // Writes a framed record that replaces any earlier file: a 16-bit length from PutUint16,
        // the raw bytes, then a 16-bit value from GetCrc16CCITT over those bytes. For example,
        // "abc" gives 3 bytes and a 7-byte file (2 + 3 + 2). GetCachedDeviceHwId reads the same
        // three parts in this order, so both methods must change together.
        try(FileOutputStream fos = new FileOutputStream(CmbCfsFileMgr.CachedDeviceHwIdPath)) {
            // getBytes() uses the platform default charset, which matches new String(data) in the
            // reader on the same platform.
            final byte[] data = deviceHwId.getBytes();
            
            BeByteShift.PutUint16(data.length, fos);
            fos.write(data);
            BeByteShift.PutUint16(BeByteShift.GetCrc16CCITT(data), fos);
            
            CmbLogger.PrintLn(LogLevel.Info, 
                "CmbCfsFileMgr.CacheDeviceHwId: Cached HW ID %s successfully.", deviceHwId);
        }
        catch(IOException e) {
            // Failures are only logged; the method returns normally either way.
            CmbLogger.PrintLn(
                LogLevel.Error, 
                "CmbCfsFileMgr.CacheDeviceHwId: Failed to cache the Device HW due to an exception: %s", 
                CmbLogger.PrintStackTrace(e));
        }        
    }
    
    /**
     * Gets last cached Device HW ID
     * @return Cached HW ID or empty string.
     */
    protected static String GetCachedDeviceHwId() {
        
        // The empty string is the single fallback for every failure: no file, an I/O error, or a
        // checksum mismatch.
        String ret = "";
        
        if(CmbCfsFileMgr.CachedDeviceHwIdPath.exists()) {
            try(FileInputStream fis = new FileInputStream(CmbCfsFileMgr.CachedDeviceHwIdPath)) {
                // Fields are read in the order CacheDeviceHwId writes them: length, that many
                // bytes, then the stored checksum.
                final int len = BeByteShift.GetUint16(fis);
                final byte[] data = new byte[len];
                
                fis.read(data, 0, len);
                final int readCrc = BeByteShift.GetUint16(fis);
                final int calcCrc = BeByteShift.GetCrc16CCITT(data);
                
                // The checksum is recomputed over the bytes read, and only an exact match returns
                // the ID, so a damaged or altered file yields "".
                if(readCrc == calcCrc)
                    ret = new String(data);
                else 
                    CmbLogger.PrintLn(
                        LogLevel.Error, 
                        "CmbCfsFileMgr.GetCachedDeviceHwId: Failed because CRC check failed.");
            }
            catch(IOException e) {
                CmbLogger.PrintLn(LogLevel.Error, 
                    "CmbCfsFileMgr.GetCachedDeviceHwId: Failed due to an exception: %s", 
                    CmbLogger.PrintStackTrace(e));
            }
        }
        else {
            CmbLogger.PrintLn(LogLevel.Info, 
                "CmbCfsFileMgr.GetCachedDeviceHwId: Failed because no cache file exists.");
        }
        return ret;
    }

    /**
     * Validates the existence of the critical paths
     * 
     * @return true if all paths are valid, false otherwise.
     */
    public static boolean CheckPaths() {

        // Checks run in a fixed order and stop at the first missing path, which is logged. Any
        // exception, including one from the copy step, is logged and yields false.
        try {

            // Checking Bin dir
            if (!new File(CmbCfsFileMgr.BinDirPath, "").exists()) {

                CmbLogger.PrintLn(
                    LogLevel.Error,
                    "CmbCfs.CheckPaths() failed: Could not find CFS Bin directory at %s",
                    CmbCfsFileMgr.BinDirPath.getAbsolutePath());
                return false;
            }

            // Checking cert file
            if (!CmbCfsFileMgr.CertFilePath.exists()) {

                CmbLogger.PrintLn(
                    LogLevel.Error,
                    "CmbCfs.CheckPaths() failed: Could not find the CFS Cert File at %s",
                    CmbCfsFileMgr.CertFilePath.getAbsolutePath());
                return false;
            }

            // Checking Base dir
            if (!CmbCfsFileMgr.BaseDirPath.exists()) {

                CmbLogger.PrintLn(
                    LogLevel.Error,
                    "CmbCfs.CheckPaths() failed: Could not find the CFS Base directory at %s",
                    CmbCfsFileMgr.BaseDirPath.getAbsolutePath());
                return false;
            }

            // Checking Logs dir
            if (!CmbCfsFileMgr.LogsDirPath.exists()) {

                CmbLogger.PrintLn(
                    LogLevel.Error,
                    "CmbCfs.CheckPaths() failed: Could not find the CFS Logs directory at %s",
                    CmbCfsFileMgr.LogsDirPath.getAbsolutePath());
                return false;
            }        

            // Checking Logs Configuration Source file
            if (!CmbCfsFileMgr.LogsConfigurationSourceFilePath.exists()) {

                CmbLogger.PrintLn(
                    LogLevel.Error,
                    "CmbCfs.CheckPaths() failed: Could not find the CFS Logs Configuration Source file at %s",
                    CmbCfsFileMgr.LogsConfigurationSourceFilePath.getAbsolutePath());
                return false;
            }        

            // Checking Logs Configuration file
            if (!CmbCfsFileMgr.LogsConfigurationFilePath.exists()) {

                // Unlike the other checks, a missing log configuration is not an error: it is
                // copied from the bin-folder template, which the step above has confirmed exists.
                // An existing copy is never overwritten, so edits made in the Logs folder survive.
                try(FileInputStream fis = new FileInputStream(CmbCfsFileMgr.LogsConfigurationSourceFilePath)) {
                    try (FileOutputStream fos = new FileOutputStream(CmbCfsFileMgr.LogsConfigurationFilePath)) {
                        FileUtils.CopyStream(fis, fos);
                    }
                }
            }

            // Checking Trusted storage dir
            if (!CmbCfsFileMgr.TrustedStorageDirPath.exists()) {

                CmbLogger.PrintLn(
                    LogLevel.Error,
                    "CmbCfs.CheckPaths() failed: Could not find the Trusted Storage directory at %s",
                    CmbCfsFileMgr.TrustedStorageDirPath.getAbsolutePath());
                return false;
            }
            
            // Reached only when every check passed.
            return true;
        }
        catch(Exception ex) {
            CmbLogger.PrintLn(
                LogLevel.Error,     
                "CmbCfs.CheckPaths() failed: %s",
                CmbLogger.PrintStackTrace(ex));
            
            return false;
        }
    }

}
