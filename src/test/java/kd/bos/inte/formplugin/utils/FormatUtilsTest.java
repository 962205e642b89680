/*
 * Checks FormatUtils' number and symbol helpers as pure functions, and checks its per-plan format
 * lists against reset data. In getNumFormat the separator code b stands for a space, as
 * 1,2345,6789 with '.' and b giving 1 2345 6789.00 shows.
 */
package kd.bos.inte.formplugin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.host.Host;

class FormatUtilsTest {

    @Test
    void getNumFormatMatchesEachCombinationAndUngroupedIgnoresSeparator() {
        // An ungrouped sample ignores the separator, so the result is 123456789.00 whether the
        // separator is b or a comma.
        assertEquals("123456789.00", FormatUtils.getNumFormat("123456789", ".", "b"));
        assertEquals("123456789,00", FormatUtils.getNumFormat("123456789", ",", ","));
        assertEquals("123,456,789.00", FormatUtils.getNumFormat("123,456,789", ".", ","));
        assertEquals("123.456.789,00", FormatUtils.getNumFormat("123,456,789", ",", "."));
        assertEquals("1 2345 6789.00", FormatUtils.getNumFormat("1,2345,6789", ".", "b"));
        assertEquals("1,2345,6789.00", FormatUtils.getNumFormat("1,2345,6789", ".", ","));
        assertEquals("123 456 789,00", FormatUtils.getNumFormat("123,456,789", ",", "b"));
        // Combinations with no matching format give null, for example 123,456,789 with point '.'
        // and separator b, or b used as the point.
        assertNull(FormatUtils.getNumFormat("123,456,789", ".", "b"));
        assertNull(FormatUtils.getNumFormat("1,2345,6789", ",", "."));
        assertNull(FormatUtils.getNumFormat("123456789", "b", ","));
    }

    @Test
    void getInfoFromNumFormatSplitsWhatGetNumFormatJoins() {
        for (String format : List.of("123456789.00", "123456789,00", "123,456,789.00", "123.456.789,00", "1 2345 6789.00",
                "1,2345,6789.00", "123 456 789,00")) {
            // Splitting each format into its group, point and sep parts and joining them again
            // gives the same format back.
            assertEquals(format, FormatUtils.getNumFormat(FormatUtils.getInfoFromNumFormat(format, "group"),
                    FormatUtils.getInfoFromNumFormat(format, "point"), FormatUtils.getInfoFromNumFormat(format, "sep")));
        }
        // The group part comes back in comma form, so 1 2345 6789.00 gives 1,2345,6789.
        assertEquals("1,2345,6789", FormatUtils.getInfoFromNumFormat("1 2345 6789.00", "group"));
        assertEquals("b", FormatUtils.getInfoFromNumFormat("123 456 789,00", "sep"));
        assertEquals(",", FormatUtils.getInfoFromNumFormat("123.456.789,00", "point"));
    }

    @Test
    void getCaptionStrFromSymbolPutsTheTextAroundTheComma() {
        // The symbol's text before and after its comma wraps the sample 1.1. With no comma the
        // whole symbol is a prefix, and with more than one comma the bare 1.1 is returned.
        assertEquals("(1.1)", FormatUtils.getCaptionStrFromSymbol("(,)"));
        assertEquals("-1.1", FormatUtils.getCaptionStrFromSymbol("-,"));
        assertEquals("1.1 -", FormatUtils.getCaptionStrFromSymbol(", -"));
        assertEquals("\u00a5 1.1", FormatUtils.getCaptionStrFromSymbol("\u00a5 ,"));
        assertEquals("-1.1", FormatUtils.getCaptionStrFromSymbol("-"));
        assertEquals("1.1", FormatUtils.getCaptionStrFromSymbol("a,b,c"));
    }

    @Test
    void getFormatByPlanIdGivesTop10PlansTheirOwnListsAndOthersTheGlobalOnes() {
        // Resets the data first, because the plan lookups below read the seeded rows.
        Host.resetData();
        // The ZH_CN plan id gets its own date and time lists. Another plan id, the EN_US id and a
        // null id all get the same global lists.
        Map<String, List<String>> own = FormatUtils.getFormatByPlanId(494148073165990912L);
        assertEquals(List.of("yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd"), own.get("DATE"));
        assertEquals(List.of("HH:mm:ss", "tt hh:mm:ss", "HH:mm"), own.get("TIME"));
        Map<String, List<String>> global = FormatUtils.getFormatByPlanId(962073651232910336L);
        assertEquals(List.of("dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd", "dd.MM.yyyy", "yyyy/MM/dd"), global.get("DATE"));
        assertEquals(global, FormatUtils.getFormatByPlanId(1100000000000000001L));
        assertEquals(global, FormatUtils.getFormatByPlanId(null));
    }
}
