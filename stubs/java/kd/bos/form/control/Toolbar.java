// Stand-in of the platform: a toolbar with its items; it tells its item click listeners when an item is clicked.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    private final List<String> items;
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public Toolbar(String key, List<String> items) {
        super(key);
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void addItemClickListener(ItemClickListener listener) {
        if (!itemClickListeners.contains(listener)) {
            itemClickListeners.add(listener);
        }
    }

    public List<ItemClickListener> getItemClickListeners() {
        return itemClickListeners;
    }
}
