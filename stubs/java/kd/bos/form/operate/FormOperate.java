// Stand-in of the platform: an operation of a form, by its key.
package kd.bos.form.operate;

import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.Save;

public class FormOperate {
    private String operateKey;

    public String getOperateKey() {
        return operateKey;
    }

    /** Save, Delete and Donothing for save, delete and donothing; a plain FormOperate for any other key. */
    public static FormOperate create(String operateKey) {
        FormOperate op = "save".equals(operateKey) ? new Save() : "delete".equals(operateKey) ? new Delete()
                : "donothing".equals(operateKey) ? new Donothing() : new FormOperate();
        op.operateKey = operateKey;
        return op;
    }
}
