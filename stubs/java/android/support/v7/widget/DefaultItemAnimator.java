// Stand-in for the support library's DefaultItemAnimator (android.support is not served): items
// added to a list already shown fade in.
package android.support.v7.widget;

/**
 * Only additions fade in; the library also animates removals, moves and changes.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    @Override
    public void animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(120).start();
    }
}
