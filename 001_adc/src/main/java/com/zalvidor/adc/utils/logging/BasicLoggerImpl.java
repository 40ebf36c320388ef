/*
 * Default logger backend. Each call is deferred to the logger queue thread, which formats the
 * text, posts it on the shared event bus as a LogMessageData and echoes it to standard output.
 */
package com.zalvidor.adc.utils.logging;

import com.zalvidor.adc.utils.events.CmbEventBus;

import java.util.Calendar;
import java.util.Formatter;
import java.util.function.Consumer;

public class BasicLoggerImpl implements IBaseLoggerImpl {


	@Override
	public void PrintLn(final boolean isLocalOnly, final String format, final Object... args) {
		// The cast selects the Calendar-taking overload, which stamps the time at this call rather
		// than when the queue drains.
		LoggerQueueManager.Queue((Consumer<Calendar>) ((c) -> DoPrintLn(c, isLocalOnly, format, args)));
	}

	@Override
	public void Stop() {
		LoggerQueueManager.Stop();
	}

	private void DoPrintLn(final Calendar cal, final boolean isLocalOnly, final String format, final Object... args) {
		final String message = new Formatter().format(format, args).toString();
		final LogMessageData data = new LogMessageData();
		data.timestamp = cal.getTime();
		data.nanoTime = System.nanoTime();
		data.message = message;
		data.isLocalOnly = isLocalOnly;

		CmbEventBus.Post(data);

		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int min = cal.get(Calendar.MINUTE);
		final int sec = cal.get(Calendar.SECOND);
		final int msec = cal.get(Calendar.MILLISECOND);

		// The time of day is zero-padded, e.g. hour 9, minute 5, second 3 and millisecond 7 print
		// as "09:05:03.007".
		System.out.println(
				String.format("%s%02d:%02d:%02d.%03d - %s%s", Color.Black, hour, min, sec, msec, message, Color.Reset));

	}

}
