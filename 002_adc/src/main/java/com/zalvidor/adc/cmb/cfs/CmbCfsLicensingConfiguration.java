/*
 * Reads licensing settings for the CFS kit from an ITreeConfiguration: online mode, whether a
 * proxy is used, its URL, port, credentials and authentication type. Each getter supplies a
 * default when the setting is absent. The defaults come from IsBuiltOnBuildServer, which returns
 * true, so the fallbacks are offline, no proxy, no authentication, an empty URL and port 0.
 * Boolean and authentication settings are stored as a child object's "value" attribute, while the
 * URL, port and credentials are plain properties.
 */
package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.ITreeConfiguration;

class CmbCfsLicensingConfiguration {

    private enum ConfigBooleanEnum {

        FALSE, TRUE
    }

    /**
     * Fixed at true, which selects the first branch of every default below; the other branches are
     * not taken while this stays true.
     */
    public static boolean IsBuiltOnBuildServer() {
        return true;
    }

    private static final String ValueAttributeName = "value";

    private static final String LicensingServerOnlineModeProp = "LicensingServerOnlineMode";
    private static final String LicensingProxyRequiredProp = "LicensingProxyRequired";
    private static final String LicensingProxyServerURLProp = "LicensingProxyServerURL";
    private static final String LicensingProxyPortProp = "LicensingProxyPort";

    private static final String LicensingProxyUserNameProp = "LicensingProxyUserName";

    private static final String LicensingProxyPasswordProp = "LicensingProxyPassword";
    private static final String LicensingProxyAuthorizationTypeProp = "LicensingProxyAuthorizationType";
    private ITreeConfiguration configuration;

    public CmbCfsLicensingConfiguration(ITreeConfiguration configuration) {
        // The assert only runs with assertions enabled; otherwise a null configuration shows up as
        // a NullPointerException on the first getter call.
        assert configuration != null;
        this.configuration = configuration;
    }

    /**
     * Maps the boolean onto ConfigBooleanEnum so the stored value is FALSE or TRUE; any result
     * other than TRUE counts as false.
     */
    private boolean GetBooleanAttributeValue(String propName, boolean defaultValue) {
        return (this.configuration.GetOrCreateObject(propName).GetProperty(
            ConfigBooleanEnum.class,
            ValueAttributeName,
            (defaultValue ? ConfigBooleanEnum.TRUE : ConfigBooleanEnum.FALSE)) == ConfigBooleanEnum.TRUE);
    }

    private String GetPropertyStringValue(String propName, String defaultValue) {
        return this.configuration.GetProperty(propName, defaultValue);
    }

    /**
     * @return true if Cfs kit is configured to online mode, else false(offline
     * mode).
     */
    public boolean GetIsOnlineMode() {
        // The default is !true, so the kit runs offline unless the configuration says TRUE.
        return GetBooleanAttributeValue(LicensingServerOnlineModeProp, !IsBuiltOnBuildServer());
    }

    /**
     * @return true if Licensing Server is behind proxy server, else false.
     */
    public boolean GetIsProxyRequired() {
        return GetBooleanAttributeValue(LicensingProxyRequiredProp, !IsBuiltOnBuildServer());
    }

    /**
     * @return Type of the proxy authentication.
     */
    public ProxyAuthType GetProxyAuthType() {

        // The default is None on the build-server branch. GetIsProxyAuthorizationRequired treats
        // None as the only type meaning no authorization.
        return (ProxyAuthType) this.configuration.GetOrCreateObject(LicensingProxyAuthorizationTypeProp).GetProperty(
            ProxyAuthType.class,
            ValueAttributeName,
            IsBuiltOnBuildServer() ? ProxyAuthType.None : ProxyAuthType.Basic);
    }

    /**
     * @return true if Proxy authorization is required, else false.
     */
    public boolean GetIsProxyAuthorizationRequired() {
        return GetProxyAuthType() != ProxyAuthType.None;
    }

    /**
     * @return proxy server URL, else empty string.
     */
    public String GetProxyServerUrl() {
        return this.configuration.GetProperty(
            LicensingProxyServerURLProp,
            IsBuiltOnBuildServer() ? "" : "proxy-gateway.example");
    }

    /**
     * @return proxy server Port.
     */
    public int GetProxyServerPort() {
        try {
            if (IsBuiltOnBuildServer()) {
                // Without the property the port is 0. With it, the text must parse as an int, so
                // "abc" throws NumberFormatException, which is caught below and also yields 0.
                return this.configuration.HasProperty(LicensingProxyPortProp)
                    ? Integer.valueOf(this.configuration.GetProperty(LicensingProxyPortProp))
                    : 0;
            }
            else {
                return Integer.valueOf(this.configuration.GetProperty(LicensingProxyPortProp, "1080"));
            }
        }
        catch (Exception ex) {
            // Any lookup or parse failure becomes a warning and port 0 instead of propagating to
            // the caller.
            CmbLogger.PrintLn(
                LogLevel.Warning,
                "Could not retrieve value of Licensing Proxy Port from the configuration file due to an error. %s",
                CmbLogger.PrintStackTrace(ex));
            return 0;
        }
    }

    /**
     * @return proxy server username, else empty string.
     */
    public String GetProxyUserName() {
        return GetPropertyStringValue(LicensingProxyUserNameProp, "");
    }

    /**
     * @return user's password so that it can be used to authenticate the user
     * at the proxy server.
     */
    public String GetProxyPassword() {
        return GetPropertyStringValue(LicensingProxyPasswordProp, "");
    }

    /**
     * Defines proxy server authentication type
     */
    public enum ProxyAuthType {

        None,
        Basic,
        Digest
    }
}
