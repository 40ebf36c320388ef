package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.utils.FileUtils;

import java.io.File;

/**
 * The Cfs folder of the tests. FileUtils roots it at a fixed place (/etc/CMB/Cfs on Linux), so
 * Save moves a Cfs folder that is already there aside and Restore puts it back, removing all that
 * the tests made (the root folder too when it was not there before).
 */
final class CfsTestFolder {

    private static final File RootDirPath = FileUtils.GetProgramDataCmbPath();
    private static final File CfsDirPath = new File(RootDirPath, "Cfs");
    private static final File SavedDirPath = new File(RootDirPath, "Cfs.saved-by-tests");

    private static boolean rootExisted;
    private static boolean cfsExisted;

    private CfsTestFolder() {
    }

    static void Save() {
        if (SavedDirPath.exists()) {
            throw new IllegalStateException(SavedDirPath + " exists: an earlier test run did not restore it. Move it back to "
                + CfsDirPath + " by hand.");
        }
        rootExisted = RootDirPath.exists();
        cfsExisted = CfsDirPath.exists();
        if (cfsExisted && !CfsDirPath.renameTo(SavedDirPath)) {
            throw new IllegalStateException("Could not move " + CfsDirPath + " aside.");
        }
        Fresh();
    }

    /**
     * Empties the Cfs folder, leaving the folders that CmbCfsFileMgr makes when it loads.
     */
    static void Fresh() {
        FileUtils.DeleteDirectorySafe(CfsDirPath);
        FileUtils.CreateDirectory(CmbCfsFileMgr.LogsDirPath);
        FileUtils.CreateDirectory(CmbCfsFileMgr.TrustedStorageDirPath);
    }

    static void Restore() {
        FileUtils.DeleteDirectorySafe(CfsDirPath);
        if (cfsExisted) {
            SavedDirPath.renameTo(CfsDirPath);
        }
        if (!rootExisted) {
            FileUtils.DeleteDirectorySafe(RootDirPath);
        }
    }
}
