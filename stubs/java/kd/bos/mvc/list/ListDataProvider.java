// Stand-in of the platform: reads a page of a list's rows; the rows share a type of their own.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.ORM;

public class ListDataProvider {
    private DynamicObjectType entityType;
    private String orderByExpr;

    public void setEntityType(DynamicObjectType entityType) {
        this.entityType = entityType;
    }

    public String getOrderByExpr() {
        return orderByExpr;
    }

    /** Field names, each with an optional ASC or DESC, e.g. "id DESC". */
    public void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectType rowType = entityType.copy();
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        // No filter is applied, unlike the platform's list provider.
        rows.addAll(ORM.load(rowType, null, orderByExpr, ORM.REF_DEPTH, start, limit));
        return rows;
    }
}
