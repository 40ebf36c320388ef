/*
 * Converts a three-field record (intermediary IP, intermediary port, network id) between its
 * generated FlatBuffers table and the ICapMaxSystemInfo interface. Encoding either returns a
 * finished standalone byte array or appends the table to a caller's builder so that a parent table
 * can reference it. Decoding wraps the generated table without copying fields, and each getter
 * reads its value from the buffer on demand.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;

import java.nio.ByteBuffer;

public class CapMaxSystemInfo implements ICapMaxSystemInfo {
    
    /**
     * Never null on any instance, because the only constructor is private and DecodeFlatBuffer
     * sets this only after a null check.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.system.CapMaxSystemInfo theWrappedMsg;

    /**
     * Starts from a 512-byte builder, which FlatBuffers grows as needed, finishes with this table
     * as root, and returns only the used bytes.
     */
    public static byte[] EncodeFlatBuffer(ICapMaxSystemInfo theMsg) {
        FlatBufferBuilder fb = new FlatBufferBuilder(512);
        int offset = EncodeFlatBuffer(theMsg, fb);
        fb.finish(offset);
        return fb.sizedByteArray();
    }

    /**
     * Leaves the builder unfinished so the returned offset can go into an enclosing table, which
     * must not yet be started.
     */
    public static int EncodeFlatBuffer(ICapMaxSystemInfo theMsg, FlatBufferBuilder fb) {
        int offset = com.zalvidor.adc.cmb.message.messages.raw.system.CapMaxSystemInfo.createCapMaxSystemInfo(fb,
                theMsg.GetIntermediaryIp(),
                theMsg.GetIntermediaryPort(),
                theMsg.GetNetworkId()
        );
        return offset;
    }

    public static CapMaxSystemInfo DecodeFlatBuffer(byte[] data) {
        // ByteBuffer.wrap shares the array instead of copying it, so later changes to data show
        // through the wrapper's getters.
        ByteBuffer bb = ByteBuffer.wrap(data);
        com.zalvidor.adc.cmb.message.messages.raw.system.CapMaxSystemInfo theMsg =
                com.zalvidor.adc.cmb.message.messages.raw.system.CapMaxSystemInfo.getRootAsCapMaxSystemInfo(bb);
        return DecodeFlatBuffer(theMsg);
    }

    public static CapMaxSystemInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.system.CapMaxSystemInfo theMsg) {
        CapMaxSystemInfo output = null;
        if (theMsg != null) {
            output = new CapMaxSystemInfo();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    // Disable the public constructor so the factory method DecodeFlatBuffer() must be used
    private CapMaxSystemInfo() {
    }

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    @Override
    public long GetIntermediaryIp() {
        return theWrappedMsg.intermediaryIp();
    }

    @Override
    public int GetIntermediaryPort() {
        return theWrappedMsg.intermediaryPort();
    }

    @Override
    public long GetNetworkId() {
        return theWrappedMsg.networkId();
    }
}
