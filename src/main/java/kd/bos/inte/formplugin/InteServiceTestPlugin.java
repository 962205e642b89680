/*
 * Form plugin for a test-case bill that calls a service method with parameters taken from entry
 * rows and compares each result with the row's expected result. The header field type selects how
 * the call is made: "0" uses TestCaseUtils.testMserviceCase with cloud, app, service and method
 * names, and "1" uses TestCaseUtils.testReflectCase with class, method and argument names. The
 * visibility of those header fields follows the same value. Each row's inparam text is a JSON list
 * that parseParam turns into an Object[] of typed arguments before the call. The batch toolbar
 * item runs every row and reports failed cases by name, while a Donothing operation runs only the
 * focused row and shows each result. A modal inte_service_in_param form edits the focused row's
 * inparam and writes it back through the setinparam close callback.
 */
package kd.bos.inte.formplugin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.inte.formplugin.utils.TestCaseUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InteServiceTestPlugin extends AbstractFormPlugin {
    private static final String INPARAM = "inparam";
    private static final String TBMAIN = "tbmain";
    private static final String CLOUD_NAME = "cloudname";
    private static final String APP_NAME = "appname";
    private static final String SERVICE_NAME = "servicename";
    private static final String METHOD_NAME = "methodname";
    private static final String REFCLASS_NAME = "refclassname";
    private static final String REFMETHOD_NAME = "refmethodname";
    private static final String REFARGS_NAME = "refargsname";
    private static final String FLEXPANELAP = "flexpanelap";
    private static final String TYPE = "type";
    private static final String BATCH_EXEC = "batchexec";
    private static final String EXPECTED_RESULT = "expectedresult";
    private static final String IS_SUCCESS = "isSuccess";
    private static final String TEST_CASE = "testcase";
    private static final String INTE_SERVICE_IN_PARAM = "inte_service_in_param";
    private static final String PARAM = "param";
    private static final String SETINPARAM = "setinparam";
    private static final String RESULT = "result";
    private static final String SCRIPT = "script";
    private static final String VAL = "val";
    private static final String CLASS_NAME = "classname";
    private static final String NUMBER = "number";
    private static final String ENTRY_ENTITY = "entryentity";
    /**
     * Boolean constants passed as the first argument of setVisible to show or hide groups of
     * fields.
     */
    private static final Boolean TRUE = true;
    private static final Boolean FALSE = false;
    // 参数对象只允许平台(kd)及JDK的java.lang、java.util、java.math、java.time包中的类
    private static final Pattern PARAM_CLASS = Pattern.compile("kd\\..+|java\\.(lang|util|math|time)\\.[^.]+");
    /**
     * Two class gates for parameter values work together here. The pattern above admits any class
     * name under kd. and direct members of java.lang, java.util, java.math and java.time before
     * type 5 calls Class.forName: java.util.HashMap passes, but
     * java.util.concurrent.ConcurrentHashMap does not. This filter applies the same packages to
     * Java deserialization in type 7, where kd.** also covers subpackages and the trailing !*
     * rejects every other class.
     */
    private static final ObjectInputFilter PARAM_CLASS_FILTER =
            ObjectInputFilter.Config.createFilter("kd.**;java.lang.*;java.util.*;java.math.*;java.time.*;!*");

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The inparam button gets a click listener so beforeClick can open the parameter editor,
        // and the toolbar listener routes its items to beforeItemClick.
        addClickListeners(INPARAM);
        Toolbar toolbar = this.getControl(TBMAIN);
        toolbar.addItemClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String type = this.getModel().getDataEntity().getString(TYPE);
        //set visibility according to the exact type of the bill
        this.getView().setVisible(FALSE, CLOUD_NAME, APP_NAME, SERVICE_NAME, METHOD_NAME);
        this.getView().setVisible(FALSE, REFCLASS_NAME, REFMETHOD_NAME, REFARGS_NAME);
        this.getView().setVisible(TRUE, FLEXPANELAP);
        if (type.equals("0")) {
            this.getView().setVisible(TRUE, CLOUD_NAME, APP_NAME, SERVICE_NAME, METHOD_NAME);
        } else if (type.equals("1")) {
            this.getView().setVisible(TRUE, REFCLASS_NAME, REFMETHOD_NAME, REFARGS_NAME);
        } else if (type.equals("2")) {
            this.getView().setVisible(TRUE, FLEXPANELAP);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        if (key.equals(TYPE)) {
            // The first entry of the change set carries the new type value. Each branch sets all
            // three groups explicitly, so switching from one type to another never leaves the
            // previous group visible.
            String typeVal = (String) e.getChangeSet()[0].getNewValue();
            if (typeVal.equals("0")) {
                this.getView().setVisible(TRUE, CLOUD_NAME, APP_NAME, SERVICE_NAME, METHOD_NAME);
                this.getView().setVisible(FALSE, REFCLASS_NAME, REFMETHOD_NAME, REFARGS_NAME);
                this.getView().setVisible(TRUE, FLEXPANELAP);
            } else if (typeVal.equals("1")) {
                this.getView().setVisible(FALSE, CLOUD_NAME, APP_NAME, SERVICE_NAME, METHOD_NAME);
                this.getView().setVisible(TRUE, REFCLASS_NAME, REFMETHOD_NAME, REFARGS_NAME);
                this.getView().setVisible(TRUE, FLEXPANELAP);
            } else if (typeVal.equals("2")) {
                this.getView().setVisible(FALSE, CLOUD_NAME, APP_NAME, SERVICE_NAME, METHOD_NAME);
                this.getView().setVisible(FALSE, REFCLASS_NAME, REFMETHOD_NAME, REFARGS_NAME);
                this.getView().setVisible(TRUE, FLEXPANELAP);
            } else {
                this.getView().setVisible(FALSE, CLOUD_NAME, APP_NAME, SERVICE_NAME, METHOD_NAME);
                this.getView().setVisible(FALSE, REFCLASS_NAME, REFMETHOD_NAME, REFARGS_NAME);
                this.getView().setVisible(FALSE, FLEXPANELAP);
            }
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();

        if (key.equals(BATCH_EXEC)) {
            // Cancelling stops the platform's default handling of the item, because the plugin
            // performs the whole run itself.
            evt.setCancel(true);
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            String type = dataEntity.getString(TYPE);
            DynamicObjectCollection coll = dataEntity.getDynamicObjectCollection(ENTRY_ENTITY);

            List<Object> paramsArrayList = new ArrayList<>();
            List<String> expectedResultList = new ArrayList<>();

            // Rows are walked in order, so index i of both lists matches entry row i. An empty
            // inparam yields a zero-length argument array without parsing, while malformed text
            // throws from parseParam and aborts the whole batch.
            for (DynamicObject rowDy : coll) {
                String paramStr = rowDy.getString(INPARAM);
                String expectedResult = rowDy.getString(EXPECTED_RESULT);
                Object[] paramsArray = StringUtils.isEmpty(paramStr) ? new Object[]{} : parseParam(paramStr);

                expectedResultList.add(expectedResult);
                paramsArrayList.add(paramsArray);
            }
            List<Map<String, Object>> resultList = new ArrayList<>();
            if ("0".equals(type)) {
                // MSERVICE 微服务调用
                String cloudName = dataEntity.getString(CLOUD_NAME);
                String appName = dataEntity.getString(APP_NAME);
                String serviceName = dataEntity.getString(SERVICE_NAME);
                String methodName = dataEntity.getString(METHOD_NAME);
                resultList = TestCaseUtils.testMserviceCase(cloudName, appName, serviceName, methodName, paramsArrayList, expectedResultList);


            } else if ("1".equals(type)) {

                // REFLECT 反射
                String className = dataEntity.getString(REFCLASS_NAME);
                String methodName = dataEntity.getString(REFMETHOD_NAME);
                String argsName = dataEntity.getString(REFARGS_NAME);
                resultList = TestCaseUtils.testReflectCase(className, methodName, argsName, paramsArrayList, expectedResultList);
            } else if ("2".equals(type)) {
                // MANUAL 手动
            }
            StringBuilder builder = new StringBuilder();
            int i = 0;
            // Results are matched to entry rows by position: the i-th map is taken to belong to
            // the i-th row of coll, and that row's testcase name is quoted when its isSuccess flag
            // is false. With rows A, B and C where only B fails, the message is "[B] cases
            // failed;".
            for (Map<String, Object> map : resultList) {
                if (!(Boolean) map.get(IS_SUCCESS)) {
                    String testCaseName = coll.get(i).getString(TEST_CASE);
                    builder.append('[').append(testCaseName).append("] cases failed;");
                }
                i++;
            }
            String resultStr = builder.toString();
            // An empty builder means no result map reported a failure.
            if (StringUtils.isEmpty(resultStr)) {
                this.getView().showMessage("All cases successfully.");
            } else {
                this.getView().showMessage(resultStr);
            }

        }

    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (INPARAM.equals(key)) {
            // Cancelling keeps the button's default action from running. Nothing happens when no
            // entry row has focus, because the focus row is then below zero.
            evt.setCancel(true);
            EntryGrid grid = this.getView().getControl(ENTRY_ENTITY);
            int row = grid.getEntryState().getFocusRow();
            if (row < 0) {
                return;
            }
            // The focused row's current inparam text is handed to the editor form as its param
            // custom parameter, and the modal close callback tagged setinparam returns the edited
            // text.
            String param = this.getModel().getDataEntity(true).getDynamicObjectCollection(ENTRY_ENTITY).get(row).getString(INPARAM);
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(INTE_SERVICE_IN_PARAM);//设置新界面的formId
            parameter.setCustomParam(PARAM, param);
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCloseCallBack(new CloseCallBack(this, SETINPARAM));
            this.getView().showForm(parameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        String actionId = e.getActionId();
        String returnData = (String) e.getReturnData();
        // Only the setinparam callback with a non-empty string is applied, so closing the editor
        // without returning text leaves the row unchanged. The value goes to the row that has
        // focus when the form closes, not to a row stored when the form opened.
        if (SETINPARAM.equals(actionId) && StringUtils.isNotEmpty(returnData)) {
            EntryGrid grid = this.getView().getControl(ENTRY_ENTITY);
            int row = grid.getEntryState().getFocusRow();
            this.getModel().setValue(INPARAM, returnData, row);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // A Donothing operation acts as the single-case trigger: the operation itself is
        // cancelled, and the focused row, if there is one, is run alone.
        if (args.getSource() instanceof Donothing) {
            args.setCancel(true);
            EntryGrid grid = this.getView().getControl(ENTRY_ENTITY);
            int row = grid.getEntryState().getFocusRow();
            if (row < 0) {
                return;
            }
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            DynamicObject rowDy = dataEntity.getDynamicObjectCollection(ENTRY_ENTITY).get(row);
            String type = dataEntity.getString(TYPE);
            String paramStr = rowDy.getString(INPARAM);
            String expectedResult = rowDy.getString(EXPECTED_RESULT);
            Object[] paramsArray = StringUtils.isEmpty(paramStr) ? new Object[]{} : parseParam(paramStr);

            List<Map<String, Object>> resultList = new ArrayList<>();
            if ("0".equals(type)) {
                // MSERVICE 微服务调用
                String cloudName = dataEntity.getString(CLOUD_NAME);
                String appName = dataEntity.getString(APP_NAME);
                String serviceName = dataEntity.getString(SERVICE_NAME);
                String methodName = dataEntity.getString(METHOD_NAME);
                // The single argument array and expected result are wrapped in one-element lists,
                // so the same batch helpers serve one case.
                resultList = TestCaseUtils.testMserviceCase(cloudName, appName, serviceName, methodName, Collections.singletonList(paramsArray), Collections.singletonList(expectedResult));


            } else if ("1".equals(type)) {

                // REFLECT 反射
                String className = dataEntity.getString(REFCLASS_NAME);
                String methodName = dataEntity.getString(REFMETHOD_NAME);
                String argsName = dataEntity.getString(REFARGS_NAME);
                resultList = TestCaseUtils.testReflectCase(className, methodName, argsName, Collections.singletonList(paramsArray), Collections.singletonList(expectedResult));

            } else if ("2".equals(type)) {
                // MANUAL 手动
                String script = dataEntity.getString(SCRIPT);
            }
            StringBuilder builder = new StringBuilder();

            // Each result map becomes one line, either "Case Success, result: <result>" or "Case
            // Fail, result: <result>", ending with a newline.
            for (Map<String, Object> map : resultList) {
                boolean isSuccess = (boolean) map.get(IS_SUCCESS);
                String resultInfo = (String) map.get(RESULT);
                builder.append("Case").append(isSuccess ? " Success" : " Fail")
                        .append(", result:")
                        .append(resultInfo)
                        .append('\n');
            }
            String resultStr = builder.toString();
            this.getView().showMessage(resultStr);
        }
    }

    /**
     * Converts the JSON inparam text into call arguments. The text must be a JSON array of objects
     * whose type, val, classname and number fields hold strings, and element i of the array
     * becomes argument i. A missing val or the text "null" gives null. A blank val also gives null
     * for every type except 0, where the blank string itself is kept. Parse, class and decode
     * errors are rethrown as RuntimeException. For example,
     * [{"type":"1","val":"42"},{"type":"0","val":" "}] yields {Integer 42, " "}.
     */
    private static Object[] parseParam(String paramStr) {
        ObjectMapper objectMapper = new ObjectMapper();
        List<Map<String, String>> params = new ArrayList<>();
        try {
            params = objectMapper.readValue(paramStr, List.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Object[] paramsArray = new Object[params.size()];
        for (int i = 0; i < paramsArray.length; i++) {
            Map<String, String> info = params.get(i);
            // The type field must be numeric text: Integer.parseInt throws NumberFormatException
            // for a missing or non-numeric value, and it is not caught here.
            int type = Integer.parseInt(info.get(TYPE));
            String valStr = info.get(VAL);
            String className = info.get(CLASS_NAME);
            String number = info.get(NUMBER);
            Object val = null;
            if (valStr == null || "null".equals(valStr)) {
                paramsArray[i] = null;
            } else if (type == 0 || !"".equals(valStr.trim())){
                // A code with no case, such as 4 or 6, leaves val null, so the argument is null.
                switch (type) {
                    case 0:
                        val = valStr;
                        break;
                    case 1:
                        val = Integer.valueOf(valStr);
                        break;
                    case 2:
                        val = Long.valueOf(valStr);
                        break;
                    // base underlying type
                    case 3:
                        // The date pattern is chosen by text length: 10 characters parse as
                        // yyyy-MM-dd and 19 as yyyy-MM-dd HH:mm:ss, both in the default time zone.
                        // Any other length leaves the argument null.
                        if (valStr.length() == 10) {
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                val = format.parse(valStr);
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                        } else if (valStr.length() == 19) {
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                val = format.parse(valStr);
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        break;
                    case 5:
                        try {
                            // The class name is checked against PARAM_CLASS before loading. A
                            // rejected name throws ClassNotFoundException, which is then wrapped
                            // like any other failure, and an accepted class receives val read as
                            // JSON.
                            if (!PARAM_CLASS.matcher(className).matches()) {
                                throw new ClassNotFoundException(className);
                            }
                            Class clazz = Class.forName(className);
                            val = objectMapper.readValue(valStr, clazz);
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                        break;
                    // ext underlying type
                    case 7:
                        // Here val is Base64 text of a Java-serialized object. The filter is
                        // installed before readObject, so every class in the stream is checked
                        // against PARAM_CLASS_FILTER, and a rejected class makes readObject throw.
                        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(valStr)))) {
                            in.setObjectInputFilter(PARAM_CLASS_FILTER);
                            val = in.readObject();
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                        break;
                    case 8:
                        // The BigDecimal keeps the exact decimal text, so "0.10" keeps a scale of
                        // 2.
                        val = new BigDecimal(valStr);
                        break;
                    case 9:
                        // The val field is read as the long primary key, and number names the
                        // entity whose single record is loaded.
                        val = BusinessDataServiceHelper.loadSingle(Long.valueOf(valStr), number);
                        break;
                }
                paramsArray[i] = val;
            }
        }
        return paramsArray;
    }
}
