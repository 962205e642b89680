// Stand-in of the platform: the base of form views; it keeps the view's status.
package kd.bos.form;

import kd.bos.bill.OperationStatus;

public abstract class AbstractFormView implements IFormView {
    private OperationStatus status = OperationStatus.ADDNEW;

    public OperationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }
}
