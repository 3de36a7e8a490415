/*
 * Pages over a fragment list held by reference from the caller. getItemPosition reports
 * POSITION_NONE for fragments no longer in that list, so a notifyDataSetChanged drops them, and
 * getItemId uses the fragment's class hash, so FragmentPagerAdapter keys each page by class rather
 * than by position.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, Context context) {
        super(fm);
        this.fragmentList = fragmentList;

    }


    @Override
    public int getItemPosition(final Object object) {
        return fragmentList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two fragments of the same class get the same id and so share one cached page.
        return fragmentList.get(position).getClass().hashCode();
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

}
