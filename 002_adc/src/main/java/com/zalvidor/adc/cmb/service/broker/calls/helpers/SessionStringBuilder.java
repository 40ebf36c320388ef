package com.zalvidor.adc.cmb.service.broker.calls.helpers;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Collectors;

/**
 * Helper class to generate strings of CmbSession messages and components.
 * <p>
 * Goal here is to abstract the ability to setup a StringBuilder object to be used
 * preformatted for the messages of interest, for DEBUG/diagnostic activities.
 */
public class SessionStringBuilder
{
    /**
     * Inner string builder of which all messages are appended to.
     */
    private final StringBuilder sb;

    /**
     * Converts and returns this SessionStringBuilder into a string.
     *
     * @return String containing the contents of this SessionStringBuilder.
     */
    @Override
    public String toString()
    {
        // The text is returned as it stands; the builder is not cleared, so later appends keep
        // adding to the same text.
        return sb.toString();
    }

    /**
     * Default Constructor.
     * <p>
     * Creates a new SessionStringBuilder with a new empty StringBuilder as the base.
     */
    public SessionStringBuilder()
    {
        sb = new StringBuilder();
    }

    /**
     * Constructor that uses a passed in StringBuilder object as a base.
     * <p>
     * Creates a new SessionStringBuilder using a provided existing StringBuilder.
     *
     * @param sb The StringBuilder object to be used as a base.
     */
    public SessionStringBuilder(StringBuilder sb)
    {
        // The caller's builder is used directly, not copied. Text already in it stays in front,
        // and the caller sees every later append.
        this.sb = sb;
    }

    /**
     * Appends an object to this SessionStringBuilder.
     *
     * @param obj The object to be appended.
     * @return This SessionStringBuilder after the object is appended.
     */
    public SessionStringBuilder append(Object obj)
    {
        // String.valueOf turns null into "null" and returns a String, so this call goes to the
        // String overload rather than back into this method.
        return this.append(String.valueOf(obj));
    }

    /**
     * Appends a string to this SessionStringBuilder.
     *
     * @param str The string to be appended.
     * @return This SessionStringBuilder after the string is appended.
     */
    public SessionStringBuilder append(String str)
    {
        sb.append(str);
        return this;
    }

    /**
     * Appends contents of an ISystemInfo object to this SessionStringBuilder.
     *
     * @param systemInfo ISystemInfo object to be parsed and appended.
     * @return This SessionStringBuilder after the ISystemInfo is appended.
     */
    public SessionStringBuilder AppendSystemInfo(ISystemInfo systemInfo)
    {
        // Every Append method wraps its output in square brackets. Nested calls therefore nest
        // brackets, e.g. "[[System-Key: <type>-<key>] | State: ...]".
        sb.append('[');

        sb.append("System-Key: ");
        sb.append(systemInfo.GetSystemType());
        sb.append('-');
        sb.append(systemInfo.GetSystemKey());

        sb.append(']');
        return this;
    }

    /**
     * Appends contents of an IJoinCall object to this SessionStringBuilder.
     *
     * @param joinCall IJoinCall object to be parsed and appended.
     * @return This SessionStringBuilder after the IJoinCall is appended.
     */
    public SessionStringBuilder AppendJoinCall(IJoinCall joinCall)
    {
        sb.append('[');

        AppendSystemInfo(joinCall.GetSystemInfo());
        sb.append(" | State: "); sb.append(joinCall.GetState());
        sb.append(" | SourceID: "); sb.append(joinCall.GetSourceId());
        sb.append(" | TargetID: "); sb.append(joinCall.GetTargetId());
        sb.append(" | CallID: "); sb.append(joinCall.GetCallId());
        sb.append(" | IpAddress: ");
        byte[] addr = joinCall.GetIpAddress();
        try
        {
            sb.append(InetAddress.getByAddress(addr));
        }
        catch (Exception ex)
        {
            // A null or wrong-length array makes getByAddress throw. The raw bytes are printed
            // instead, e.g. "[10, 0, 0]" or "null".
            sb.append(Arrays.toString(addr));
        }
        sb.append(" | InputPort: "); sb.append(joinCall.GetInputPort());
        sb.append(" | OutputPort: "); sb.append(joinCall.GetOutputPort());

        sb.append(']');
        return this;
    }

