/*
 * Supplies a ViewPager with page views built beforehand and kept in one list. Each view is its own
 * page key: instantiateItem attaches it to the container and returns it, isViewFromObject matches
 * by identity, and destroyItem detaches it again.
 */
package quavatec.lock.screen.neonblue.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The lock screen's pages, each a ready view put in at a given index.
 */
public class LockPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages = new ArrayList<>();

    /**
     * Inserts and shifts later pages up by one; position must lie in 0..size or ArrayList throws.
     * The pager only sees the change after notifyDataSetChanged.
     */
    public void addPage(View page, int position) {
        pages.add(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged a kept page reports its current index, so it moves if a page
        // was inserted before it; a view no longer in the list gets POSITION_NONE and is dropped.
        int position = pages.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }
}
