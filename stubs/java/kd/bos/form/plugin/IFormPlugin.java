// Stand-in of the platform: a form plugin, as callbacks name it.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
