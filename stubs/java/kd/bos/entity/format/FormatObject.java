// Stand-in of the platform: the format settings handed to a formatter, one part per kind.
package kd.bos.entity.format;

public class FormatObject {
    NumberFormatObject numberFormat;
    CurrencyFormatObject currencyFormat;
    DateFormatObject dateFormat;
    TimeFormatObject timeFormat;

    public void setNumberFormat(NumberFormatObject numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setCurrencyFormat(CurrencyFormatObject currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    public void setDateFormat(DateFormatObject dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimeFormat(TimeFormatObject timeFormat) {
        this.timeFormat = timeFormat;
    }
}
