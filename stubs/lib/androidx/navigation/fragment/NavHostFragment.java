// Stand-in for the Navigation component (androidx.navigation.fragment.NavHostFragment, pre-1.0 API): the served
// androidx build hosts only AndroidX fragments and this project's are support-library ones. A support Fragment put
// in a layout as <fragment android:id="@+id/..." android:name="androidx.navigation.fragment.NavHostFragment"
// app:navGraph="@xml/graph" app:defaultNavHost="true"/>: its view is the container of the graph's fragments, and
// Navigation.findNavController finds its NavController from any view inside it (or from its id). With
// defaultNavHost, back pops its destinations first.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

public class NavHostFragment extends Fragment {
    private static final String KEY_GRAPH_ID = "android-support-nav:fragment:graphId";
    private static final String KEY_NAV_CONTROLLER_STATE = "android-support-nav:fragment:navControllerState";
    private int mGraphId;
    private boolean mDefaultNavHost;
    private NavController mNavController;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("navGraph".equals(attrs.getAttributeName(i))) mGraphId = attrs.getAttributeResourceValue(i, 0);
            if ("defaultNavHost".equals(attrs.getAttributeName(i))) mDefaultNavHost = attrs.getAttributeBooleanValue(i, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavController = new NavController(requireContext(), getChildFragmentManager(), getId());
        Bundle navState = null;
        if (savedInstanceState != null) {
            mGraphId = savedInstanceState.getInt(KEY_GRAPH_ID, mGraphId);
            navState = savedInstanceState.getBundle(KEY_NAV_CONTROLLER_STATE);
        }
        mNavController.setGraph(mGraphId, navState);
        if (mDefaultNavHost) {
            requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setId(getId());
        Navigation.setViewNavController(frameLayout, mNavController);
        return frameLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GRAPH_ID, mGraphId);
        outState.putBundle(KEY_NAV_CONTROLLER_STATE, mNavController.saveState());
    }
}
