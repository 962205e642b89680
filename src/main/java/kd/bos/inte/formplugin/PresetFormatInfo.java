/*
 * Holds the fixed format tables that number and currency formatting choices are checked against,
 * all filled once by the static initializer when the class loads. There are three lists of offered
 * patterns: numeric negative, currency negative and currency positive. Two constraint maps chain
 * them. A numeric negative pattern maps to the currency negative patterns it allows, and each of
 * those maps to the currency positive patterns it allows. Each pattern places a sign, parentheses
 * or '¥' around ','. Separately, each sample number string maps to its grouping sample, decimal
 * point and separator. Every table is a mutable static collection shared by all users of the
 * class.
 */
package kd.bos.inte.formplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维护系统格式化所需的必要数据，如正负数格式、货币正负格式、货币前缀格式
 */
public class PresetFormatInfo {

    // 货币负号格式对应的数值负号格式
    protected static final Map<String, List<String>> numNegConstraintCurrNegMap = new HashMap<>();
    // 货币正数格式对应的货币负号格式
    protected static final Map<String, List<String>> currNegConstraintCurrPosMap = new HashMap<>();

    // 数值负号格式
    protected static final List<String> numNegFormatList = new ArrayList<>(10);
    // 货币负号格式
    protected static final List<String> currNegFormatList = new ArrayList<>(10);
    // 货币正数格式
    protected static final List<String> currPosFormatList = new ArrayList<>(10);


    // 需要添加前缀0的准备格式
    protected static final List<String> leadingZeroFormatList = new ArrayList<>(10);

    // 准备的示例数值格式
    protected static final List<String> numFormatList = new ArrayList<>(10);
    // 准备的货币示例前缀
    protected static final List<String> currShowPrefixList = new ArrayList<>(10);

    // 准备的示例数值格式数据
    protected static final Map<String, Map<String, String>> numFormatMap = new HashMap<>();

    /**
     * These two spaced parenthesis patterns are named because each is used in
     * numNegConstraintCurrNegMap, currNegConstraintCurrPosMap and currNegFormatList, so changing
     * one value here changes all three tables together.
     */
    protected static final String CURR_NEG_FORMAT_SYMBOL_IN_FRONT = "(¥ ,)";
    protected static final String CURR_NEG_FORMAT_SYMBOL_IN_BACK = "(, ¥)";

    /**
     * Grouping sample for the three-digit layouts. The commas only mark where groups break; the
     * real separator character comes from each entry's "sep" value. It is shared by three
     * numFormatMap entries.
     */
    protected static final String DIGIT_SYMBOL_GROUP_THREE = "123,456,789";

    /**
     * Keys of the inner maps in numFormatMap; the third key, "sep", is written inline at each put.
     */
    protected static final String GROUP = "group";
    protected static final String POINT = "point";

