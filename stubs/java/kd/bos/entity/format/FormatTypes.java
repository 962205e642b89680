// Stand-in of the platform: the kinds of value FormatFactory formats.
package kd.bos.entity.format;

public enum FormatTypes {
    Currency, Number, Time, Date
}
