// Stand-in of the platform: flat query rows holding the selected fields (a reference gives its key).
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectType rowType = new DynamicObjectType(entity, null);
        String[] fields = selectFields.split(",");
        for (String field : fields) {
            if (!field.trim().isEmpty()) {
                rowType.addProperty(new DynamicSimpleProperty(field.trim(), Object.class, null));
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        for (DynamicObject obj : ORM.load(entity, filters)) {
            DynamicObject row = rows.addNew();
            for (String field : fields) {
                if (!field.trim().isEmpty()) {
                    Object value = obj.get(field.trim());
                    row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
