// Stand-in of the platform: the answer to a confirm box: Yes for its positive button (OK included), No for the negative one.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
