// Stand-in of the platform: a time zone with its inte_timezone row.
package kd.bos.service;

import kd.bos.dataentity.entity.DynamicObject;

public class InteTimeZone {
    private final DynamicObject info;

    public InteTimeZone(DynamicObject info) {
        this.info = info;
    }

    public DynamicObject getInfo() {
        return info;
    }
}