    /**
     * Appends contents of an ILeaveCall object to this SessionStringBuilder.
     *
     * @param leaveCall ILeaveCall object to be parsed and appended.
     * @return This SessionStringBuilder after the ILeaveCall is appended.
     */
    public SessionStringBuilder AppendLeaveCall(ILeaveCall leaveCall)
    {
        sb.append('[');

        AppendSystemInfo(leaveCall.GetSystemInfo());
        sb.append(" | State: "); sb.append(leaveCall.GetState());
        sb.append(" | SourceID: "); sb.append(leaveCall.GetSourceId());
        sb.append(" | TargetID: "); sb.append(leaveCall.GetTargetId());

        sb.append(']');
        return this;
    }

    /**
     * Appends contents of an ICallVoiceStateChange message to this SessionStringBuilder.
     *
     * @param message ICallVoiceStateChange object to be parsed and appended.
     * @return This SessionStringBuilder after the ICallVoiceStateChange is appended.
     */
    public SessionStringBuilder AppendICallVoiceStateChangeMessage(ICallVoiceStateChange message)
    {
        sb.append('[');

        AppendSystemInfo(message.GetSystemInfo());
        sb.append(" | CallAttributes: ");
        // Shows the raw flag value, then the names of the set flags in enum declaration order in
        // List form. With no flags set this prints "0 ([])".
        sb.append(message.GetCallAttributes().GetVal());
        sb.append(" (");
        sb.append(
                Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values())
                    .filter(callAttribute -> message.GetCallAttributes().IsSet(callAttribute))
                    .collect(Collectors.toList()));
        sb.append(")");
        sb.append(" | SourceID: "); sb.append(message.GetSourceId());
        sb.append(" | TargetID: "); sb.append(message.GetTargetId());
        sb.append(" | CallID: "); sb.append(message.GetCallId());

