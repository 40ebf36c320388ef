/*
 * Sets up the bus-wide logger once, when the class loads: the static initializer installs a
 * CmbLogger as the shared Logger instance and routes uncaught exceptions to the same
 * ServiceLoggerImpl. The static helpers forward to that implementation, tag the current thread
 * with a service address, and switch off asserting on errors for a scope.
 */
package com.zalvidor.adc.cmb.service.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.BaseService;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.Closeable;
import java.util.UUID;

public class CmbLogger extends Logger
{
    /**
     * Declared above the static block so it already exists when the block hands it to the
     * constructor and the exception handler.
     */
    private static ServiceLoggerImpl theLoggerImpl = new ServiceLoggerImpl();

    static
    {
        // Expects that no other Logger instance has been installed first.
        assert Logger.instance == null : "Race condition - risking loss of listeners!";

        Logger.instance = new CmbLogger();   // init the base class with the generic instance
        Thread.setDefaultUncaughtExceptionHandler(theLoggerImpl::UncaughtExceptionHandler);   // assign the ServiceLogger's handler to catch any uncaught exceptions
    }

    public static void Instantiate()
    {
        // calling this only forces the static initializer to run
    }

    public static void SetServiceForThread(UUID addr)
    {
        ServiceLoggerImpl.SetServiceForThread(addr);
    }

    public static void SetServiceForThreadUndefined() {
        ServiceLoggerImpl.SetServiceForThread(BaseService.UNDEFINED_SERVICE);
    }

    private CmbLogger()
    {
        super(theLoggerImpl);
    }

    public static void PrintLn(LogLevel level, String format, Object... args)
    {
        theLoggerImpl.PrintLn(level, false, format, args);
    }

    public static void PrintLocal(LogLevel level, String format, Object... args) {
        theLoggerImpl.PrintLn(level, true, format, args);
    }

    static public class AssertionDisableHelper implements AutoCloseable, Closeable
    {
        /**
         * Field initializers run before the constructor body, so this captures the setting before
         * it is switched off, letting close restore it.
         */
        boolean assertOnErrors = theLoggerImpl.IsAssertOnErrors();

        public AssertionDisableHelper()
        {
            theLoggerImpl.AssertOnErrors(false);
        }

        @Override
        public void close()
        {
            theLoggerImpl.AssertOnErrors(assertOnErrors);
        }
    };

    /**
     * Meant for try-with-resources: errors do not assert inside the block, and the earlier setting
     * returns on close.
     */
    public static AutoCloseable NoAssertOnErrorInScope()
    {
        return new AssertionDisableHelper();
    }
}
