// Stand-in for androidx.viewpager.widget.PagerAdapter: supplies a ViewPager's pages (c=getCount, g=instantiateItem, h=isViewFromObject, f=getPageWidth).
package d.a0.a;

import android.view.View;
import android.view.ViewGroup;

public abstract class a {
    public abstract int c();

    public float f(int position) {
        return 1f;
    }

    public Object g(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public abstract boolean h(View view, Object object);

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Called after a round of g/destroyItem calls. */
    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
