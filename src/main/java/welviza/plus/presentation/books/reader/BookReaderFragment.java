/*
 * Shows a book's records as list rows, each bound by the host BookReaderActivity with the stored
 * text size. setData supplies the records and a saved section; onActivityCreated then adds a top
 * padding header, builds the adapter and posts a scroll to that section. scrollTo,
 * getCurrentReadPosition and animateReadMode all go through the adapter, so they need non-empty
 * records to have been given.
 */
package welviza.plus.presentation.books.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welviza.plus.presentation.R;
import welviza.plus.presentation.books.reader.size.TextSize;
import welviza.plus.presentation.books.reader.size.TextSizeManager;
import welviza.plus.presentation.download.books.BookParser;
import welviza.plus.presentation.zinc.common.BaseActivity;
import welviza.plus.presentation.zinc.tmo.RecordSetAdapter;

import rs.dalmeria.com.android.java.framework.data.Record;
import rs.dalmeria.com.android.java.framework.data.RecordSet;
import rs.dalmeria.com.android.java.framework.utils.DisplayUtil;

/**
 * setData must be called before onActivityCreated, because the saved position and the records are
 * only read there.
 */
public class BookReaderFragment extends Fragment {
    /**
     * Section number to reopen at; 0 or less means no scroll.
     */
    public int mLastReadPosition = 0;
    public RecordSet mContents;
    private BookListView mList;
    private RecordSetAdapter mAdapter;
    private TextSize myTextSize = null;

    public void setData(RecordSet contents, Integer lastReadPosition) {
        mContents = contents;
        mLastReadPosition = lastReadPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.book_reader__frag, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mList = getView().findViewById(R.id.list);

        // Read once here and captured by the adapter's each, so every row bound by it uses this
        // size.
        myTextSize = TextSizeManager.read(requireContext());

        if (mLastReadPosition > 0) {
            // Posted so the scroll runs after this method returns, by which time the adapter below
            // exists. It selects the first record whose section is at least the saved one; e.g.
            // sections 0, 1, 2 with saved 2 select position 2. If no record qualifies, nothing is
            // selected.
            mList.post(new Runnable() {
                @Override
                public void run() {
                    // approximate scroll
                    int contentPosition = 0;
                    for (Record record : mContents) {
                        if(record.getInt("section") >= mLastReadPosition) {
                            mList.setSelection(contentPosition);
                            break;
                        }
                        contentPosition++;
                    }
                }
            });
        }

        TextView padding = new TextView(getContext());
        // The header shifts every record one list position down, which getCurrentReadPosition
        // subtracts back.
        padding.setHeight(DisplayUtil.dpToPx(BookParser.VERTICAL_PADDING));
        mList.addHeaderView(padding);

        if (mContents != null && !mContents.isEmpty()) {
            mAdapter = new RecordSetAdapter((BaseActivity) getActivity(),
                    mContents,
                    BookSection.getLayoutList(),
                    mList) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }

                @Override
                public View each(Record record, Integer number, View row, View parent) {
                    // Row binding is left to the host, which must be a BookReaderActivity or the
                    // cast throws.
                    BookReaderActivity activity = ((BookReaderActivity)requireActivity());
                    return activity.updateItem(row, record, myTextSize);
                }

                @Override
                protected int getItemLayoutType(Record record, View convertView) {
                    // Ordinal of the row's type, matching the keys of BookSection.getLayoutList;
                    // unknown types get the paragraph layout.
                    return BookSection.fromString(record.get("type")).ordinal();
                }

                @Override
                public boolean shouldUseAutoTagWrite() {
                    return false;
                }
            };
        }
    }

    public void scrollTo(int position) {
        mAdapter.getListView().setSelection(position);
    }

    public int getCurrentReadPosition() {

        // List positions count the header row; while it is the first visible row, the first record
        // is read.
        int position = Math.max(0, mAdapter.getListView().getFirstVisiblePosition() - mAdapter.getListView().getHeaderViewsCount());
        Record row = mAdapter.getRecords().get(position);

        // Returns the section counted from 1: a top record in section 4 gives 5.
        return row.getInt("section")+1;
    }

    protected void animateReadMode() {
        mAdapter.notifyDataSetChanged();
    }

    public int getTopSectionNumber() {
        // Section of the first record; needs at least one record.
        return mContents.get(0).getInt("section");
    }
}
