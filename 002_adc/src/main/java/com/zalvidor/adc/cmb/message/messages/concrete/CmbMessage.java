/*
 * Abstract base that stores the common message header fields (addresses, opcode, ids, and the
 * response and echo flags) plus a per-instance metadata map, with plain accessors for each.
 */
package com.zalvidor.adc.cmb.message.messages.concrete;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.utils.TUUID;

import java.util.HashMap;
import java.util.UUID;

/** 
 * The CmbMessage class implements the interface ICmbMessage and
 * provides a default implementation, where feasible.
 */
public abstract class CmbMessage implements ICmbMessage {
    /**
     * The address setters store the array reference as given, without copying it. The UUID setters
     * convert through TUUID.Convert first.
     */
    private byte[] sourceAddress;
    private byte[] targetAddress;
    private boolean isResponse;
    private int opCode;
    private int messageId;
    private long bridgeId;
    private boolean isEcho;

    public void SetSourceAddress(byte[] value) {
        sourceAddress = value;
    }

    @Override
    public byte[] GetSourceAddress() {
        return sourceAddress;
    }

    public void SetTargetAddress(byte[] value) {
        targetAddress = value;
    }

    @Override
    public byte[] GetTargetAddress() {
        return targetAddress;
    }

    public void SetIsResponse(boolean value) {
        isResponse = value;
    }

    @Override
    public boolean GetIsResponse() {
        return isResponse;
    }

    public void SetOpCode(int value) {
        opCode = value;
    }

    @Override
    public int GetOpCode() {
        return opCode;
    }

    public void SetMessageId(int value) {
        messageId = value;
    }

    @Override
    public int GetMessageId() {
        return messageId;
    }

    public void SetBridgeId(long value) {
        bridgeId = value;
    }

    @Override
    public long GetBridgeId() {
        return bridgeId;
    }

    public void SetIsEcho(boolean value) {
        isEcho = value;
    }

    @Override
    public boolean GetIsEcho() {
        return isEcho;
    }

    /**
     * Replaces the byte-array field, so GetSourceAddress afterwards returns the converted bytes.
     */
    public void SetSourceAddressUUID(UUID addr) {
        SetSourceAddress(TUUID.Convert(addr));
    }

    public void SetTargetAddressUUID(UUID addr) {
        SetTargetAddress(TUUID.Convert(addr));
    }

    /**
     * Package-private and created once per message. GetMetadata hands out this same mutable map,
     * which other code uses to attach per-message extras such as cached encodings or transport
     * details.
     */
    HashMap<String, Object> metadata = new HashMap<>();

    @Override
    public HashMap<String, Object> GetMetadata() {
        return metadata;
    }
    
}
