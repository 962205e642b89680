// Stand-in of the platform: an open list of an entity: its rows from the data provider, the rows a user
// selected, and the list toolbar whose item clicks reach every list plugin.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache.FormMeta;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.FormView;
import kd.bos.orm.ORM;

public class ListView extends FormView {
    private static final int PAGE_SIZE = 100;

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListDataProvider provider;
    private DynamicObjectCollection rows;

    public ListView(String entity, FormMeta meta, FormShowParameter parameter, FormView parent) {
        super(entity, meta, parameter, parent, meta.list("listplugins"));
        controls.clear();
        ops.clear();
        Toolbar toolbar = new Toolbar("toolbarap", meta.list("listtoolbar"));
        plugins.forEach(toolbar::addItemClickListener);
        controls.put(toolbar.getKey(), toolbar);
        ops.putAll(meta.pairs("listops"));
    }

    @Override
    public void runOpen() {
        EventObject e = beginOpen();
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
        SetFilterEvent filter = new SetFilterEvent(this);
        for (AbstractFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).beforeCreateListDataProvider(args);
                ((AbstractListPlugin) plugin).setFilter(filter);
            }
        }
        // Filters that plugins add in setFilter never reach the loaded rows in this stub, unlike
        // the platform's list.
        provider = args.getListDataProvider() == null ? new ListDataProvider() : args.getListDataProvider();
        provider.setEntityType(meta.getType());
        refresh();
        plugins.forEach(p -> p.afterBindData(e));
    }

    /** Reads the first page again. */
    public void refresh() {
        rows = provider.getData(0, PAGE_SIZE);
    }

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void selectRows(Object... keys) {
        selectedRows.clear();
        for (Object key : keys) {
            selectedRows.add(new ListSelectedRow(key));
        }
    }

    /** Delete removes the selected rows; delete and refresh read the rows again. */
    @Override
    protected OperationResult execute(String operateKey) {
        List<Object> keys = new ArrayList<>();
        if ("delete".equals(operateKey)) {
            selectedRows.forEach(row -> keys.add(row.getPrimaryKeyValue()));
            ORM.delete(formId, keys);
            selectedRows.clear();
        }
        if ("delete".equals(operateKey) || "refresh".equals(operateKey)) {
            refresh();
        }
        return new OperationResult(keys);
    }
}