    static {
        // Every currency negative pattern allowed under the numeric "(,)" format also wraps in
        // parentheses, with '¥' inside on either side, with or without a space.
        List<String> parenthesisCurrNegList = new ArrayList<>();
        parenthesisCurrNegList.add("(¥,)");
        parenthesisCurrNegList.add("(,¥)");
        parenthesisCurrNegList.add(CURR_NEG_FORMAT_SYMBOL_IN_FRONT);
        parenthesisCurrNegList.add(CURR_NEG_FORMAT_SYMBOL_IN_BACK);
        numNegConstraintCurrNegMap.put("(,)", parenthesisCurrNegList);
        // This one list object is stored under both "-," and "- ,", so adding to it through either
        // key changes what both keys return; the trailing list below is shared the same way under
        // ",-" and ", -".
        List<String> leadingSignCurrNegList = new ArrayList<>();
        leadingSignCurrNegList.add("¥-,");
        leadingSignCurrNegList.add("-¥,");
        leadingSignCurrNegList.add("-,¥");
        leadingSignCurrNegList.add("-¥ ,");
        leadingSignCurrNegList.add("-, ¥");
        leadingSignCurrNegList.add("¥ -,");
        numNegConstraintCurrNegMap.put("-,", leadingSignCurrNegList);
        numNegConstraintCurrNegMap.put("- ,", leadingSignCurrNegList);
        List<String> trailingSignCurrNegList = new ArrayList<>();
        trailingSignCurrNegList.add("¥,-");
        trailingSignCurrNegList.add(",¥-");
        trailingSignCurrNegList.add("¥ ,-");
        trailingSignCurrNegList.add(",-¥");
        numNegConstraintCurrNegMap.put(",-", trailingSignCurrNegList);
        numNegConstraintCurrNegMap.put(", -", trailingSignCurrNegList);

        // The allowed positive patterns keep '¥' on the same side as the negative pattern. For
        // example "-¥," maps to ["¥,", "¥ ,"] and ",¥-" maps to [",¥", ", ¥"]. Each side's list is
        // one shared object.
        List<String> symbolInFrontCurrPosList = new ArrayList<>();
        symbolInFrontCurrPosList.add("¥,");
        symbolInFrontCurrPosList.add("¥ ,");
        currNegConstraintCurrPosMap.put("(¥,)", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put("-¥,", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put("¥-,", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put("¥,-", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put("-¥ ,", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put("¥ ,-", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put("¥ -,", symbolInFrontCurrPosList);
        currNegConstraintCurrPosMap.put(CURR_NEG_FORMAT_SYMBOL_IN_FRONT, symbolInFrontCurrPosList);
        List<String> symbolInBackCurrPosList = new ArrayList<>();
        symbolInBackCurrPosList.add(",¥");
        symbolInBackCurrPosList.add(", ¥");
        currNegConstraintCurrPosMap.put("(,¥)", symbolInBackCurrPosList);
        currNegConstraintCurrPosMap.put("-,¥", symbolInBackCurrPosList);
        currNegConstraintCurrPosMap.put(",¥-", symbolInBackCurrPosList);
        currNegConstraintCurrPosMap.put("-, ¥", symbolInBackCurrPosList);
        currNegConstraintCurrPosMap.put(",-¥", symbolInBackCurrPosList);
        currNegConstraintCurrPosMap.put(CURR_NEG_FORMAT_SYMBOL_IN_BACK, symbolInBackCurrPosList);


        numNegFormatList.add("(,)");
        numNegFormatList.add("-,");
        numNegFormatList.add("- ,");
        numNegFormatList.add(",-");
        numNegFormatList.add(", -");

        // Currency negative patterns in display order. ",- ¥" and ", ¥-" appear here but are not
        // keys of currNegConstraintCurrPosMap, so a lookup there for either yields null.
        currNegFormatList.add("(¥,)");
        currNegFormatList.add("-¥,");
        currNegFormatList.add("¥-,");
        currNegFormatList.add("¥,-");
        currNegFormatList.add("(,¥)");
        currNegFormatList.add("-,¥");
        currNegFormatList.add(",¥-");
        currNegFormatList.add("-¥ ,");
        currNegFormatList.add("-, ¥");
        currNegFormatList.add("¥ ,-");
        currNegFormatList.add("¥ -,");
        currNegFormatList.add(",-¥");
        currNegFormatList.add(",- ¥");
        currNegFormatList.add(", ¥-");
        currNegFormatList.add(CURR_NEG_FORMAT_SYMBOL_IN_FRONT);
        currNegFormatList.add(CURR_NEG_FORMAT_SYMBOL_IN_BACK);

        currPosFormatList.add("¥,");
        currPosFormatList.add(",¥");
        currPosFormatList.add("¥ ,");
        currPosFormatList.add(", ¥");

        leadingZeroFormatList.add("0");
        leadingZeroFormatList.add("1");

        // These seven strings are exactly the keys of numFormatMap, so any sample picked from this
        // list resolves to its group, point and sep; a new sample needs an entry in both.
        numFormatList.add("123,456,789.00");
        numFormatList.add("123.456.789,00");
        numFormatList.add("123 456 789,00");
        numFormatList.add("1 2345 6789.00");
        numFormatList.add("1,2345,6789.00");
        numFormatList.add("123456789.00");
        numFormatList.add("123456789,00");

        currShowPrefixList.add("1");
        currShowPrefixList.add("2");
        currShowPrefixList.add("3");

        // "123456789.00", ".", ","
        Map<String, String> format1 = new HashMap<>();
        // Ungrouped layout: the group sample has no commas, so digits are not split, yet "sep"
        // still carries a value.
        format1.put(GROUP, "123456789");
        format1.put(POINT, ".");
        format1.put("sep", ",");
        numFormatMap.put("123456789.00", format1);
        // "123456789,00", ",", "."
        Map<String, String> format2 = new HashMap<>();
        format2.put(GROUP, "123456789");
        format2.put(POINT, ",");
        format2.put("sep", ".");
        numFormatMap.put("123456789,00", format2);

        Map<String, String> format3 = new HashMap<>();
        format3.put(GROUP, DIGIT_SYMBOL_GROUP_THREE);
        format3.put(POINT, ".");
        format3.put("sep", ",");
        numFormatMap.put("123,456,789.00", format3);

        // "123.456.789,00", ".", ","
        Map<String, String> format5 = new HashMap<>();
        // Example: the sample "123.456.789,00" resolves to group "123,456,789" (groups of three),
        // point "," and sep ".".
        format5.put(GROUP, DIGIT_SYMBOL_GROUP_THREE);
        format5.put(POINT, ",");
        format5.put("sep", ".");
        numFormatMap.put("123.456.789,00", format5);
        // "1 2345 6789.00", " ", "."
        Map<String, String> format6 = new HashMap<>();
        // Four-digit grouping sample, shared with the next entry; the two differ only in sep, "b"
        // versus ",".
        format6.put(GROUP, "1,2345,6789");
        format6.put(POINT, ".");
        format6.put("sep", "b");// 不可见字符b
        numFormatMap.put("1 2345 6789.00", format6);
        // "1,2345,6789.00", ",", "."
        Map<String, String> format7 = new HashMap<>();
        format7.put(GROUP, "1,2345,6789");
        format7.put(POINT, ".");
        format7.put("sep", ",");
        numFormatMap.put("1,2345,6789.00", format7);

        // "123 456 789,00", " ", ","
        Map<String, String> format4 = new HashMap<>();
        format4.put(GROUP, DIGIT_SYMBOL_GROUP_THREE);
        format4.put(POINT, ",");
        format4.put("sep", "b");// 不可见字符b
        numFormatMap.put("123 456 789,00", format4);

    }
}
