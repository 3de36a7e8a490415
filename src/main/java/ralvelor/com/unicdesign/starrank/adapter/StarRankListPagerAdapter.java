/*
 * Pages a ViewPager over a fixed list of prebuilt RecyclerViews, where each page object is the
 * RecyclerView itself. Pages are added to and removed from the container by identity, and the
 * first two positions have fixed titles.
 */
package ralvelor.com.unicdesign.starrank.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StarRankListPagerAdapter extends PagerAdapter {
    private List<RecyclerView> list;

    public StarRankListPagerAdapter(List<RecyclerView> list) {
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<RecyclerView>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is both attached and returned as the page key, which is why
        // isViewFromObject can compare by identity.
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in the list, so a later instantiateItem re-adds the
        // same instance with its state.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled as the red star list and position 1 as the black star list; any
        // other position has an empty title.
        switch (position) {
            case 0:
                return "红星榜";
            case 1:
                return "黑星榜";
            default:
                return "";
        }
    }
}
