/*
 * Checks CallAnalysis's keyup timing on a bare CmbSession whose sender does nothing. Analyze
 * places a target-side join and a source-side keyup at chosen millisecond offsets from the
 * session's start, feeds them in as message history items, and returns the text analysis. A third
 * item, a second join at the keyup time, checks that only the first join counts. The test expects
 * 300ms after the join to be in time, 500ms after the join to be an underrun, and a keyup 800ms
 * before the join to be an overflow shown as -800ms.
 */
package com.zalvidor.adc.cmb.service.broker.calls.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.concrete.call.Call;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.service.broker.SystemCallTranslateInfo;
import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;
import com.zalvidor.adc.utils.schedulers.PriorityScheduler;

import java.util.Calendar;

import org.junit.Test;

public class CallAnalysisTest {
    /**
     * Both translate infos use the group call type with ids 1 and 100, differing only in system
     * key and id, and the sender lambda drops everything.
     */
    private static CmbSession NewSession() {
        SystemCallTranslateInfo source = new SystemCallTranslateInfo(1, "1", null, EnumCallType.GroupCall, 1, 100);
        SystemCallTranslateInfo target = new SystemCallTranslateInfo(2, "2", null, EnumCallType.GroupCall, 1, 100);
        return new CmbSession((s, m) -> { }, EnumCallType.GroupCall, new FlagsCallAttributes(), source, target, "id",
                new PriorityScheduler(), new Call());
    }

    /** A Call whose target side joined, or whose source side keyed up. */
    private static Call CallWith(boolean targetJoin, boolean sourceKeyup) {
        Call call = new Call();
        call.SetState(EnumCallState.InCall);
        CallSystemInfo source = new CallSystemInfo();
        CallSystemInfo target = new CallSystemInfo();
        source.SetState(EnumCallState.InCall);
        target.SetState(EnumCallState.InCall);
        if (targetJoin) {
            target.GetCallAttributes().SetJoinCall();
        }
        if (sourceKeyup) {
            source.GetCallAttributes().SetKeyup();
        }
        call.SetSourceSystem(source);
        call.SetTargetSystem(target);
        return call;
    }

    /**
     * Offsets are in milliseconds and are narrowed to int for Calendar.add.
     */
    private static String Analyze(long joinMs, long keyupMs) {
        CmbSession session = NewSession();
        CallAnalysis analysis = new CallAnalysis(session);
        // The start is cloned, so neither offset moves SessionStart itself.
        Calendar join = (Calendar) session.SessionStart.clone();
        join.add(Calendar.MILLISECOND, (int) joinMs);
        Calendar keyup = (Calendar) session.SessionStart.clone();
        keyup.add(Calendar.MILLISECOND, (int) keyupMs);
        // The history is fed join first and keyup second; with offsets 800 and 0 the keyup is
        // timed 0 - 800 = -800ms from the join.
        analysis.ProcessMessageHistoryItem(session.new MessageHistoryItem(session, join, CallWith(true, false)));
        analysis.ProcessMessageHistoryItem(session.new MessageHistoryItem(session, keyup, CallWith(false, true)));
        // A later join does not replace the first.
        analysis.ProcessMessageHistoryItem(session.new MessageHistoryItem(session, keyup, CallWith(true, false)));
        return analysis.GetCompletedAnalysis();
    }

    /**
     * From the cases below, the underrun limit lies above 300ms and at or below 500ms after the
     * join.
     */
    @Test
    public void KeyupTooLongAfterTheJoinIsAnUnderrunAndTooLongBeforeItAnOverflow() {
        String inTime = Analyze(0, 300);
        assertTrue(inTime, inTime.contains("FirstKeyup | DurationSinceJoinCall: 300ms"));
        assertFalse(inTime, inTime.contains("AudioUnderRun") || inTime.contains("AudioOverflow"));

        String late = Analyze(0, 500);
        assertTrue(late, late.contains("AudioUnderRun"));
        assertFalse(late, late.contains("AudioOverflow"));

        String early = Analyze(800, 0);
        assertTrue(early, early.contains("AudioOverflow"));
        assertTrue(early, early.contains("DurationSinceJoinCall: -800ms"));
    }
}
