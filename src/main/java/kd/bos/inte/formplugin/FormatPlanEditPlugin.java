/*
 * Builds the edit form for a format plan and fills a live preview of it. When the record has a
 * non-zero id, afterBindData loads the plan's option lists through FormatUtils and the stored
 * inte_programme record. It fills the model from the stored values when that record is flagged
 * isdefault, and otherwise from the first entry of each option list. It also fills the date, time,
 * AM and PM combo boxes from those lists. It then reads the model back and passes the values to
 * the inherited setDate, setTime, setNumbers and setCurr preview methods. On save the flag is set
 * to '1' after the inherited check, so a later load takes the isdefault branch.
 */
package kd.bos.inte.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.operate.Save;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.inte.formplugin.utils.FormatUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.util.StringUtils;

public class FormatPlanEditPlugin extends FormatEditPlugin {

	private static final String FORMAT_DATE = "DATE";
	private static final String FORMAT_TIME = "TIME";
	private static final String FORMAT_AM_PM = "AM_PM";
	private static final String FORMAT_NUM_FORMAT = "FORMAT";
	private static final String FORMAT_LEADING_ZERO = "LEADING_ZERO";
	private static final String FORMAT_SHOW_PREFIX = "SHOW_PREFIX";
	private static final String FORMAT_NUM_NEG = "NEGATIVE_FORMAT";
	private static final String FORMAT_CURR_POS = "POS_FORMAT";
	private static final String FORMAT_CURR_NEG = "NEG_FORMAT";

	private static final String AM_SIGN = "amsign";
	private static final String PM_SIGN = "pmsign";


