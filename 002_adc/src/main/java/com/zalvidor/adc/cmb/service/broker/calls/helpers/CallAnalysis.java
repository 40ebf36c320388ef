/*
 * Builds a timeline of notable call events for one session and renders it as an indented log
 * block. Each history item goes through ProcessMessageHistoryItem, which keeps, per event key, the
 * timestamp of the first CALL message matching that key's predicate. GetCompletedAnalysis then
 * derives audio under-run and overflow markers from the target join and first keyup times, sorts
 * all recorded events by time and prints each as an offset from the session start. Items should be
 * fed in time order, since the first matching item is the one kept.
 */
package com.zalvidor.adc.cmb.service.broker.calls.helpers;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

import java.time.Duration;
import java.util.Calendar;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CallAnalysis
{
    private final CmbSession session;
    /**
     * Allowed delay from target join to first keyup before an under-run is marked.
     */
    public static final int UNDER_RUN_THRESHOLD = 360; // 360ms
    /**
     * Allowed delay from first keyup to target join before an overflow is marked.
     */
    public static final int OVER_FLOW_THRESHOLD = 720; // 720ms

    /**
     * Event kinds tracked; all but the last two are read from messages, and those two are derived
     * in PostAnalysis. Declaration order breaks ties between equal timestamps.
     */
    public enum EnumCallAnalysisKey {
        SourceJoinCall,
        TargetJoinCall,
        SourceAudioTaskServicing,
        TargetAudioTaskServicing,
        FirstKeyup,
        SourceLeaveCall,
        TargetLeaveCall,
        AudioUnderRun,
        AudioOverflow,
        ;
    }

    /**
     * First timestamp recorded per key; an absent key means the event was not seen.
     */
    private final EnumMap<EnumCallAnalysisKey, Calendar> data = new EnumMap<>(EnumCallAnalysisKey.class);
    /**
     * Per-key matcher giving the item's time on a match and null otherwise; AudioUnderRun and
     * AudioOverflow have none.
     */
    private final EnumMap<EnumCallAnalysisKey, Function<CmbSession.MessageHistoryItem, Calendar>> analysisFunctions = new EnumMap<>(EnumCallAnalysisKey.class);

    public CallAnalysis(final CmbSession session)
    {
        SetupAnalysisFunctions(this.analysisFunctions);
        this.session = session;
    }

    /**
     * Non-CALL messages and calls failing the predicate yield null; a match yields the item's own
     * timestamp.
     */
    private Function<CmbSession.MessageHistoryItem, Calendar> CreateAnalysisFunction(final Function<ICall, Boolean> predicate)
    {
        return item -> {
            if ( item.Message.GetOpCodeEnum() == ICmbMessage.OpCodes.CALL )
            {
                final ICall call = (ICall)item.Message;
                if ( predicate.apply(call) )
                {
                    return item.Calendar;
                }
            }

            return null;
        };
    }

    /**
     * Registers a matcher for each message-based key; the two audio keys have no case, so Analyze
     * returns null for them.
     */
    protected void SetupAnalysisFunctions(final EnumMap<EnumCallAnalysisKey, Function<CmbSession.MessageHistoryItem, Calendar>> analysisFunctions)
    {
        for ( final EnumCallAnalysisKey key : EnumCallAnalysisKey.values() )
        {
            switch ( key )
            {
                case SourceJoinCall: {
                    analysisFunctions.put(EnumCallAnalysisKey.SourceJoinCall, CreateAnalysisFunction( call -> call.GetSourceSystem().GetCallAttributes().IsJoinCall()));
                    break;
                }
                case TargetJoinCall: {
                    analysisFunctions.put(EnumCallAnalysisKey.TargetJoinCall, CreateAnalysisFunction( call -> call.GetTargetSystem().GetCallAttributes().IsJoinCall()));
                    break;
                }
                case SourceAudioTaskServicing: {
                    analysisFunctions.put(EnumCallAnalysisKey.SourceAudioTaskServicing, CreateAnalysisFunction( call -> call.GetSourceSystem().GetCallAttributes().IsAudioTaskServicing()));
                    break;
                }
                case TargetAudioTaskServicing: {
                    analysisFunctions.put(EnumCallAnalysisKey.TargetAudioTaskServicing, CreateAnalysisFunction( call -> call.GetTargetSystem().GetCallAttributes().IsAudioTaskServicing()));
                    break;
                }
                case FirstKeyup: {
                    // Matches the first CALL where either side has keyup set.
                    analysisFunctions.put(EnumCallAnalysisKey.FirstKeyup, CreateAnalysisFunction( call -> call.GetSourceSystem().GetCallAttributes().IsKeyup() || call.GetTargetSystem().GetCallAttributes().IsKeyup()));
                    break;
                }
                case SourceLeaveCall: {
                    analysisFunctions.put(EnumCallAnalysisKey.SourceLeaveCall, CreateAnalysisFunction( call -> CmbSession.IsEndCall(call.GetSourceSystem().GetState())));
                    break;
                }
                case TargetLeaveCall: {
                    analysisFunctions.put(EnumCallAnalysisKey.TargetLeaveCall, CreateAnalysisFunction( call -> CmbSession.IsEndCall(call.GetTargetSystem().GetState())));
                    break;
                }
            }
        }
    }

    private Calendar Analyze(final EnumCallAnalysisKey key, final CmbSession.MessageHistoryItem item)
    {
        final Function<CmbSession.MessageHistoryItem, Calendar> analysisFunction = analysisFunctions.get(key);
        if ( analysisFunction != null )
        {
            return analysisFunction.apply(item);
        }

        return null;
    }

    public void ProcessMessageHistoryItem(final CmbSession.MessageHistoryItem item)
    {
        for ( final EnumCallAnalysisKey analysisKey : EnumCallAnalysisKey.values() )
        {
            // computeIfAbsent stores nothing when Analyze returns null, so unmatched keys stay
            // open for later items, and a key once set is never overwritten.
            data.computeIfAbsent(analysisKey, key -> Analyze(key, item));
        }
    }

    public String GetCompletedAnalysis()
    {
        // Adds the derived audio entries to data before printing; because they go in through
        // computeIfAbsent, a second call does not move them.
        PostAnalysis();

        final StringBuilder sb = new StringBuilder();

        sb.append("\r\n\t\t").append("CallAnalysis:").append(" [");

        // Calendar is Comparable, so entries sort by time; the stream sort is stable and EnumMap
        // iterates in key order, so equal times keep enum order.
        final List<Map.Entry<EnumCallAnalysisKey, Calendar>> sortedEntries = data.entrySet().stream()
            .sorted(Comparator.comparing(Map.Entry::getValue))
            .collect(Collectors.toList())
            ;

        for ( final Map.Entry<EnumCallAnalysisKey, Calendar> entry : sortedEntries )
        {
            sb.append("\r\n\t\t\t\t");
            sb.append(SessionStringBuilder.BuildDurationString(session.SessionStart, entry.getValue())).append(" - AnalysisKey: ");
            sb.append(entry.getKey());
            sb.append(AnalysisDetails(entry));
        }

        sb.append("\r\n\t\t").append(']');

        return sb.toString();
    }

    public String AnalysisDetails(final Map.Entry<EnumCallAnalysisKey, Calendar> entry)
    {
        final StringBuilder sb = new StringBuilder();

        switch ( entry.getKey() )
        {
            case FirstKeyup: {
                final Calendar targetJoinCall = data.get(EnumCallAnalysisKey.TargetJoinCall);
                if( targetJoinCall != null )
                {
                    // Positive when keyup follows target join, e.g. join at 10.000s and keyup at
                    // 10.250s gives 250ms; negative if keyup came first.
                    sb.append(" | DurationSinceJoinCall: ").append(Duration.between(targetJoinCall.toInstant(), entry.getValue().toInstant()).toMillis()).append("ms");
                }

                break;
            }
            default: {
                break;
            }
        }

        return sb.toString();
    }

    private void PostAnalysis()
    {
        final Calendar joinCallCalendarEntry = data.get(CallAnalysis.EnumCallAnalysisKey.TargetJoinCall);
        final Calendar firstKeyupCalendarEntry = data.get(CallAnalysis.EnumCallAnalysisKey.FirstKeyup);

        if ( joinCallCalendarEntry != null )
        {
            // Under-run needs a join and either no keyup or keyup more than 360ms later, e.g. join
            // at 1000ms and keyup at 1500ms gives 500 > 360, so AudioUnderRun lands at 1360ms.
            if (( firstKeyupCalendarEntry == null )
                || ( Duration.between(joinCallCalendarEntry.toInstant(), firstKeyupCalendarEntry.toInstant()).toMillis() > UNDER_RUN_THRESHOLD ))
            {
                data.computeIfAbsent(EnumCallAnalysisKey.AudioUnderRun, enumCallAnalysisKey -> {
                    final Calendar audioUnderRun = Calendar.getInstance();
                    // The marker is a new Calendar at join time plus the threshold, so the
                    // recorded join entry is left unchanged.
                    audioUnderRun.setTime(joinCallCalendarEntry.getTime());
                    audioUnderRun.add(Calendar.MILLISECOND, UNDER_RUN_THRESHOLD);
                    return audioUnderRun;
                });
            }
        }

        if ( firstKeyupCalendarEntry != null )
        {
            // Overflow needs a keyup and either no join or join more than 720ms after it, e.g.
            // keyup at 1000ms and join at 2000ms gives 1000 > 720, so AudioOverflow lands at
            // 1720ms; with both times present this and the under-run case cannot both hold.
            if (( joinCallCalendarEntry == null )
                || ( Duration.between(firstKeyupCalendarEntry.toInstant(), joinCallCalendarEntry.toInstant()).toMillis() > OVER_FLOW_THRESHOLD ))
            {
                data.computeIfAbsent(EnumCallAnalysisKey.AudioOverflow, enumCallAnalysisKey -> {
                    final Calendar audioOverflow = Calendar.getInstance();
                    audioOverflow.setTime(firstKeyupCalendarEntry.getTime());
                    audioOverflow.add(Calendar.MILLISECOND, OVER_FLOW_THRESHOLD);
                    return audioOverflow;
                });
            }
        }
    }
}