        sb.append(']');
        return this;
    }

    /**
     * Appends contents of a SystemCallTranslateInfo object to this SessionStringBuilder.
     *
     * @param info SystemCallTranslateInfo object to be parsed and appended.
     * @return This SessionStringBuilder after the SystemCallTranslateInfo is appended.
     */
    public SessionStringBuilder AppendSystemCallTranslateInfo(SystemCallTranslateInfo info)
    {
        sb.append('[');

        AppendSystemInfo(info.SystemInfo);
        sb.append(" | CallType: ");
        sb.append(info.CallType);
        sb.append(" | SourceId: ");
        sb.append(info.SourceId);
        sb.append(" | TargetId: ");
        sb.append(info.TargetId);

        sb.append(']');
        return this;
    }

    /**
     * Appends contents of an ICallSystemInfo object to this SessionStringBuilder.
     *
     * @param callSystemInfo ICallSystemInfo object to be parsed and appended.
     * @return This SessionStringBuilder after the ICallSystemInfo is appended.
     */
    public SessionStringBuilder AppendCallSystemInfo(ICallSystemInfo callSystemInfo)
    {
        sb.append('[');

        AppendSystemInfo(callSystemInfo.GetSystemInfo());
        sb.append(" | State: ");
        sb.append(callSystemInfo.GetState());
        sb.append(" | CallAttributes: ");
        sb.append(callSystemInfo.GetCallAttributes().GetVal());
        sb.append(" (");
        sb.append(
                Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values())
                    .filter(callAttribute -> callSystemInfo.GetCallAttributes().IsSet(callAttribute))
                    .collect(Collectors.toList()));
        sb.append(")");
        sb.append(" | SourceID: "); sb.append(callSystemInfo.GetSourceId());
        sb.append(" | TargetID: "); sb.append(callSystemInfo.GetTargetId());
        sb.append(" | CallID: "); sb.append(callSystemInfo.GetCallId());

        sb.append(']');
        return this;
    }

    /**
     * Appends a {@link com.zalvidor.adc.cmb.service.broker.calls.CmbSession}:
     * its CallType, CallState and CallAttributes, followed by the details of the
     * SourceSystem & TargetSystem.
     *
     * @param session CmbSession object to be parsed and appended.
     * @return This SessionStringBuilder after the CmbSession is appended.
     */
    public SessionStringBuilder AppendSession(CmbSession session)
    {
        sb.append('[');

        sb.append("CallType: ");
        sb.append(session.GetCallType());
        sb.append(" | CallState: ");
        sb.append(session.GetCallState());
        sb.append(" | CallAttributes: ");
        sb.append(session.GetCallAttributes().GetVal());
        sb.append(" (");
        sb.append(
                Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values())
                    .filter(callAttribute -> session.GetCallAttributes().IsSet(callAttribute))
                    .collect(Collectors.toList()));
        sb.append(')');

        // The line break and seven tabs put each system on its own line, indented under the
        // history entry.
        sb.append("\r\n\t\t\t\t\t\t\tSourceSystem: "); AppendCallSystemInfo(session.GetSourceSystem());
        sb.append("\r\n\t\t\t\t\t\t\tTargetSystem: "); AppendCallSystemInfo(session.GetTargetSystem());

        sb.append(']');
        return this;
    }

    /**
     * Appends a {@link com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall}:
     * its CallType, CallState and CallAttributes, followed by the details of the
     * SourceSystem & TargetSystem.
     *
     * @param call ICall object to be parsed and appended.
     * @return This SessionStringBuilder after the ICall is appended.
     */
    public SessionStringBuilder AppendCall(ICall call)
    {
        sb.append('[');

        sb.append("CallType: ");
        sb.append(call.GetCallType());
        sb.append(" | CallState: ");
        sb.append(call.GetState());
        sb.append(" | CallAttributes: ");
        sb.append(call.GetCallAttributes().GetVal());
        sb.append(" (");
        sb.append(
                Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values())
                        .filter(callAttribute -> call.GetCallAttributes().IsSet(callAttribute))
                        .collect(Collectors.toList()));
        sb.append(')');

        sb.append("\r\n\t\t\t\t\t\t\tSourceSystem: "); AppendCallSystemInfo(call.GetSourceSystem());
        sb.append("\r\n\t\t\t\t\t\t\tTargetSystem: "); AppendCallSystemInfo(call.GetTargetSystem());

        sb.append(']');
        return this;
    }

    /**
     * Appends contents of an ICallRequest message to this SessionStringBuilder.
     *
     * @param message ICallRequest object to be parsed and appended.
     * @return This SessionStringBuilder after the ICallRequest is appended.
     */
    public SessionStringBuilder AppendICallRequestMessage(ICallRequest message)
    {
        sb.append('[');

        AppendSystemInfo(message.GetSystemInfo());
        sb.append(" | CallAttributes: ");
        sb.append(message.GetCallAttributes().GetVal());
        sb.append(" (");
        sb.append(
                Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values())
                    .filter(callAttribute -> message.GetCallAttributes().IsSet(callAttribute))
                    .collect(Collectors.toList()));
        sb.append(")");
        sb.append(" | SourceID: "); sb.append(message.GetSourceId());
        sb.append(" | TargetID: "); sb.append(message.GetTargetId());
        sb.append(" | CallID: "); sb.append(message.GetCallId());

        sb.append(']');
        return this;
    }

    /**
     * Appends the entirety of a CmbSession message history.
     *
     * @param session Session whose message history will be parsed and appended to this SessionStringBuilder.
     * @return This SessionStringBuilder after the message history is appended.
     */
    public SessionStringBuilder AppendMessageHistory(CmbSession session)
    {
        // Each history item goes to callAnalysis in list order, in the same pass that prints it.
        // Its result is appended only after the closing bracket of the list.
        CallAnalysis callAnalysis = new CallAnalysis(session);

        sb.append("\r\n\t\tMessageHistory: [");
        session.GetMessageHistory()
            .forEach(item ->
            {
                callAnalysis.ProcessMessageHistoryItem(item);

                Calendar calendar = item.Calendar;
                ICmbMessage message = item.Message;

                // These are wall-clock fields in the item calendar's own time zone.
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                int seconds = calendar.get(Calendar.SECOND);
                int millis = calendar.get(Calendar.MILLISECOND);

                // BuildDurationString begins with the same time of day, so each entry shows it
                // twice. For example, a session start of 10:14:59.000 and an item at 10:15:02.250
                // give "10:15:02.250 - 10:15:02.250 - 00:00:03.250 - Message: ".
                String durationString = BuildDurationString(session.SessionStart, calendar);

                sb.append("\r\n\t\t\t\t");
                sb.append(String.format("%02d:%02d:%02d.%03d - %s - Message: ",
                        hours,
                        minutes,
                        seconds,
                        millis,
                        durationString));
                sb.append(message.GetOpCodeEnum());
                sb.append(" | ");

                // Each cast depends on the opcode matching the message's interface; a mismatch
                // throws ClassCastException. Any other opcode prints only its name and " | ".
                if(message.GetOpCodeEnum() == ICmbMessage.OpCodes.CALL)
                {
                    ICall call = (ICall)message;
                    AppendCall(call);
                }
                else if(message.GetOpCodeEnum() == ICmbMessage.OpCodes.JOINCALL)
                {
                    IJoinCall joinCall = (IJoinCall)message;
                    AppendJoinCall(joinCall);
                }
                else if(message.GetOpCodeEnum() == ICmbMessage.OpCodes.LEAVECALL)
                {
                    ILeaveCall leaveCall = (ILeaveCall)message;
                    AppendLeaveCall(leaveCall);
                }
                else if(message.GetOpCodeEnum() == ICmbMessage.OpCodes.CALLVOICESTATECHANGE)
                {
                    ICallVoiceStateChange callVoiceStateChange = (ICallVoiceStateChange)message;
                    AppendICallVoiceStateChangeMessage(callVoiceStateChange);
                }
                else if(message.GetOpCodeEnum() == ICmbMessage.OpCodes.CALLREQUEST)
                {
                    ICallRequest callRequest= (ICallRequest)message;
                    AppendICallRequestMessage(callRequest);
                }
            });
        // The history entries each start on a new line, so the closing bracket gets its own line
        // too.
        sb.append("\r\n\t\t]");

        sb.append(callAnalysis.GetCompletedAnalysis());
        return this;
    }

    /**
     * Builds a String of the end time of day followed by the delta between the start and end time.
     * Also utilized for MessageHistory objects CMB level timestamp.
     *
     * @param start Start time.
     * @param end   End time.
     * @return Formatted String of the end time and the delta between the start and end time.
     */
    public static String BuildDurationString(Calendar start, Calendar end)
    {
        int hours = end.get(Calendar.HOUR_OF_DAY);
        int minutes = end.get(Calendar.MINUTE);
        int seconds = end.get(Calendar.SECOND);
        int millis = end.get(Calendar.MILLISECOND);

        // The elapsed time uses instants, so the zones of the two calendars do not affect it. The
        // time-of-day fields above use the end calendar's zone.
        Duration duration = Duration.between(start.toInstant(), end.toInstant());
        Duration durationHours = duration;
        // Each step strips the larger unit. For example, 1h 2m 3.456s becomes 2m 3.456s, then
        // 3.456s, then 0.456s, which gives "01:02:03.456".
        Duration durationMinutes = duration.minusHours(duration.toHours());
        Duration durationSeconds = durationMinutes.minusMinutes(durationMinutes.toMinutes());
        Duration durationMillis = durationSeconds.minusSeconds(durationSeconds.getSeconds());

        // Hours do not wrap at 24, and %02d widens as needed, so 26 hours prints as "26:...".
        String durationString = String.format("%02d:%02d:%02d.%03d",
                durationHours.toHours(),
                durationMinutes.toMinutes(),
                durationSeconds.getSeconds(),
                durationMillis.toMillis());

        return String.format("%02d:%02d:%02d.%03d - %s",
                hours,
                minutes,
                seconds,
                millis,
                durationString);
    }
}
