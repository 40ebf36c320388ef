/*
 * Builds query URLs for the /download/ endpoint and defines its parameter names and the file-type
 * values. The overloads nest: each one appends a single parameter to the result of the shorter
 * one.
 */
package com.zalvidor.adc.cmb.service.web.shared;

public class SharedDownloadUtils
{

    public static final String PARAMETER_ID = "id";

    public static final String PARAMETER_FILETYPE  = "type";
    public static final String FILETYPE_SAC        = "sac";
    public static final String FILETYPE_LOG        = "log";
    public static final String FILETYPE_RECEIPT    = "receipt";
    public static final String FILETYPE_EVENTS     = "events";
    public static final String ALL_FILES           = "all";

    public static final String PARAMETER_FILENAME = "file";

    public static final String MIGRATION_FILE_SUBSCRIBERS  = "CapMaxSubscribers.csv";
    public static final String MIGRATION_FILE_GROUPS       = "CapMaxGroups.csv";

    /**
     * Appends id last. For example, GetUrl("7", "log", "a.txt") returns
     * /download/?type=log&file=a.txt&id=7.
     */
    public static String GetUrl(String id, String fileType, String filename)
    {
        return GetUrl(fileType, filename) +
               "&" + PARAMETER_ID + "=" +
               id;
    }

    public static String GetUrl(String fileType, String filename)
    {
        return GetUrl(fileType) +
               "&" + PARAMETER_FILENAME + "=" +
               filename;
    }

    /**
     * Base form, which carries only the type. For example, GetUrl("all") returns
     * /download/?type=all.
     */
    public static String GetUrl(String fileType)
    {
        return "/download/?" + PARAMETER_FILETYPE + "=" +
               fileType;
    }
}
