// Stand-in of the platform: a formatter of one kind, giving the java.text.Format for the settings.
package kd.bos.entity.format;

import java.text.Format;

public interface IFormat {

    Format getFormat(FormatObject formatObject);
}
