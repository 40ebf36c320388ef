/*
 * Tests how CmbVersion parses a version string into its type letter, four numbers packed into one
 * long, build number and branch. Also runs main in a separate JVM and checks its output.
 */
package com.zalvidor.adc.utils.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CmbVersionTest {
    @Test
    public void ParsesTypeNumbersBuildAndBranch() {
        CmbVersion version = new CmbVersion("R02.80.00.0379_914_dev_x");
        assertEquals(Tvt.R, version.GetVersionType());
        // Expected packing: the first number at bit 40, the second at 32, the fourth at 8, and the
        // build's low byte in bits 0 to 7, where 914 & 0xFF is 146. The third number is 0 here.
        assertEquals((2L << 40) | (80L << 32) | (379L << 8) | (914 & 0xFF), version.GetVersion());
        assertEquals(914, version.buildNumber);
        assertEquals("dev_x", version.buildBranch);
        assertTrue(version.IsCustomerBuild());
        assertEquals("R02.80.00.0379", version.GetVersionString());
        assertEquals("R 02.80.00.0379 914 dev_x", version.toString());
    }

    @Test
    public void SpaceSeparatedBuildAndNonCustomerType() {
        // The build number may follow a space instead of an underscore, and a version of type D is
        // expected not to be a customer build.
        CmbVersion version = new CmbVersion("D01.02.03.0004 7");
        assertEquals(7, version.buildNumber);
        assertEquals(false, version.IsCustomerBuild());
        assertEquals(CurrentVersion.CurrentVersion, version.GetVersionString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void UnknownTypeLetterThrows() {
        new CmbVersion("X02.80.00.0379_914");
    }

    @Test
    public void MainPrintsTheCurrentVersionAndDate() throws Exception {
        // main ends with System.exit, so it runs in its own JVM as the README starts it.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CmbVersion.class.getName(), "--date").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The child's output, with its error stream merged in, is copied until the child closes
        // it. waitFor then expects exit code 0.
        process.getInputStream().transferTo(new PrintStream(out));
        assertEquals(0, process.waitFor());
        String text = out.toString();
        assertTrue(text, text.startsWith("R 02.80.00.0379 914"));
        assertTrue(text, text.contains("Built:     " + CurrentVersion.BuildDate));
    }
}
