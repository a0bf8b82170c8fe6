package app.ui.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Only adds a public float field to whatever ViewPager.OnPageChangeListener declares.
 */
public class PageState implements ViewPager.OnPageChangeListener {
	public float offset;
}
