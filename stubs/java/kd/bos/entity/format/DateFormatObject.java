// Stand-in of the platform: date format settings (SimpleDateFormat pattern, time zone id, locale).
package kd.bos.entity.format;

public class DateFormatObject {
    final String format;
    final String timeArea;
    final String locale;

    public DateFormatObject(String format, String timeArea, String locale) {
        this.format = format;
        this.timeArea = timeArea;
        this.locale = locale;
    }
}
