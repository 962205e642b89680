// Stand-in of the platform: currency format settings (number settings plus positive pattern and symbol).
package kd.bos.entity.format;

public class CurrencyFormatObject {
    final String posFormat;
    final char decimalPoint;
    final char groupSeparator;
    final String sign;
    final String groupFormat;
    final String negFormat;

    public CurrencyFormatObject(String posFormat, char decimalPoint, char groupSeparator, String sign,
            String groupFormat, String negFormat) {
        this.posFormat = posFormat;
        this.decimalPoint = decimalPoint;
        this.groupSeparator = groupSeparator;
        this.sign = sign;
        this.groupFormat = groupFormat;
        this.negFormat = negFormat;
    }
}
