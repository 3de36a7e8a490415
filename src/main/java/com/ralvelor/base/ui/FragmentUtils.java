/*
 * Switches the fragments behind a bottom navigation bar inside one container. Each fragment is
 * added on first display, then shown, while the previous one is hidden, all in one transaction.
 * currentIndex records which fragment is showing, and the constructor displays index 0 at once.
 * getFragment wires the bar so that positions 0 to 4 switch fragments and every selection is
 * passed on to the listener. A reselect within 500 ms of the previous reselect is reported as a
 * double tap.
 */
package com.ralvelor.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.List;

/**
 * @description: 底部导航栏的碎片切换处理
 */

public class FragmentUtils {

    private List<Fragment> list;
    private FragmentManager fragmentManager;
    /**
     * Starts at 0, matching the fragment the constructor shows, so that first call hides nothing.
     */
    private int currentIndex;
    private BottomNavigationBar mBottomNavigationBar;
    private int layout;
    /**
     * Time of the last reselect; starting at 0 means the first reselect is never a double tap.
     */
    private long lastClickTime = 0L;


    public FragmentUtils(FragmentManager fragmentManager, List<Fragment> list, int layout, BottomNavigationBar bottomNavigationBar) {
        this.fragmentManager = fragmentManager;
        this.list = list;
        this.mBottomNavigationBar = bottomNavigationBar;
        this.layout = layout;
        showFragment(0);
    }

    public static FragmentUtils getInstance(FragmentManager fragmentManager, List<Fragment> list, int layout, BottomNavigationBar bottomNavigationBar) {
        return new FragmentUtils(fragmentManager, list, layout, bottomNavigationBar);
    }


    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = list.get(index);
        // Each fragment is added only once; any exception from add is swallowed and the
        // transaction goes on to show.
        if (!fragment.isAdded()) {
            try {
                transaction.add(layout, fragment);
            } catch (Exception ignored) {
            }
        }
        transaction.show(fragment);
        // Example: going from 0 to 2 shows fragment 2, hides fragment 0 and sets currentIndex to
        // 2; reselecting 2 just shows it again.
        if (currentIndex != index) {
            transaction.hide(list.get(currentIndex));
            currentIndex = index;
        }
        // Commits even after state was saved, at the cost of possibly losing this change on
        // restore.
        transaction.commitAllowingStateLoss();
    }


    public void getFragment(OnTabSelectedListener listener) {
        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i) {
                // Only positions 0 to 4 switch fragments; any other position only reaches the
                // listener.
                switch (i) {
                    case 0:
                        showFragment(0);
                        break;
                    case 1:
                        showFragment(1);
                        break;
                    case 2:
                        showFragment(2);
                        break;
                    case 3:
                        showFragment(3);
                        break;
                    case 4:
                        showFragment(4);
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    listener.onTabSelected(i);
                }
            }

            @Override
            public void onTabUnselected(int i) {
            }

            @Override
            public void onTabReselected(int i) {
                // 500毫秒内再次点击视为双击
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    if (listener != null) {
                        listener.onTabDoubleClicked(i);
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int i);

        void onTabDoubleClicked(int i);
    }


}
