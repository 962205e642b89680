// Stand-in of the platform: runs an entity operation (save or delete) on the given objects.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;

public class OperationServiceHelper {
    /**
     * The option is ignored in this stub, and any operation other than save or delete does nothing
     * and returns an empty result, unlike the platform.
     */
    public static OperationResult executeOperate(String op, String entity, DynamicObject[] objects, OperateOption option) {
        if ("delete".equals(op)) {
            List<Object> keys = new ArrayList<>();
            for (DynamicObject obj : objects) {
                keys.add(obj.getPkValue());
            }
            ORM.delete(entity, keys);
            return new OperationResult(keys);
        }
        if ("save".equals(op)) {
            return new OperationResult(ORM.save(objects));
        }
        return new OperationResult(new ArrayList<>());
    }
}
