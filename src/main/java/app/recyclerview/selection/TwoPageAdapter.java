/*
 * Feeds a ViewPager exactly two pages, leftPage at position 0 and rightPage at position 1. Each
 * page is sized by the same width fraction. Both page fields must be set before the pager
 * instantiates its pages. instantiateItem adds the chosen view to the pager, tags it with its
 * position and returns the view as its own key.
 */
package app.recyclerview.selection;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"RedundantSuppression"})
public final class TwoPageAdapter extends PagerAdapter {
    // This is a fraction of the pager's width per page; with 0.5, both pages fit on screen
    // together.
    public final float pageWidth;
    public View leftPage;
    public View rightPage;

    public TwoPageAdapter(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public float getPageWidth(int position) {
        return this.pageWidth;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        // instantiateItem returns the page itself as the key, so a view matches only its own key.
        return Intrinsics.areEqual(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        // The container must be the ViewPager itself; any other ViewGroup fails this cast.
        ViewPager pager = (ViewPager) container;
        View page;
        // Only positions 0 and 1 exist, matching getCount; any other position throws
        // IllegalStateException.
        switch (position) {
            case 0 -> {
                page = leftPage;
                // An unset page throws before anything is added to the pager.
                if (page == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pageLeft");
                    throw null;
                }
            }
            case 1 -> {
                page = rightPage;
                if (page == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pageRight");
                    throw null;
                }
            }
            default -> throw new IllegalStateException();
        }
        pager.addView(page);
        // The tag is the boxed position, so the left page carries 0 and the right page carries 1.
        page.setTag(position);
        return page;
    }
}
