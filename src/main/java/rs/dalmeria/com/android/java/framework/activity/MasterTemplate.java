/*
 * Pairs an outer layout resource with the id of the ViewGroup inside it where BaseActivity
 * inflates a screen's own layout.
 */
package rs.dalmeria.com.android.java.framework.activity;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class MasterTemplate {

    private final int layoutResourceId;
    private final int contentId;

    public int getLayoutResourceId() {return layoutResourceId;}

    public int getContentId() {return contentId;}
}
