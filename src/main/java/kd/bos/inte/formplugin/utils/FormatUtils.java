/*
 * Holds fixed number-format tables and looks up format plans in the basedata database.
 * getNumFormat maps a digit grouping, a decimal point and a separator to one of seven sample keys,
 * and getInfoFromNumFormat reads those three parts back from the same key, so the two stay in step
 * through numFormatMap. getFormatByPlanId sends plan ids outside a fixed id set to the global plan
 * id, then groups that plan's formats by subcategory. All shared state is static and is filled
 * once in the static initializer.
 */
package kd.bos.inte.formplugin.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class FormatUtils {
    // 基础格式集合
    // <key:数字格式，字段名,字段值>
    private static final Map<String,Map<String,String>> numFormatMap = new HashMap<>();
    // 全球化通用方案ID
    private static final Long GLOBAL_PLAN_ID = 962073651232910336L;
    /**
     * Plan ids that keep their own plan in getFormatByPlanId; every other id falls back to
     * GLOBAL_PLAN_ID.
     */
    private static final Set<Long> top10RegionIdSet = new HashSet<>();
    private static final String GROUP = "group";
    private static final String DIGIT_SYMBOL_GROUP_ZERO = "123456789";
    private static final String DIGIT_SYMBOL_GROUP_THREE = "123,456,789";
    private static final String DIGIT_SYMBOL_GROUP_FOUR = "1,2345,6789";
    private static final String POINT = "point";

    static {
        // Each entry below mirrors a branch of getNumFormat in the same order; for example, the
        // key 123.456.789,00 stores group 123,456,789, point comma and sep dot. Keys written with
        // spaces store b as sep, which is the same value getNumFormat tests for.
        Map<String, String> arabianMap1 = new HashMap<>();
        arabianMap1.put(GROUP,DIGIT_SYMBOL_GROUP_ZERO);
        arabianMap1.put(POINT,".");
        arabianMap1.put("sep",",");
        numFormatMap.put("123456789.00",arabianMap1);

        Map<String, String> arabianMap2 = new HashMap<>();
        arabianMap2.put(GROUP,DIGIT_SYMBOL_GROUP_ZERO);
        arabianMap2.put(POINT,",");
        arabianMap2.put("sep",".");
        numFormatMap.put("123456789,00",arabianMap2);

        Map<String, String> arabianMap3 = new HashMap<>();
        arabianMap3.put(GROUP,DIGIT_SYMBOL_GROUP_THREE);
        arabianMap3.put(POINT,".");
        arabianMap3.put("sep",",");
        numFormatMap.put("123,456,789.00",arabianMap3);

        Map<String, String> arabianMap4 = new HashMap<>();
        arabianMap4.put(GROUP,DIGIT_SYMBOL_GROUP_THREE);
        arabianMap4.put(POINT,",");
        arabianMap4.put("sep",".");
        numFormatMap.put("123.456.789,00",arabianMap4);

        Map<String, String> arabianMap5 = new HashMap<>();
        arabianMap5.put(GROUP,DIGIT_SYMBOL_GROUP_FOUR);
        arabianMap5.put(POINT,".");
        arabianMap5.put("sep","b");
        numFormatMap.put("1 2345 6789.00",arabianMap5);

        Map<String, String> arabianMap6 = new HashMap<>();
        arabianMap6.put(GROUP,DIGIT_SYMBOL_GROUP_FOUR);
        arabianMap6.put(POINT,".");
        arabianMap6.put("sep",",");
        numFormatMap.put("1,2345,6789.00",arabianMap6);

        Map<String, String> arabianMap7 = new HashMap<>();
        arabianMap7.put(GROUP,DIGIT_SYMBOL_GROUP_THREE);
        arabianMap7.put(POINT,",");
        arabianMap7.put("sep","b");
        numFormatMap.put("123 456 789,00",arabianMap7);

        // 拥有自己格式方案的地区ID
        top10RegionIdSet.add(494148073165990912L);
        top10RegionIdSet.add(494161697901147136L);
        top10RegionIdSet.add(494164077380137984L);
        top10RegionIdSet.add(494169431241421824L);
        top10RegionIdSet.add(494171866294940672L);
        top10RegionIdSet.add(494173979016197120L);
        top10RegionIdSet.add(686125702319208448L);
        top10RegionIdSet.add(686114583571625984L);
        top10RegionIdSet.add(960733959111576576L);
        top10RegionIdSet.add(494160745928356864L);
        top10RegionIdSet.add(494162640436753408L);
        top10RegionIdSet.add(494152979142716416L);
        top10RegionIdSet.add(1666731228243474432L);
        top10RegionIdSet.add(1874021170377789440L);
        top10RegionIdSet.add(1874067327911596032L);
        top10RegionIdSet.add(1874752928899759104L);
        top10RegionIdSet.add(686124145829771264L);
        top10RegionIdSet.add(1875334697090080768L);
        top10RegionIdSet.add(1875415327614110720L);
        top10RegionIdSet.add(686124632494864384L);
        top10RegionIdSet.add(1875463475226120192L);
        top10RegionIdSet.add(494150401206037504L);
        top10RegionIdSet.add(1875490549658267648L);
        top10RegionIdSet.add(686115266798581760L);
    }

    /**
     * 根据符号获取格式实例字符串
     * @param symbol #.###  #,###等符号
     * @return 格式实例字符串
     */
    public static String getCaptionStrFromSymbol(String symbol) {
        // 根据格式获取实例字符串
        String[] itemArray = symbol.split(",");
        String prefix = "";
        String suffix = "";
        // 如果长度为1，说明只有小数点前或者小数点后的选项
        if (itemArray.length == 1 && symbol.indexOf(',') != 0) {
            prefix = itemArray[0];
        } else if (itemArray.length == 1 && symbol.indexOf(',') == 0) {
            suffix = itemArray[0];
        } else if (itemArray.length == 2) {
            prefix = itemArray[0];
            suffix = itemArray[1];
        }
        String captionStr = prefix + "1.1" + suffix;
        return captionStr;
    }

    public static String getNumFormat(String numgroupformat, String decimalpoint, String numseparator) {
        // 按数字分组、小数点和分隔符匹配数字格式
        if (isMatch(numgroupformat, ".", decimalpoint)) {
            return "123456789.00";
        } else if (isMatch(numgroupformat, ",", decimalpoint)) {
            return "123456789,00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_THREE, numgroupformat, ".", decimalpoint, ",", numseparator)) {
            return "123,456,789.00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_THREE, numgroupformat, ",", decimalpoint, ".", numseparator)) {
            return "123.456.789,00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_FOUR, numgroupformat, ".", decimalpoint, "b", numseparator)) {
            return "1 2345 6789.00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_FOUR, numgroupformat, ".", decimalpoint, ",", numseparator)) {
            return "1,2345,6789.00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_THREE, numgroupformat, ",", decimalpoint, "b", numseparator)) {
            return "123 456 789,00";
        }
        return null;
    }

    private static boolean isMatch(String numGroupReal, String decimalPoint, String decimalPointReal) {
        return DIGIT_SYMBOL_GROUP_ZERO.equals(numGroupReal) && decimalPoint.equals(decimalPointReal);
    }

    private static boolean isMatch(String numGroup, String numGroupReal, String decimalPoint, String decimalPointReal, String numSeparator, String numSeparatorReal) {
        return numGroup.equals(numGroupReal) && decimalPoint.equals(decimalPointReal) && numSeparator.equals(numSeparatorReal);
    }

    /**
     * 获取数据格式语言信息
     * @param numFormat 数字格式
     * @param type 字段名
     * @return 字段值
     */
    public static String getInfoFromNumFormat(String numFormat, String type) {
        // numFormat must be one of the seven keys built in the static block, such as a non-null
        // value from getNumFormat; type is group, point or sep.
        Map<String, String> map = numFormatMap.get(numFormat);
        return map.get(type);
    }

    /**
     * 根据方案id从bas库中查询。
     * @param planId  方案id
     * @return 子类别到格式列表的映射
     */
    private static Map<String, List<String>> getFormatPlanById(Long planId) {

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT FORMATBASE.FSUBCATEGORY AS FSUBCATEGORY, FORMATBASE.FFORMAT AS FFORMAT FROM T_INT_FORMATLOCALE FORMATLOCALE ");
        sb.append("INNER JOIN T_INT_FORMATBASE FORMATBASE ON FORMATLOCALE.FFORMATID = FORMATBASE.FID ");
        sb.append("WHERE FORMATLOCALE.FPLANID = ? ORDER BY FORMATLOCALE.FORDERSEQ ASC ");
        // Rows arrive ordered by FORDERSEQ, so each subcategory's list keeps that order. A new
        // list is created the first time a subcategory is seen, and a plan with no rows yields an
        // empty map.
        Map<String, List<String>> map = DB.query(DBRoute.basedata, sb.toString(), new Object[]{ planId }, rs -> {
            Map<String, List<String>> resultMap = new HashMap<>(16);
            while (rs.next()) {
                String subCategory = rs.getString("FSUBCATEGORY");
                String format = rs.getString("FFORMAT");
                List<String> formatList = resultMap.get(subCategory);
                if (formatList == null) {
                    formatList = new ArrayList<>();
                }
                formatList.add(format);
                resultMap.put(subCategory, formatList);
            }
            return resultMap;
        });
        return map;
    }

    /*
    根据语言的方案id获取格式，top10地区对应自己的方案，其他则是通用方案。
    key : value
      数字 : list<保留2位小数的数字示例的captionStr>
      货币 : list<货币示例>
     */
    public static Map<String, List<String>> getFormatByPlanId(Long planId) {

        // A null planId is not in the HashSet, so it also falls back to the global plan.
        if (!isTop10Region(planId)) {
            planId = GLOBAL_PLAN_ID;
        }
        return getFormatPlanById(planId);
    }

    /**
     * 判断是否为top10地区
     * @param planId 方案id
     * @return 是否为top10地区
     */
    private static boolean isTop10Region(Long planId) {

        return top10RegionIdSet.contains(planId);
    }

    /**
     * 原样返回格式字符串
     */
    public static String formatAllRmbSign(String str) {
        return str;
    }
}
