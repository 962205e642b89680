// Stand-in of the platform: a number or amount with two decimals, put into a pattern ("," digits, "¥" symbol).
package kd.bos.entity.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

class AmountFormat extends Format {
    private final DecimalFormat digits;
    private final String posFormat;
    private final String negFormat;
    private final String symbol;

    /**
     * groupFormat: "###,###,###" groups by three, "#,####,####" by four, no comma no grouping.
     * A group separator 'b' stands for a space.
     */
    AmountFormat(char decimalPoint, char groupSeparator, String groupFormat, String posFormat, String negFormat,
            String symbol) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setDecimalSeparator(decimalPoint);
        symbols.setGroupingSeparator(groupSeparator == 'b' ? ' ' : groupSeparator);
        digits = new DecimalFormat("0.00", symbols);
        digits.setRoundingMode(RoundingMode.HALF_UP);
        int comma = groupFormat.lastIndexOf(',');
        if (comma >= 0) {
            digits.setGroupingSize(groupFormat.length() - comma - 1);
            digits.setGroupingUsed(true);
        }
        this.posFormat = posFormat;
        this.negFormat = negFormat;
        this.symbol = symbol;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        BigDecimal value = new BigDecimal(obj.toString()).setScale(2, RoundingMode.HALF_UP);
        String pattern = value.signum() < 0 ? negFormat : posFormat;
        String text = digits.format(value.abs());
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == ',') {
                toAppendTo.append(text);
            } else if (c == '\u00a5') {
                toAppendTo.append(symbol);
            } else {
                toAppendTo.append(c);
            }
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        throw new UnsupportedOperationException("parsing is not supported");
    }
}
