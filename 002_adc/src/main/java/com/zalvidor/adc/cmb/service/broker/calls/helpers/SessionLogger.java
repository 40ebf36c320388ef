/*
 * Writes Info-level log lines about call messages and call system info, each tagged with the
 * calling method's name. Each public overload wraps a lambda that renders its argument through
 * SessionStringBuilder in a StringHelper, and passes that helper to CmbLogger as a format argument
 * rather than a finished string. The message overloads prefix the text with "Message:", while the
 * system info and call overloads log the rendered text alone.
 */
package com.zalvidor.adc.cmb.service.broker.calls.helpers;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

import java.util.function.Function;

public class SessionLogger
{
    /**
     * Defers rendering: the text is produced only when toString is called, and each call starts
     * from a new SessionStringBuilder, so rendering a helper twice does not pile up output.
     */
    private static class StringHelper
    {
        private final Function<SessionStringBuilder, String> stringFunction;

        public StringHelper(final Function<SessionStringBuilder, String> stringFunction)
        {
            this.stringFunction = stringFunction;
        }

        @Override
        public String toString()
        {
            return stringFunction.apply(new SessionStringBuilder());
        }
    }

    private static void Log(final String method, final StringHelper stringHelper)
    {
        CmbLogger.PrintLn(LogLevel.Info, "%s - %s", method, stringHelper);
    }

    private static void LogMessage(final String method, final StringHelper msgStringHelper)
    {
        CmbLogger.PrintLn(LogLevel.Info, "%s - Message: %s", method, msgStringHelper);
    }

    public static void Log(final String method, final IJoinCall msg)
    {
        LogMessage(method, new StringHelper(sb->sb.AppendJoinCall(msg).toString()));
    }

    public static void Log(final String method, final ILeaveCall msg)
    {
        LogMessage(method, new StringHelper(sb->sb.AppendLeaveCall(msg).toString()));
    }

    public static void Log(final String method, final ICallVoiceStateChange msg, final SystemCallTranslateInfo callTranslateInfo)
    {
        LogMessage(method,
            new StringHelper(sb->sb.AppendICallVoiceStateChangeMessage(msg).append(" CallTranslateInfo: ").AppendSystemCallTranslateInfo(callTranslateInfo).toString()));
    }

    public static void Log(final String method, final ICallSystemInfo csi, final ICallSystemInfo csiOther)
    {
        // Renders both system infos into one line, the first and then the other, each with its own
        // label.
        Log(method, new StringHelper(sb->sb.append("CallSystemInfo: ").AppendCallSystemInfo(csi).append(" CallSystemInfoOther: ").AppendCallSystemInfo(csiOther).toString()));
    }

    public static void Log(final String method, final ICall call)
    {
        Log(method, new StringHelper(sb->sb.AppendCall(call).toString()));
    }
}
