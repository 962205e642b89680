/*
 * Opens another form in a modal window, chosen through the custom parameters this form was shown
 * with. The preview runs once automatically after the form's data is created, and again each time
 * the "preview" button is clicked. A blank target id means nothing opens.
 */
package kd.bos.inte.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

/**
 * 系统预览界面
 */
public class PreviewFormPlugin extends AbstractFormPlugin implements ClickListener {

	/** 预览表单ID */
	public static final String PREVIEW_FORM_ID = "previewFormId";
	/** 预览表单类型 */
	public static final String PREVIEW_FORM_TYPE = "previewFormType";
	public static final String PREVIEW_BUTTON = "preview";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// The form must contain a Button control with the key "preview"; any other
		// control type fails here with a ClassCastException.
		Button button = this.getView().getControl(PREVIEW_BUTTON);
		button.addClickListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// Opens the target as soon as data is created, so it appears without a click; the button
		// can reopen it later.
		this.preview();
	}

	@Override
	public void click(EventObject evt) {
		Object source = evt.getSource();
		if (source instanceof Button) {
			Button button = (Button) source;
			String clickKey = button.getKey();
			if (PREVIEW_BUTTON.equals(clickKey)) {
				this.preview();
			}
		}
	}

	/**
	 * Reads both custom parameters on every call. Only the exact, case-sensitive type "list" opens
	 * a list through setBillFormId. Any other value, including null, opens a plain form through
	 * setFormId.
	 */
	public void preview() {
		FormShowParameter parameters = this.getView().getFormShowParameter();
		String previewFormId = (String) parameters.getCustomParam(PREVIEW_FORM_ID);
		if (StringUtils.isNotBlank(previewFormId)) {
			String previewFormType = (String) parameters.getCustomParam(PREVIEW_FORM_TYPE);
			if ("list".equals(previewFormType)) {
				ListShowParameter showParameter = new ListShowParameter();
				showParameter.setBillFormId(previewFormId);
				showParameter.getOpenStyle().setShowType(ShowType.Modal);
				this.getView().showForm(showParameter);
			} else {
				FormShowParameter showParameter = new FormShowParameter();
				showParameter.setFormId(previewFormId);
				showParameter.getOpenStyle().setShowType(ShowType.Modal);
				this.getView().showForm(showParameter);
			}
		}
	}
}
