// Stand-in for the Navigation component (androidx.navigation, pre-1.0 API): the served androidx build hosts only
// AndroidX fragments and this project's are support-library ones. Holds only the members this project calls.
// One <fragment> of a navigation graph: its id, its Fragment class and its actions (action id -> destination id).
package androidx.navigation;

import java.util.HashMap;
import java.util.Map;

public final class NavDestination {
    private final int mId;
    final String mClassName;
    final Map<Integer, Integer> mActions = new HashMap<>();

    NavDestination(int id, String className) {
        mId = id;
        mClassName = className;
    }

    public int getId() {
        return mId;
    }
}
