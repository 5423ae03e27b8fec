/*
 * Caches the sub-views of one item view in a holder that is kept as that view's tag.
 * getViewHolder() reuses the holder already in the tag, or creates and attaches a new one. get()
 * looks names up in a map keyed by their string form and searches the item view on a miss. The
 * recorded layout id lets a recycled view be matched against the layout it was inflated from.
 */
package welviza.plus.presentation.zinc.tmo;

import android.view.View;

import java.util.HashMap;

import rs.dalmeria.com.android.java.framework.data.Record;

/**
 * This ViewHolder class is stored as the tag of a view for quick and easy access to the
 * view's sub items.
 * It is used by RecordSetAdapter to populate and find access to said items in adapter.
 */
public class ViewHolderNew {
    /**
     * Keys are name.toString(), so get(5) and get("5") both read entry "5".
     */
    private final HashMap<String, View> mListOfSubItems;
    private final View mItem;
    private int mItemLayout = 0;
    private Record mRecord = null;

    public ViewHolderNew(View item) {
        this.mItem = item;
        mListOfSubItems = new HashMap<>();
    }

    public ViewHolderNew(View item, int layout) {
        this.mItem = item;
        this.mItemLayout = layout;
        mListOfSubItems = new HashMap<>();
    }

    public void put(Object name, View view) {
        mListOfSubItems.put(name.toString(), view);
    }

    /**
     * On a miss, an Integer name is searched as a view id and a String name as the tag "+" + name;
     * whatever the search finds, null included, is then stored under that name.
     */
    public View get(Object name) {
        View item = mListOfSubItems.get(name.toString());

        if (item == null) {
            if (name instanceof Integer) {
                item = mItem.findViewById((Integer) name);
            } else if (name instanceof String) {
                item = mItem.findViewWithTag("+" + name.toString());
            }
            put(name, item);
        }

        return item;
    }

    public void setItemLayout(int layout) {
        this.mItemLayout = layout;
    }

    public int getItemLayout() {
        return mItemLayout;
    }

    public static ViewHolderNew getViewHolder(View view) {
        return getViewHolder(view, 0);
    }

    public static ViewHolderNew getViewHolder(View view, int layout) {
        if (view == null) {
            return null;
        }

        Object holderObject = view.getTag();
        ViewHolderNew holder;

        // A tag that holds some other object is left untouched, and null is returned instead.
        if (holderObject == null) {
            holder = new ViewHolderNew(view, layout);
        } else if (holderObject instanceof ViewHolderNew) {
            holder = (ViewHolderNew) holderObject;
        } else {
            return null;
        }

        // Attaching the holder here means later calls on the same view return this same instance.
        view.setTag(holder);

        return holder;
    }

    public boolean containsKey(Object name) {
        return mListOfSubItems.containsKey(name.toString());
    }

    public Boolean isEmpty() {
        return mListOfSubItems.isEmpty();
    }

    public HashMap<String, View> getListOfSubItems() {
        return mListOfSubItems;
    }

    /**
     * Holders created through getViewHolder(view) start with layout 0, so they match no real
     * layout id until setItemLayout() runs.
     */
    public boolean isThisMyLayout(Integer layout) {
        return mItemLayout == layout;
    }

    public void addCustomViews(View item, Integer[] views) {
        for (Integer i : views) {
            View v = item.findViewById(i);

            if (v != null) {
                // Storing id 5 under "5" lets a later get(5) hit the map without searching the
                // view.
                put(i + "", v);
            }
        }
    }

    public Record getRecord() {
        return mRecord;
    }

    public void setRecord(Record record) {
        this.mRecord = record;
    }
}