	private static final String INTE_PROGRAMME = "inte_programme";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		// Only Save is handled; for any other operation neither the inherited check nor the flag
		// change runs.
		if (args.getSource() instanceof Save) {
			super.beforeDoOperation(args);
			getModel().setValue("isdefault", '1');
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// These three stay null when there is no id, and are passed as null to setNumbers and
		// setCurr below.
		String numgroupformat = null;
		String decimalpoint = null;
		String numseparator = null;
		Long planId = (Long) getModel().getValue("id");
		String number = (String) getModel().getValue("number");
		// A new record has a null or zero id; it gets no combo items and no defaults, and only the
		// preview steps below run.
		if (planId != null && planId != 0) {
			// 加载下拉框
			Map<String, List<String>> formatMap = FormatUtils.getFormatByPlanId(planId);
			DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(planId, INTE_PROGRAMME);
			boolean isdefault = dynamicObject.getBoolean("isdefault");
			if (isdefault) {
				// Stored values are copied into the model, and the three number parts are taken
				// from the same record so the preview matches them.
				defaultValue(dynamicObject);
				numgroupformat = dynamicObject.getString("numgroupformat");
				decimalpoint = dynamicObject.getString("decimalpoint");
				numseparator = dynamicObject.getString("numseparator");
			}else{
				// 默认值
				getModel().setValue("dateformat", formatMap.get(FORMAT_DATE).get(0));
				getModel().setValue("timeformat", formatMap.get(FORMAT_TIME).get(0));
				// Each AM_PM entry is split on "/": the part before the slash is the AM sign and
				// the part after is the PM sign. For example, "X/Y" gives X and Y.
				getModel().setValue(AM_SIGN, formatMap.get(FORMAT_AM_PM).get(0).split("/")[0]);
				getModel().setValue(PM_SIGN, formatMap.get(FORMAT_AM_PM).get(0).split("/")[1]);
				getModel().setValue("numgroupformat", formatMap.get(FORMAT_AM_PM).get(0).split("/")[1]);
				String defaultNumFormat = formatMap.get(FORMAT_NUM_FORMAT).get(0);
				// Grouping, decimal point and separator are all derived from the first number
				// format. These locals, not model reads, feed setNumbers and setCurr.
				numgroupformat = FormatUtils.getInfoFromNumFormat(defaultNumFormat, "group");
				decimalpoint = FormatUtils.getInfoFromNumFormat(defaultNumFormat, "point");
				numseparator = FormatUtils.getInfoFromNumFormat(defaultNumFormat, "sep");
				// Written after the line above it, so this value from the number format is the one
				// that stays in the model.
				getModel().setValue("numgroupformat", numgroupformat);
				getModel().setValue("zeroshow", formatMap.get(FORMAT_LEADING_ZERO).get(0));
				getModel().setValue("decimalpoint", decimalpoint);
				getModel().setValue("numseparator", numseparator);
				getModel().setValue("negativeformat", formatMap.get(FORMAT_NUM_NEG).get(0));
				// Currency patterns pass through FormatUtils.formatAllRmbSign before they are
				// stored; the isdefault branch stores them unchanged.
				getModel().setValue("currposformat", FormatUtils.formatAllRmbSign(formatMap.get(FORMAT_CURR_POS).get(0)));
				getModel().setValue("currnegformat", FormatUtils.formatAllRmbSign(formatMap.get(FORMAT_CURR_NEG).get(0)));
			}

			ComboEdit dateformatComboEdit = getControl("dateformat");
			// Each combo item uses the same string as its label and its value.
			List<ComboItem> dateformatComboItemList = formatMap.get(FORMAT_DATE).stream()
					.map(item -> new ComboItem(new LocaleString(item), item)).collect(Collectors.toList());
			dateformatComboEdit.setComboItems(dateformatComboItemList);

			ComboEdit timeformatComboEdit = getControl("timeformat");
			List<ComboItem> timeformatComboItemList = formatMap.get(FORMAT_TIME).stream()
					.map(item -> new ComboItem(new LocaleString(item), item)).collect(Collectors.toList());
			timeformatComboEdit.setComboItems(timeformatComboItemList);

			ComboEdit pmsignComboEdit = getControl(PM_SIGN);
			// The PM combo shows the part after the slash and the AM combo below shows the part
			// before, matching the split used for the defaults.
			List<ComboItem> pmsignComboItemList = formatMap.get(FORMAT_AM_PM).stream()
					.map(item -> new ComboItem(new LocaleString(item.split("/")[1]), item.split("/")[1])).collect(Collectors.toList());
			pmsignComboEdit.setComboItems(pmsignComboItemList);

			ComboEdit amsignComboEdit = getControl(AM_SIGN);
			List<ComboItem> amsignComboItemList = formatMap.get(FORMAT_AM_PM).stream()
					.map(item -> new ComboItem(new LocaleString(item.split("/")[0]), item.split("/")[0])).collect(Collectors.toList());
			amsignComboEdit.setComboItems(amsignComboItemList);
		}

		// Read back from the model, so the preview reflects whichever branch filled it, or the
		// bound data when there is no id.
		String dateformat = (String) getModel().getValue("dateformat");
		if(StringUtils.isNotEmpty(dateformat)) {
			// 获取用户时区
			DynamicObject timezone = InteServiceHelper.getUserTimezone(Long.parseLong(RequestContext.get().getUserId()));
			String timeArea = timezone.getString("number");
			setDate(dateformat, timeArea, number);
		}

		String timeformat = (String) getModel().getValue("timeformat");
		String amsign = (String) getModel().getValue(AM_SIGN);
		String pmsign = (String) getModel().getValue(PM_SIGN);

		// The time preview runs when any one of the three values is non-empty; the fourth argument
		// is always an empty string.
		if(StringUtils.isNotEmpty(timeformat) || StringUtils.isNotEmpty(amsign) || StringUtils.isNotEmpty(pmsign)) {
			setTime(timeformat, amsign, pmsign, "");
		}

		String negativeformat = (String) getModel().getValue("negativeformat");
		setNumbers(decimalpoint, numseparator, numgroupformat, negativeformat);

		String currnegformat = (String) getModel().getValue("currnegformat");
		String currposformat = (String) getModel().getValue("currposformat");
		String cnyshowprefix = (String) getModel().getValue("cnyshowprefix");
		// Holds sign, number and id in that order. All three stay null when no demo currency is
		// chosen.
		String[] democurrency = new String[3];
		DynamicObject currdemocurrency = (DynamicObject) getModel().getValue("democurrency");
		if (currdemocurrency != null) {
			democurrency[0] = currdemocurrency.getString("sign");
			democurrency[1] = currdemocurrency.getString("number");
			democurrency[2] = currdemocurrency.getString("id");
		}
		setCurr(decimalpoint, numseparator, numgroupformat, currnegformat, currposformat, cnyshowprefix,
				democurrency);
	}

	/**
	 * Copies twelve stored fields into the model. This includes cnyshowprefix, which the
	 * non-default branch does not set.
	 */
	private void defaultValue(DynamicObject dynamicObject) {
		getModel().setValue("dateformat", dynamicObject.getString("dateformat"));
		getModel().setValue("timeformat", dynamicObject.getString("timeformat"));
		getModel().setValue(AM_SIGN, dynamicObject.getString(AM_SIGN));
		getModel().setValue(PM_SIGN, dynamicObject.getString(PM_SIGN));
		getModel().setValue("numgroupformat", dynamicObject.getString("numgroupformat"));
		getModel().setValue("zeroshow", dynamicObject.getString("zeroshow"));
		getModel().setValue("decimalpoint", dynamicObject.getString("decimalpoint"));
		getModel().setValue("numseparator", dynamicObject.getString("numseparator"));
		getModel().setValue("negativeformat", dynamicObject.getString("negativeformat"));
		getModel().setValue("currposformat", dynamicObject.getString("currposformat"));
		getModel().setValue("currnegformat", dynamicObject.getString("currnegformat"));
		getModel().setValue("cnyshowprefix", dynamicObject.getString("cnyshowprefix"));
	}
}
