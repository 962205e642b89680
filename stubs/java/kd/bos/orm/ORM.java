// Stand-in of the platform: the object store behind the service helpers: entities read and written on their tables.
package kd.bos.orm;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

public class ORM {
    /** How many levels of references a load resolves; deeper references hold only their key. */
    public static final int REF_DEPTH = 3;

    public static DynamicObject[] load(String entity, QFilter[] filters) {
        return load(EntityMetadataCache.getDataEntityType(entity), filters, null, REF_DEPTH, 0, -1).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadByKey(String entity, Object key, int depth) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> rows = load(type, new QFilter[] {new QFilter("id", "=", key)}, null, depth, 0, -1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every field is read, whatever a caller's select list says; orderBy uses property names. */
    public static List<DynamicObject> load(DynamicObjectType type, QFilter[] filters, String orderBy, int depth, int start, int limit) {
        String table = tableOf(type);
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        List<String> conditions = new ArrayList<>();
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    conditions.add(filter.toSql(type, params));
                }
            }
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        sql.append(" ORDER BY ").append(orderBy == null ? "fid" : toColumns(type, orderBy));
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(start);
        }
        List<Map<String, Object>> raw = DB.query(null, sql.toString(), params.toArray(), rs -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(readRow(type, rs));
            }
            return rows;
        });
        List<DynamicObject> result = new ArrayList<>();
        for (Map<String, Object> row : raw) {
            DynamicObject obj = new DynamicObject(type);
            for (Map.Entry<String, Object> e : row.entrySet()) {
                DynamicProperty p = type.getProperty(e.getKey());
                Object v = e.getValue();
                if (p.isRef() && v != null) {
                    v = depth > 0 ? loadByKey(p.getRefEntity(), v, depth - 1) : shell(p.getRefEntity(), v);
                }
                obj.set(e.getKey(), v);
            }
            result.add(obj);
        }
        return result;
    }

    private static Map<String, Object> readRow(DynamicObjectType type, ResultSet rs) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        for (DynamicProperty p : type.getProperties()) {
            if (!p.isColumn()) {
                continue;
            }
            String column = p.getColumnName();
            Object v;
            switch (p.getKind()) {
                case "id":
                    v = rs.getLong(column);
                    break;
                case "ref":
                    long key = rs.getLong(column);
                    v = rs.wasNull() || key == 0 ? null : key;
                    break;
                case "boolean":
                    v = rs.getBoolean(column);
                    break;
                case "integer":
                    v = rs.getInt(column);
                    break;
                case "datetime":
                    Timestamp ts = rs.getTimestamp(column);
                    v = ts == null ? null : new Date(ts.getTime());
                    break;
                default:
                    String s = rs.getString(column);
                    v = s == null ? "" : s;
            }
            row.put(p.getName(), v);
        }
        return row;
    }

    private static DynamicObject shell(String entity, Object key) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        obj.set("id", key);
        return obj;
    }

    /** Inserts an object whose key is 0 (a new key from the sequence) or has no row yet, else updates it. */
    public static List<Object> save(DynamicObject[] objects) {
        List<Object> keys = new ArrayList<>();
        for (DynamicObject obj : objects) {
            DynamicObjectType type = obj.getDynamicObjectType();
            String table = tableOf(type);
            long key = obj.getLong("id");
            boolean exists = key != 0 && DB.query(null, "SELECT 1 FROM " + table + " WHERE fid = ?", new Object[] {key}, ResultSet::next);
            if (key == 0) {
                key = DB.query(null, "SELECT NEXT VALUE FOR t_seq_id", null, rs -> rs.next() ? rs.getLong(1) : 0L);
                obj.set("id", key);
            }
            List<String> columns = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (DynamicProperty p : type.getProperties()) {
                if (p.isColumn() && !"id".equals(p.getKind())) {
                    columns.add(p.getColumnName());
                    values.add(toColumnValue(p, obj.get(p.getName())));
                }
            }
            values.add(key);
            String sql;
            if (exists) {
                sql = "UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE fid = ?";
            } else {
                columns.add("fid");
                sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
            }
            DB.execute(null, sql, values.toArray());
            keys.add(key);
        }
        return keys;
    }

    public static void delete(String entity, Collection<?> keys) {
        String table = tableOf(EntityMetadataCache.getDataEntityType(entity));
        for (Object key : keys) {
            DB.execute(null, "DELETE FROM " + table + " WHERE fid = ?", new Object[] {key});
        }
    }

    private static Object toColumnValue(DynamicProperty p, Object v) {
        if (p.isRef()) {
            return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
        }
        if ("text".equals(p.getKind()) || "combo".equals(p.getKind())) {
            return v == null ? null : String.valueOf(v);
        }
        return v;
    }

    private static String toColumns(DynamicObjectType type, String orderBy) {
        List<String> parts = new ArrayList<>();
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            DynamicProperty p = type.getProperty(words[0]);
            parts.add((p == null ? words[0] : p.getColumnName()) + (words.length > 1 ? " " + words[1] : ""));
        }
        return String.join(", ", parts);
    }

    private static String tableOf(DynamicObjectType type) {
        if (type.getTableName() == null) {
            throw new KDException(type.getName() + " has no table");
        }
        return type.getTableName();
    }
}
