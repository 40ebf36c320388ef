/*
 * Checks both translators against mapping configurations. CapMaxSystemTranslator is built from the
 * shipped systems, group and subscriber mapping files. GenericSystemTranslator is built from an
 * inline IdMap. Each test loads its configurations through Shipped or Xml, which put them in a
 * temporary file and open it read-only. It then passes call or unit requests through the Call and
 * Unit helpers and asserts the destination system, the translated ids and the registration flag
 * that come back.
 */
package com.zalvidor.adc.cmb.service.broker.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.SystemUnitTranslateInfo;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.config.XmlConfiguration;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The translators built from the shipped cmbconfig.xml (key 1 XRT, key 2 the CapMax home system)
 * and mapping files.
 */
public class SystemTranslatorTest {
    /**
     * Each test gets a fresh folder that is removed afterwards, so copied and inline configs never
     * share a file between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copies a classpath resource to a temporary file because XmlConfiguration.CreateReadOnly
     * reads from a File, not from a stream.
     */
    private ITreeConfiguration Shipped(String resource) throws Exception {
        File file = folder.newFile();
        try (InputStream in = SystemTranslatorTest.class.getResourceAsStream(resource)) {
            // REPLACE_EXISTING is needed because newFile has already created the empty target;
            // without it Files.copy would throw FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return XmlConfiguration.CreateReadOnly(file);
    }

    /**
     * Same as Shipped but for XML given as text; Files.writeString writes it as UTF-8.
     */
    private ITreeConfiguration Xml(String text) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), text);
        return XmlConfiguration.CreateReadOnly(file);
    }

    /**
     * The request carries an empty system id and an Undefined type, so only the key, call type and
     * ids steer the result; the asserts below expect the translator to fill in the destination's
     * id and type.
     */
    private static SystemCallTranslateInfo Call(ISystemTranslator translator, long key, EnumCallType type, long source, long target) {
        return translator.Translate(new SystemCallTranslateInfo(key, "", EnumSystemType.Undefined, type, source, target));
    }

    /**
     * Unit form of the request, with the single id that a registration carries.
     */
    private static SystemUnitTranslateInfo Unit(ISystemTranslator translator, long key, EnumCallType type, long id) {
        return translator.Translate(new SystemUnitTranslateInfo(key, "", EnumSystemType.Undefined, type, id));
    }

    @Test
    public void CapMaxMapsTranslateBothWaysAndPassUnmappedIdsThrough() throws Exception {
        // Only the Systems subtree of the shipped config is passed; the group and subscriber maps
        // come as whole documents.
        ISystemTranslator translator = new CapMaxSystemTranslator(Shipped("/config/CmbConfig.xml").GetObject("Systems"),
                Shipped("/config/CmbGroupMapping.xml"), Shipped("/config/CmbSubscriberMapping.xml"));
        // Key 2 is the home system and key 1 the remote one, which decides the direction of every
        // translation below.
        assertTrue(translator.IsHomeSystem(2L));
        assertFalse(translator.IsHomeSystem(1L));

        // Worked case: a group call from key 1 with source 3001 and target 1001 goes to key 2;
        // subscriber 3001 becomes 2001 and group 1001 becomes 100.
        SystemCallTranslateInfo toHome = Call(translator, 1, EnumCallType.GroupCall, 3001, 1001);
        assertEquals(2L, toHome.SystemInfo.GetSystemKey());
        assertEquals("2", toHome.SystemInfo.GetSystemId());
        assertEquals(EnumSystemType.VRC, toHome.SystemInfo.GetSystemType());
        assertEquals(2001, toHome.SourceId);
        assertEquals(100, toHome.TargetId);

        // Reverse direction from home key 2: subscriber 2001 goes back to 3001, and group 101
        // becomes 1002 on key 1.
        SystemCallTranslateInfo toRemote = Call(translator, 2, EnumCallType.GroupCall, 2001, 101);
        assertEquals(1L, toRemote.SystemInfo.GetSystemKey());
        assertEquals(3001, toRemote.SourceId);
        assertEquals(1002, toRemote.TargetId);

        // No map entry: the ids pass unchanged to the other system.
        SystemCallTranslateInfo unmapped = Call(translator, 1, EnumCallType.GroupCall, 7, 5555);
        assertEquals(2L, unmapped.SystemInfo.GetSystemKey());
        assertEquals(7, unmapped.SourceId);
        assertEquals(5555, unmapped.TargetId);

        // An emergency alert is raised on a group: its target is mapped as one.
        assertEquals(1001, Call(translator, 2, EnumCallType.EmergencyAlert, 2001, 100).TargetId);

        // An unknown source system gives the placeholder.
        assertEquals(-1L, Call(translator, 9, EnumCallType.GroupCall, 1, 2).SystemInfo.GetSystemKey());
    }

    @Test
    public void CapMaxRegistrationFollowsTheDirection() throws Exception {
        ISystemTranslator translator = new CapMaxSystemTranslator(Shipped("/config/CmbConfig.xml").GetObject("Systems"),
                Shipped("/config/CmbGroupMapping.xml"), Shipped("/config/CmbSubscriberMapping.xml"));
        // Group 1001 from remote key 1 is translated to home group 100, and registration across is
        // allowed for it.
        SystemUnitTranslateInfo group = Unit(translator, 1, EnumCallType.GroupCall, 1001);
        assertEquals(100, group.Id);
        assertTrue(group.RegistrationAllowed);
        // 102 <-> 1003 is DoNotBridge.
        assertFalse(Unit(translator, 1, EnumCallType.GroupCall, 1003).RegistrationAllowed);
        // Subscriber 2001 <-> 3001 is HomeToRemote: only the home side may register across.
        assertTrue(Unit(translator, 2, EnumCallType.PrivateCall, 2001).RegistrationAllowed);
        // Remote subscriber 3001 still translates to 2001, but the HomeToRemote direction refuses
        // the registration.
        SystemUnitTranslateInfo remote = Unit(translator, 1, EnumCallType.PrivateCall, 3001);
        assertEquals(2001, remote.Id);
        assertFalse(remote.RegistrationAllowed);

        // A Bidirectional subscriber map lets both sides register across.
        ISystemTranslator both = new CapMaxSystemTranslator(Shipped("/config/CmbConfig.xml").GetObject("Systems"),
                Shipped("/config/CmbGroupMapping.xml"), Xml("<SubscriberMapping><Map><CapMaxId>2005</CapMaxId><BridgedId>3005</BridgedId>"
                        + "<Direction>2</Direction><Enabled>TRUE</Enabled></Map></SubscriberMapping>"));
        // Direction 2 with Enabled TRUE is the only difference from the shipped subscriber map,
        // and it allows both keys 2 and 1.
        assertTrue(Unit(both, 2, EnumCallType.PrivateCall, 2005).RegistrationAllowed);
        assertTrue(Unit(both, 1, EnumCallType.PrivateCall, 3005).RegistrationAllowed);
    }

    @Test
    public void GenericMapSetsPairTheTwoSystemsIds() throws Exception {
        // Each MapSet pairs one id per system key; IdType SU covers source and private-call ids,
        // and Group covers group targets.
        ITreeConfiguration systems = Shipped("/config/CmbConfig.xml").GetObject("Systems");
        ITreeConfiguration maps = Xml("<IdMap><MapSet><IdType>SU</IdType>"
                + "<MapInfo><SystemKey>1</SystemKey><Id>5</Id></MapInfo><MapInfo><SystemKey>2</SystemKey><Id>9</Id></MapInfo>"
                + "</MapSet><MapSet><IdType>Group</IdType>"
                + "<MapInfo><SystemKey>1</SystemKey><Id>50</Id></MapInfo><MapInfo><SystemKey>2</SystemKey><Id>90</Id></MapInfo>"
                + "</MapSet></IdMap>");
        ISystemTranslator translator = new GenericSystemTranslator(systems, maps);

        // Trace: from key 1, source 5 matches the SU set and becomes 9, and target 50 matches the
        // Group set and becomes 90, on key 2.
        SystemCallTranslateInfo call = Call(translator, 1, EnumCallType.GroupCall, 5, 50);
        assertEquals(2L, call.SystemInfo.GetSystemKey());
        assertEquals(9, call.SourceId);
        assertEquals(90, call.TargetId);

        // The same SU set works backwards: private-call unit 9 on key 2 becomes 5 on key 1.
        SystemUnitTranslateInfo unit = Unit(translator, 2, EnumCallType.PrivateCall, 9);
        assertEquals(1L, unit.SystemInfo.GetSystemKey());
        assertEquals(5, unit.Id);

        // A unit with no map entry keeps its id.
        assertEquals(6, Call(translator, 1, EnumCallType.PrivateCall, 6, 5).SourceId);
    }
}
