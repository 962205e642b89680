// Stand-in of the platform: the view of an open form, as its plugins see it.
package kd.bos.form;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    void returnDataToParent(Object data);

    IFormView getParentView();

    void showTipNotification(String message);

    void showTipNotification(String message, int duration);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, int duration);

    void showErrorNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    FormShowParameter getFormShowParameter();

    void sendFormAction(IFormView view);

    void close();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enabled, String... keys);

    void setStatus(OperationStatus status);

    Object invokeOperation(String operateKey);

    <T> T getService(Class<T> type);

    void updateView();
}
