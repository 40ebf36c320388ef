/*
 * Part of the stand-in for the XRT server (XrtStub), an outside host this machine lacks; not the
 * real server. It holds the stand-in's small list of units (subscribers) and talkgroups, their
 * registration state for the presence stream, and builds from them the unit-record file the
 * config-API transfer serves, in the layout XrtUrFileConverter reads: per record a type byte
 * (1 SU, 2 group), a 16-bit length and the record's fields.
 */
package com.zalvidor.adc.stubs.xrt;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class XrtUnitRecords {
    private static final int SU_RECORD_TYPE = 1;
    private static final int GROUP_RECORD_TYPE = 2;
    private static final int RECORD_VERSION = 1;
    private static final int PSN_LEN = 32;
    /**
     * UnitFlags2 bit 0 marks a disabled unit.
     */
    private static final int UNIT_DISABLED_FLAG = 1;
    /**
     * SuFlags3: call alert and radio check initiation; SuFlags4: private call initiation and receipt.
     */
    private static final int SU_FLAGS3 = 4 | 8;
    private static final int SU_FLAGS4 = 32 | 64;
    /**
     * Priority 2 on the XRT's scale; the converter writes it as 7.
     */
    private static final int DEFAULT_PRIORITY = 2;

    public static class Unit {
        public final int Id;
        public final String Alias;
        public final String SerialNumber;
        public final boolean Enabled;
        public volatile boolean Registered = true;

        public Unit(int id, String alias, String serialNumber, boolean enabled) {
            Id = id;
            Alias = alias;
            SerialNumber = serialNumber;
            Enabled = enabled;
        }
    }

    public static class Group {
        public final int Id;
        public final String Alias;
        public final boolean PriorityMonitor;
        public volatile boolean Registered = true;

        public Group(int id, String alias, boolean priorityMonitor) {
            Id = id;
            Alias = alias;
            PriorityMonitor = priorityMonitor;
        }
    }

    public final List<Unit> Units = new ArrayList<>();
    public final List<Group> Groups = new ArrayList<>();

    /**
     * The stand-in's default list: the bridged ids of the shipped subscriber and group mappings.
     */
    public static XrtUnitRecords Default() {
        XrtUnitRecords records = new XrtUnitRecords();
        records.Units.add(new Unit(3001, "Radio 3001", "SN3001", true));
        records.Units.add(new Unit(3002, "Radio 3002", "SN3002", true));
        records.Units.add(new Unit(3003, "Radio 3003", "SN3003", false));
        records.Groups.add(new Group(1001, "Group 1001", false));
        records.Groups.add(new Group(1002, "Group 1002", true));
        records.Groups.add(new Group(1003, "Group 1003", false));
        return records;
    }

    public Unit FindUnit(int id) {
        return Units.stream().filter(u -> u.Id == id).findFirst().orElse(null);
    }

    public Group FindGroup(int id) {
        return Groups.stream().filter(g -> g.Id == id).findFirst().orElse(null);
    }

    /**
     * The unit-record file: every unit, then every group.
     */
    public byte[] BuildUnitRecordFile() throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        long timestamp = System.currentTimeMillis();
        for (Unit unit : Units) {
            WriteRecord(file, SU_RECORD_TYPE, SuRecord(unit, timestamp));
        }
        for (Group group : Groups) {
            WriteRecord(file, GROUP_RECORD_TYPE, GroupRecord(group, timestamp));
        }
        return file.toByteArray();
    }

    private static void WriteRecord(ByteArrayOutputStream file, int type, byte[] body) throws IOException {
        file.write(type);
        BeByteShift.PutUint16(body.length, file);
        file.write(body);
    }

    /**
     * The fields both record types start with.
     */
    private static void WriteCommon(ByteArrayOutputStream os, int id, String alias, int unitFlags2) throws IOException {
        os.write(RECORD_VERSION);
        BeByteShift.PutUint24(id, os);
        os.write(BeByteShift.NtiUtf8.Encode(alias));
        os.write(BeByteShift.NtiUtf8.Encode(""));   // notes
        os.write(0);                                  // UnitFlags1
        os.write(unitFlags2);
        os.write(DEFAULT_PRIORITY);
    }

    private static byte[] SuRecord(Unit unit, long timestamp) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        WriteCommon(os, unit.Id, unit.Alias, unit.Enabled ? 0 : UNIT_DISABLED_FLAG);
        BeByteShift.PutString(unit.SerialNumber, os);
        BeByteShift.PutUint24(0, os);                 // multigroup id
        os.write(0);                                  // SuFlags1
        os.write(0);                                  // SuFlags2
        os.write(SU_FLAGS3);
        os.write(SU_FLAGS4);
        os.write(0);                                  // mailbox count
        BeByteShift.PutUint64(timestamp, os);
        BeByteShift.PutUint24(0, os);                 // emergency revert group
        os.write(0);                                  // no site restrictions
        // The PSN is the serial number's bytes, zero padded to 32.
        byte[] psn = new byte[PSN_LEN];
        byte[] serial = unit.SerialNumber.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, psn, 0, Math.min(serial.length, PSN_LEN));
        os.write(psn);
        return os.toByteArray();
    }

    private static byte[] GroupRecord(Group group, long timestamp) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        WriteCommon(os, group.Id, group.Alias, 0);
        BeByteShift.PutUint64(timestamp, os);
        os.write(group.PriorityMonitor ? 1 : 0);      // GroupFlags1
        os.write(0);                                  // no site restrictions
        os.write(0);                                  // no permanently registered sites
        return os.toByteArray();
    }
}
