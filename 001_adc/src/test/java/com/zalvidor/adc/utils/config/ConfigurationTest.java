/*
 * Tests the configuration classes: XmlConfiguration in its writable and read-only forms, the enum
 * and default lookups of IConfiguration, TieredConfiguration's override order, and
 * InJarPropertiesConfiguration reading a classpath resource. Each XML case gets its own temporary
 * file through Write.
 */
package com.zalvidor.adc.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {
    enum Kind { XRT, VRC }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a new file in the rule's temporary folder, which the rule deletes after the
     * test.
     */
    private File Write(String xml) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), xml);
        return file;
    }

    @Test
    public void CreatedFileKeepsWhatIsSetAcrossReopening() throws Exception {
        // The folder sub does not exist yet. Create saves at once, making the parent folders and a
        // Configuration root, so the file exists before any property is set.
        File file = new File(folder.getRoot(), "sub/log_config.xml");
        ITreeConfiguration process = XmlConfiguration.Create(file).GetOrCreateObject("Log").GetOrCreateObject("Process");
        assertTrue(file.exists());
        process.SetProperty("Path", "/tmp/x.csv");
        process.SetProperty("LogLevelLimit", "Debug");
        // Setting null removes the LogLevelLimit child element, and that save is what the reopened
        // file shows.
        process.SetProperty("LogLevelLimit", null);

        // A second Create on an existing file parses it rather than replacing it, so the values
        // saved through the first instance are read back.
        ITreeConfiguration reopened = XmlConfiguration.Create(file).GetObject("Log").GetObject("Process");
        assertEquals("/tmp/x.csv", reopened.GetProperty("Path"));
        assertFalse(reopened.HasProperty("LogLevelLimit"));
    }

    @Test
    public void ReadOnlyNeverWritesYetCreatesInMemory() throws Exception {
        File missing = new File(folder.getRoot(), "missing.xml");
        // The file is missing, so the read-only configuration starts from an empty Configuration
        // root in memory. The new object and its property live only there, and the file is never
        // created.
        ITreeConfiguration config = XmlConfiguration.CreateReadOnly(missing);
        ITreeConfiguration licensing = config.GetOrCreateObject("LicensingParameters");
        licensing.SetProperty("value", "TRUE");
        assertEquals("TRUE", config.GetObject("LicensingParameters").GetProperty("value"));
        assertFalse(missing.exists());

        String text = "<Cmb><CmbId>5</CmbId></Cmb>";
        File existing = Write(text);
        // On an existing file a read-only SetProperty changes the DOM only, so the file keeps its
        // text exactly as written.
        XmlConfiguration.CreateReadOnly(existing).SetProperty("CmbId", "6");
        assertEquals(text, Files.readString(existing.toPath()));
    }

    @Test
    public void PropertiesObjectsAndEnumsFromXml() throws Exception {
        // The Enabled text has spaces around TRUE, which GetProperty trims, and Mode holds its
        // value as an attribute.
        ITreeConfiguration cmb = XmlConfiguration.CreateReadOnly(Write(
                "<Cmb><Enabled> TRUE </Enabled><Mode value=\"VRC\"/><Systems>"
                + "<System><Key>1</Key><Type>XRT</Type></System><System><Key>2</Key><Type>Bad</Type></System>"
                + "</Systems></Cmb>"));
        assertEquals("TRUE", cmb.GetProperty("Enabled"));
        assertTrue(cmb.HasProperty("Enabled"));
        assertFalse(cmb.HasProperty("Absent"));
        assertEquals("dflt", cmb.GetProperty("Absent", "dflt"));
        assertTrue(cmb.IsObject("Systems"));
        assertNull(cmb.GetObject("Transports"));
        assertTrue(cmb.GetObjects("Transports").isEmpty());
        assertEquals(Kind.VRC, cmb.GetObject("Mode").GetProperty(Kind.class, "value"));

        List<ITreeConfiguration> systems = cmb.GetObject("Systems").GetObjects("System");
        assertEquals(2, systems.size());
        assertEquals("2", systems.get(1).GetProperty("Key"));
        assertEquals(Kind.XRT, systems.get(0).GetProperty(Kind.class, "Type"));
        assertNull(systems.get(0).GetProperty(Kind.class, "Missing"));
        assertEquals(Kind.VRC, systems.get(0).GetProperty(Kind.class, "Missing", Kind.VRC));
        // "Bad" names no Kind constant, so Enum.valueOf throws; an absent property gives null
        // instead.
        assertThrows(IllegalArgumentException.class, () -> systems.get(1).GetProperty(Kind.class, "Type"));
    }

    @Test
    public void LaterTierOverridesAndANullTierIsSkipped() throws Exception {
        PropertiesConfiguration lower = new PropertiesConfiguration();
        lower.SetProperty("unicast_udp_port", "7999");
        lower.SetProperty("CmbId", "1");
        ITreeConfiguration upper = XmlConfiguration.CreateReadOnly(Write(
                "<Transports><unicast_udp_port>8100</unicast_udp_port><Inner/></Transports>"));

        // The XML is the upper tier, so its 8100 wins over the lower 7999, while CmbId exists only
        // below and falls through. SetProperty writes to the upper tier, here the read-only XML,
        // so only its memory changes.
        TieredConfiguration tiered = new TieredConfiguration(lower, upper, false);
        assertEquals("8100", tiered.GetProperty("unicast_udp_port"));
        assertEquals("1", tiered.GetProperty("CmbId"));
        assertTrue(tiered.IsObject("Inner"));
        tiered.SetProperty("extra", "x");
        assertEquals("x", upper.GetProperty("extra"));

        // The null lower tier is skipped, which leaves a single PropertiesConfiguration. It is not
        // a tree configuration, so GetObject finds nothing and gives null.
        TieredConfiguration withMissing = new TieredConfiguration(null, lower);
        assertEquals("7999", withMissing.GetProperty("unicast_udp_port"));
        assertNull(withMissing.GetObject("Inner"));
        // With readOnly true, SetProperty throws before any tier is touched.
        assertThrows(UnsupportedOperationException.class, () -> new TieredConfiguration(lower, upper, true).SetProperty("extra", "y"));
    }

    @Test
    public void InJarPropertiesReadTheResource() {
        assertEquals("true", new InJarPropertiesConfiguration("/config/test_settings.xml").GetProperty("bridge_manager_enabled"));
        // A missing resource is only reported on standard error and leaves the configuration
        // empty.
        assertFalse(new InJarPropertiesConfiguration("/config/none_settings.xml").HasProperty("bridge_manager_enabled"));
    }
}
