// Stand-in of the platform: the show parameter of an entity-bound form; its key is the record opened.
package kd.bos.base;

import kd.bos.form.FormShowParameter;

public class BaseShowParameter extends FormShowParameter {
    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
