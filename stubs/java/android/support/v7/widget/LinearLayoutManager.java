// Stand-in for the support library's LinearLayoutManager (android.support is not served): puts a
// RecyclerView's items in one scrolling row (HorizontalScrollView) or column (ScrollView).
package android.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final int orientation;
    private final boolean reverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation: " + orientation);
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    @Override
    int orientation() {
        return orientation;
    }

    @Override
    boolean reverse() {
        // Here reverse only reorders the views and the scroller still opens at its start, while
        // the real LinearLayoutManager lays out from the end with position 0 in view.
        return reverseLayout;
    }

    @Override
    FrameLayout createScroller(Context context) {
        return orientation == HORIZONTAL ? new HorizontalScrollView(context) : new ScrollView(context);
    }
}
