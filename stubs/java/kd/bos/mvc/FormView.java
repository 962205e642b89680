// Stand-in of the platform: an open form: it builds the model and controls from the metadata, runs the
// plugins' lifecycle and the user's actions, routes callbacks, and keeps what a user would see.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityMetadataCache.FormMeta;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.form.AbstractFormView;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;

public class FormView extends AbstractFormView {
    /** A confirm box a user has to answer. */
    public static class Confirm {
        public final String message;
        public final MessageBoxOptions options;
        public final ConfirmCallBackListener listener;

        Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
            this.message = message;
            this.options = options;
            this.listener = listener;
        }
    }

    protected final String formId;
    protected final FormMeta meta;
    protected final FormShowParameter showParameter;
    protected final FormView parent;
    protected final DataModel model;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected final Map<String, Control> controls = new LinkedHashMap<>();
    protected final Map<String, String> ops = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String[]> notifications = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormView> children = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<Map.Entry<String, Object>> actions = new ArrayList<>();
    private Confirm confirm;
    private Object returnData;
    private boolean closed;

    protected FormView(String formId, FormMeta meta, FormShowParameter showParameter, FormView parent, List<String> pluginClasses) {
        this.formId = formId;
        this.meta = meta;
        this.showParameter = showParameter;
        this.parent = parent;
        DynamicObjectType type = meta == null ? new DynamicObjectType(formId, null) : meta.getType();
        this.model = new DataModel(new DynamicObject(type), field -> meta == null ? null : meta.getEntryOf(field),
                args -> plugins.forEach(p -> p.propertyChanged(args)));
        if (meta != null) {
            meta.pairs("controls").forEach((key, kind) -> controls.put(key, newControl(key, kind)));
            for (DynamicProperty property : type.getProperties()) {
                if ("combo".equals(property.getKind())) {
                    controls.putIfAbsent(property.getName(), new ComboEdit(property.getName()));
                }
            }
            ops.putAll(meta.pairs("ops"));
        }
        for (String className : pluginClasses) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new KDException("Cannot create plugin " + className, e);
            }
        }
    }

    private Control newControl(String key, String kind) {
        switch (kind) {
            case "button":
                return new Button(key);
            case "label":
                return new Label(key);
            case "toolbar":
                return new Toolbar(key, meta.list("toolbar." + key));
            case "entrygrid":
                return new EntryGrid(key);
            case "combo":
                return new ComboEdit(key);
            default:
                return new Control(key);
        }
    }

    /** Opens a form (or, for a ListShowParameter, a list) with the given parent, running its plugins' lifecycle. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        if (parameter instanceof ListShowParameter) {
            String entity = ((ListShowParameter) parameter).getBillFormId();
            ListView list = new ListView(entity, EntityMetadataCache.getForm(entity), parameter, parent);
            list.runOpen();
            return list;
        }
        FormMeta meta = EntityMetadataCache.getForm(parameter.getFormId());
        FormShowParameter shown = parameter;
        if (meta != null && meta.getTable() != null && !(parameter instanceof BaseShowParameter)) {
            shown = new BaseShowParameter();
            shown.copyFrom(parameter);
        }
        FormView view = new FormView(parameter.getFormId(), meta, shown, parent, meta == null ? List.of() : meta.list("plugins"));
        view.runOpen();
        return view;
    }

    /** The start of every open: initialize, registerListener and preOpenForm. */
    protected EventObject beginOpen() {
        EventObject e = new EventObject(this);
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(e));
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(this, showParameter);
        plugins.forEach(p -> p.preOpenForm(pre));
        return e;
    }

    public void runOpen() {
        EventObject e = beginOpen();
        Object pk = showParameter.getPkId();
        if (meta != null && meta.getTable() != null && pk != null && !"0".equals(String.valueOf(pk))) {
            DynamicObject record = ORM.loadByKey(formId, pk, ORM.REF_DEPTH);
            if (record == null) {
                throw new KDException("No " + formId + " record " + pk);
            }
            model.setDataEntity(record);
            setStatus(OperationStatus.EDIT);
            model.setInitializing(true);
            plugins.forEach(p -> p.afterLoadData(e));
        } else {
            setStatus(OperationStatus.ADDNEW);
            model.setInitializing(true);
            plugins.forEach(p -> p.afterCreateNewData(e));
        }
        model.setInitializing(false);
        plugins.forEach(p -> p.beforeBindData(e));
        plugins.forEach(p -> p.afterBindData(e));
    }

    // ---- what the plugins call ----

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public String get(String key) {
                return pageCache.get(key);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(new String[] {"tip", message});
    }

    @Override
    public void showTipNotification(String message, int duration) {
        // The duration is ignored in this stub, which records a plain tip; the platform's overload
        // keeps the tip on screen for the given time.
        showTipNotification(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(new String[] {"success", message});
    }

    @Override
    public void showSuccessNotification(String message, int duration) {
        // The duration is ignored in this stub, which records a plain success message; the
        // platform's overload keeps the message on screen for the given time.
        showSuccessNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(new String[] {"error", message});
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = new Confirm(message, options, listener);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        children.add(open(parameter, this));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public void sendFormAction(IFormView view) {
        actions.add(Map.entry("sendFormAction", view));
    }

    /** Closes the form; the parent's plugin of the close callback's class hears it with the returned data. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(before));
        closed = true;
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            parent.fireClosedCallBack(callBack, returnData);
        }
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public Object invokeOperation(String operateKey) {
        return doOperation(operateKey);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> type) {
        // Any service type other than IClientViewProxy gives null in this stub, while the
        // platform's view also supplies other service interfaces.
        if (IClientViewProxy.class.equals(type)) {
            return (T) (IClientViewProxy) (action, param) -> actions.add(Map.entry(action, param));
        }
        return null;
    }

    @Override
    public void updateView() {
        actions.add(Map.entry("updateView", formId));
    }

    // ---- what the host does for a user ----

    /** Sets a field as a user would; refused when the form is read-only or the field disabled. */
    public void userSetValue(String key, Object value) {
        userSetValue(key, value, 0);
    }

    public void userSetValue(String key, Object value, int row) {
        if (getStatus() == OperationStatus.VIEW || Boolean.FALSE.equals(enabled.get(key))) {
            throw new IllegalStateException(key + " cannot be edited");
        }
        model.setValue(key, value, row);
    }

    public void click(String key) {
        Control control = controls.get(key);
        checkUsable(key, control);
        BeforeClickEvent before = new BeforeClickEvent(control);
        List<ClickListener> listeners = new ArrayList<>(control.getClickListeners());
        listeners.forEach(l -> l.beforeClick(before));
        if (before.isCancel()) {
            return;
        }
        listeners.forEach(l -> l.click(new EventObject(control)));
        if (ops.containsKey(key)) {
            doOperation(ops.get(key));
        }
    }

    public void clickItem(String itemKey) {
        Toolbar toolbar = controls.values().stream().filter(c -> c instanceof Toolbar && ((Toolbar) c).getItems().contains(itemKey))
                .map(c -> (Toolbar) c).findFirst().orElse(null);
        checkUsable(itemKey, toolbar);
        BeforeItemClickEvent before = new BeforeItemClickEvent(toolbar, itemKey);
        List<ItemClickListener> listeners = new ArrayList<>(toolbar.getItemClickListeners());
        listeners.forEach(l -> l.beforeItemClick(before));
        if (before.isCancel()) {
            return;
        }
        listeners.forEach(l -> l.itemClick(new ItemClickEvent(toolbar, itemKey)));
        if (ops.containsKey(itemKey)) {
            doOperation(ops.get(itemKey));
        }
    }

    private void checkUsable(String key, Control control) {
        if (control == null || !isVisible(key) || Boolean.FALSE.equals(enabled.get(key)) || closed) {
            throw new IllegalStateException(key + " cannot be clicked on " + formId);
        }
    }

    /** Runs an operation: beforeDoOperation, then unless cancelled the operation and afterDoOperation; null when cancelled. */
    public OperationResult doOperation(String operateKey) {
        FormOperate operate = FormOperate.create(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result;
        try {
            result = execute(operateKey);
        } catch (KDException e) {
            showErrorNotification(e.getMessage());
            result = new OperationResult(new ArrayList<>(), false);
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        return result;
    }

    protected OperationResult execute(String operateKey) {
        boolean bound = meta != null && meta.getTable() != null;
        DynamicObject record = model.getDataEntity();
        if (bound && "save".equals(operateKey)) {
            List<Object> keys = ORM.save(new DynamicObject[] {record});
            setStatus(OperationStatus.EDIT);
            return new OperationResult(keys);
        }
        if (bound && "delete".equals(operateKey)) {
            ORM.delete(formId, List.of(record.getPkValue()));
            return new OperationResult(List.of(record.getPkValue()));
        }
        if (bound && "refresh".equals(operateKey) && record.getLong("id") != 0) {
            model.setDataEntity(ORM.loadByKey(formId, record.getPkValue(), ORM.REF_DEPTH));
            EventObject e = new EventObject(this);
            model.setInitializing(true);
            plugins.forEach(p -> p.afterLoadData(e));
            plugins.forEach(p -> p.afterBindData(e));
            model.setInitializing(false);
        }
        return new OperationResult(new ArrayList<>());
    }

    /** Answers the open confirm: Yes is its positive button, No its negative one. */
    public void answer(boolean yes) {
        Confirm answered = confirm;
        if (answered == null) {
            throw new IllegalStateException("No confirm is open on " + formId);
        }
        confirm = null;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, answered.listener.getCallBackId(),
                yes ? MessageBoxResult.Yes : MessageBoxResult.No);
        forPluginsOf(answered.listener.getClassName(), p -> p.confirmCallBack(event));
    }

    /** Tells the plugin of the callback's class (every plugin when it names none) that a child closed. */
    public void fireClosedCallBack(CloseCallBack callBack, Object data) {
        ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), data);
        forPluginsOf(callBack.getClassName(), p -> p.closedCallBack(event));
    }

    private void forPluginsOf(String className, Consumer<AbstractFormPlugin> action) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (className == null || plugin.getClass().getName().equals(className)) {
                action.accept(plugin);
            }
        }
    }

    public void focusRow(String gridKey, int row) {
        ((EntryGrid) controls.get(gridKey)).getEntryState().setFocusRow(row);
    }

    // ---- what a user reads ----

    public String getFormId() {
        return formId;
    }

    /** The texts of the notifications of a kind: tip, success or error. */
    public List<String> getNotifications(String kind) {
        List<String> texts = new ArrayList<>();
        notifications.stream().filter(n -> n[0].equals(kind)).forEach(n -> texts.add(n[1]));
        return texts;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Confirm getConfirm() {
        return confirm;
    }

    public List<FormView> getChildren() {
        return children;
    }

    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(visible.get(key));
    }

    public boolean isEnabled(String key) {
        return !Boolean.FALSE.equals(enabled.get(key));
    }

    public List<Map.Entry<String, Object>> getActions() {
        return actions;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getLabelText(String key) {
        return ((Label) controls.get(key)).getText();
    }
}
