/*
 * Drives TestCaseUtils three ways: by reflection on a named class and method, through a registered
 * service, and in batch from the inte_servicetest form, whose entry rows hold typed JSON
 * parameters. The direct calls take one argument array and one expected JSON text per case. They
 * return one map per case with isSuccess and result. A wrong expectation gives isSuccess false,
 * while an unresolvable class or method throws.
 */
package kd.bos.inte.formplugin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.host.Host;
import kd.bos.mvc.FormView;

class TestCaseUtilsTest {

    @BeforeEach
    void reset() {
        Host.resetData();
    }

    /** What a reflect case receives: the argument's class and value. */
    public static String kind(Object o) {
        // 7L gives "Long:7" and null gives "null", so a batch case's expected text shows which
        // type its JSON parameter was parsed into.
        return o == null ? "null" : o.getClass().getSimpleName() + ":" + o;
    }

    private static List<Object> args(Object... callArgs) {
        // The cast stops List.of from spreading the varargs. args("a", ",") is one case whose
        // arguments are {"a", ","}, and args() is one case with no arguments.
        return List.of((Object) callArgs);
    }

    @Test
    void reflectCaseChecksExpectationAndFindsTheMethod() {
        Map<String, Object> any = TestCaseUtils.testReflectCase(FormatUtils.class.getName(), "getNumFormat", "",
                args("123456789", ",", "."), Arrays.asList((String) null)).get(0);
        assertEquals(true, any.get("isSuccess"));
        assertEquals("\"123456789,00\"", any.get("result"));

        // Naming the parameter type picks valueOf(Object) among the overloads. The next call
        // differs only by an empty type list and an empty expectation, which passes elsewhere, and
        // it throws.
        Map<String, Object> overload = TestCaseUtils.testReflectCase("java.lang.String", "valueOf", "java.lang.Object",
                args(12L), List.of("\"12\"")).get(0);
        assertEquals(true, overload.get("isSuccess"));
        assertThrows(RuntimeException.class,
                () -> TestCaseUtils.testReflectCase("java.lang.String", "valueOf", "", args(12L), List.of("")));
        assertThrows(RuntimeException.class,
                () -> TestCaseUtils.testReflectCase("kd.bos.NoSuchClass", "run", "", args(), List.of("")));
    }

    @Test
    void serviceCaseReachesTheRegisteredServiceForBosAndOtherApps() {
        Host.signIn("demo");
        for (String app : new String[] {"bos", "inte"}) {
            // The empty expectation passes. "zh_CN" fails because the result is a JSON object
            // whose number is zh_CN, not that bare string.
            List<Map<String, Object>> results = TestCaseUtils.testMserviceCase("bos", app, "InteService", "getUserLang",
                    List.<Object>of(new Object[] {100002L}, new Object[] {100002L}), List.of("", "\"zh_CN\""));
            assertEquals(true, results.get(0).get("isSuccess"));
            assertTrue(((String) results.get(0).get("result")).contains("\"number\":\"zh_CN\""));
            assertEquals(false, results.get(1).get("isSuccess"));
        }
    }

    @Test
    void batchParsesEachParameterType() throws IOException {
        FormView v = Host.signIn("admin").open("inte_servicetest");
        v.userSetValue("type", "1");
        v.userSetValue("refclassname", TestCaseUtilsTest.class.getName());
        v.userSetValue("refmethodname", "kind");
        // Each pair is a parameter JSON and the text kind returns. Type 2 gives Long, 1 Integer,
        // and 8 BigDecimal keeping scale 1.50. Type 0 keeps a blank string, 5 reads val as JSON
        // into classname, and 7 reads Base64 Java serialization. A null or blank type-2 val gives
        // null.
        String[][] cases = {
            {"{\"type\":\"2\",\"val\":\"7\"}", "Long:7"},
            {"{\"type\":\"1\",\"val\":\"7\"}", "Integer:7"},
            {"{\"type\":\"8\",\"val\":\"1.50\"}", "BigDecimal:1.50"},
            {"{\"type\":\"2\",\"val\":null}", "null"},
            {"{\"type\":\"2\",\"val\":\" \"}", "null"},
            {"{\"type\":\"0\",\"val\":\" \"}", "String: "},
            {"{\"type\":\"5\",\"val\":\"{\\\"a\\\":\\\"1\\\"}\",\"classname\":\"java.util.HashMap\"}", "HashMap:{a=1}"},
            {"{\"type\":\"7\",\"val\":\"" + serialized(new ArrayList<>(List.of("x"))) + "\"}", "ArrayList:[x]"},
        };
        for (String[] c : cases) {
            int row = v.getModel().createNewEntryRow("entryentity");
            v.userSetValue("testcase", c[1], row);
            v.userSetValue("inparam", "[" + c[0] + "]", row);
            v.userSetValue("expectedresult", "\"" + c[1] + "\"", row);
        }
        v.clickItem("batchexec");
        assertEquals(List.of("All cases successfully."), v.getMessages());

        for (String refused : new String[] {"{\"type\":\"5\",\"val\":\"\\\"x\\\"\",\"classname\":\"java.io.File\"}",
                "{\"type\":\"7\",\"val\":\"" + serialized(new File("x")) + "\"}"}) {
            // Row 0's parameter is replaced in turn. A File is refused both as type 5 and as type
            // 7, while HashMap and ArrayList passed above.
            v.userSetValue("inparam", "[" + refused + "]", 0);
            assertThrows(RuntimeException.class, () -> v.clickItem("batchexec"), refused);
        }
    }

    private static String serialized(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Closing the stream before toByteArray flushes every buffered byte into the array.
            out.writeObject(o);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
