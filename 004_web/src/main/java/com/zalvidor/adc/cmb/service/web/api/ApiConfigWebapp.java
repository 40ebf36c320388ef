/*
 * Handles POST config/update, which installs new configuration files for six kinds: the main
 * config, subscriber and group mappings, system-set config, permanently registered talkgroups and
 * a pending license. The request body says, for each kind, whether it changed and which file on
 * this server holds the new content. update pairs each flagged entry with its live path through
 * ConfigType and checks or fills in a system key where one is needed. It then hands each entry to
 * UpdateSingleConfigResult, which compares the old file with the new one and copies the new file
 * over the live one when they differ. The results for each kind are collected into one JSON map
 * that goes back with the response status.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.io.Files;
import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.cfs.CmbCfsFileMgr;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.broker.PermanentTalkgroupSQLiteConfiguration;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

@Path("config")
public class ApiConfigWebapp
{
    /**
     * These names are both the JSON property names of the request and the keys of the response
     * map, so each kind's result comes back under the name it was sent with.
     */
    public static final String CONFIG_NAME_CMB_XML = "config";
    public static final String CONFIG_NAME_SUBSCRIBER_MAPPING = "subscriber_mapping";
    public static final String CONFIG_NAME_GROUP_MAPPING = "group_mapping";
    public static final String CONFIG_NAME_SYSTEM_SET = "system_set_config";
    public static final String CONFIG_NAME_PERMANENTLY_REGISTERED_TALKGROUPS = "permanently_registered_talkgroups";
    public static final String CONFIG_NAME_LICENSE = "license";

    @Context
    Application app;

    /**
     * JSON shape of one kind's entry, e.g. {"updated":true,"filename":"new.xml","system_key":"3"}.
     * Only entries with updated true are acted on. filename must name an existing file on this
     * server. system_key is read only for the system-set and talkgroup kinds.
     */
    public static class ConfigFile
    {
        @JsonProperty(value = "updated", defaultValue = "false")
        public boolean updated;

        @JsonProperty(value = "filename", defaultValue = "", required = false)
        public String filename;

        /**
         * Kept as text so update can reject anything that is not an unsigned int, and can fill it
         * in when it is absent.
         */
        @JsonProperty(value = "system_key", required = false)
        public String system_key;

        public boolean getUpdated()
        {
            return this.updated;
        }

        public void setUpdated(boolean updated)
        {
            this.updated = updated;
        }

        public String getFilename()
        {
            return this.filename;
        }

        public void setFilename(String filename)
        {
            this.filename = filename;
        }

        public String getSystemKey()
        {
            return this.system_key;
        }

        public void setSystemKey(String systemKey)
        {
            this.system_key = systemKey;
        }
    }

    /**
     * Request body of config/update; every field is optional, and ConfigType treats a missing one
     * like an entry with updated false.
     */
    public static class ConfigUpdate
    {
        @JsonProperty(value = "config", required = false)
        public ConfigFile config;
        @JsonProperty(value = "subscriber_mapping", required = false)
        public ConfigFile subscriber_mapping;
        @JsonProperty(value = "group_mapping", required = false)
        public ConfigFile group_mapping;
        @JsonProperty(value = "permanently_registered_talkgroups", required = false)
        public ConfigFile permanently_registered_talkgroups;
        @JsonProperty(value = "system_set_config", required = false)
        public ConfigFile system_set_config;
        @JsonProperty(value = "license", required = false)
        public ConfigFile license;

        public ConfigFile getConfig()
        {
            return this.config;
        }

        public void setConfig(ConfigFile config)
        {
            this.config = config;
        }

        public ConfigFile getSubscriberMapping()
        {
            return this.subscriber_mapping;
        }

        public void setSubscriberMapping(ConfigFile value)
        {
            this.subscriber_mapping = value;
        }

        public ConfigFile getGroupMapping()
        {
            return this.group_mapping;
        }

        public void setGroupMapping(ConfigFile value)
        {
            this.group_mapping = value;
        }

        public ConfigFile getPermanentlyRegisteredTalkgroups()
        {
            return this.permanently_registered_talkgroups;
        }

        public void setPermanentlyRegisteredTalkgroups(ConfigFile value)
        {
            this.permanently_registered_talkgroups = value;
        }

        public ConfigFile getSystemSetConfig()
        {
            return this.system_set_config;
        }

        public void setSystemSetConfig(ConfigFile value)
        {
            this.system_set_config = value;
        }

        public ConfigFile getLicense()
        {
            return this.license;
        }

        public void setLicense(ConfigFile value)
        {
            this.license = value;
        }
    }

    /**
     * Returns 400 for a missing body or a bad system key. At the first failing kind it returns
     * that kind's status: 404 when the named file is missing, 406 when comparing or copying fails.
     * Otherwise it returns 202 if any live file was replaced and 200 if all matched. Kinds run in
     * the fixed order below and stop at the first error, so files already copied for earlier kinds
     * stay copied.
     */
    @POST
    @Path("update")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public @NotNull Response update(ConfigUpdate configUpdate)
    {
        Response.Status errorStatus = null;
        boolean isDifferent = false;
        if (configUpdate == null)
        {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        // The system-set and talkgroup live paths are built from the system key as sent, which is
        // null when that entry is absent.
        CmbLauncher launcher = new CmbLauncher();
        Map<String, Object> output = new LinkedHashMap<>();
        // The filter keeps only entries that are present and flagged updated. Because ConfigType
        // never leaves info null, the filter can read it directly. Example: a body with only
        // config and license flagged gives two iterations, config first.
        for (ConfigType config : Stream.of(
                new ConfigType(configUpdate.config, launcher.GetUserConfigPath(), CONFIG_NAME_CMB_XML),
                new ConfigType(configUpdate.subscriber_mapping, launcher.GetSubscriberMappingConfigPath(), CONFIG_NAME_SUBSCRIBER_MAPPING),
                new ConfigType(configUpdate.group_mapping, launcher.GetGroupMappingConfigPath(), CONFIG_NAME_GROUP_MAPPING),
                new ConfigType(configUpdate.system_set_config, 
                        launcher.GetSystemSetConfigPath(
                            configUpdate.system_set_config != null ? configUpdate.system_set_config.system_key : null), 
                            CONFIG_NAME_SYSTEM_SET, true),
                new ConfigType(configUpdate.permanently_registered_talkgroups, 
                        launcher.GetPermRegTgConfigPath(
                            configUpdate.permanently_registered_talkgroups != null ? configUpdate.permanently_registered_talkgroups.system_key : null), 
                            CONFIG_NAME_PERMANENTLY_REGISTERED_TALKGROUPS, true),
                new ConfigType(configUpdate.license, CmbCfsFileMgr.PendingLicFilePath, CONFIG_NAME_LICENSE)).filter(
                        type -> type.info != null && type.info.updated).collect(Collectors.toList()))
        {
            if (!config.info.updated)
            {
                continue;
            }
            if (config.systemKeyRequired)
            {
                Map<String, Object> status = new HashMap<>();
                boolean isError = false;
                // With no key, the first System under Systems whose CapMaxSystem property parses
                // as true supplies its Key. If none matches, or Systems is absent, the key stays
                // "0". The chosen key is written back into the request object.
                if (config.info.system_key == null)
                {
                    // Assume default system.
                    ITreeConfiguration onDiskConfig = launcher.GetUserConfig();
                    ITreeConfiguration systems = onDiskConfig.GetObject("Systems");
                    config.info.system_key = "0";
                    if (systems != null)
                    {
                        for(ITreeConfiguration system : systems.GetObjects("System"))
                        {
                            if(Boolean.parseBoolean(system.GetProperty("CapMaxSystem", Boolean.FALSE.toString())))
                            {
                                // Found it;
                                config.info.system_key = system.GetProperty("Key");
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // parseUnsignedInt accepts 0 to 4294967295 and rejects text or a leading
                    // minus. For example, "7" passes, while "-1" gives 400 with
                    // {"system_set_config":{"status":"Invalid System Key"}}. The parsed value is
                    // not kept.
                    try
                    {
                        Integer.parseUnsignedInt(config.info.system_key);
                    }
                    catch(NumberFormatException e)
                    {
                        isError = true;
                        status.put("status", "Invalid System Key");
                    }
                }

                if (isError)
                {
                    output.put(config.configName, status);
                    return Response.status(Response.Status.BAD_REQUEST).entity(output).build();
                }
            }

            File pathToConfig = new File(config.info.filename);
            // errorStatus is always null at this call, since any earlier error has already
            // returned.
            UpdateSingleConfigResult updateSingleConfigResult = UpdateSingleConfig(errorStatus, pathToConfig, config.pathToOldConfig, config.configName);
            errorStatus = updateSingleConfigResult.getErrorStatus();
            // OR-ing keeps the response at 202 once any kind was replaced, even when later kinds
            // match.
            isDifferent |= updateSingleConfigResult.getIsDifferent();
            output.put(config.configName, updateSingleConfigResult.getFileInfo());
            if (errorStatus != null)
            {
                return Response.status(errorStatus).entity(output).build();
            }
        }
        if (isDifferent)
        {
            return Response.status(Response.Status.ACCEPTED).entity(output).build();
        }
        else
        {
            return Response.status(Response.Status.OK).entity(output).build();
        }
    }

    private UpdateSingleConfigResult UpdateSingleConfig(Response.Status errorStatus, File pathToConfig, File pathToOldConfig, String configName)
    {
        return new UpdateSingleConfigResult(errorStatus, pathToConfig, pathToOldConfig, configName).invoke();
    }


    /**
     * State of one kind's update. invoke must run before the getters, because it creates fileInfo
     * and sets isDifferent and errorStatus. The private checks write errorStatus and fileInfo
     * directly.
     */
    private class UpdateSingleConfigResult
    {
        private boolean isDifferent = false;
        private Response.Status errorStatus;
        private File pathToConfig;
        private File pathToOldConfig;
        private Map<String, String> fileInfo;
        private String configName;

        public UpdateSingleConfigResult(Response.Status errorStatus, File pathToConfig, File pathToOldConfig, String configName)
        {
            this.errorStatus = errorStatus;
            this.pathToConfig = pathToConfig;
            this.pathToOldConfig = pathToOldConfig;
            this.configName = configName;
        }

        /**
         * A missing new file gives 404. A missing live file counts as different and is copied
         * without any comparison. Otherwise talkgroup databases are compared by their registered
         * IDs and every other kind byte for byte. Example: identical files give status Ok and no
         * copy.
         */
        public UpdateSingleConfigResult invoke()
        {
            fileInfo = new LinkedHashMap<>();
            if (!pathToConfig.exists())
            {
                fileInfo.put("status", "Not Found");
                errorStatus = Response.Status.NOT_FOUND;
            }
            else
            {
                try
                {
                    isDifferent = !pathToOldConfig.exists();
                    if (!isDifferent)
                    {
                        if (CONFIG_NAME_PERMANENTLY_REGISTERED_TALKGROUPS.equals(configName))
                        {
                            isDifferent = CheckPermanentlyRegisteredTalkgroupsDiff();
                        }
                        else
                        {
                            isDifferent = CheckFileDiff();
                        }
                    }
                    // Guava's Files.copy overwrites the live file with the new file's bytes.
                    if (isDifferent && errorStatus == null)
                    {
                        // copy the new config over the current one
                        Files.copy(pathToConfig, pathToOldConfig);
                    }
                }
                catch (Exception e)
                {
                    // Failures while opening the talkgroup databases, parsing IDs or copying are
                    // caught here and reported as 406, with the exception message under error.
                    fileInfo.put("error", e.getMessage());
                    errorStatus = Response.Status.NOT_ACCEPTABLE;
                    CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to replace a config file:  %s\r\nOrig:  %s\r\nNew:   %s",
                            Logger.PrintStackTrace(e),
                            pathToOldConfig,
                            pathToConfig);
                }
            }
            // status is written last so it reflects the final outcome. On error it holds the
            // status's reason phrase, e.g. "Not Acceptable"; otherwise it holds Updated or Ok.
            if (errorStatus != null)
            {
                fileInfo.put("status", errorStatus.toString());
            }
            else if (isDifferent)
            {
                fileInfo.put("status", "Updated");
            }
            else
            {
                fileInfo.put("status", "Ok");
            }
            return this;
        }

        /**
         * Compares the two databases as sets of permanently registered talkgroup IDs, so order,
         * duplicates and unregistered rows don't matter. Example: old {100, 200} and new {200,
         * 100} match. A new set of {100} fails the second containment check and counts as
         * different.
         */
        private boolean CheckPermanentlyRegisteredTalkgroupsDiff()
        {
            boolean isDifferent;
            PermanentTalkgroupSQLiteConfiguration oldConfig = PermanentTalkgroupSQLiteConfiguration.Create(pathToOldConfig);
            PermanentTalkgroupSQLiteConfiguration newConfig = PermanentTalkgroupSQLiteConfiguration.Create(pathToConfig);
            HashSet<Long> oldTalkgroups = GetTalkgroups(oldConfig);
            HashSet<Long> newTalkgroups = GetTalkgroups(newConfig);
            isDifferent = (!oldTalkgroups.containsAll(newTalkgroups));
            if (!isDifferent)
            {
                isDifferent = (!newTalkgroups.containsAll(oldTalkgroups));
            }
            return isDifferent;
        }

        /**
         * Only TalkGroup entries whose IsPermanentlyRegistered parses as true (case-insensitive)
         * are counted. A TalkGroupID that is not a valid long throws NumberFormatException, which
         * invoke reports as 406.
         */
        private HashSet<Long> GetTalkgroups(PermanentTalkgroupSQLiteConfiguration config)
        {
            HashSet<Long> talkgroups = new HashSet<>();
            for(ITreeConfiguration tgInfo : config.GetObjects("TalkGroup"))
            {
                if(Boolean.parseBoolean(tgInfo.GetProperty("IsPermanentlyRegistered")))
                {
                    talkgroups.add(Long.parseLong(tgInfo.GetProperty("TalkGroupID")));
                }
            }
            return talkgroups;
        }

        /**
         * On an I/O error this method records 406 and the message itself and returns false, so
         * invoke skips the copy and reports the error.
         */
        private boolean CheckFileDiff()
        {
            boolean isDifferent = false;
            try
            {
                // compare file contents
                isDifferent = !Files.equal(pathToOldConfig, pathToConfig);
            }
            catch (Exception e)
            {
                fileInfo.put("error", e.getMessage());
                errorStatus = Response.Status.NOT_ACCEPTABLE;
                CmbLogger.PrintLn(LogLevel.Error, "An error occurred trying to compare a config file:  %s\r\nOrig:  %s\r\nNew:   %s",
                        Logger.PrintStackTrace(e),
                        pathToOldConfig,
                        pathToConfig);
            }
            return isDifferent;
        }

        public boolean getIsDifferent()
        {
            return isDifferent;
        }

        public Map<String, String> getFileInfo()
        {
            return fileInfo;
        }

        public Response.Status getErrorStatus()
        {
            return errorStatus;
        }
    }

    /**
     * A null request entry becomes a default ConfigFile with updated false, so later code reads
     * info without null checks.
     */
    private class ConfigType
    {
        public final ConfigFile info;
        public final File pathToOldConfig;
        public final String configName;
        public final boolean systemKeyRequired;

        public ConfigType(ConfigFile info, File path, String name)
        {
            this(info, path, name, false);
        }

        public ConfigType(ConfigFile info, File path, String name, boolean systemKeyRequired)
        {
            if (info != null)
            {
                this.info = info;
            }
            else
            {
                this.info = new ConfigFile();
            }
            this.pathToOldConfig = path;
            this.configName = name;
            this.systemKeyRequired = systemKeyRequired;
        }
    }
}
