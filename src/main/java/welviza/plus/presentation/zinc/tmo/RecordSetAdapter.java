package welviza.plus.presentation.zinc.tmo;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import welviza.plus.presentation.R;
import welviza.plus.presentation.zinc.common.BaseActivity;

import rs.dalmeria.com.android.java.framework.data.Record;
import rs.dalmeria.com.android.java.framework.data.RecordSet;

/**
 * Klasa koja je odgovorna za ispunjavanje spiska.
 *
 * Ukoliko je RecordSet prazan, prikazuje se view postavljen kroz setEmpty().
 *
 * Klase koje izvode se od ove mogu da promene customItemViews(), each(), onClick() i onLongClick().
 */
public class RecordSetAdapter extends ArrayAdapter<Record> {

    /**
     * Shared by every adapter instance. Values of 0 or less, including the default -1, mean no
     * empty view is shown.
     */
    private static int mEmpty = -1;

    public boolean mLoadingMore = false;
    protected final BaseActivity mContext;
    protected final SparseIntArray mListItems;
    protected final View mListView;
    protected RecordSet mRecords;

    private static final int PRELOAD_OFFSET = 4;

    public RecordSetAdapter() {
        this((BaseActivity) null, null, 0, null);
    }

    /**
     * @param context Calling activity
     * @param records Records to display
     * @param items SparseIntArray containing layout identifiers, keyed by item layout type
     * @param listview View where items are displayed (ListView, GridView or Spinner)
     */
    public RecordSetAdapter(BaseActivity context, RecordSet records, SparseIntArray items, View listview) {

        // Layout for type 0 is handed to ArrayAdapter only as a default, because getView() is
        // overridden. The records are its backing list.
        super(context, items.get(0), records);

        // The fields are assigned before set(), because set() ends in notifyDataSetChanged(),
        // which reads mListView through showEmptyText().
        mListItems = items;
        mListView = listview;
        mContext = context;

        set(records);

        mListView.setVisibility(View.VISIBLE);

        // An empty set shows the empty view; the adapter and listeners are attached all the same,
        // so that records set or added later are displayed.
        showEmptyText();

        try {

            if (mListView == null) {
                throw new Exception("ListView not found. Make sure to call setContentView() before adapter.");
            }

            if (mListView instanceof GridView) {
                ((GridView) mListView).setAdapter(this);
                ((GridView) mListView).setOnScrollListener(new AbsListView.OnScrollListener() {
                    public void onScrollStateChanged(AbsListView v, int s) {
                    }

                    public void onScroll(AbsListView v, int first, int visible, int total) {
                    }
                });
            } else if (mListView instanceof ListView) {
                ((ListView) mListView).setAdapter(this);
                ((ListView) mListView).setOnScrollListener(new AbsListView.OnScrollListener() {
                    public void onScrollStateChanged(AbsListView v, int s) {
                    }

                    public void onScroll(AbsListView v, int first, int visible, int total) {
                    }
                });
            } else if (mListView instanceof Spinner) {
                ((Spinner) mListView).setAdapter(this);
                getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View itemView, int i, long l) {
                        // Index i reads the current records. There is no inflated view here, so
                        // the last argument is null. Spinners also report their initial selection.
                        onClick(mRecords.get(i), i, itemView, null);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RecordSetAdapter(BaseActivity activity, RecordSet data, int itemLayout, int listViewId) {
        // A single layout is registered under type 0, which matches the default
        // getItemLayoutType().
        this(activity, data, getItems(itemLayout), activity.findViewById(listViewId));
    }

    public RecordSetAdapter(Fragment fragment, RecordSet data, int itemLayout, int listViewId) {
        // The fragment's view must already exist, and its context must be a BaseActivity.
        this((BaseActivity) fragment.getContext(), data, getItems(itemLayout), fragment.getView().findViewById(listViewId));
    }

    /**
     * @param fragment Fragment whose view contains the list
     * @param records Records to display
     * @param items SparseIntArray containing layout identifiers, keyed by item layout type
     * @param listViewId Id of view where items are displayed
     */
    public RecordSetAdapter(Fragment fragment, RecordSet records, SparseIntArray items, int listViewId) {
        this((BaseActivity) fragment.getContext(), records, items, fragment.getView().findViewById(listViewId));
    }

    public RecordSetAdapter(BaseActivity context, RecordSet records, SparseIntArray items, int listViewId) {
        this(context, records, items, context.findViewById(listViewId));
    }

    public RecordSetAdapter(BaseActivity activity, RecordSet data, int itemLayout, View listview) {
        this(activity, data, getItems(itemLayout), listview);
    }

    public RecordSetAdapter(Fragment fragment, RecordSet data, int itemLayout, View listview) {
        this((BaseActivity) fragment.getContext(), data, getItems(itemLayout), listview);
    }

    /**
     * Key 0 is the type that getItemLayoutType() returns unless it is overridden.
     */
    protected static SparseIntArray getItems(int layout) {
        SparseIntArray items = new SparseIntArray();
        items.append(0, layout);
        return items;
    }

    /**
     * Adds records to the list.
     */
    public void add(RecordSet records) {
        // Items go through repackItem() before being added.
        for (Record record : records) {
            mRecords.add(repackItem(record));
        }

        notifyDataSetChanged();
    }

    /**
     * Called when you want to set new value for RecordSet.
     */
    public void set(RecordSet records) {
        // The given set is kept by reference and replaces the previous one. Each of its records is
        // replaced by what repackItem() returns for it.
        mRecords = records;

        for (int i = 0; i < mRecords.size(); i++) {
            mRecords.set(i, repackItem(mRecords.get(i)));
        }

        notifyDataSetChanged();
    }

    /**
     * Returns view that is ListView.
     */
    public ListView getListView() {
        return (ListView) mListView;
    }

    /**
     * Returns view that is GridView.
     */
    public GridView getGridView() {
        return (GridView) mListView;
    }

    /**
     * Returns view that is Spinner.
     */
    public Spinner getSpinner() {
        return (Spinner) mListView;
    }

    /**
     * Removes footer view from list.
     */
    public void removeFooterView(View v) {
        ((ListView) mListView).removeFooterView(v);
    }

    /**
     * Removes record on index from list
     */
    public void remove(int index) {
        // Removes from mRecords and then refreshes the empty view through notifyDataSetChanged().
        mRecords.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Inflates item layout, unless the recycled view already uses the same layout.
     */
    protected View inflate(Record record, Integer layout, View view) {
        // For an untagged view this attaches a new holder with layout 0. It returns null when the
        // tag is some other object, and that forces inflation.
        ViewHolderNew holder = ViewHolderNew.getViewHolder(view);
        boolean viewChanged = true;

        if (holder != null) {
            if (holder.isThisMyLayout(layout)) {
                viewChanged = false;
            }
        }

        // A layout change also forces a new view, so that a recycled row of another type is never
        // reused.
        if (view == null || viewChanged) {
            view = View.inflate(mContext, layout, null);

            // Only layouts whose item view is a RelativeLayout get their layout and custom views
            // recorded in the holder.
            if (view.findViewById(R.id.item) instanceof RelativeLayout) {
                ViewHolderNew vh = ViewHolderNew.getViewHolder(view);

                if (vh != null) {
                    vh.setItemLayout(layout);
                    vh.addCustomViews(view, customItemViews(record, view));
                }
            }
        }

        return view;
    }

    public void clear() {
        mRecords.clear();
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Returns view for display. At first it must be inflated, and after display must be populated.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Subclasses can map list positions to record indexes through getVirtualPosition().
        final int virtualPosition = getVirtualPosition(position);
        final Record record = mRecords.get(virtualPosition);

        // A null record returns the recycled view unchanged, which may be null.
        if (record == null) {
            return view;
        }

        final int type = getItemLayoutType(record, view);
        // A type with no entry in mListItems yields 0, which is not a layout id.
        final Integer layout = mListItems.get(type);
        final View viewHandle = inflate(record, layout, view);
        // The id named "item" is resolved at runtime in the app's own package.
        final View listItem = viewHandle.findViewById(mContext.getResources().getIdentifier("item", "id", mContext.getPackageName()));

        if (listItem != null) {
            // Listeners are set again on every bind, because a recycled view now shows a different
            // record and position.
            listItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RecordSetAdapter.this.onClick(record, virtualPosition, listItem, viewHandle);
                }
            });
            listItem.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return RecordSetAdapter.this.onLongClick(record, virtualPosition, listItem, viewHandle);
                }
            });
        } else {
            Log.e("RecordSetAdapter", "Could not found View with id @+id/item.");
            // Without an item view, no click handlers are set and each() is not called.
            return viewHandle;
        }

        View handledView = each(record, virtualPosition, listItem, viewHandle);
        // The returned view is tagged with the inflated layout, and this replaces any earlier tag
        // on it.
        handledView.setTag(viewHandle);
        return handledView;
    }

    protected int getVirtualPosition(int position) {
        return position;
    }

    /**
     * Returns size of data set.
     */
    public int size() {
        return mRecords.size();
    }

    public RecordSet getRecords() {
        return mRecords;
    }

    /**
     * Returns view to which item data is applied; by default the given view.
     */
    protected View getItemToApply(Record record, View view) {
        return view;
    }

    /**
     * Shows empty view if data set is empty, otherwise hides it. Returns true if data set is empty.
     */
    private boolean showEmptyText() {
        // A null list view is never treated as empty, and nothing is shown for it.
        if (mListView != null && size() < 1) {
            if (mEmpty > 0) {
                View empty = ((View) mListView.getParent()).findViewById(mEmpty);
                if (empty != null) {
                    empty.setVisibility(View.VISIBLE);
                    empty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEmptyClick();
                        }
                    });
                    // A ListView with headers stays visible, so the headers remain on screen next
                    // to the empty view.
                    if (mListView instanceof ListView && ((ListView) mListView).getHeaderViewsCount() == 0) {
                        mListView.setVisibility(View.GONE);
                    }
                }
            }
            // The set counts as empty even when no empty view is configured.
            return true;
        } else if (mListView != null && mEmpty > 0) {
            View empty = ((View) mListView.getParent()).findViewById(mEmpty);
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    protected int getItemLayoutType(Record record, View view) {
        return 0;
    }

    public void setAnimation(LayoutAnimationController animation) {
        // A list view that is not a ViewGroup only logs a warning.
        try {
            ((ViewGroup) mListView).setLayoutAnimation(animation);
        } catch (Exception e) {
            Log.w("RecordSetAdapter", "Error applying animation to the list.");
            e.printStackTrace();
        }
    }

    /**
     * Sets id of view to be shown when there is no data. It is shown if size() returns less than 1.
     */
    public static void setEmpty(int layout) {
        // Static, so it applies to every adapter the next time it refreshes.
        mEmpty = layout;
    }

    /**
     * Is called when we click on empty view.
     */
    public void onEmptyClick() {
    }

    /**
     * Returns true if list view has header views.
     */
    public boolean hasHeader() {
        // Only a ListView can report headers. For GridView and Spinner this returns false.
        if (mListView instanceof ListView && ((ListView) mListView).getHeaderViewsCount() != 0) {
            return true;
        }
        return false;
    }

    public int getCount() {
        // The count comes from mRecords, not from ArrayAdapter's own list.
        return mRecords.size();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every data change also toggles the empty view and the list view's visibility.
        showEmptyText();
    }

    //Methods that can be overriden

    /**
     * Method that returns ids of views in your layout that are stored as custom items in the ViewHolder
     * @param record Record recieved in getView()
     * @param view   Inflated item layout
     * @return Ids of custom views
     */
    public Integer[] customItemViews(Record record, View view) {
        return new Integer[]{};
    }

    /**
     * Method is called for every record passed to add() or set()
     * @param record    Record that is to be packed
     * @return Record   Packed record
     */
    public Record repackItem(Record record) {
        return record;
    }

    /**
     * Method that is called every time an item is selected (by clicking).
     * @param record        Selected Record
     * @param position      Virtual position of selected item
     * @param listItem      View with id item inside the inflated layout
     * @param inflatedView  Inflated item layout
     */
    public void onClick(Record record, Integer position, View listItem, View inflatedView) {
    }

    /**
     * Called every time Adapter populates view and its views
     * @param record    Record that is recieved in getView()
     * @param position  Virtual position of item in listing
     * @param v         View with id item inside the inflated layout
     * @param item      Inflated item layout
     * @return View that is returned from getView()
     */
    public View each(Record record, Integer position, View v, View item) {
        return item;
    }

    /**
     * Method that is called on long click of an item
     * @param record    Record that is passed to this adapter
     * @param position  Position of selected item
     * @param view      Item selected
     * @param item      Inflated item
     * @return  Returns true if view has consumed this event
     */
    public boolean onLongClick(Record record, Integer position, View view, View item) {
        return false;
    }

    /**
     * Method that returns true if adapter should auto assign values to the Record model
     * @return true by default
     */
    public boolean shouldUseAutoTagWrite() {
        return true;
    }

}
