// Stand-in of the platform: time format settings (pattern with tt for the AM/PM sign, the signs, time zone id).
package kd.bos.entity.format;

public class TimeFormatObject {
    final String format;
    final String am;
    final String pm;
    final String timeArea;

    public TimeFormatObject(String format, String am, String pm) {
        this(format, am, pm, null);
    }

    public TimeFormatObject(String format, String am, String pm, String timeArea) {
        this.format = format;
        this.am = am;
        this.pm = pm;
        this.timeArea = timeArea;
    }
}
