/*
 * Backend contract Logger delegates to: formatted printing with a local-only flag, and stopping.
 */
package com.zalvidor.adc.utils.logging;

public interface IBaseLoggerImpl {

	void PrintLn(boolean isLocalOnly, String format, Object... args);

	void Stop();

}
