// Stand-in of the platform: sends client actions (such as openUrl) to the user's browser.
package kd.bos.form;

public interface IClientViewProxy {
    void addAction(String action, Object param);
}
