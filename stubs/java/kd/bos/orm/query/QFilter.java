// Stand-in of the platform: a parameterised condition on an entity property; several filters are ANDed.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.KDException;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** The SQL condition on the type's table; the values go into params. A reference compares its key column. */
    public String toSql(DynamicObjectType type, List<Object> params) {
        DynamicProperty p = type.getProperty(property);
        if (p == null) {
            throw new KDException("Unknown property " + property + " of " + type.getName());
        }
        String column = p.getColumnName();
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(value);
            if (values.isEmpty()) {
                return "1=0";
            }
            List<String> marks = new ArrayList<>();
            for (Object v : values) {
                params.add(toParam(p, v));
                marks.add("?");
            }
            return column + " IN (" + String.join(",", marks) + ")";
        }
        Object param = toParam(p, value);
        if (param == null) {
            return column + ("=".equals(cp) ? " IS NULL" : " IS NOT NULL");
        }
        params.add(param);
        switch (cp) {
            case "=":
                return column + " = ?";
            case "!=":
            case "<>":
                return column + " <> ?";
            // Besides in, this stub accepts only =, != and <> and throws on any other comparison,
            // whereas the platform's QFilter also takes comparisons such as > and like.
            default:
                throw new KDException("Unsupported comparison " + cp);
        }
    }

    private static Object toParam(DynamicProperty p, Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v == null || p.isRef() ? v : p.convert(v);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }
}
