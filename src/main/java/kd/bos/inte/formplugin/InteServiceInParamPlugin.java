/*
 * Edits the input parameters of a service in a dialog. Before binding, it parses the JSON array
 * passed as the "param" custom parameter into rows of entryentity, copying type, val, classname
 * and number from each object. When OK is clicked, it turns each row back into a map and
 * serializes the list to JSON. It returns that string to the parent view and closes. On the way
 * back, classname is kept only for type "5" and number only for type "9".
 */
package kd.bos.inte.formplugin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class InteServiceInParamPlugin extends AbstractFormPlugin {

    /**
     * A single shared mapper does both the parsing and the writing.
     */
    private final static ObjectMapper objectMapper = new ObjectMapper();

    private static final String BTNOK = "btnok";
    private final static String PARAM = "param";
    private final static String PARAM_TYPE = "paramtype";
    private final static String PARAM_VALUE = "paramvalue";
    private final static String TYPE = "type";
    private final static String VAL = "val";
    private final static String CLASS_NAME = "classname";
    private final static String NUMBER = "number";
    private static final String ENTRY_ENTITY = "entryentity";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTNOK);
    }


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        String param = (String)this.getView().getFormShowParameter().getCustomParam(PARAM);
        // Without the parameter, the entry keeps whatever rows were bound.
        if (StringUtils.isEmpty(param))  return;

        try {
            //将JSON字符串转换为List<Map>
            List<Map<String, String>> paramList = objectMapper.readValue(param, List.class);
            DynamicObjectCollection coll = getModel().getDataEntity(true).getDynamicObjectCollection(ENTRY_ENTITY);
            // Rows are added until there are at least as many as items, so 3 items and 1 existing
            // row add 2 rows; rows beyond the list keep their values.
            while (coll.size() < paramList.size()) {
                coll.addNew();
            }
            for (int i = 0; i < paramList.size(); i++) {
                Map<String, String> paramItem = paramList.get(i);
                DynamicObject dynamicObject =  coll.get(i);
                dynamicObject.set(PARAM_TYPE, paramItem.get(TYPE));
                dynamicObject.set(PARAM_VALUE, paramItem.get(VAL));
                dynamicObject.set(CLASS_NAME, paramItem.get(CLASS_NAME));
                dynamicObject.set(NUMBER, paramItem.get(NUMBER));
            }
        } catch (IOException ioException) {
            throw new RuntimeException(ioException);
        }
    }



    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Handled in beforeClick, and only for the OK button.
        if(key.equals(BTNOK)) {
            List<Map<String, String>> params = new ArrayList<>(10);
            DynamicObjectCollection coll = getModel().getDataEntity(true).getDynamicObjectCollection(ENTRY_ENTITY);
            for (int i = 0; i < coll.size(); i++) {
                DynamicObject dy = coll.get(i);
                String type = dy.getString(PARAM_TYPE);
                String val = dy.getString(PARAM_VALUE);
                // Every row produces a map with type and val, even when both are empty.
                Map<String, String> item = new HashMap<>(16);
                item.put(TYPE, type);
                item.put(VAL, val);
                // Other types send only type and val, so classname and number edited on them are
                // dropped.
                if("5".equals(type)) {
                    item.put(CLASS_NAME, dy.getString(CLASS_NAME));
				}
                if("9".equals(type)) {
                    item.put(NUMBER, dy.getString(NUMBER));
				}
                params.add(item);
			}

            String json = "";
			try {
				json = objectMapper.writeValueAsString(params);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

            // The JSON string is handed to the parent before the dialog closes.
            this.getView().returnDataToParent(json);
			this.getView().close();
		}
	}
}
