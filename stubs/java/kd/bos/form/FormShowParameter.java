// Stand-in of the platform: what to open: the form id, custom parameters, the close callback and the page id.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FormShowParameter {
    private String formId;
    private String caption;
    private final Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;
    private final OpenStyle openStyle = new OpenStyle();
    private String pageId = UUID.randomUUID().toString();
    protected Object pkId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public String getPageId() {
        return pageId;
    }

    public Object getPkId() {
        return pkId;
    }

    /** Takes over everything another parameter holds, its page id included. */
    public void copyFrom(FormShowParameter other) {
        formId = other.formId;
        caption = other.caption;
        customParams.putAll(other.customParams);
        closeCallBack = other.closeCallBack;
        openStyle.setShowType(other.openStyle.getShowType());
        pageId = other.pageId;
        pkId = other.pkId;
    }
}
