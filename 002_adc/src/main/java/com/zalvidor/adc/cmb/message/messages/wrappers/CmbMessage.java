package com.zalvidor.adc.cmb.message.messages.wrappers;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAcknowledgements;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IBaseCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistration;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfig;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILog;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresence;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IService;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ISystem;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IBaseUrMigration;
import com.zalvidor.adc.cmb.message.messages.wrappers.ack.Acknowledgements;
import com.zalvidor.adc.cmb.message.messages.wrappers.call.BaseCall;
import com.zalvidor.adc.cmb.message.messages.wrappers.callregistration.CallRegistration;
import com.zalvidor.adc.cmb.message.messages.wrappers.config.Config;
import com.zalvidor.adc.cmb.message.messages.wrappers.event.Event;
import com.zalvidor.adc.cmb.message.messages.wrappers.logging.Log;
import com.zalvidor.adc.cmb.message.messages.wrappers.presence.Presence;
import com.zalvidor.adc.cmb.message.messages.wrappers.service.Service;
import com.zalvidor.adc.cmb.message.messages.wrappers.urmigration.BaseUrMigration;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Class representing the CmbMessage
 */
public abstract class CmbMessage implements ICmbMessage {
	/**
	 * Helper method that serializes the ICmbMessage (and any subclasses
	 * support) into a FlatBuffer.
	 * 
	 * @param theMsg
	 *            (ICmbMessage) the message that needs to be serialized.
	 * @return (byte[]) The serialized message.
	 */
	public static byte[] EncodeFlatBuffer(ICmbMessage theMsg) {
		// 512 is only the starting capacity; the builder grows its buffer when a message needs
		// more.
		FlatBufferBuilder fb = new FlatBufferBuilder(512);
		int offset = EncodeFlatBuffer(theMsg, fb);
		// finish writes the root offset that getRootAsCmbMessage reads back in DecodeFlatBuffer;
		// without it the bytes cannot be decoded.
		fb.finish(offset);
		// Returns only the bytes in use, not the builder's whole backing buffer.
		return fb.sizedByteArray();
	}

	/**
	 * Helper method that serializes the ICmbMessage (and any subclasses
	 * support) into a FlatBuffer.
	 * 
	 * @param theMsg
	 *            (ICmbMessage) the message that needs to be serialized.
	 * @param fb
	 *            (FlatBufferBuilder) the FlatBuffer that the message is being
	 *            serialized onto.
	 * @return (int) The pointer to the FlatBuffer location that holds the
	 *         serialized CmbMessage.
	 */
	public static int EncodeFlatBuffer(ICmbMessage theMsg, FlatBufferBuilder fb) {
		// 0 stands for "not written" when an address or body is skipped below.
		int sourceAddressOffset = 0;
		int targetAddressOffset = 0;
		int bodyOffset = 0;

		byte[] sourceAddress = theMsg.GetSourceAddress();
		// This is checked only when assertions are enabled; otherwise a null source address is
		// left out of the encoded message without any error.
		assert (sourceAddress != null) : "The field sourceAddress is required!";
		if (sourceAddress != null) {
			// Vectors and the body must be finished before createCmbMessage starts the enclosing
			// table, because the builder cannot nest one object inside another while building.
			fb.startVector(1, sourceAddress.length, 1);
			// The builder writes from back to front, so bytes are pushed in reverse to keep their
			// original order.
			for (int i = sourceAddress.length - 1; i >= 0; i--) {
				fb.addByte(sourceAddress[i]);
			}
			sourceAddressOffset = fb.endVector();
		}

		byte[] targetAddress = theMsg.GetTargetAddress();
		if (targetAddress != null) {
			fb.startVector(1, targetAddress.length, 1);
			for (int i = targetAddress.length - 1; i >= 0; i--) {
				fb.addByte(targetAddress[i]);
			}
			targetAddressOffset = fb.endVector();
		}

		byte bodyType = theMsg.GetBodyType();
		// These tags must match the ones in DecodeFlatBuffer. theMsg must also implement the
		// interface matching its body type, or the cast throws ClassCastException. An unlisted
		// type leaves bodyOffset at 0, so no body is written.
		switch (bodyType) {
		case 1:
			bodyOffset = Acknowledgements.EncodeFlatBuffer(
					(IAcknowledgements) theMsg, fb);
			break;
		case 6:
			bodyOffset = BaseCall
					.EncodeFlatBuffer((IBaseCall) theMsg, fb);
			break;
		case 8:
			bodyOffset = CallRegistration.EncodeFlatBuffer(
					(ICallRegistration) theMsg, fb);
			break;
		case 7:
			bodyOffset = Config.EncodeFlatBuffer((IConfig) theMsg, fb);
			break;
		case 4:
			bodyOffset = Log.EncodeFlatBuffer((ILog) theMsg, fb);
			break;
		case 10:
			bodyOffset = Event.EncodeFlatBuffer((IEvent) theMsg, fb);
			break;
		case 5:
			bodyOffset = Presence.EncodeFlatBuffer((IPresence) theMsg, fb);
			break;
		case 2:
			bodyOffset = Service.EncodeFlatBuffer((IService) theMsg, fb);
			break;
		case 3:
			// Fully qualified so it does not clash with java.lang.System.
			bodyOffset = com.zalvidor.adc.cmb.message.messages.wrappers.system.System
					.EncodeFlatBuffer((ISystem) theMsg, fb);
			break;
		case 9:
			bodyOffset = BaseUrMigration.EncodeFlatBuffer(
					(IBaseUrMigration) theMsg, fb);
			break;
		}

		// This must come last, after every vector and the body are finished; the same bodyType
		// goes in as the union tag.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.CmbMessage
				.createCmbMessage(fb, sourceAddressOffset, targetAddressOffset,
						theMsg.GetIsResponse(), theMsg.GetOpCode(),
						theMsg.GetMessageId(), theMsg.GetBridgeId(), bodyType,
						bodyOffset, theMsg.GetIsEcho());
		return offset;
	}

