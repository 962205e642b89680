// Stand-in of the platform: a list about to set its filter.
package kd.bos.form.events;

import java.util.EventObject;

public class SetFilterEvent extends EventObject {
    public SetFilterEvent(Object source) {
        super(source);
    }
}
