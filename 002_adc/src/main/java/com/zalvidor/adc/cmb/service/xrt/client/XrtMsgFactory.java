/*
 * Turns a byte stream into decoded message objects, and message objects back into framed bytes.
 * Read feeds each byte through a state machine that collects a 23-byte header (2-byte opcode,
 * 1-byte version, 4-byte length, 16-byte message id), checks a CRC-16 over it, then collects the
 * payload and checks its own CRC. ProcessMsg picks a message class by opcode, decodes the payload
 * and appends the result to a shared queue, which GetNext drains in arrival order. Parser state
 * persists across Read calls, so a frame may be split over several packets; Reset returns the
 * machine to the opcode stage after a frame, a CRC mismatch or a long gap. Encode builds the same
 * layout the reader expects.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmConfigApiMessage;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbMuxPathRegistrationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbMuxPathRegistrationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStream;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStreamStartRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStreamStopRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmHeartbeatRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmHeartbeatResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationChallenge;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationChallengeAnswer;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallenge;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallengeAnswer;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallengeAnswerUtf8;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbCallEnd;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbClientInitiatedCallRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbClientInitiatedCallResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbVoiceTxStart;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbXrtInitiatedCallRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbXrtInitiatedCallResponse;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class XrtMsgFactory {
    /**
     * Field widths of the frame header in bytes: OPCODE_LEN + VER_LEN + LEN_LEN + MID_LEN = 2 + 1
     * + 4 + 16 = 23, the header size that Encode hard-codes.
     */
    public static final int OPCODE_LEN = 2;
    public static final int VER_LEN = 1;
    public static final int LEN_LEN = 4;
    public static final int MID_LEN = 16;
    /**
     * Each CRC is a 16-bit CRC-CCITT, written high byte first, after the header and again after
     * the payload.
     */
    public static final int CRC_LEN = 2;
    /**
     * Longest allowed gap between packets before a partly read frame is discarded; Read multiplies
     * it by 1,000,000 to compare with nanosecond timestamps, giving 60,000,000,000 ns.
     */
    public static final long NET_FAC_SITE2SITE_READ_TIMEOUT_MS = 60000;

    //COLLECTIONS
    protected final List<EchoNetMsg> messages = Collections.synchronizedList(new LinkedList<EchoNetMsg>());

    //MSG STATE
    private enum ReadState {
        /**
         * Declaration order is the wire order; BumpState moves to the next constant by ordinal, so
         * reordering these breaks parsing.
         */
        OpCode, Vers, Len, MessageId, HeaderCrc, Payload, PayloadCrc
    }

    //IN-BUFFERS
    protected ByteArrayOutputStream inBuf = new ByteArrayOutputStream();
    /**
     * Stream over the current payload, rebuilt by each ProcessMsg call and handed to the message
     * decoder.
     */
    protected ByteArrayInputStream iinBuf = null;
    /**
     * Header bytes received so far, not including the header CRC; the header CRC is computed over
     * exactly these bytes.
     */
    ByteArrayOutputStream headBuf = new ByteArrayOutputStream();
    private ReadState state = ReadState.OpCode;
    private final ReadState[] states = ReadState.values();
    /**
     * Timestamp of the previous Read call in nanoseconds; it starts at 0, so a first call with a
     * large timestamp triggers a Reset, which has no effect on fresh state.
     */
    long previousPacketInNs = 0;

    /**
     * Decoded header values for the frame in progress; Reset clears them.
     */
    protected int opCode = 0;
    /**
     * Byte counters for the multi-byte fields; each is compared with its field width to tell when
     * that field is complete.
     */
    private int opCodeRead = 0;
    protected int vers = 0;
    protected long len = 0;
    private int lenRead = 0;
    protected TUUID mid = null;
    private int midRead = 0;
    private int headCrc = 0;
    private int headCrcRead = 0;
    private int payloadCrc = 0;
    private int payloadCrcRead = 0;
    /**
     * Set by ProcessMsg when decoding throws, so that Read does not count a frame that failed to
     * decode as handled.
     */
    private boolean decodeFailed = false;

    /**
     * Returns the oldest queued message, or null when the queue is empty.
     */
    public EchoNetMsg GetNext() {
        EchoNetMsg ret = null;

        if (!messages.isEmpty()) {
            ret = messages.remove(0);
        }

        return ret;
    }

    //****READ()*****************************************************
    public boolean Read(byte[] in, int start, int length, long packetInNs)
            throws IOException {
        // Defaults to full CRC checking of header and payload.
        return Read(in, start, length, packetInNs, false/*noCrc*/);
    }

    /**
     * Read one or several consecutive messages from the byte array in.
     *
     * @param noCrc skip the CRC handling of the header and payload
     * @return true if a complete message was parsed, false otherwise.
     * @throws IOException
     */
    public boolean Read(byte[] in, int start, int length, long packetInNs, boolean noCrc)
            throws IOException {
        // Accumulates over the loop, so true means at least one frame in this call completed
        // without a decode exception.
        boolean ret = false;

        // A long silence means any half-read frame is stale, so parsing restarts at the opcode
        // before this packet's bytes are used.
        if ((packetInNs - previousPacketInNs) >= NET_FAC_SITE2SITE_READ_TIMEOUT_MS * 1000000) {
            Reset();
        }
        previousPacketInNs = packetInNs;

        // length is used as the exclusive end index, not as a count from start: with start 4 and
        // length 10, indices 4 through 9 are read.
        for (int i = start; i < length; ++i) {
            switch (state) {
                case OpCode:
                    headBuf.write(in[i]);
                    if (++opCodeRead == OPCODE_LEN) {
                        BumpState();
                        // The opcode is read big-endian from the two bytes just collected;
                        // ProcessHeaders later reads it again from the same bytes.
                        opCode = BeByteShift.GetUint16(headBuf.toByteArray());
                    }
                    break;
                case Vers:
                    headBuf.write(in[i]);
                    // The version is a single byte, so one byte completes this field.
                    BumpState();
                    break;
                case Len:
                    headBuf.write(in[i]);
                    if (++lenRead == LEN_LEN) {
                        BumpState();                        //Advance past the length field
                        // With noCrc, the headers are parsed as soon as the length is complete,
                        // using only the 7 bytes collected so far.
                        if (noCrc) {
                            ProcessHeaders();                    //Read the opcode, len, and mid.
                            if (len == 0) {                    //The cmb sends lots of messages with no content - just a header.
                                ProcessMsg();                    //Objectify the header we just got.
                                Reset();
                                ret |= !decodeFailed;          //We have handled a full message.  Notify the caller
                            } else {                            //Not a zero-length message.
                                BumpState();                    //The next step is to read the 2 crc bytes
                            }
                        }
                    }
                    break;
                case MessageId:
                    headBuf.write(in[i]);
                    if (++midRead == MID_LEN) {
                        BumpState();
                    }
                    break;
                case HeaderCrc:
                    ++headCrcRead;
                    if (headCrcRead == 1) {
                        // The first CRC byte is the high byte; masking with 0x00FF stops negative
                        // bytes from sign-extending. Bytes 0x12 then 0x34 give 0x1234.
                        headCrc = (0x00FF & in[i]) << 8;
                        break;
                    }

                    //We have just read the second crc byte
                    headCrc |= (0x00FF & in[i]);
                    // On a mismatch the whole header is dropped and the next byte is taken as the
                    // start of a new opcode; no payload is read.
                    if (headCrc == BeByteShift.GetCrc16CCITT(headBuf.toByteArray())) {
                        ProcessHeaders();
                        // A zero-length frame still carries a payload CRC, computed over the empty
                        // inBuf.
                        if (len == 0) {
                            BumpState(); // Skip Payload state, go straight to the payload CRC
                            BumpState();
                            break;
                        }
                        BumpState(); // Move into Payload state
                    } else {
                        Reset();
                    }
                    break;
                case Payload:
                    inBuf.write(in[i]);
                    // The int size is promoted to long for the comparison, so a frame completes
                    // once exactly len payload bytes are buffered.
                    if (inBuf.size() == len) {
                        // Without CRC checking the payload is decoded at once, with no trailing
                        // CRC bytes expected.
                        if (!noCrc) {
                            BumpState();
                        } else {
                            ProcessMsg();
                            Reset();
                            ret |= !decodeFailed;
                        }
                    }
                    break;
                case PayloadCrc:
                    ++payloadCrcRead;
                    if (payloadCrcRead == 1) {
                        payloadCrc = (0x00FF & in[i]) << 8;
                        break;
                    }
                    //We have just read the second crc byte
                    payloadCrc |= (0x00FF & in[i]);
                    // On a mismatch the frame is dropped without a log line; Reset runs either
                    // way, so the next byte starts a new frame.
                    if (payloadCrc == BeByteShift.GetCrc16CCITT(inBuf.toByteArray())) {
                        ProcessMsg();
                        // An unknown opcode is only logged and leaves decodeFailed false, so ret
                        // still becomes true although nothing was queued.
                        ret |= !decodeFailed;
                    }
                    Reset();
                    break;
            }
        }

        return ret;
    }

    /**
     * Parses opcode, version, length and message id from headBuf in big-endian order; an
     * IOException is ignored, and the fields keep the values they had.
     */
    private void ProcessHeaders() {
        ByteArrayInputStream ios = new ByteArrayInputStream(headBuf.toByteArray());
        try {
            opCode = BeByteShift.GetUint16(ios);
            vers = ios.read();
            len = BeByteShift.GetUint32(ios);
            byte[] midBuf = new byte[MID_LEN];
            ios.read(midBuf);
            mid = new TUUID(midBuf);
        } catch (IOException e) {
        }
    }

    //****PROCESSMSG()*********************************************************
    protected void ProcessMsg() {
        // Maps the opcode to a message class, decodes the payload into it, and queues it.
        EchoNetMsg msg = null;
        // Cleared on every call, because Reset does not clear it.
        decodeFailed = false;
        iinBuf = new ByteArrayInputStream(inBuf.toByteArray());

        try {
            // Each branch creates the class for one opcode and decodes from iinBuf with the
            // header's message id and version; a new opcode needs its own case here.
            switch (opCode) {
                //INCOMMING REQUESTS

                case 0:
                    msg = new EnmRegistrationRequest();
                    ((EnmRegistrationRequest) msg).Decode(mid, vers, iinBuf);
                    break;
                case 1:
                    msg = new EnmRegistrationChallengeAnswer();
                    ((EnmRegistrationChallengeAnswer) msg).Decode(mid, vers, iinBuf);
                    break;
                case 256:
                    msg = new EnmHeartbeatResponse();
                    ((EnmHeartbeatResponse) msg).Decode(mid, vers, iinBuf);
                    break;
                case 1025:
                    msg = new EnmCmbMuxPathRegistrationRequest();
                    ((EnmCmbMuxPathRegistrationRequest) msg).Decode(mid, vers, iinBuf);
                    break;
                case 1026:
                    msg = new EnmCmbRecordRegistrationChangeRequest();
                    ((EnmCmbRecordRegistrationChangeRequest) msg).Decode(mid, vers, iinBuf);
                    break;
                case 1027:
                    msg = new EnmCmbClientInitiatedCallRequest();
                    ((EnmCmbClientInitiatedCallRequest) msg).Decode(mid, vers, iinBuf);
                    break;
                case 1028:
                    msg = new EnmCmbXrtInitiatedCallRequest();
                    ((EnmCmbXrtInitiatedCallRequest) msg).Decode(mid, vers, iinBuf);
                    break;
                case 1031:
                    // These two opcodes decode from the header values alone, and iinBuf is not
                    // passed on.
                    msg = new EnmCmbPresenceStreamStartRequest();
                    msg.Decode(mid, vers);
                    break;
                case 1032:
                    msg = new EnmCmbPresenceStreamStopRequest();
                    msg.Decode(mid, vers);
                    break;
                case 33024:
                    msg = new EnmHeartbeatRequest();
                    ((EnmHeartbeatRequest) msg).Decode(mid, vers, iinBuf);
                    break;

                //INCOMING RESPONSES
                case 32768:
                    msg = new EnmRegistrationResponse();
                    ((EnmRegistrationResponse) msg).Decode(mid, vers, iinBuf);
                    break;
                case 32769:
                    msg = new EnmRegistrationChallenge();
                    ((EnmRegistrationChallenge) msg).Decode(mid, vers, iinBuf);
                    break;
                case 33793:
                    msg = new EnmCmbMuxPathRegistrationResponse();
                    ((EnmCmbMuxPathRegistrationResponse) msg).Decode(mid, vers, iinBuf);
                    break;
                case 33794:
                    msg = new EnmCmbRecordRegistrationChangeResponse();
                    ((EnmCmbRecordRegistrationChangeResponse) msg).Decode(mid, vers, iinBuf);
                    break;
                case 33795:
                    msg = new EnmCmbClientInitiatedCallResponse();
                    ((EnmCmbClientInitiatedCallResponse) msg).Decode(mid, vers, iinBuf);
                    break;
                case 33796:
                    msg = new EnmCmbXrtInitiatedCallResponse();
                    ((EnmCmbXrtInitiatedCallResponse) msg).Decode(mid, vers, iinBuf);
                    break;

                //OTHER INCOMING
                case 33799:
                    msg = new EnmCmbPresenceStream();
                    ((EnmCmbPresenceStream) msg).Decode(mid, vers, iinBuf);
                    break;
                case 33797:
                    msg = new EnmCmbVoiceTxStart();
                    ((EnmCmbVoiceTxStart) msg).Decode(mid, vers, iinBuf);
                    break;
                case 32779:
                    msg = new EnmUserAuthenticationResponse();
                    ((EnmUserAuthenticationResponse) msg).Decode(mid, vers, iinBuf);
                    break;
                case 32780:
                    msg = new EnmUserAuthenticationChallenge();
                    ((EnmUserAuthenticationChallenge) msg).Decode(mid, vers, iinBuf);
                    break;
                case 12:
                    msg = new EnmUserAuthenticationChallengeAnswer();
                    ((EnmUserAuthenticationChallengeAnswer) msg).Decode(mid, vers, iinBuf);
                    break;
                case 2060:
                    msg = new EnmUserAuthenticationChallengeAnswerUtf8();
                    ((EnmUserAuthenticationChallengeAnswerUtf8) msg).Decode(mid, vers, iinBuf);
                    break;
                case 11:
                    msg = new EnmUserAuthenticationRequest();
                    ((EnmUserAuthenticationRequest) msg).Decode(mid, vers, iinBuf);
                    break;
                case 33798:
                    msg = new EnmCmbCallEnd();
                    ((EnmCmbCallEnd) msg).Decode(mid, vers, iinBuf);
                    break;

                //ECHONET CONFIGURATION API

                case 771:
                // Both opcodes go through one static decoder; its result is queued only if it is
                // not null.
                case 33539:
                    msg = EnmConfigApiMessage.DecodeMessage(mid, vers, iinBuf);
                    break;

                default:
                    // Unknown opcodes are logged in hex and dropped without setting decodeFailed.
                    CmbLogger.PrintLn("XrtMsgFactory.ProcessMsg() 0x%04X is not a recognized op Code", opCode);
                    break;
            }

            if (msg != null) {
                // The header's message id is stamped onto every queued message;
                // XrtTransaction.ReceiveNetMsg matches replies by comparing this field with the
                // sent message's id.
                msg.MessageId = mid;
                messages.add(msg);
            }
        } catch (IOException e) {
            // An exception during decode skips the add, so the message is lost and Read does not
            // count it.
            decodeFailed = true;
            CmbLogger.PrintLn(LogLevel.Error, "XrtMsgFactory.ProcessMsg(): " + e.toString());
        }
    }

    private void BumpState() {
        // Never called while in PayloadCrc, the last state; calling it there would index past the
        // end of states.
        state = states[state.ordinal() + 1];
    }

    /**
     * Returns the parser to the start of a frame. headCrc and payloadCrc are not cleared, because
     * the first CRC byte overwrites them; decodeFailed and previousPacketInNs are kept as well.
     */
    private void Reset() {
        inBuf.reset();
        headBuf.reset();

        opCodeRead = 0;
        lenRead = 0;
        midRead = 0;
        headCrcRead = 0;
        payloadCrcRead = 0;

        opCode = 0;
        vers = 0;
        len = 0;
        mid = null;

        state = ReadState.OpCode;
    }

    /**
     * Returns null if anything fails, including a message shorter than 23 bytes, which makes the
     * first header write throw.
     */
    public byte[] Encode(EchoNetMsg m) {
        byte[] ret = null;

        try {
            // First encode the whole message
            ByteArrayOutputStream msgBuf = new ByteArrayOutputStream();
            // The message writes its own 23-byte header followed by its payload; this method only
            // inserts the two CRCs.
            m.Encode(msgBuf);
            byte[] rawMsg = msgBuf.toByteArray();

            // Calculate the header CRC (header is the first 23 bytes)
            ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
            outBuf.write(rawMsg, 0, 23);
            int headerCrc = BeByteShift.GetCrc16CCITT(rawMsg, 0, 23);
            // The header CRC goes right after the 23 header bytes, high byte first, matching what
            // Read expects.
            BeByteShift.PutUint16(headerCrc, outBuf);

            // Calculate Payload Crc
            if (rawMsg.length >= 23) {
                outBuf.write(rawMsg, 23, rawMsg.length - 23);
                int bodyCrc = BeByteShift.GetCrc16CCITT(rawMsg, 23, rawMsg.length - 23);
                BeByteShift.PutUint16(bodyCrc, outBuf);
            }

            ret = outBuf.toByteArray();
        } catch (Exception ex) {
            // Any failure is logged, and the null return tells the caller that nothing was
            // encoded.
            CmbLogger.PrintLn(LogLevel.Error, "XrtMsgFactory.Encode(): " + ex.toString());
        }
        return ret;
    }
}
