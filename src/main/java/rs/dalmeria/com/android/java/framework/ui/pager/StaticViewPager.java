package rs.dalmeria.com.android.java.framework.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages are this pager's own children as declared in the layout, not views supplied by an adapter.
 */
public class StaticViewPager extends ViewPager {
    public StaticViewPager(final Context context) {
        super(context);
    }

    public StaticViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter is set on the first attach only: replacing it would destroy and remove the
        // pages. The child count is taken then, so children added later are not pages.
        if (getAdapter() != null)
            return;
        final int childrenCount = getChildCount();

        // Keeping every other page offscreen means the adapter never has to destroy a page.
        setOffscreenPageLimit(childrenCount - 1);
        setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
                // Returns the existing child without adding it, since it is already in the
                // container.
                return container.getChildAt(position);
            }

            @Override
            public int getCount() {
                return childrenCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
                return view == object;
            }
        });
    }
}
