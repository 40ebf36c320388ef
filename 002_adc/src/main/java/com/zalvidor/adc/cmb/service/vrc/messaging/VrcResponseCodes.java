package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Only one of the listed constants will be returned in a response.
 * Some of these constants are prefixed or suffixed with digital, analog, or messaging
 * indicating that they are specific error conditions relating to digital calls,
 * analog calls, or messaging only.
 *
 */
public enum VrcResponseCodes {

    Success                                (0x00),
    RequestQueueIsFull                     (0x01),    // Device has too many requests queued
    DestinationGroupBusy                   (0x02),    // Site busy
    RequestQueued                          (0x03),
    RequestInProgress                      (0x04),    // A request for the site is in progress
    CallInProgress                         (0x05),    // Subscriber radio is receiving or transmitting
    CallRequestFailure                     (0x06),    // Failure of call request is unknown. (SlotNumber==0x80)
    MaximumNumberOfRegistrationsReached    (0x07),    // Maximum number of registrations has been reached
    ConfirmedVoiceRequestAck               (0x08),    // Indicates subscriber radio responded to confirmed voice request with ack acknowledge
    CallRouteNotFound                      (0x09),    // No call route exists between source and destination subscribers/talkgroups
    RegistrationNotFound                   (0x0A),    // Destination subscriber radio not registered on VMS of all connected sites
    VersionNotSupported                    (0x0B),    // Device is using an unsupported vrc2a version
    RequestTimedOut                        (0x0C),    // Message timed out in the queue
    MaxAttemptsExceeded                    (0x0D),    // Maximum number of retry attempts exceeded
    AllChannelsBusy                        (0x0E),
    AllCallInProgress                      (0x0F),
    RegistrationOutOfRangeOrInUse          (0x10),    // Requested registration is in use or out of permitted range
    UnsupportedCall                        (0x11),    // PDT calls not supported (without Pad Update key)
    TargetRadioAckPrivateRequest           (0x12),
    TargetRadioNackPrivateRequest          (0x13),
    DeregistrationFailure                  (0x20),
    RegistrationNotAuthorized              (0x21),
    VoiceTakeover                          (0x22),
    InterruptInProgress                    (0x23),    // Interrupt call in progress
    InterruptDeclined                      (0x24),    // Interrupt Declined
    VoiceLimitReached                      (0x25),    // Number of dispatch calls to this RID (same ID regardless of routing) is at limit
    TxStoppedDueToTot                      (0x26),    // Tx terminated due to time-out
    TxStoppedDueToUnderRun                 (0x27),    // Tx terminated due to under run
    RaceCondition                          (0x30),    // Race condition causes interrupt to fail between the CM having the confirmation and notification NOT having the confirmation
    RegistrationIsNotAccepted              (0x31),    // Rejection
    SourceRadioIsNotRegistered             (0x32),    // Source registration ID is not registered
    TargetRadioIsNotRegistered             (0x33),    // Target registration ID is not registered
    TargetRadioDidNotRespond               (0x34),    // Request failed because target assigned SU did not receive the data over the air
    TargetRadioIsAlertingTheUser           (0x35),    // Target radio is alerting the user
    TargetRadioUserWillCallBackLater       (0x36),    // Target radio user will call back later
    TargetRadioUserAcceptedCallRequest     (0x37),    // Target radio user accepted call request
    TargetRadioUserDeclinedCallRequest     (0x38),    // Target radio user declined call request
    CallNotAuthorizedOnTarget              (0x39),    // Target registration ID unable to support call type
    CallNotAllowed                         (0x3A),    // Source unable to start call with selected target
    SystemBusy                             (0x3B),    // RNI site is busy
    SystemNotReady                         (0x3C),    // Site not ready or unknown site/IOP not being served
    Unknown                                (0x3D),    // Unknown Error
    IncorrectValue                         (0x3E),    // Incorrect value has been set to a parameter
    RegistrationIsRemoved                  (0x3F),    // Registration has been removed
    CallSetupSuccess                       (0x40),

    /**
     * Catch-all for any value not listed above. -1 lies outside the 0..255 range of a byte read
     * from the stream.
     */
    Unexpected                             (-1);

    /**
     * Filled lazily by FromValue and guarded by locking on the map itself. Any other access should
     * take the same lock.
     */
    static Map<Integer, VrcResponseCodes> cachedCodes = new HashMap<>();

    private int value;

    /**
     * This value is the byte that response Encode methods write on the wire.
     */
    VrcResponseCodes(int val) {
        this.value = val;
    }

    public int Value() {
        return value;
    }

    /**
     * Maps a wire value to its constant and falls back to Unexpected, so it never returns null.
     * Hits are cached, misses are not, so each unknown value scans values() again.
     */
    public static VrcResponseCodes FromValue(int value) {
        VrcResponseCodes ret = VrcResponseCodes.Unexpected;
        synchronized(cachedCodes) {
            // The containsKey and get pair acts as one step only because both run inside the lock.
            if (!cachedCodes.containsKey(value)) {
                for (VrcResponseCodes code : values()) {
                    if (code.Value() == value) {
                        cachedCodes.put(value, code);
                        ret = code;
                        break;
                    }
                }
            } else {
                ret = cachedCodes.get(value);
            }
        }
        if (ret == VrcResponseCodes.Unexpected) {
            ret.value = value;
        }
        return ret;
    }

    /**
     * Appends the value in lowercase hex without padding. For example, Success gives "Success
     * (0x0)" and CallNotAllowed gives "CallNotAllowed (0x3a)".
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" (0x");
        ret.append(Integer.toHexString(value));
        ret.append(")");
        return ret.toString();
    }

}
