/*
 * Checks that presence and call messages, which nest other objects, come back equal after Wire
 * encodes and decodes them through CmbMessageFactory. NewSystemInfo derives every SystemInfo field
 * from one key, so two systems built from different keys differ in each field, and a mix-up
 * between source and target would break equality. The subscriber test nests SystemInfo inside
 * RegistrationInfo inside the set. The call test nests two CallSystemInfo sides, each with its own
 * SystemInfo, plus a call-level attribute set.
 */
package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zalvidor.adc.cmb.message.messages.concrete.call.Call;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.RegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.SubscriberRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;

/**
 * Presence and call messages between the broker and the system managers, encoded and decoded
 * through CmbMessageFactory.
 */
public class PresenceCallMessagesTest {
    /**
     * Key 1 gives id "system-1" and network id 101, and key 2 gives "system-2" and 102, so every
     * field follows from the key.
     */
    private static SystemInfo NewSystemInfo(long key, EnumSystemType type) {
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.SetSystemKey(key);
        systemInfo.SetSystemId("system-" + key);
        systemInfo.SetNetworkId(100L + key);
        systemInfo.SetSystemType(type);
        return systemInfo;
    }

    @Test
    public void SubscriberRegistrationSetTravelsWithItsRegistrationInfo() {
        RegistrationInfo regInfo = new RegistrationInfo();
        regInfo.SetSystemInfo(NewSystemInfo(1L, EnumSystemType.XRT));
        regInfo.SetId(0x00FFFFF0L);

        SubscriberRegistrationSet suSet = new SubscriberRegistrationSet();
        suSet.SetState(EnumPresenceState.Present);
        // The registration info is nested in the set, so equality of the decoded set depends on
        // the nested SystemInfo too.
        suSet.SetRegInfo(regInfo);

        ISubscriberRegistrationSet received = (ISubscriberRegistrationSet) Wire.SendAndReceive(suSet);
        assertEquals(suSet, received);
    }

    @Test
    public void CallTravelsWithBothSystems() {
        CallSystemInfo source = new CallSystemInfo();
        source.SetSystemInfo(NewSystemInfo(1L, EnumSystemType.XRT));
        source.SetState(EnumCallState.InCall);
        // The address is carried as raw bytes, one element per octet, not as a string.
        source.SetIpAddress(new byte[] { 10, 0, 0, 9 });
        source.SetInputPort(50000);
        source.SetOutputPort(50002);
        source.SetCallId("xrt-call-1");
        source.SetSourceId(1001L);
        source.SetTargetId(3001L);

        // The target side gets a different key, system type, state, ports, call id and unit ids,
        // so swapping the two sides in encoding or decoding would fail the comparison.
        CallSystemInfo target = new CallSystemInfo();
        target.SetSystemInfo(NewSystemInfo(2L, EnumSystemType.VRC));
        target.SetState(EnumCallState.Setup);
        target.SetIpAddress(new byte[] { 10, 0, 1, 9 });
        target.SetInputPort(51000);
        target.SetOutputPort(51002);
        target.SetCallId("vrc-call-1");
        target.SetSourceId(2001L);
        target.SetTargetId(4001L);

        // Two flags are set together, so a mixed flag set has to survive the trip, not just a
        // single bit.
        FlagsCallAttributes attributes = new FlagsCallAttributes();
        attributes.SetCallStart();
        attributes.SetKeyup();

        Call call = new Call();
        call.SetCallType(EnumCallType.GroupCall);
        call.SetState(EnumCallState.InCall);
        call.SetCallAttributes(attributes);
        call.SetSourceSystem(source);
        call.SetTargetSystem(target);

        // Both sides and the call-level attributes are compared through the Call's equality in one
        // assertion.
        ICall received = (ICall) Wire.SendAndReceive(call);
        assertEquals(call, received);
    }
}
