// Stand-in for `com.a.b.r`, a ViewPager page transformer of a page-transformer library whose name
// was lost to the shrinker: a plain fade, the shown page opaque and a page fading as it slides
// away.
package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

public class r implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
