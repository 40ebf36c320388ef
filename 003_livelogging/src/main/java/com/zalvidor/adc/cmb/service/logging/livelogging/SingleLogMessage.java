/*
 * Holds one live log entry from a service as JavaFX properties that a table can bind to, and
 * collects the UUIDs written in its message text. Those UUIDs are gathered once, in the
 * constructor, so the entry can be linked to other log messages that mention the same id.
 */
package com.zalvidor.adc.cmb.service.logging.livelogging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

public class SingleLogMessage {
    public final UUID serviceAddress;
    public final SimpleObjectProperty<LogLevel> logLevel;
    public final SimpleStringProperty timeStamp;
    public final SimpleLongProperty nanoTime;
    public final SimpleStringProperty message;
    /**
     * Stays null when the message contains no UUID, so readers must check for null before using
     * it. It is filled only by the constructor's scan.
     */
    public Set<UUID> uuidsNeedingMatching = null;


    /**
     * Matches only lowercase hex digits in the 8-4-4-4-12 layout. A UUID written in uppercase is
     * not collected.
     */
    private static Pattern uuidMatcher = Pattern.compile ("[0-9a-f]{8}-([0-9a-f]{4}-){3}[0-9a-f]{12}");

    /**
     * msg must be non-null, because Pattern.matcher throws a NullPointerException on null input.
     */
    public SingleLogMessage(UUID addr, LogLevel level, String time, long nanoTime, String msg) {
        this.serviceAddress = addr;
        this.logLevel = new SimpleObjectProperty<>(level);
        this.timeStamp = new SimpleStringProperty(time);
        this.nanoTime = new SimpleLongProperty(nanoTime);
        this.message = new SimpleStringProperty(msg);

        // find any uuid's we might be logging, which can link us to other log messages
        Matcher m = uuidMatcher.matcher(msg);
        // Each match is parsed and added to the set, so the same UUID appearing twice in one
        // message is stored once.
        while (m.find()) {
            if (uuidsNeedingMatching == null) {
                uuidsNeedingMatching = new HashSet<>();
            }
            String uuid = msg.substring(m.start(), m.end());
            uuidsNeedingMatching.add (UUID.fromString(uuid));
        }
    }

    public String getTimeStamp() {
        return timeStamp.get();
    }

    public long getNanoTime() { return nanoTime.get (); }

    public String getMessage() {
        return message.get();
    }
    public void setMessage (String msg) { message.set (msg); }

    public LogLevel getLogLevel() {
        return logLevel.get();
    }
}
