// Stand-in for the Navigation component (androidx.navigation, pre-1.0 API): the served androidx build hosts only
// AndroidX fragments and this project's are support-library ones. Holds only the members this project calls.
// Reads a navigation graph from an XML resource (<navigation app:startDestination> holding <fragment android:id
// android:name> with <action android:id app:destination>) and swaps support Fragments in its host's container:
// navigate(action or destination id) replaces the current one and puts the step on the FragmentManager back stack,
// navigateUp() pops it; listeners hear each destination reached.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavController {
    private static final String KEY_BACK_STACK = "navController_backStack";
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final Map<Integer, NavDestination> mGraph = new HashMap<>();
    private final List<NavDestination> mBackStack = new ArrayList<>();
    private final List<OnNavigatedListener> mListeners = new ArrayList<>();

    public interface OnNavigatedListener {
        void onNavigated(NavController controller, NavDestination destination);
    }

    /** A controller swapping fragments in the container view containerId of fragmentManager. */
    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        // a pop of the back stack (navigateUp, or back when the host is the primary navigation fragment)
        fragmentManager.addOnBackStackChangedListener(() -> {
            boolean popped = false;
            while (mBackStack.size() > mFragmentManager.getBackStackEntryCount() + 1) {
                mBackStack.remove(mBackStack.size() - 1);
                popped = true;
            }
            if (popped) dispatchNavigated();
        });
    }

    /**
     * Reads the graph. With no saved state (saveState), shows its start destination; else takes back the saved
     * destinations, whose fragments the FragmentManager restores itself.
     */
    public void setGraph(int graphResId, Bundle savedState) {
        int start = parse(graphResId);
        int[] saved = savedState == null ? null : savedState.getIntArray(KEY_BACK_STACK);
        if (saved != null) {
            for (int id : saved) mBackStack.add(destination(id));
            return;
        }
        NavDestination destination = destination(start);
        mFragmentManager.beginTransaction()
                .replace(mContainerId, Fragment.instantiate(mContext, destination.mClassName))
                .commit();
        mBackStack.add(destination);
        dispatchNavigated();
    }

    public Bundle saveState() {
        int[] ids = new int[mBackStack.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = mBackStack.get(i).getId();
        Bundle state = new Bundle();
        state.putIntArray(KEY_BACK_STACK, ids);
        return state;
    }

    /** Goes along an action of the current destination, or straight to a destination of the graph. */
    public void navigate(int resId) {
        NavDestination current = getCurrentDestination();
        Integer target = current == null ? null : current.mActions.get(resId);
        NavDestination destination = destination(target != null ? target : resId);
        mBackStack.add(destination);
        mFragmentManager.beginTransaction()
                .replace(mContainerId, Fragment.instantiate(mContext, destination.mClassName))
                .addToBackStack(String.valueOf(destination.getId()))
                .commit();
        mFragmentManager.executePendingTransactions();
        dispatchNavigated();
    }

    /** Back to the previous destination; false at the start destination. */
    public boolean navigateUp() {
        if (mBackStack.size() <= 1) return false;
        mBackStack.remove(mBackStack.size() - 1);
        mFragmentManager.popBackStack();
        dispatchNavigated();
        return true;
    }

    public NavDestination getCurrentDestination() {
        return mBackStack.isEmpty() ? null : mBackStack.get(mBackStack.size() - 1);
    }

    /** The listener hears the current destination at once, if there is one, and each one reached later. */
    public void addOnNavigatedListener(OnNavigatedListener listener) {
        mListeners.add(listener);
        if (getCurrentDestination() != null) listener.onNavigated(this, getCurrentDestination());
    }

    private void dispatchNavigated() {
        for (OnNavigatedListener listener : new ArrayList<>(mListeners)) listener.onNavigated(this, getCurrentDestination());
    }

    private NavDestination destination(int id) {
        NavDestination destination = mGraph.get(id);
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination " + mContext.getResources().getResourceName(id)
                    + " is unknown to this NavController");
        }
        return destination;
    }

    /** Fills mGraph from the graph resource and gives its start destination id. */
    private int parse(int graphResId) {
        int start = 0;
        NavDestination fragment = null;
        try (XmlResourceParser parser = mContext.getResources().getXml(graphResId)) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                switch (parser.getName()) {
                    case "navigation":
                        start = reference(parser, "startDestination");
                        break;
                    case "fragment":
                        fragment = new NavDestination(reference(parser, "id"), value(parser, "name"));
                        mGraph.put(fragment.getId(), fragment);
                        break;
                    case "action":
                        if (fragment != null) fragment.mActions.put(reference(parser, "id"), reference(parser, "destination"));
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("cannot read navigation graph " + graphResId, e);
        }
        return start;
    }

    private static int reference(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        }
        return 0;
    }

    private static String value(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }
}
