/*
 * Static front end that forwards printing and stopping to one process-wide backend. Instantiate
 * installs the basic backend only if none is set, while the constructor replaces it with the one
 * given. One of them must run before PrintLn, PrintLocal or Stop.
 */
package com.zalvidor.adc.utils.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

	protected static Logger instance;

	private static IBaseLoggerImpl theLoggerImpl = null;

	public Logger(final IBaseLoggerImpl loggerImpl) {
		theLoggerImpl = loggerImpl;
		instance = this;
	}

	public static void Instantiate() {

		if (theLoggerImpl == null) {
			theLoggerImpl = new BasicLoggerImpl();
		}
	}

	public static void PrintLn(final String format, final Object... args) {
		theLoggerImpl.PrintLn(false, format, args);
	}

	public static void PrintLocal(final String format, final Object... args) {
		theLoggerImpl.PrintLn(true, format, args);
	}

	public static void Stop() {
		theLoggerImpl.Stop();
	}




	/**
	 * Defers building the stack-trace text until toString, so it is built only when the wrapper is
	 * formatted as a log argument.
	 */
	private static class ExceptionWrapper {
		final Throwable exception;

		public ExceptionWrapper(final Throwable e) {
			this.exception = e;
		}

		@Override
		public String toString() {
			final StringWriter sw = new StringWriter();
			exception.printStackTrace(new PrintWriter(sw));
			return sw.toString();
		}
	}


	public static Object PrintStackTrace(final Throwable e) {
		return new ExceptionWrapper(e);
	}


	public static Object PrintStackTrace() {
		return new ExceptionWrapper(new Throwable());
	}

}
