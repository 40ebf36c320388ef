/*
 * Keeps the service's event log in an SQLite file with three tables: Events holds every logged
 * event, EventTypes maps each type number to its display name from eventNames, and Alarms holds
 * the events that are currently on, one row per type when written through Insert. One shared
 * instance opens the file through GetInstance, creating the tables on first use or refreshing the
 * type names otherwise. Insert writes an event, then updates Alarms and trims Events to a count
 * limit, while a thread started by StartEventSizeLimiter deletes events older than
 * REMOVE_EVENTS_AFTER_DAYS at each local midnight. Reads return SharedEvent lists for paging or
 * for alarms, or write a CSV export to a stream.
 */
package com.zalvidor.adc.cmb.service.web.server;

import com.zalvidor.adc.cmb.message.messages.interfaces.event.EventTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.web.api.Webapp;
import com.zalvidor.adc.cmb.service.web.shared.EventInfo;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;
import com.zalvidor.adc.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EventsDb 
{
	/**
	 * Shared by every LoadAllEvents call; SimpleDateFormat keeps internal state while formatting,
	 * so each use locks on it.
	 */
	private static final SimpleDateFormat fileDateFormat;
	static
	{
		// Writes the date, a comma, then =" and the time, so date and time fill two CSV columns;
		// LoadAllEvents closes the quote with the suffix it writes after this text.
		fileDateFormat = new SimpleDateFormat("yyyy/MM/dd,=\"HH:mm:ss.SSS");
		fileDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * Built lazily by GetInstance and reset by Close.
	 */
	private static EventsDb instance = null;
	private Connection connection = null;
	/**
	 * Returned by Insert when no row key was read, and reused by GetLatestEventTime to mean "no
	 * timestamp".
	 */
	public static final int KEY_UNSET = -1;
	
	public static final int REMOVE_EVENTS_AFTER_DAYS = 100;
	private Thread eventSizeLimiterThread = null;
	private EventsDbListener listener = null;
	/**
	 * When the row count passes this limit, EnforceCntLimit deletes the oldest rows until
	 * EVENT_DATA_CNT_KEEP remain.
	 */
	public static final int EVENT_DATA_CNT_LIMIT = 1000;
	public static final int EVENT_DATA_CNT_KEEP = 900; //must be less than EVENT_DATA_CNT_LIMIT
	
	/**
	 * Creates the instance on the first call or after Close, which opens or creates the database
	 * file; construction errors propagate and leave instance null.
	 */
	public static EventsDb GetInstance() throws ClassNotFoundException, SQLException
	{
		if (instance == null)
			instance =  new EventsDb();
		
		return instance;
	}

	private EventsDb() throws ClassNotFoundException, SQLException
	{
	
		// Existence is checked before connecting, because the SQLite driver creates the file on
		// connect and it would then always exist.
		boolean createDb = false;
		File eventsFile = FileUtils.GetEventsDbPath();
		
		if (!eventsFile.exists())
		{
			createDb = true;
			CmbLogger.PrintLn(LogLevel.Debug, "EventsDb Constructor: EventsDb file doesn't exist! Events DB will be created here: %s", eventsFile.getAbsolutePath());
		}
		
		CmbLogger.PrintLn(LogLevel.Debug, "EventsDb Constructor: Connecting");
		// Registers the SQLite JDBC driver so DriverManager can resolve the jdbc:sqlite URL; it
		// throws ClassNotFoundException when the driver is absent.
		Class.forName("org.sqlite.JDBC");
		connection = DriverManager.getConnection("jdbc:sqlite:" + eventsFile.getAbsolutePath());
		
		
		// A new file gets all three tables, while an existing one only has its EventTypes rows
		// rewritten.
		if (createDb)
			CreateDb(eventsFile);
		else
			UpdateDbStructure(eventsFile);
	}
	
	/**
	 * The singleton is cleared before closing, so a later GetInstance opens a fresh connection
	 * even if close fails.
	 */
	public void Close()
	{
		try
		{
			instance = null;
			connection.close();
			
			
		}
		catch (SQLException e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.Close() %s", e);
		}
	}
	
	/**
	 * Returns one page of events joined with their type names. The SELECT order fixes the getter
	 * indices below: id, timestamp, type number, type name, message, isOn. For example, limit 50,
	 * offset 100 and ascending false give "ORDER BY col DESC LIMIT 50 OFFSET 100", which returns
	 * rows 101 to 150. Errors are logged, and the rows read so far are returned.
	 */
	public List<SharedEvent> LoadSharedEvent(int limit, int offset, String sortColumn, boolean ascending)
	{
		List<SharedEvent> events = new ArrayList<>();
		
		ResultSet rs = null;
		Statement stmt = null;
	
		try 
		{
			CmbLogger.PrintLn(LogLevel.Debug, "EventsDb LoadSharedEvent: limit = %s offset = %s sortColumn = %s ascending = %s",
							limit, offset, sortColumn, ascending);
		
			// the sort column is put into the query text, so only plain column names are accepted
			if (sortColumn != null && !sortColumn.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			{
				CmbLogger.PrintLn(LogLevel.Error, "EventsDb.LoadSharedEvent() invalid sort column %s", sortColumn);
				return events;
			}
		
			StringBuilder query = new StringBuilder();
			query.append("SELECT ").append("Events").append(".").append("id").append(", ")
				 .append("Events").append(".").append("timestamp").append(", ")
				 .append("Events").append(".").append("type").append(", ")
				 .append("EventTypes").append(".").append("type").append(", ")
				 .append("Events").append(".").append("message").append(", ")
				 .append("Events").append(".").append("isOn").append(" FROM ")
				 .append("Events").append(" INNER JOIN ").append("EventTypes")
				 .append(" ON ").append("Events").append(".").append("type")
				 .append(" = ").append("EventTypes").append(".").append("id")
				 .append(" ORDER BY ").append(sortColumn);
			if (!ascending)
				query.append(" DESC ");
			
			query.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);

			stmt = connection.createStatement();
			rs = stmt.executeQuery(query.toString());
			while (rs.next()) 
			{
				// The integer id is passed as text because SharedEvent takes it as a String.
				events.add(new SharedEvent(Integer.toString(rs.getInt(1)), 
						rs.getLong(2), rs.getInt(3), rs.getString(4),  rs.getString(5), rs.getBoolean(6)));
				
			}
		}
		catch (Exception e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.LoadSharedEvent() %s", e);
		}
		finally 
		{
			CloseResultSet(rs);
			CloseStatement(stmt);
			
		}
		return events;
	
	}
	
	/**
	 * Writes every event as one CSV row ending in CRLF: date, the time as ="…", type name, message
	 * and isOn, the last three quoted. Exceptions are rethrown after the result set and statement
	 * are closed.
	 */
	public void LoadAllEvents(OutputStream outputStream) throws IOException, SQLException
	{
		
		ResultSet rs = null;
		Statement stmt = null;
		
		try 
		{
			StringBuilder query = new StringBuilder();
			query.append("SELECT ").append("Events").append(".").append("id").append(", ")
				 .append("Events").append(".").append("timestamp").append(", ")
				 .append("EventTypes").append(".").append("type").append(", ")
				 .append("Events").append(".").append("message").append(", ")
				 .append("Events").append(".").append("isOn").append(" FROM ")
				 .append("Events").append(" INNER JOIN ").append("EventTypes")
				 .append(" ON ").append("Events").append(".").append("type")
				 .append(" = ").append("EventTypes").append(".").append("id");
			
			outputStream.write("Date,Timestamp,Event,Message,Is On\r\n".getBytes(Charset.forName("UTF-8")));
			
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query.toString());
			while (rs.next()) 
			{
				// Timestamps are stored as epoch milliseconds and formatted in UTC by
				// fileDateFormat.
				Date date = new Date(rs.getLong(2));
				String dateText;
				synchronized (fileDateFormat)
				{
					dateText = fileDateFormat.format(date);
				}
				outputStream.write(dateText.getBytes(Charset.forName("UTF-8")));
				// Closes the quote opened by the format pattern, so the time cell reads like
				// ="12:00:00.000 (UTC)".
				outputStream.write(" (UTC)\",".getBytes(Charset.forName("UTF-8")));
				outputStream.write(escapeStringForCsv(rs.getString(3)).getBytes(Charset.forName("UTF-8")));
				outputStream.write(",".getBytes(Charset.forName("UTF-8")));
				outputStream.write(escapeStringForCsv(rs.getString(4)).getBytes(Charset.forName("UTF-8")));
				outputStream.write(",".getBytes(Charset.forName("UTF-8")));
				outputStream.write(escapeStringForCsv(Boolean.toString(rs.getBoolean(5))).getBytes(Charset.forName("UTF-8")));
				outputStream.write("\r\n".getBytes(Charset.forName("UTF-8")));
			}
		}
		catch (Exception e) 
		{
			throw e;
		}
		finally 
		{
			CloseResultSet(rs);
			CloseStatement(stmt);
		}
	}
	
	/**
	 * Wraps the text in double quotes and doubles each quote inside it, so a"b becomes "a""b".
	 */
	private String escapeStringForCsv(String str)
	{
		return "\"" + str.replaceAll("\"", "\"\"") + "\"";
		
	}
	
	/**
	 * Alarm rows have no id and exist only while on, so each SharedEvent gets id "0" and isOn
	 * true. Errors are logged, and the alarms read so far are returned.
	 */
	public List<SharedEvent> LoadAlarms()
	{
		List<SharedEvent> events = new ArrayList<>();
	
		ResultSet rs = null;
		Statement stmt = null;
	
		try 
		{
			CmbLogger.PrintLn(LogLevel.Debug, "EventsDb LoadAlarms");
		
			StringBuilder query = new StringBuilder();
			query.append("SELECT ").append("Alarms").append(".").append("timestamp").append(", ")
				 .append("Alarms").append(".").append("type").append(", ")
				 .append("EventTypes").append(".").append("type").append(", ")
				 .append("Alarms").append(".").append("message")
				 .append(" FROM ").append("Alarms")
				 .append(" INNER JOIN ").append("EventTypes").append(" ON ")
				 .append("Alarms").append(".").append("type").append(" = ")
				 .append("EventTypes").append(".").append("id");
			
		
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query.toString());
			while (rs.next()) 
			{
				events.add(new SharedEvent("0", rs.getLong(1), rs.getInt(2), rs.getString(3),  rs.getString(4), true));
				
			}
		}
		catch (Exception e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.LoadAlarms() %s", e);
		}
		finally 
		{
			CloseResultSet(rs);
			CloseStatement(stmt);
		}
		return events;
	}
	
	/**
	 * Returns the new row key, or KEY_UNSET if the insert failed. The finally block closes the
	 * statement and runs EnforceCntLimit even on failure or after the early return.
	 */
	public int Insert(EventInfo event)
	{
		int newKey = KEY_UNSET;
		PreparedStatement pstmt = null;
		
		try {
			StringBuilder query = new StringBuilder();
			// Passing NULL for id lets SQLite assign the next INTEGER PRIMARY KEY value.
			query.append("Insert into ").append("Events").append("(")
				 .append("id").append(", ").append("timestamp").append(", ")
				 .append("type").append(", ").append("message").append(", ")
				 .append("isOn").append(")")
				 .append(" values(NULL,?,?,?,?)");
			
			pstmt = connection.prepareStatement(query.toString());
			
			pstmt.setLong(1, event.dateEpoch);
			pstmt.setInt(2, event.eventType);
			pstmt.setString(3, event.message);
			pstmt.setBoolean(4, event.isOn);
	
			int count = pstmt.executeUpdate();
			if (count > 0)
				newKey = pstmt.getGeneratedKeys().getInt(1);
			
			//Only update alert table if event is more recent than anything in there.
			if (event.dateEpoch >= GetLatestEventTime(event.eventType))
			{
				// The new row is already visible to GetLatestEventTime, so the time check passes
				// only when no stored event of this type is later. A failed lookup returns
				// KEY_UNSET (-1), which any non-negative timestamp passes. An event that is on
				// replaces the type's alarm with itself.
				if (event.isOn)
				{
					//If type already exists delete from alert table
					ClearAlert(event);
					
					// insert alert table on
					InsertAlert(event);
				}
				else
				{
					// An event that is off removes any alarm of its type.
					ClearAlert(event);
				}
			}
			
			
			return newKey;
		} catch (SQLException e) {
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.Insert() %s", e);
		}
		finally
		{
			ClosePreparedStatement(pstmt);
			EnforceCntLimit();
		}
		
		return newKey;
	}

	/**
	 * Returns the newest timestamp stored for the type, or KEY_UNSET when the type has no rows or
	 * the query fails.
	 */
	private long GetLatestEventTime(int eventType)
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT ").append("timestamp").append(" FROM ").append("Events").append(" WHERE ")
					.append("type").append(" == ").append(eventType).append(" ORDER BY ")
					.append("timestamp").append(" DESC ").append(" LIMIT 1 ");
			
			stmt = connection.createStatement();
		    rs = stmt.executeQuery(query.toString());
			if (!rs.next())
				return KEY_UNSET;
			
			return rs.getLong(1);
	
		}
		catch (SQLException e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.Insert() %s", e);
		}
		finally
		{
			CloseResultSet(rs);
			CloseStatement(stmt);
		}
		
		return KEY_UNSET;
	}
	
	/**
	 * Adds one Alarms row; Insert runs ClearAlert first, so a type keeps at most one row.
	 */
	private void InsertAlert(EventInfo event)
	{
		PreparedStatement pstmt = null;
		try 
		{
			StringBuilder query = new StringBuilder();
			query.append("Insert into ").append("Alarms").append("(")
				 .append("type").append(", ").append("timestamp")
				 .append(", ").append("message").append(")")
				 .append(" values(?,?,?)");
			
			pstmt = connection.prepareStatement(query.toString());
			
			pstmt.setInt(1, event.eventType);
			pstmt.setLong(2, event.dateEpoch);
			pstmt.setString(3, event.message);
			
			pstmt.executeUpdate();

		}
		catch (SQLException e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.InsertAlert() %s", e);
		}
		finally
		{
			ClosePreparedStatement(pstmt);
		}
	}
	
	/**
	 * Deletes every alarm of the event's type; the int type is written straight into the query
	 * text.
	 */
	private void ClearAlert(EventInfo event)
	{
		PreparedStatement pstmt = null;
		try 
		{
			StringBuilder query = new StringBuilder();
			query.append("DELETE FROM ").append("Alarms").append(" WHERE ")
				 .append("type").append(" = ").append(event.eventType);
				 
			
			pstmt = connection.prepareStatement(query.toString());
			pstmt.execute();

		}
		catch (SQLException e) {
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.ClearAlert() %s", e);
		}
		finally
		{
			ClosePreparedStatement(pstmt);
		}
	}
	
	/**
	 * Empties Alarms only; Events is left as it is.
	 */
	public void ClearAllAlerts()
	{
		PreparedStatement pstmt = null;
		try 
		{
			StringBuilder query = new StringBuilder();
			query.append("DELETE FROM ").append("Alarms");
			
			pstmt = connection.prepareStatement(query.toString());
			pstmt.execute();

		}
		catch (SQLException e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.ClearAllAlerts() %s", e);
		}
		finally
		{
			ClosePreparedStatement(pstmt);
		}
	}
	
	/**
	 * Deletes every event but leaves Alarms as it is; the listener is told only after the delete
	 * succeeds.
	 */
	public void ClearAllEvents()
	{
		PreparedStatement pstmt = null;
		try 
		{
			pstmt = connection.prepareStatement("DELETE FROM Events");
			pstmt.execute();
			if (listener != null)
				listener.EventLogCleared();
		}
		catch (SQLException e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.ClearAllEvents() %s", e);
		}
		finally
		{
			ClosePreparedStatement(pstmt);
		}
	}
	
	/**
	 * Position i becomes EventTypes row id i, and GetEventName reads by the same index. The length
	 * must equal the ordinal of EventTypes.MaxValue, or CreateDb and UpdateDbStructure throw.
	 */
	private static final String[] eventNames = 
	{
		"Undefined",
		"Event Log Full",
		"Event Log Cleared",
		"CMB Operational Status",
		"CMB License Status",
		"XRT Connection Status",
		"XRT Authentication",
		"CMB Talkpaths Set To Zero",
		"Talkpath ATB",
		"VRC Connection Status",
		"TC PN Connection Status",
		"Call Error",
		"Clock change detected",
		"Boot Event",
		"Fno Server Unreachable",
		"DDMS Connection Status",
		"CPMS Connection Status",
		"Event Log Deleted 100"
	};

	/**
	 * Each statement runs on a new Statement after the previous one is closed. Any failure,
	 * including the name-count check, propagates to the constructor.
	 */
	private void CreateDb(File eventsFile) throws SQLException
	{
		Statement stmt = null;
		try 
		{
			CmbLogger.PrintLn(LogLevel.Debug, "EventsDb CreateDb: Creating DB here: %s", eventsFile.getAbsolutePath());
		
			StringBuilder query = new StringBuilder();
			query.append("CREATE TABLE IF NOT EXISTS ").append("Events").append(" ( ")
				 .append("id").append(" INTEGER PRIMARY KEY, ")
				 .append("timestamp").append(" long, ")
				 .append("type").append(" int, ")
				 .append("message").append(" varchar(250), ")
				 .append("isOn").append(" int) ");
			stmt = connection.createStatement();
			stmt.execute(query.toString());

			query = new StringBuilder();
			query.append("CREATE TABLE IF NOT EXISTS ").append("EventTypes").append(" ( ")
				 .append("id").append(" INTEGER PRIMARY KEY, ")
				 .append("type").append(" varchar(100)) ");
			CloseStatement(stmt);
			stmt = connection.createStatement();
			stmt.execute(query.toString());
			
			//extra check: make sure we have for every type a String
			if (EventsDb.eventNames.length != EventTypes.MaxValue.ordinal())
				throw(new SQLException());
			
			// A plain INSERT is enough here because the new table is empty, so ids 0 to length-1
			// cannot clash.
			for(int i = 0; i < EventsDb.eventNames.length; ++i)
			{
				CloseStatement(stmt);
				stmt = connection.createStatement();
				stmt.execute("INSERT INTO EventTypes values(" + i + ", \"" + EventsDb.eventNames[i] + "\" );");
			}
			
			query = new StringBuilder();
			query.append("CREATE TABLE IF NOT EXISTS ").append("Alarms").append(" ( ")
				 .append("type").append(" int, ")
				 .append("timestamp").append(" long, ")
				 .append("message").append(" varchar(250)) ");
			CloseStatement(stmt);
			stmt = connection.createStatement();
			stmt.execute(query.toString());
			
			
		}
		catch (Exception e) 
		{
			throw e;
		}
		finally 
		{
			CloseStatement(stmt);
		}
	}
	
	/**
	 * Runs only for an existing file and creates no tables. INSERT OR REPLACE overwrites the row
	 * with the same id and adds any new ids, so older files pick up renamed or added names. The
	 * length check runs before any statement.
	 */
	private void UpdateDbStructure(File eventsFile) throws SQLException {
		
		CmbLogger.PrintLn(LogLevel.Debug, "EventsDb UpdateDbStructure: UpdateDbStructure DB here: %s", eventsFile.getAbsolutePath());
			
		//extra check: make sure we have for every type a String
		if (EventsDb.eventNames.length != EventTypes.MaxValue.ordinal())
			throw(new SQLException());
		
		Statement stmt = null;
		try
		{
			for(int i = 0; i < EventsDb.eventNames.length; ++i)
			{
				CloseStatement(stmt);
				stmt = connection.createStatement();
				stmt.execute("INSERT OR REPLACE INTO EventTypes values(" + i + ", \"" + EventsDb.eventNames[i] + "\" );");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CloseStatement(stmt);
		}
	}
	
	/**
	 * With 100 days, the cutoff is now minus 8,640,000,000 ms; only rows strictly older are
	 * deleted, and errors propagate.
	 */
	public void RemoveOldEvents(int daysOld) throws SQLException {
		StringBuilder query = new StringBuilder();
		long deleteTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld);
		query.append("DELETE FROM ").append("Events").append(" WHERE ")
				.append("timestamp").append(" < ").append(deleteTime);

		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.execute(query.toString());
		} catch (Exception e) {
			throw e;
		} finally {
			CloseStatement(stmt);
		}
	}
	
	/**
	 * Uses the same cutoff as RemoveOldEvents but counts the rows instead of deleting them; it
	 * returns 0 if no row comes back and rethrows errors.
	 */
	public int CountOldEvents(int daysOld) throws SQLException
	{
		int count = 0;
		
		StringBuilder query = new StringBuilder();
		long deleteTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld);
		query.append("SELECT Count(*) FROM ").append("Events").append(" WHERE ")
				.append("timestamp").append(" < ").append(deleteTime);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query.toString());
			if (rs.next())
			{
				count = rs.getInt(1);
			}
			

		} catch (Exception e) {
			throw e;
		} finally {
			CloseStatement(stmt);
			CloseResultSet(rs);
			
		}
		
		return count;
	}
	
	/**
	 * Total number of rows in Events, or 0 when the query fails.
	 */
	public int GetEventCount()
	{
		int count = 0;
		
		Statement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			stmt = connection.createStatement();
			rs = stmt.executeQuery("SELECT count() FROM Events");
			if (rs.next())
				count = rs.getInt(1);
		}
		catch (SQLException e) {
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.GetEventCount() %s", e);
		}
		finally 
		{
			CloseResultSet(rs);
			CloseStatement(stmt);
		}
		
		return count;
	}
	
	/**
	 * Starts at most one live thread; the thread never ends, so a later call only logs a warning.
	 */
	public void StartEventSizeLimiter() {

		if (eventSizeLimiterThread != null && eventSizeLimiterThread.isAlive()) {
			CmbLogger.PrintLn(LogLevel.Warning,
					"EventsDb.StartEventSizeLimiter() Trying to start Event Size Limiter but it is already started.");
			return;
		}

		eventSizeLimiterThread = new Thread() {
			@Override
			public void run() {
				// The new thread sets up its own logging, tagged with the controller service
				// address.
				CmbLogger.Instantiate();
				CmbLogger.SetServiceForThread(
						Webapp.GetInstance().ControllerService.ServiceAddress());
				while (true) {
					try {
						// Targets the next local midnight, so at 22:30 the sleep is 5,400,000 ms
						// (1.5 h).
						Calendar c = Calendar.getInstance();
						c.add(Calendar.DAY_OF_MONTH, 1);
						c.set(Calendar.HOUR_OF_DAY, 0);
						c.set(Calendar.MINUTE, 0);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						long msTillMidnight = c.getTimeInMillis() - System.currentTimeMillis();

						CmbLogger.PrintLn(LogLevel.Debug,
								"EventsDb.StartEventSizeLimiter() sleeping %s milliseconds",
								msTillMidnight);

						Thread.sleep(msTillMidnight);

						CmbLogger.PrintLn(LogLevel.Debug,
								"EventsDb.StartEventSizeLimiter() removing events older than %s days",
								REMOVE_EVENTS_AFTER_DAYS);
						// The delete runs only when the count shows something to remove.
						int removeCount = CountOldEvents(REMOVE_EVENTS_AFTER_DAYS);
						if (removeCount > 0)
							RemoveOldEvents(REMOVE_EVENTS_AFTER_DAYS);

					} catch (Exception e) {
						// Every exception, an interrupted sleep included, is logged, and the loop
						// then works out the next midnight again.
						CmbLogger.PrintLn(LogLevel.Error, "EventsDb.ClearAllEvents() %s", e);
					}
				}
			}
		};

		eventSizeLimiterThread.setName("Event Size Limiter Thread");
		eventSizeLimiterThread.start();
	}

	/**
	 * With 1001 rows the limit of 1000 is passed, so 101 oldest rows are deleted to leave 900, and
	 * the listener gets EventLogCleared100; at exactly 1000 rows nothing happens.
	 */
	private void EnforceCntLimit()
	{
		int eventCount = GetEventCount();
		if (eventCount > EVENT_DATA_CNT_LIMIT)
		{
			RemoveOldEvent(eventCount - EVENT_DATA_CNT_KEEP);
			if (listener != null)
				listener.EventLogCleared100();
			
		}
	}
		
	/**
	 * The subquery picks the ids of the delCnt rows with the smallest timestamps, and only those
	 * rows are deleted.
	 */
	private void RemoveOldEvent(int delCnt)
	{
		Statement stmt = null;
		try 
		{
			StringBuilder query = new StringBuilder();
			query.append("DELETE ").append(" FROM ").append("Events").append(" WHERE ")
				.append("id").append(" IN (SELECT ").append("id")
			    .append(" FROM ").append("Events").append(" ORDER BY ")
			    .append("timestamp").append(" ASC LIMIT ").append(delCnt ).append(" )");
			stmt = connection.createStatement();
			stmt.execute(query.toString());
		}
		catch (SQLException e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "EventsDb.RemoveOldEvent() %s", e);
		}
		finally 
		{
			CloseStatement(stmt);
		}
	}
	
	/**
	 * Holds a single listener; a new call replaces the old one, and null stops notifications.
	 */
	public void SetListener(EventsDbListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * When the body type falls past the end of eventNames, returns the opcode text with a note
	 * naming the missing index.
	 */
	public static String GetEventName(IEvent message)
	{
		if (EventsDb.eventNames.length > message.GetEventBodyType())
				return EventsDb.eventNames[message.GetEventBodyType()];
		
		return (message.GetOpCodeEnum().toString() + " EventsDb.eventNames missing index " + message.GetEventBodyType());
	}
	
	/**
	 * These close helpers ignore null and log errors without rethrowing, so the other cleanup
	 * calls in finally blocks still run.
	 */
	private void CloseResultSet(ResultSet rs)
	{
		if (rs != null)
		{
			try 
			{
				rs.close();
			}
			catch (SQLException e) {
				CmbLogger.PrintLn(LogLevel.Error, "EventsDb.CloseResultSet() %s", e);
			}
		}
	}
	
	private void CloseStatement(Statement stmt)
	{
		if (stmt != null)
		{
			try 
			{
				stmt.close();
			}
			catch (SQLException e) {
				CmbLogger.PrintLn(LogLevel.Error, "EventsDb.CloseStatement() %s", e);
			}
		}
	}
	
	private void ClosePreparedStatement(PreparedStatement pstmt)
	{
		if (pstmt != null)
		{
			try 
			{
				pstmt.close();
			}
			catch (SQLException e) {
				CmbLogger.PrintLn(LogLevel.Error, "EventsDb.ClosePreparedStatement() %s", e);
			}
		}
	}


	/**
	 * Running this class alone opens or creates the database file, which builds the tables or
	 * refreshes the type names.
	 */
	public static void main(String[] args) throws SQLException, ClassNotFoundException {
		new EventsDb();
	}

}
