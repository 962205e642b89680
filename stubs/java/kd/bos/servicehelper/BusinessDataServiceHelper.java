// Stand-in of the platform: loads entities with every field and their references resolved.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /**
     * The selectFields argument is ignored in this stub, so every field is loaded, unlike the
     * platform, which loads only the listed fields.
     */
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return ORM.load(entity, filters);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return ORM.loadByKey(entity, pk, ORM.REF_DEPTH);
    }

    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        DynamicObject[] rows = ORM.load(entity, filters);
        return rows.length == 0 ? null : rows[0];
    }

    /**
     * This stub reads straight from the store with no cache, unlike the platform, which serves the
     * row from its cache.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }
}
