// Stand-in for the support library's PagerAdapter (android.support is not served): supplies the
// pages of a ViewPager. instantiateItem adds page `position` to the container and returns the key
// object for it; getItemPosition tells, after notifyDataSetChanged, where a key's page now is.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    final List<ViewPager> pagers = new ArrayList<>();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Removes a View page; the support library throws unless this is overridden.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) container.removeView((View) object);
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        for (ViewPager pager : new ArrayList<>(pagers)) pager.dataSetChanged();
    }
}
