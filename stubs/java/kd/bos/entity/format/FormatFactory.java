// Stand-in of the platform: gives the formatter of a kind (numbers, currency, dates, times).
package kd.bos.entity.format;

import java.text.DateFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kd.bos.exception.KDException;

public class FormatFactory {

    private FormatFactory() {
    }

    public static IFormat get(FormatTypes type) {
        switch (type) {
            case Number:
                return FormatFactory::numberFormat;
            case Currency:
                return FormatFactory::currencyFormat;
            case Date:
                return FormatFactory::dateFormat;
            default:
                return FormatFactory::timeFormat;
        }
    }

    private static Format numberFormat(FormatObject formatObject) {
        NumberFormatObject fo = formatObject.numberFormat;
        return new AmountFormat(fo.decimalPoint, fo.groupSeparator, fo.groupFormat, ",", fo.negFormat, "");
    }

    /** An empty sign shows the full-width yuan sign U+FFE5. */
    private static Format currencyFormat(FormatObject formatObject) {
        CurrencyFormatObject fo = formatObject.currencyFormat;
        String symbol = fo.sign == null || fo.sign.isEmpty() ? "\uffe5" : fo.sign;
        return new AmountFormat(fo.decimalPoint, fo.groupSeparator, fo.groupFormat, fo.posFormat, fo.negFormat,
                symbol);
    }

    private static Format dateFormat(FormatObject formatObject) {
        DateFormatObject fo = formatObject.dateFormat;
        Locale locale = isEmpty(fo.locale) ? Locale.getDefault() : Locale.forLanguageTag(fo.locale.replace('_', '-'));
        return simpleDateFormat(fo.format, locale, fo.timeArea);
    }

    /** "tt" in the pattern is the AM or PM sign given. */
    private static Format timeFormat(FormatObject formatObject) {
        TimeFormatObject fo = formatObject.timeFormat;
        boolean amPm = fo.format != null && fo.format.contains("tt");
        String pattern = amPm ? fo.format.replace("tt", "a") : fo.format;
        SimpleDateFormat format = simpleDateFormat(pattern, Locale.getDefault(), fo.timeArea);
        if (amPm) {
            DateFormatSymbols symbols = format.getDateFormatSymbols();
            symbols.setAmPmStrings(new String[] { fo.am, fo.pm });
            format.setDateFormatSymbols(symbols);
        }
        return format;
    }

    private static SimpleDateFormat simpleDateFormat(String pattern, Locale locale, String timeArea) {
        if (isEmpty(pattern)) {
            throw new KDException("The date or time pattern is empty.");
        }
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat(pattern, locale);
        } catch (IllegalArgumentException e) {
            throw new KDException("Bad date or time pattern: " + pattern, e);
        }
        format.setTimeZone(isEmpty(timeArea) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeArea));
        return format;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
