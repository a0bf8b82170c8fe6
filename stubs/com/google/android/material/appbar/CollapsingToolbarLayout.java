// Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout: a FrameLayout that shows its
// title on the Toolbar it holds.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {
    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct android.widget.Toolbar children get the title, while the library draws
            // the title itself.
            if (child instanceof Toolbar) {
                ((Toolbar) child).setTitle(title);
            }
        }
    }
}
