/*
 * A ListView that can be locked: while locked it is disabled and unclickable, and it swallows drag
 * (ACTION_MOVE) events so touch can't scroll it, while other touch actions still reach the list.
 */
package welviza.plus.presentation.books.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BookListView extends ListView {
    private boolean mIsLocked = false;
    public BookListView(Context context) {
        super(context);
    }

    public BookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocked(boolean isLocked) {
        mIsLocked = isLocked;
        setEnabled(!isLocked);
        setClickable(!isLocked);
        // The scroll bar is hidden on every call, whether locking or unlocking.
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsLocked && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
