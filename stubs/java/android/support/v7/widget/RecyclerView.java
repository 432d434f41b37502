// Stand-in for the support library's RecyclerView (android.support is not served). It shows every
// item the adapter gives, in the row or column of its LinearLayoutManager, inside a framework
// scrolling container; notifyDataSetChanged binds the items again. Holders are kept one per
// position, not recycled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerView extends FrameLayout {

    private Adapter adapter;
    private LayoutManager layoutManager;
    // Stays null until setItemAnimator, so additions are not animated by default, unlike the real
    // RecyclerView, which starts with a DefaultItemAnimator.
    private ItemAnimator itemAnimator;
    private LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean shown;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager layout) {
        removeAllViews();
        holders.clear();
        shown = false;
        list = null;
        layoutManager = layout;
        if (layout != null) {
            boolean horizontal = layout.orientation() == LinearLayout.HORIZONTAL;
            FrameLayout scroller = layout.createScroller(getContext());
            list = new LinearLayout(getContext());
            list.setOrientation(layout.orientation());
            scroller.addView(list, new FrameLayout.LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                    horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showItems();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        holders.clear();
        shown = false;
        if (list != null) list.removeAllViews();
        showItems();
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    // Creates the holders still missing, binds every position and puts the item views in order.
    void showItems() {
        if (list == null || adapter == null) return;
        int count = adapter.getItemCount();
        while (holders.size() > count) holders.remove(holders.size() - 1);
        list.removeAllViews();
        for (int i = 0; i < count; i++) {
            boolean added = i >= holders.size();
            // viewType is always 0 here, whereas the real RecyclerView passes the adapter's
            // getItemViewType(position), which this stub Adapter does not have.
            if (added) holders.add(adapter.onCreateViewHolder(list, 0));
            ViewHolder holder = holders.get(i);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            if (layoutManager.reverse()) list.addView(holder.itemView, 0);
            else list.addView(holder.itemView);
            // After notifyDataSetChanged this animates each position past the old count, whereas
            // the real RecyclerView runs no item animations for notifyDataSetChanged without
            // stable IDs.
            if (added && shown && itemAnimator != null) itemAnimator.animateAdd(holder);
        }
        shown = true;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) view.showItems();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        // The holder's adapter position (-1 while unbound).
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        abstract int orientation();

        abstract boolean reverse();

        abstract FrameLayout createScroller(Context context);
    }

    public abstract static class ItemAnimator {
        // Runs when an item is added to a list already shown.
        public abstract void animateAdd(ViewHolder holder);
    }
}
