/*
 * Binds four views of MainActivity's layout to the activity's fields: the drawer, the view pager
 * that does not scroll, the bottom navigation bar and its container. It searches the decor view
 * unless another root is passed in, and unbind nulls the fields and may run only once.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.syvanix.oa.R;
import com.syvanix.oa.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup throws at bind time if the id is absent or the view has a different type.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerlayout_drawer, "field 'drawerLayout'", DrawerLayout.class);
        target.fragmentListViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_list, "field 'fragmentListViewPager'", NoScrollViewPager.class);
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'navigationBar'", BottomNavigationBar.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A null target means unbind has already run, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.fragmentListViewPager = null;
        target.navigationBar = null;
        target.bottomLayout = null;
    }
}
