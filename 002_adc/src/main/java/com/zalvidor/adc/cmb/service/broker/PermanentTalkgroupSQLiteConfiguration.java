/*
 * Exposes a SQLite talkgroup database as a read-only tree configuration. Create opens one JDBC
 * connection, wrapped in a DocumentContainer, and returns a root node; every node made from it
 * shares that same container. Each node holds a LevelStrategy whose maps bind property and object
 * names to lambdas that query the connection each time they are called. The root answers the
 * "TalkGroup" object with one child node per TGID row, and each child answers "TalkGroupID" and
 * "IsPermanentlyRegistered". Every write method throws UnsupportedOperationException.
 */
package com.zalvidor.adc.cmb.service.broker;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.logging.Logger;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class PermanentTalkgroupSQLiteConfiguration implements ITreeConfiguration {
    private final DocumentContainer document;
    private final LevelStrategy strategy;

    private static class DocumentContainer {
        public Connection connection;

        public DocumentContainer(File file) throws ClassNotFoundException, SQLException {
            // Loading the driver class registers it with DriverManager so the jdbc:sqlite URL
            // resolves; if it is absent, the ClassNotFoundException reaches Create, which logs it.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection(
                    "jdbc:sqlite:" + file.getAbsolutePath());
        }
    }


    /**
     * Lookup tables for one tree level, filled by subclass constructors; HasProperty, GetProperty,
     * IsObject, GetObjects and GetObject consult only the two maps.
     */
    private static abstract class LevelStrategy {
        public final Set<String> objects = new HashSet<>();
        public final Map<String, Function<Connection, String>> getProperty = new HashMap<>();
        public final Map<String, Function<Connection, List<ITreeConfiguration>>>
                getObjects = new HashMap<>();
    }

    /**
     * Non-static so that GetTalkGroups can pass the enclosing node's document to every child it
     * creates.
     */
    private class RootStrategy extends LevelStrategy {
        public static final String TG = "TalkGroup";
        public static final String TgidColumnName = "TGID";

        public RootStrategy() {
            objects.add(TG);
            getObjects.put(TG, this::GetTalkGroups);
        }

        /**
         * An empty TG_Data gives an empty list, while an SQL error is logged and gives null, which
         * GetObject treats the same as no object.
         */
        private List<ITreeConfiguration> GetTalkGroups(Connection connection) {
            try (Statement stmt = connection.createStatement()) {
                List<ITreeConfiguration> output = new LinkedList<>();

                ResultSet rs = stmt.executeQuery("SELECT TGID\n" +
                        "FROM TG_Data");
                while (rs.next()) {
                    // The TGID is read as an int and turned back into text, e.g. a stored 1203
                    // becomes "1203", which the child later puts into its registration query.
                    output.add(new PermanentTalkgroupSQLiteConfiguration(document,
                            new TalkGroupStrategy(Integer.toString(rs.getInt(TgidColumnName)))));
                }
                rs.close();

                return output;
            }
            catch (SQLException e) {
                CmbLogger.PrintLn(LogLevel.Error, "An error occurred looking up talkgroups!  %s",
                        Logger.PrintStackTrace(e));
                return null;
            }
        }
    }

    private static class TalkGroupStrategy extends LevelStrategy {
        private final String tgid;

        /**
         * The TalkGroupID lambda ignores the connection and returns the stored id, so it never
         * touches the database.
         */
        public TalkGroupStrategy(String tgid) {
            this.tgid = tgid;
            getProperty.put("TalkGroupID", connection -> tgid);
            getProperty.put("IsPermanentlyRegistered", this::IsPermanentlyRegistered);
        }

        /**
         * Returns "true" when the talkgroup's Static_Sites blob differs from an all-zero blob of
         * the same length, that is when at least one byte is nonzero; a NULL Static_Sites fails
         * the comparison and gives "false".
         */
        private String IsPermanentlyRegistered(Connection connection) {
            try (Statement stmt = connection.createStatement()) {

                ResultSet rs = stmt.executeQuery("select TGID\n" +
                        "from TG_Data\n" +
                        "  as t\n" +
                        "where t.Static_Sites <> zeroblob(length(t.Static_Sites))\n" +
                        "      and t.TGID = " + tgid + "\n" +
                        "limit 1");

                // The limit of one row means the result only tests whether a matching row exists.
                boolean registered = rs.next();
                rs.close();

                if (!registered)
                    return "false";

                return "true";
            }
            catch (SQLException e) {
                // The error goes to standard error rather than CmbLogger, and the null result lets
                // GetProperty with a default fall back to that default.
                e.printStackTrace();
                return null;
            }
        }
    }

    private PermanentTalkgroupSQLiteConfiguration(DocumentContainer document) {
        this.document = document;
        strategy = new RootStrategy();
    }
    private PermanentTalkgroupSQLiteConfiguration(DocumentContainer document,
                                                 LevelStrategy strategy) {
        this.document = document;
        this.strategy = strategy;
    }

    /**
     * Returns null both when the file does not exist and when opening it fails, so callers must
     * check before use.
     */
    public static PermanentTalkgroupSQLiteConfiguration Create(File file) {
        PermanentTalkgroupSQLiteConfiguration output = null;

        if (file.exists()) {
            try {
                output = new PermanentTalkgroupSQLiteConfiguration(new DocumentContainer(file));
            } catch (Exception e) {
                CmbLogger.PrintLn(LogLevel.Error,
                        "ERROR:  Ran into a problem opening a SQLite database:  %s",
                        Logger.PrintStackTrace(e));
            }
        }

        return output;
    }

    @Override
    public boolean HasProperty(String key) {
        return strategy.getProperty.containsKey(key);
    }

    @Override
    public String GetProperty(String key) {
        // The lambda runs on every call, so a query-backed property hits the database each time
        // and nothing is cached.
        if (HasProperty(key))
            return strategy.getProperty.get(key).apply(document.connection);

        return null;
    }

    @Override
    public String GetProperty(String key, String defaultValue) {
        String output = GetProperty(key);

        // An unknown key and a failed query both come back as null here, so both yield the
        // default.
        if (output == null)
            return defaultValue;
        return output;
    }

    @Override
    public void SetProperty(String key, String value)
    {
        // Every mutating method throws, since all values come from queries.
        throw new UnsupportedOperationException("This is a read-only configuration!");
    }

    public <T extends Enum<T>> void SetProperty(String key, T value)
    {
        throw new UnsupportedOperationException("This is a read-only configuration!");
    }

    /**
     * The enum class is ignored; only the key decides.
     */
    public <T extends Enum<T>> boolean HasProperty(Class<T> tClass, String key)
    {
        return HasProperty(key);
    }
    @Override
    public <T extends Enum<T>> T GetProperty(Class<T> tClass, String key) {
        String value = GetProperty(key);
        // Enum.valueOf throws IllegalArgumentException when the text names no constant, e.g.
        // "true" for an enum that has no constant named true.
        if (value != null)
            return Enum.valueOf(tClass, value);

        return null;
    }

    @Override
    public <T extends Enum<T>> T GetProperty(Class<T> tClass, String key, T defaultValue) {
        T output = GetProperty(tClass, key);
        if (output == null)
            return defaultValue;
        return output;
    }

    @Override
    public boolean IsObject(String key) {
        return strategy.getObjects.containsKey(key);
    }

    //There are no lookups that return more than one value, so this is unsupported
    public List<String> GetItems(String key)
    {
        throw new UnsupportedOperationException("There are no supported queries that return multiple values!");
    }

    public void SetItems(String key, List<String> values)
    {
        throw new UnsupportedOperationException("This is a read-only configuration!");
    }

    @Override
    public List<ITreeConfiguration> GetObjects(String objectName) {
        // An unknown name yields null rather than an empty list.
        if (IsObject(objectName))
            return strategy.getObjects.get(objectName).apply(document.connection);

        return null;
    }

    @Override
    public ITreeConfiguration GetObject(String objectName) {
        if (IsObject(objectName)) {
            // The whole query runs and only the first element is kept; for "TalkGroup" that is the
            // first TGID row the database returns.
            List<ITreeConfiguration> objects = strategy.getObjects.get(objectName)
                    .apply(document.connection);
            if (objects != null && objects.size() > 0)
                return objects.get(0);
        }
        return null;
    }

    @Override
    public ITreeConfiguration GetOrCreateObject(String name)
    {
        throw new UnsupportedOperationException("This is a read-only configuration!");
    }

    public ITreeConfiguration CreateObject(String objectName)
    {
        throw new UnsupportedOperationException("This is a read-only configuration!");
    }

    public ITreeConfiguration AddObject(String key)
    {
        throw new UnsupportedOperationException("This is a read-only configuration!");
    }
}
