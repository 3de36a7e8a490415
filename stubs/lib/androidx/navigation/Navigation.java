// Stand-in for the Navigation component (androidx.navigation, pre-1.0 API): the served androidx build hosts only
// AndroidX fragments and this project's are support-library ones. Holds only the members this project calls.
// Finds the NavController of the NavHostFragment that holds a view.
package androidx.navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import java.util.Map;
import java.util.WeakHashMap;

public final class Navigation {
    private static final Map<View, NavController> CONTROLLERS = new WeakHashMap<>();

    private Navigation() {
    }

    public static NavController findNavController(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) throw new IllegalArgumentException("ID does not reference a View inside this Activity");
        return findNavController(view);
    }

    public static NavController findNavController(View view) {
        for (View v = view; v != null; ) {
            NavController controller = CONTROLLERS.get(v);
            if (controller != null) return controller;
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        throw new IllegalStateException("View " + view + " does not have a NavController set");
    }

    public static void setViewNavController(View view, NavController controller) {
        CONTROLLERS.put(view, controller);
    }
}
