// Stand-in of the platform: an entity's data, values by property name; references hold the loaded row.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.ORM;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty property : type.getProperties()) {
            values.put(property.getName().toLowerCase(), property.newDefault());
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** A dotted path such as "democurrency.sign" follows references; a missing reference gives null. */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object head = get(path.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
        }
        String key = path.toLowerCase();
        if (!values.containsKey(key)) {
            DynamicProperty property = type.getProperty(key);
            return property == null ? null : property.newDefault();
        }
        return values.get(key);
    }

    /** A reference takes a DynamicObject or a key; other values are converted to the property's kind. */
    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        Object stored = value;
        if (property != null && property.isRef()) {
            stored = value == null || value instanceof DynamicObject ? value : ORM.loadByKey(property.getRefEntity(), value, ORM.REF_DEPTH);
        } else if (property != null) {
            stored = property.convert(value);
        }
        values.put(name.toLowerCase(), stored);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
