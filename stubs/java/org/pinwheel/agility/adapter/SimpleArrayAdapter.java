// Stand-in for the agility library's SimpleArrayAdapter (not served by any registry): only the
// members the app calls.
package org.pinwheel.agility.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A BaseAdapter over a list; subclasses write getView.
 */
public abstract class SimpleArrayAdapter<T> extends BaseAdapter {

    private final List<T> datas = new ArrayList<>();

    /**
     * The live list: changes show after notifyDataSetChanged.
     */
    public List<T> getDatas() {
        return datas;
    }

    public void addAll(Collection<? extends T> items) {
        datas.addAll(items);
    }

    public void removeAll() {
        datas.clear();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
