// Stand-in of the platform: number format settings (decimal point, group separator, grouping, negative pattern).
package kd.bos.entity.format;

public class NumberFormatObject {
    final char decimalPoint;
    final char groupSeparator;
    final String groupFormat;
    final String negFormat;

    /** The third argument (always "" in the callers) is not used by the stand-in. */
    public NumberFormatObject(char decimalPoint, char groupSeparator, String sign, String groupFormat,
            String negFormat) {
        this.decimalPoint = decimalPoint;
        this.groupSeparator = groupSeparator;
        this.groupFormat = groupFormat;
        this.negFormat = negFormat;
    }
}
