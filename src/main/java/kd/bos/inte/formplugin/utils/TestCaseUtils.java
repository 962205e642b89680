/*
 * Runs test cases against either a static method found by reflection or a microservice method,
 * making one call per entry in paramsList. Each params entry must be an Object[] of call
 * arguments. Each result is serialized to JSON with Jackson and compared with the expected string
 * at the same index, and the per-case map holds isSuccess and the JSON result. Any reflection,
 * invocation or serialization error is wrapped in a RuntimeException and ends the whole run rather
 * than failing one case.
 */
package kd.bos.inte.formplugin.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 组件测试用例公共方法
 */
public class TestCaseUtils {
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private static final String IS_SUCCESS = "isSuccess";
    private static final String RESULT = "result";
    private static final String BOS = "bos";
    private static final Boolean TRUE = Boolean.TRUE;
    private static final Boolean FALSE = Boolean.FALSE;

    /**
     * 组件测试
     * @param className
     * @param methodName
     * @param argsName 以分号分隔的参数类名
     * @param paramsList
     * @param expectedResultList
     * @return 测试的结果
     */
    public static List<Map<String,Object>> testReflectCase(String className, String methodName, String argsName, List<Object> paramsList,List<String> expectedResultList){
        String[] clazzName;
        // argsName holds fully qualified class names separated by semicolons; for example,
        // java.lang.String;java.lang.Integer gives two parameter types, and an empty argsName
        // means none. The types are resolved here even though findStaticMethod uses them only when
        // the method name is not unique.
        if(StringUtils.isEmpty(argsName)){
            clazzName=new String[0];
        }else{
            clazzName=argsName.split(";");
        }
        Class[] clazzArray = new Class[clazzName.length];
        for (int i=0;i<clazzArray.length;i++){
            try{
                clazzArray[i]=Class.forName(clazzName[i]);
            }catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        Method method=findStaticMethod(className,methodName,clazzArray);
        List<Map<String,Object>> resultList = new ArrayList<>();
        for(int i=0;i<paramsList.size();i++){
            Map<String,Object> resultMap = new HashMap<>();
            resultMap.put(IS_SUCCESS,FALSE);
            // expectedResultList must have at least as many entries as paramsList. The null invoke
            // target works only because findStaticMethod returns static methods.
            Object[] params = (Object[]) paramsList.get(i);
            Object result = null;
            try {
                result=method.invoke(null,params);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            try {
                String resultStr = objectMapper.writeValueAsString(result);
                String expectedResult = expectedResultList.get(i);
                // An empty or null expected string counts as success without comparison; otherwise
                // the JSON text must match exactly, so a result of 3 serializes to 3 and matches
                // an expected string of 3.
                if(StringUtils.isNotEmpty(expectedResult)){
                    if(expectedResult.equals(resultStr)){
                        resultMap.put(IS_SUCCESS,TRUE);
                    }
                }else{
                    resultMap.put(IS_SUCCESS,TRUE);
                }
                resultMap.put(RESULT,resultStr);
                resultList.add(resultMap);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return resultList;
    }

    /**
     * 根据类路径查找方法
     * @param className 类路径
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @return 方法
     */
    private static Method findStaticMethod(String className, String methodName, Class<?>... parameterTypes){
        try{
            Class<?> clazz = Class.forName(className);
            Method[] methods=clazz.getDeclaredMethods();
            Method method=null;
            int size=0;
            // Counts the static methods with the requested name; an instance method with that name
            // is ignored here.
            for(Method m:methods){
                if(m.getName().equals(methodName)){
                    // 只取static方法
                    if(Modifier.isStatic(m.getModifiers())){
                        method=m;
                        size++;
                    }
                }
            }
            // 未找到唯一的同名静态方法时，用指定类型查找
            if(size!=1){
                // With zero or several static candidates, the exact parameter types decide. A
                // missing method or a non-static match raises an exception, which the catch below
                // wraps again.
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if(!Modifier.isStatic(method.getModifiers())){
                    throw new RuntimeException();
                }
            }
            // 非public的静态方法也可调用
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 微服务服务组件测试用例
     * @param cloudName
     * @param appName
     * @param serviceName
     * @param methodName
     * @param paramsList
     * @param expectedResultList
     * @return 测试结果
     */
    public static List<Map<String,Object>> testMserviceCase(String cloudName, String appName, String serviceName,String methodName,
                                                              List<Object> paramsList,List<String> expectedResultList){
        List<Map<String,Object>> resultList = new ArrayList<>();
        for(int i=0;i<paramsList.size();i++){
            Map<String,Object> resultMap = new HashMap<>();
            resultMap.put(IS_SUCCESS,FALSE);
            Object[] params = (Object[]) paramsList.get(i);
            Object result =null;
            // appName bos goes to invokeBOSService, which is not passed cloudName; any other app
            // goes to invokeBizService with cloudName. Exceptions from these calls propagate
            // unwrapped, unlike in testReflectCase.
            if(BOS.equals(appName)){
                result=DispatchServiceHelper.invokeBOSService(appName, serviceName, methodName, params);
            }else{
                result=DispatchServiceHelper.invokeBizService(cloudName, appName, serviceName, methodName, params);
            }
            try {
                String resultStr = objectMapper.writeValueAsString(result);
                String expectedResult = expectedResultList.get(i);
                if(StringUtils.isNotEmpty(expectedResult)){
                    if(expectedResult.equals(resultStr)){
                        resultMap.put(IS_SUCCESS,TRUE);
                    }
                }else{
                    resultMap.put(IS_SUCCESS,TRUE);
                }
                resultMap.put(RESULT,resultStr);
                resultList.add(resultMap);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }
        return resultList;


    }
}
