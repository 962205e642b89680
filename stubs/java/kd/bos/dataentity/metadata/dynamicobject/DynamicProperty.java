// Stand-in of the platform: a property of a DynamicObjectType (text, combo, boolean, integer, datetime, ref, entry or id).
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String kind;
    private final String refEntity;
    private final DynamicObjectType itemType;
    private final Object defaultValue;
    private final boolean column;

    public DynamicProperty(String name, String kind, String refEntity, DynamicObjectType itemType, Object defaultValue, boolean column) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.itemType = itemType;
        this.defaultValue = defaultValue;
        this.column = column;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public boolean isColumn() {
        return column;
    }

    public boolean isRef() {
        return "ref".equals(kind);
    }

    /** The table column: fid for the key, f + name + id for a reference, f + name otherwise. */
    public String getColumnName() {
        return "id".equals(kind) ? "fid" : isRef() ? "f" + name + "id" : "f" + name;
    }

    public Object newDefault() {
        if ("entry".equals(kind)) {
            return new DynamicObjectCollection(itemType);
        }
        return defaultValue;
    }

    /** Turns a value given by the code into the value this property holds (a reference is resolved elsewhere). */
    public Object convert(Object value) {
        if (value == null) {
            return "id".equals(kind) ? Long.valueOf(0L) : null;
        }
        switch (kind) {
            case "boolean":
                if (value instanceof Boolean) {
                    return value;
                }
                String s = String.valueOf(value);
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            case "integer":
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
            case "id":
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value).trim());
            case "datetime":
                return value instanceof Date ? new Date(((Date) value).getTime()) : value;
            case "text":
            case "combo":
                return value instanceof String ? value : String.valueOf(value);
            default:
                return value;
        }
    }
}
