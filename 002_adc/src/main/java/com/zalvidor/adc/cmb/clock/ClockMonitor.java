package com.zalvidor.adc.cmb.clock;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This will be the main class thta deals with tracking time for the CMB.
 */
public class ClockMonitor
{
	// The epoc time in msec
	private final long epocTime;
	// The time of the last update
	private long lastClockSample = 0;
	// The total time differences
	private long totalDifTime = 0;
	// the current tabke of time differences
	private List<Long> difTable;
	// The time of the last set mark
	private long markTime = 0;
	// Define the allowable dif times
	public final static long CLOCK_DIFF_TOLERANCE_MS = TimeUnit.SECONDS.toMillis(2);
	
	/**
	 * This is the constructor for the clock monitor
	 * @param epocTime the epocTime, (aka the actual time)
	 * @param markTime the current mark time
	 * @param timeDifTateble the time difference table
	 */
	public ClockMonitor (long epocTime, long markTime, List<Long> timeDifTateble) {
		// Assert
		assert (timeDifTateble != null);
		
		// Set the epoctime
		this.epocTime = epocTime;
		
		// Copy the difTable
		this.difTable = new LinkedList<Long>(timeDifTateble);
		
		// Update the total dif time
		for (long dif : timeDifTateble) {
			// The total is rebuilt from the saved table, so every clock jump recorded before a
			// restart is still taken out of Elapsed.
			totalDifTime += dif;
		}
		
		// Set the mark time
		this.markTime = markTime;
		
		CmbLogger.PrintLn(LogLevel.Info, "Clock Monitor Initialized epocTime:%d markTime:%d totalDifTime:%d", epocTime, markTime, totalDifTime);
	}
	
	/**
	 * This is the base constructor
	 */
	public ClockMonitor() {
		// Get the current time
		this.epocTime = (new Date()).getTime();
		
		// Defaults: epoch is now, the table is empty and totalDifTime stays 0, so Elapsed starts
		// as plain wall-clock time since construction.
		this.difTable = new LinkedList<Long>();
		
		this.markTime = 0;

		CmbLogger.PrintLn(LogLevel.Info, "Clock Montir Initialized with defaults epocTime:%d markTime:%d totalDifTime:%d", epocTime, markTime, totalDifTime);
	}
	
	/**
	 * This will get the epoc time
	 * @return
	 */
	public long GetEpoc() {
		return epocTime;
	}
	/**
	 * This will return the current msec of the last mark time set.
	 */
	public long GetMarkTime() {
		return this.markTime;
	}
	
	/**
	 * this will get the time differences table.  We will use the linked list beacuse its easier to deal with mixed pieces
	 * @return
	 */
	public List<Long> GetDifTab() {
		/// Make a newlist from the current list
		return new LinkedList<Long> (this.difTable);
	}
	
	/**
	 * This will get the current elapsed msec since service was created.
	 * We use the epocTime as the base.  This function takes the time at more then the last reading and uses it as the monotonic time.
	 * @param clockTime The current local clock time of the system.
	 */
	public long Elapsed(long clockTime) {
		// Wall-clock time since the epoch, minus every recorded clock jump. Example: epocTime
		// 1000, clockTime 13000, totalDifTime 2000 gives 10000.
		return (clockTime - epocTime) - totalDifTime;
	}
	
	/**
	 * Set the mark time
	 * @param clockTime The current local clock time of the system.
	 */
	public void SetMark(long clockTime) {
		 // The mark is stored on the elapsed scale, not as a clock value, so jumps recorded later
		 // don't move ElapsedSinceMark.
		 markTime = Elapsed(clockTime);
	}
	
	/**
	 * Get the elapsed time since the mark time
	 * @param clockTime The current local clock time of the system.
	 */
	public long ElapsedSinceMark(long clockTime)
	{
		long ret = Elapsed(clockTime) - markTime;
		
		return ret;
	}

	
	/**
	 * This will update the current time of the clock.  During the update we will check for time drift
	 * @param clockTime The current local clock time of the system.
	 * @param timeOffset The offsetf rom the last timer request to the current request.  This is the diff of th etwo times
	 */
	public boolean UpdateTime(long clockTime, long timeOffset) {
		// The first call only records the sample and returns true. A lastClockSample of exactly 0
		// is treated as "no sample yet".
		boolean ret = true;
		// Make sure we have initialized the lastclocject sample
		if (lastClockSample != 0) {
			// Determine the actual current time difference
			long actualDif = clockTime - lastClockSample;
			
			// Now check the dif values
			if (Math.abs(timeOffset - actualDif) > this.CLOCK_DIFF_TOLERANCE_MS ) {
				// We had a clock adjustment.  Set the value in our table.  We do this to take out a time
				// offset in the system.  When calulating we subtract out the total time differences from
				// our current time so the elapsed time will be correct.
				
				// Set the dif time in the dif table
				difTable.add(actualDif);
				// Add in to our total dif time.
				totalDifTime += actualDif;
				
				// Set the return value
				ret = false;
				
				// Yell about this.
				CmbLogger.PrintLn(LogLevel.Debug, "Clock Monitor drift detected.  Actual Dif: %d, Expected Dif: %d", actualDif, timeOffset);
			}
		}
		
		// Set the current time
		lastClockSample = clockTime;
		
		// False means a jump beyond CLOCK_DIFF_TOLERANCE_MS was recorded. Example: timeOffset 1000
		// and actual 6000 differ by 5000 > 2000, so 6000 (the whole actual interval) is added to
		// the table.
		return ret;
	}

    /**
     * This will make a new cm from the file.
     * @throws IOException
     */
    public static ClockMonitor LoadCmValues(InputStream clockMonStream) throws IOException
    {
    	ClockMonitor clockMonitor = null;
    	long epocTime = 0;
    	long markTime = 0;
    	List<Long> difTable = new LinkedList<Long>();
    	
        DataInputStream in = null;
        
        // Create the stream
        in = new DataInputStream(clockMonStream);

        // Read in the epoc time
        epocTime =  in.readLong();
    	// Mark time 
        markTime = in.readLong();
        // Clear the table so we can add to it.
        difTable.clear();
        // Now read in the difference table
        while (in.available() > 0) {
        	// There is no count in the stream. Longs are read after epoch and mark until the
        	// stream reports no bytes available, so the table must be the last thing in the
        	// stream.
        	difTable.add(in.readLong());
        }
        
        clockMonitor = new ClockMonitor(epocTime, markTime, difTable);
        
        return clockMonitor;
	
    }
    
    
    /**
     * This will write the clock monitor values out to the stream.
     * @throws IOException
     */
    public static void SaveCmValues(OutputStream clockMonStream, ClockMonitor clockMonitor) throws IOException
    {
        DataOutputStream os = null;

        // Create the stream
        os = new DataOutputStream(clockMonStream);

        // Write out the epoc time
        os.writeLong(clockMonitor.GetEpoc());
        // Write out the mark time
        os.writeLong(clockMonitor.GetMarkTime());
        // Now write out the difference table
        for (long diff : clockMonitor.GetDifTab()) {
        	// Layout is epoch, mark, then one long per table entry with no length, to match
        	// LoadCmValues. The stream is neither flushed nor closed here; the caller owns it.
        	os.writeLong(diff);
        }
    }
}
