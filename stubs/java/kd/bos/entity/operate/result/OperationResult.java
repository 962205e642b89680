// Stand-in of the platform: the outcome of an operation, with the keys it succeeded on.
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds;
    private final boolean success;

    public OperationResult(List<Object> successPkIds) {
        this(successPkIds, true);
    }

    public OperationResult(List<Object> successPkIds, boolean success) {
        this.successPkIds = successPkIds;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
