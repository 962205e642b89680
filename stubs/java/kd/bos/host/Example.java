// The example: plays the host for the main job, the personal format settings of the demo user.
package kd.bos.host;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class Example {
    public static void main(String[] args) {
        Host host = Host.signIn("demo");
        FormView view = host.open("inte_formatsetting");
        print(view);
        System.out.println("-- the user picks the plan en_US");
        view.userSetValue("inte_programme", 1100000000000000001L);
        print(view);
        System.out.println("-- the user presses OK");
        view.click("btnok");
        DynamicObject[] saved = BusinessDataServiceHelper.load("inte_formatcfg", "plan,timezone,dateformat,timeformat",
                new QFilter[] {new QFilter("user", "=", 100002L)});
        for (DynamicObject row : saved) {
            System.out.println("saved inte_formatcfg: plan=" + row.getString("plan.number") + " timezone=" + row.getString("timezone.number")
                    + " date=" + row.getString("dateformat") + " time=" + row.getString("timeformat")
                    + " number=" + row.getString("negativeformat") + " currency=" + row.getString("currnegformat")
                    + " democurrency=" + row.getString("democurrency.number"));
        }
        System.out.println("confirm shown: " + (view.getConfirm() == null ? "none" : view.getConfirm().message));
        System.out.println("errors shown: " + view.getNotifications("error"));
    }

    private static void print(FormView view) {
        DynamicObject zone = (DynamicObject) view.getModel().getValue("inte_usertimezone");
        DynamicObject plan = (DynamicObject) view.getModel().getValue("inte_programme");
        System.out.println("time zone: " + zone.getString("number") + "  plan: " + plan.getString("number") + " " + plan.getString("name"));
        for (String label : new String[] {"userdate", "usertime", "usernumber", "usercurrency"}) {
            System.out.println("  " + label + ": " + view.getLabelText(label));
        }
    }
}
