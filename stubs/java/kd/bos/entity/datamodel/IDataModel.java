// Stand-in of the platform: the data model of a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    void deleteEntryData(String entryKey);

    int createNewEntryRow(String entryKey);

    void setDataChanged(boolean dataChanged);
}
