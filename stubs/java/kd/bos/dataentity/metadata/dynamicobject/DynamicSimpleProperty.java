// Stand-in of the platform: a plain value property added to a type at run time (not a table column).
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {
    public DynamicSimpleProperty(String name, Class<?> type, Object defaultValue) {
        super(name, Boolean.class.equals(type) ? "boolean" : "simple", null, null, defaultValue, false);
    }
}
