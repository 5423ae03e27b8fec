package rs.dalmeria.com.android.java.framework.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.Objects;

public class ViewUtil {
    public static View inflate(final int resource, @NonNull final ViewGroup parent) {
        return inflate(parent.getContext(), resource, parent, false);
    }

    public static View inflateAndAttach(final int resource, @NonNull final ViewGroup parent) {
        return inflate(parent.getContext(), resource, parent, true);
    }

    private static View inflate(Context context, final int resource, @NonNull final ViewGroup parent, final boolean attach) {
        final Object service = parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(service);
        // Inflating against the parent without attaching applies the parent's layout params, while
        // the caller decides whether to add the view.
        final View view = ((LayoutInflater) service).inflate(resource, parent, false);
        if (attach) {
            // Adding the view here returns the inflated view itself, not the parent.
            parent.addView(view);
        }

        return view;
    }

    /**
     * Modifies view's gravity so it centers itself horizontally in its parent.
     * Applies it again once the parent exists and is measured wider than this view.
     *
     * @param view View to center.
     */
    public static void centerIfWiderThanParent(@NonNull View view) {
        // Applying the gravity immediately covers views that are already laid out.
        centerIfWiderThanParentNow(view);

        // Since parent might not be created yet (for offscreen adapters etc), schedule this work to be done later
        view.post(() -> {
            final ViewParent viewParent = view.getParent();

            if (viewParent instanceof View) {
                // Both widths are measured by now
                if (((View) viewParent).getMeasuredWidth() > view.getMeasuredWidth()) {
                    centerIfWiderThanParentNow(view);
                }
            }
        });
    }

    /**
     * Sets the view's layout gravity to center horizontally.
     */
    private static void centerIfWiderThanParentNow(@NonNull View view) {
        try {
            final ViewGroup.LayoutParams params = view.getLayoutParams();

            // Only FrameLayout and LinearLayout params carry gravity; views under other parents
            // are left unchanged.
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            }

            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
