// Stand-in for androidx.fragment.app.FragmentPagerAdapter: each page is a fragment added through the fragment manager into the pager, tagged "android:switcher:<pager id>:<position>".
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    final FragmentManager manager;
    android.app.FragmentTransaction pending;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    /** Re-attaches the page's fragment if the manager still has it, else adds getItem(position). */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pending == null) {
            pending = manager.framework.beginTransaction();
        }
        // Tags use the position itself, not getItemId(position) as in androidx; with no
        // setPrimaryItem override, the current page's menu visibility and user-visible hint are
        // never set.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.framework.findFragmentByTag(tag);
        if (fragment != null) {
            pending.attach(fragment);
        } else {
            fragment = getItem(position);
            pending.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pending == null) {
            pending = manager.framework.beginTransaction();
        }
        pending.detach((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending != null) {
            pending.commitNowAllowingStateLoss();
            pending = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
