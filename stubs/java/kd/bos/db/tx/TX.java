// Stand-in of the platform: transactions on one connection of the current thread.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;
import kd.bos.exception.KDException;

public class TX {
    private static final ThreadLocal<Deque<TXHandle>> HANDLES = ThreadLocal.withInitial(ArrayDeque::new);

    /** A new transaction on a new connection, whatever runs around it. */
    public static TXHandle beginNew() {
        Connection connection = DB.open();
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
        return push(new TXHandle(connection, null));
    }

    /** Joins the running transaction, or begins a new one when there is none. */
    public static TXHandle beginRequired() {
        TXHandle outer = HANDLES.get().peek();
        return outer == null ? beginNew() : push(new TXHandle(outer.getConnection(), outer));
    }

    public static void markRollback() {
        TXHandle handle = HANDLES.get().peek();
        if (handle != null) {
            handle.markRollback();
        }
    }

    /** Ends the innermost transaction: commits it, or rolls it back when marked. */
    public static void end() {
        TXHandle handle = HANDLES.get().peek();
        if (handle != null) {
            handle.close();
        }
    }

    public static Connection currentConnection() {
        TXHandle handle = HANDLES.get().peek();
        return handle == null ? null : handle.getConnection();
    }

    static void pop(TXHandle handle) {
        HANDLES.get().remove(handle);
    }

    private static TXHandle push(TXHandle handle) {
        HANDLES.get().push(handle);
        return handle;
    }
}
