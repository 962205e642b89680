// Stand-in of the platform: strings a page keeps between requests.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    String get(String key);
}
