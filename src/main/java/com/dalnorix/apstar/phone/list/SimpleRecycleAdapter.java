package com.dalnorix.apstar.phone.list;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses give the row layout, either per view type
 * through getItemLayout(int) or one for all rows through getItemLayout(), and bind the rows in
 * onBindViewHolder.
 */
public abstract class SimpleRecycleAdapter<T> extends RecyclerView.Adapter<SimpleRecycleAdapter.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    /**
     * The row layout for a view type. By default the single layout of getItemLayout().
     */
    public int getItemLayout(int viewType) {
        return getItemLayout();
    }

    /**
     * The row layout of an adapter with one view type. Overridden when getItemLayout(int) is not.
     */
    public int getItemLayout() {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The live list: changes show after notifyDataSetChanged.
     */
    public List<T> getAll() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItem(T item, int position) {
        items.add(position, item);
    }

    public SimpleRecycleAdapter<T> addAll(Collection<? extends T> list) {
        items.addAll(list);
        return this;
    }

    public SimpleRecycleAdapter<T> addAll(T item) {
        items.add(item);
        return this;
    }

    public SimpleRecycleAdapter<T> removeAll() {
        items.clear();
        return this;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The child with this id, looked up once per holder.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
