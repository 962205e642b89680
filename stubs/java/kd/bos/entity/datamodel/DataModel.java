// Stand-in of the platform: a form's data; setValue tells the listener (the view's plugins) when a value changes, and only then.
package kd.bos.entity.datamodel;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDException;

public class DataModel implements IDataModel {
    private final Function<String, String> entryOf;
    private final Consumer<PropertyChangedArgs> listener;
    private DynamicObject dataEntity;
    private boolean dataChanged;
    private boolean initializing;

    public DataModel(DynamicObject dataEntity, Function<String, String> entryOf, Consumer<PropertyChangedArgs> listener) {
        this.dataEntity = dataEntity;
        this.entryOf = entryOf;
        this.listener = listener;
    }

    /** While the data is being created or loaded, setValue tells no one. */
    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    /** A field of an entry entity is set on the given row; a header field ignores the row. */
    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf.apply(key);
        DynamicObject target = entry == null ? dataEntity : dataEntity.getDynamicObjectCollection(entry).get(row);
        DynamicProperty property = target.getDynamicObjectType().getProperty(key);
        if (property == null) {
            throw new KDException("No field " + key + " on " + target.getDynamicObjectType().getName());
        }
        Object old = target.get(key);
        target.set(key, value);
        Object now = target.get(key);
        if (!initializing && !same(old, now)) {
            dataChanged = true;
            listener.accept(new PropertyChangedArgs(property, new ChangeData[] {new ChangeData(row, old, now)}));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        return Objects.equals(a, b);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        dataEntity.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        dataEntity.getDynamicObjectCollection(entryKey).addNew();
        return dataEntity.getDynamicObjectCollection(entryKey).size() - 1;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
