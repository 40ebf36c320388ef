/*
 * Drives the event log from two sides: events sent on the loopback broker or inserted straight
 * into the EventsDb singleton, and reads through the greet servlet's GreetingServiceImpl. Before
 * each test, clearEvents empties the log. The test waits for the EVENTLOGCLEARED message that
 * clearing causes, then clears the broker's record of messages, so each test awaits only its own
 * traffic. The tests cover sorting and paging, the size limit and explicit clearing.
 */
package com.zalvidor.adc.cmb.service.web.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.concrete.event.EventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EventTypes;
import com.zalvidor.adc.cmb.service.web.WebAppFixture;
import com.zalvidor.adc.cmb.service.web.shared.EventInfo;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events from the bus go into EventsDb, and the pages read them through the page servlet's
 * getEvents and clearEvents.
 */
public class EventsTest {
    private static WebAppFixture web;
    private static GreetingServiceImpl pages;

    @BeforeClass
    public static void Start() throws Exception {
        web = WebAppFixture.Get();
        pages = (GreetingServiceImpl) web.GetServlet("greet");
    }

    @Before
    public void ClearEvents() throws Exception {
        assertEquals(Integer.valueOf(0), pages.clearEvents());
        // Waiting before Clear matters: a late cleared message from this setup could otherwise be
        // recorded after Clear and satisfy a later Await by mistake.
        web.broker.Await(m -> m.GetOpCodeEnum() == ICmbMessage.OpCodes.EVENTLOGCLEARED, 10);
        web.broker.Clear();
    }

    private static List<Long> Times(List<SharedEvent> events) {
        return events.stream().map(e -> e.dateEpoch).collect(Collectors.toList());
    }

    @Test
    public void EventsFromTheBusAreStoredAndReturnedSortedAndPaged() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; ++i) {
            EventXrtConnStatus event = new EventXrtConnStatus();
            // For i = 1..3 the timestamps are now-3000, now-2000 and now-1000, and the ports are
            // 7101..7103. So the newest event is the one with port 7103.
            event.SetTimestamp(now - 1000 * (4 - i));
            event.SetStatus(ConnectionStatus.Connected);
            event.SetIp("/127.0.0.1");
            event.SetPort(7100 + i);
            web.broker.Send(event);
        }
        // The events reach EventsDb asynchronously through the bus, so this waits until all three
        // are stored.
        assertTrue(WebAppFixture.WaitFor(() -> pages.getEvents(10, 0, "Events.timestamp", true).size() == 3, 10));

        // The arguments are count, offset, sort column and ascending. Sorted descending, offset 0
        // with count 2 gives the two newest events, and offset 2 gives the one left.
        List<SharedEvent> firstPage = pages.getEvents(2, 0, "Events.timestamp", false);
        List<SharedEvent> secondPage = pages.getEvents(2, 2, "Events.timestamp", false);

        assertEquals(List.of(now - 1000, now - 2000), Times(firstPage));
        assertEquals(List.of(now - 3000), Times(secondPage));
        assertEquals("XRT Connection Status", firstPage.get(0).typeName);
        assertEquals("Connected to 127.0.0.1:7103", firstPage.get(0).message);
        assertEquals(List.of(now - 3000, now - 2000, now - 1000), Times(pages.getEvents(3, 0, "Events.timestamp", true)));
    }

    @Test
    public void MoreThanAThousandEventsDropTheOldestAndTellTheBus() throws Exception {
        long start = System.currentTimeMillis() - 3_600_000;
        EventsDb db = EventsDb.GetInstance();
        // i runs from 0 to the limit inclusive, so this inserts limit + 1 events, one over the
        // limit. They are 1 ms apart and start an hour back, so all of them sort before the
        // deletion event the web service adds.
        for (int i = 0; i <= EventsDb.EVENT_DATA_CNT_LIMIT; ++i) {
            db.Insert(new EventInfo(null, start + i, EventTypes.Boot.ordinal(), "Boot Event", "Boot " + i, false));
        }

        // 900 kept, and the web service's own EventLogCleared100 event.
        assertEquals(EventsDb.EVENT_DATA_CNT_KEEP + 1, db.GetEventCount());
        // Only the newest KEEP inserted events survive. With the 1000 limit and 900 kept, 1001
        // events run from start+0 to start+1000, so the oldest kept event is start+101 = start +
        // 1001 - 900.
        assertEquals(List.of(start + EventsDb.EVENT_DATA_CNT_LIMIT + 1 - EventsDb.EVENT_DATA_CNT_KEEP), Times(pages.getEvents(1, 0, "Events.timestamp", true)));
        // Sorted descending, the first event is the web service's own deletion event, since its
        // timestamp is later than every inserted one.
        SharedEvent newest = pages.getEvents(1, 0, "Events.timestamp", false).get(0);
        assertEquals("Event Log Deleted 100", newest.typeName);
        assertEquals("Event Log full, 100 entries deleted", newest.message);
        assertNotNull(web.broker.Await(m -> m.GetOpCodeEnum() == ICmbMessage.OpCodes.EVENTLOGCLEARED100, 10));
    }

    @Test
    public void ClearEventsEmptiesTheLogAndTellsTheBus() throws Exception {
        // One stored event gives the clear something to remove.
        EventsDb.GetInstance().Insert(new EventInfo(null, System.currentTimeMillis(), EventTypes.Boot.ordinal(), "Boot Event", "Boot", false));

        assertEquals(Integer.valueOf(0), pages.clearEvents());

        assertEquals(0, EventsDb.GetInstance().GetEventCount());
        ICmbMessage cleared = web.broker.Await(m -> m.GetOpCodeEnum() == ICmbMessage.OpCodes.EVENTLOGCLEARED, 10);
        assertNotNull(cleared);
        assertTrue(cleared.GetIsEcho());
    }
}