	/**
	 * Helper method used to unserialize some encoded data into the ICmbMessage
	 * interface.
	 * 
	 * @param data
	 *            (byte[]) The data that needs to be deserialized into the
	 *            ICmbMessage interface.
	 * @return (ICmbMessage) The deserialized data, or null if the body type is
	 *         unknown or the body could not be decoded.
	 */
	public static CmbMessage DecodeFlatBuffer(byte[] data) {
		// wrap does not copy, so the decoded message reads from data; later writes to the array
		// show through.
		ByteBuffer bb = ByteBuffer.wrap(data);
		com.zalvidor.adc.cmb.message.messages.raw.CmbMessage theMsg = com.zalvidor.adc.cmb.message.messages.raw.CmbMessage
				.getRootAsCmbMessage(bb);
		return DecodeFlatBuffer(theMsg);
	}

	/**
	 * Helper method used to wrap a raw FlatBuffer CmbMessage into the
	 * ICmbMessage interface.
	 * 
	 * @param theMsg
	 *            (raw CmbMessage) The raw message that needs to be wrapped.
	 * @return (ICmbMessage) The deserialized data, or null if the body type is
	 *         unknown or the body could not be decoded.
	 */
	public static CmbMessage DecodeFlatBuffer(
			com.zalvidor.adc.cmb.message.messages.raw.CmbMessage theMsg) {
		CmbMessage output = null;
		// An unlisted or NONE body type leaves output null.
		switch (theMsg.bodyType()) {
		case 1:
			output = Acknowledgements
					.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.ack.Acknowledgements) theMsg
							.body(new com.zalvidor.adc.cmb.message.messages.raw.ack.Acknowledgements()));
			break;
		case 6:
			output = BaseCall.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.call.BaseCall) theMsg
					.body(new com.zalvidor.adc.cmb.message.messages.raw.call.BaseCall()));
			break;
		case 8:
			output = CallRegistration
					.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistration) theMsg
							.body(new com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistration()));
			break;
		case 7:
			output = Config.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.config.Config) theMsg.body(new com.zalvidor.adc.cmb.message.messages.raw.config.Config()));
			break;
		case 10:
			output = Event.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.event.Event) theMsg
					.body(new com.zalvidor.adc.cmb.message.messages.raw.event.Event()));
			break;
		case 4:
			output = Log.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.logging.Log) theMsg.body(new com.zalvidor.adc.cmb.message.messages.raw.logging.Log()));
			break;
		case 5:
			output = Presence.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.presence.Presence) theMsg
					.body(new com.zalvidor.adc.cmb.message.messages.raw.presence.Presence()));
			break;
		case 2:
			output = Service.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.service.Service) theMsg.body(new com.zalvidor.adc.cmb.message.messages.raw.service.Service()));
			break;
		case 3:
			output = com.zalvidor.adc.cmb.message.messages.wrappers.system.System
					.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.system.System) theMsg.body(new com.zalvidor.adc.cmb.message.messages.raw.system.System()));
			break;
		case 9:
			output = BaseUrMigration.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.urmigration.BaseUrMigration) theMsg
					.body(new com.zalvidor.adc.cmb.message.messages.raw.urmigration.BaseUrMigration()));
			break;
		}

		if (output != null) {
			// theWrappedMsg is set only here, and the header getters below read only through it.
			// On an instance not produced by DecodeFlatBuffer, they throw NullPointerException.
			output.theWrappedMsg = theMsg;
		}

		return output;
	}

	/**
	 * Default constructor
	 */
	protected CmbMessage() {

	}

	/**
	 * The key variable for this class is the wrapped message that this holds
	 */
	private com.zalvidor.adc.cmb.message.messages.raw.CmbMessage theWrappedMsg;

	// Needed Interface Functions
	@Override
	public byte[] GetSourceAddress() {
		// Copies byte by byte into a new array, so changing the result does not touch the
		// underlying buffer.
		byte[] output = new byte[theWrappedMsg.sourceAddressLength()];
		for (int i = 0; i < output.length; i++) {
			output[i] = theWrappedMsg.sourceAddress(i);
		}
		return output;
	}

	@Override
	public byte[] GetTargetAddress() {
		byte[] output = new byte[theWrappedMsg.targetAddressLength()];
		for (int i = 0; i < output.length; i++) {
			output[i] = theWrappedMsg.targetAddress(i);
		}
		return output;
	}

	@Override
	public boolean GetIsResponse() {
		return theWrappedMsg.isResponse();
	}

	@Override
	public int GetOpCode() {
		return theWrappedMsg.opCode();
	}

	@Override
	public int GetMessageId() {
		return theWrappedMsg.messageId();
	}

	@Override
	public long GetBridgeId() {
		return theWrappedMsg.bridgeId();
	}

	@Override
	public boolean GetIsEcho() {
		return theWrappedMsg.isEcho();
	}

	/**
	 * Metadata attached to this message.
	 */
	HashMap<String, Object> metadata = new HashMap<String, Object>();

	@Override
	public HashMap<String, Object> GetMetadata() {
		// Returns the live map, not a copy, so a caller's changes stay on this message.
		// EncodeFlatBuffer never writes metadata, so it is lost when the message is encoded and
		// decoded.
		return metadata;
	}

}
