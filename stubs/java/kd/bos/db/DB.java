// Stand-in of the platform: JDBC on one in-memory H2 database, created on first use from the scripts
// (the platform's first, then the module's); inside a transaction the thread's transaction connection is used.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.db.tx.TX;
import kd.bos.exception.KDException;

public class DB {
    private static final String URL = "jdbc:h2:mem:inte;DB_CLOSE_DELAY=-1";
    private static final String[] SCRIPTS = {"db/platform.sql", "db/inte_schema.sql", "db/inte_data.sql"};
    private static boolean ready;

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return withConnection(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                bind(ps, params);
                try (ResultSet rs = ps.executeQuery()) {
                    return handler.handle(rs);
                }
            }
        });
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        return withConnection(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                bind(ps, params);
                ps.execute();
                return true;
            }
        });
    }

    /** Drops everything and runs the scripts again: the data as it was first created. */
    public static synchronized void reset() {
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
             Statement st = connection.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            ready = false;
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    /** A new connection with auto-commit, on a database created from the scripts if it was not yet. */
    public static synchronized Connection open() {
        try {
            Connection connection = DriverManager.getConnection(URL, "sa", "");
            if (!ready) {
                try (Statement st = connection.createStatement()) {
                    for (String script : SCRIPTS) {
                        st.execute("RUNSCRIPT FROM 'classpath:" + script + "' CHARSET 'UTF-8'");
                    }
                }
                ready = true;
            }
            return connection;
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    private interface Work<T> {
        T run(Connection connection) throws Exception;
    }

    /** Runs the work on the transaction's connection, or on a new one that is closed afterwards. */
    private static <T> T withConnection(Work<T> work) {
        Connection current = TX.currentConnection();
        try {
            if (current != null) {
                return work.run(current);
            }
            try (Connection connection = open()) {
                return work.run(connection);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Date && !(value instanceof Timestamp)) {
                value = new Timestamp(((Date) value).getTime());
            } else if (value instanceof Character) {
                value = String.valueOf(value);
            }
            ps.setObject(i + 1, value);
        }
    }
}
