// Stand-in of the platform: writes whole entities back to their tables.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objects) {
        return ORM.save(objects).toArray();
    }

    public static void update(DynamicObject[] objects) {
        ORM.save(objects);
    }

    /**
     * The entity and option are ignored in this stub, which writes the objects directly without
     * running the save operation.
     */
    public static OperationResult saveOperate(String entity, DynamicObject[] objects, OperateOption option) {
        return new OperationResult(ORM.save(objects));
    }
}
