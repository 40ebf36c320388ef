/*
 * Carries one status report, which holds its source, a message and an optional throwable, and
 * renders it as a single log line. The message is a Supplier, so its text is only built when
 * toString runs.
 */
package com.zalvidor.adc.utils.events;

import com.zalvidor.adc.utils.logging.Logger;

import java.util.function.Supplier;

public class StatusEvent {

	public static enum EnumStatusEventSource {
		ClientMessage,
		ServerMessage,
		ClientConnection
	};

	public final EnumStatusEventSource Source;
	public final Supplier<String> Message;
	public final Throwable Exception;


	public StatusEvent( final EnumStatusEventSource source, final Supplier<String> message) {
		this(source, message, null);
	}

	public StatusEvent( final EnumStatusEventSource source, final Supplier<String> message, final Throwable exception) {
		Source = source;
		Message = message;
		Exception = exception;
	}


	/**
	 * Maps each source to a two-character direction marker, e.g. ClientMessage gives "->" and
	 * ServerMessage gives "<-".
	 */
	public String ConvertSourceToString( final EnumStatusEventSource source) {
		String ret;

		switch(source) {
			case ClientMessage:
				ret = "->";
				break;

			case ServerMessage:
				ret = "<-";
				break;

			case ClientConnection:
				ret = "--";
				break;

			default:
				ret = "??";
				break;
		}

		return ret;
	}




	@Override
	public String toString() {
		final StringBuilder ret = new StringBuilder();

		ret.append(ConvertSourceToString(Source));
		ret.append(" ");
		ret.append(Message.get());

		// The stack trace text is added only when a throwable was supplied.
		if (Exception != null) {
			ret.append("\tException: ");
			ret.append(Logger.PrintStackTrace(Exception));
		}

		return ret.toString();
	}

}
