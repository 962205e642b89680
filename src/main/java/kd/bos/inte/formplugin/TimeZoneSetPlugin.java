/*
 * Shows the system time zone and time next to the current user's chosen time zone, and saves the
 * user's choice when the OK toolbar item is clicked. On data creation the user's stored zone is
 * loaded, and setCurZoneTime turns that zone's hour offset into the user's local time text. When
 * the user has no stored zone, fixed defaults are filled in.
 */
package kd.bos.inte.formplugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.service.InteTimeZone;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;

/**
 * 修改当前用户时区信息
 */
public class TimeZoneSetPlugin extends AbstractFormPlugin {
	private static final String BTN_OK = "btnok";
	private static final String ZONE = "inte_timezone";
	private static final String TOOLBARAP = "toolbarap";
	private static final String INTE_USERTIMEZONE = "inte_usertimezone";
	private static final String TIMEZONE = "timezone";
	private static final String INTE_USERTIMEZONETIME = "inte_usertimezonetime";
	private static final String TIMEDIF = "timedif";

	@Override
	public void initialize() {
		super.initialize();
		this.addItemClickListeners(TOOLBARAP);
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		// 确定：保存所选时区为当前用户时区
		if (BTN_OK.equals(evt.getItemKey())) {
			DynamicObject zone = (DynamicObject) this.getModel().getValue(INTE_USERTIMEZONE);
			if (zone == null) {
				this.getView().showTipNotification(ResManager.loadKDString("请选择时区。", "TimeZoneSetPlugin_0", "bos-int-formplugin", new Object[0]));
				return;
			}
			// The request context's user id is parsed as a long, so a non-numeric id throws
			// NumberFormatException.
			InteServiceHelper.saveUserTimezone(Long.parseLong(RequestContext.get().getUserId()), zone);
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		this.getModel().setValue("inte_systimezonetime", TimeServiceHelper.getCurrentSystemTime());
		InteTimeZone sysTimeZone = TimeServiceHelper.getSysTimeZone();
		// Fixed fallback id, kept whenever the system time zone or its info record is absent.
		Object id = 320881823238577152L;
		if (sysTimeZone != null) {
			DynamicObject info = sysTimeZone.getInfo();
			if (info != null) {
				id = info.getPkValue();
			}
		}
		this.getModel().setValue("inte_systimezone", id);
		DynamicObject[] userZone = BusinessDataServiceHelper.load(INTE_USERTIMEZONE, "user,timezone",
				new QFilter[] { new QFilter("user", "=", Long.parseLong(RequestContext.get().getUserId())) });
		// Only the first stored record is used if the query returns several for the user.
		if (userZone.length > 0) {
			this.getModel().setValue(INTE_USERTIMEZONE, userZone[0].get(TIMEZONE));
			// Passes the zone's id as text, or null when the record has no zone; null clears the
			// user time field.
			this.setCurZoneTime(userZone[0].get(TIMEZONE) == null ? null : String.valueOf(userZone[0].get("timezone.id")));
		} else {
			this.getModel().setValue(INTE_USERTIMEZONETIME, TimeServiceHelper.getCurrentSystemTime());
			this.getModel().setValue(INTE_USERTIMEZONE, "320881823238577152");
		}
	}

	/**
	 * fid must parse as a long. If no zone record matches it, the user time field is left
	 * unchanged.
	 */
	public void setCurZoneTime(String fid) {
		if (fid == null) {
			this.getModel().setValue("inte_usertimezonetime", null);
		} else {
			DynamicObject[] userZone = BusinessDataServiceHelper.load(ZONE, TIMEDIF,
					new QFilter[] { new QFilter("id", "=", Long.parseLong(fid)) });
			if (userZone != null && userZone.length != 0) {
				Date now = TimeServiceHelper.getCurrentSystemTime();
				String timeDif = String.valueOf(userZone[0].get(TIMEDIF));
				// The cast requires timedif to be stored as Integer. Positive offsets get an
				// explicit '+', so 8 gives "GMT+8:00" and -5 gives "GMT-5:00". Zero gives
				// "GMT0:00", which getTimeZone does not parse, so it falls back to GMT, still a
				// zero offset. Only whole-hour offsets can be expressed.
				if ((Integer) userZone[0].get(TIMEDIF) > 0) {
					timeDif = "+" + timeDif;
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT" + timeDif + ":00"));
				this.getModel().setValue("inte_usertimezonetime", sdf.format(now));
			}
		}
	}
}
