// Stand-in of the platform: the type of a DynamicObject: its name, its table and its properties.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final String tableName;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name, String tableName) {
        this.name = name;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /** Gives the property to every object of this type. */
    public void addProperty(DynamicProperty property) {
        properties.put(property.getName().toLowerCase(), property);
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name.toLowerCase());
    }

    public Collection<DynamicProperty> getProperties() {
        return properties.values();
    }

    /** A copy with the same properties, for objects whose type gains properties that others must not see. */
    public DynamicObjectType copy() {
        DynamicObjectType copy = new DynamicObjectType(name, tableName);
        copy.properties.putAll(properties);
        return copy;
    }
}
