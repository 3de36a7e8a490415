// Stand-in for BasePopup 2.x (razerdp), which no registry here serves for the old support library.
// Holds only the members this project calls.
package razerdp.widget;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;

import java.util.Map;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupConfig;

/** A BasePopupWindow made by QuickPopupBuilder: its content is a layout, wired as its config says. */
public class QuickPopup extends BasePopupWindow {
    private final QuickPopupConfig mConfig;
    private final int mLayoutId;

    public QuickPopup(Context context, QuickPopupConfig config, int layoutId, int width, int height) {
        super(context, width, height, true);
        mConfig = config;
        mLayoutId = layoutId;
        delayInit();
        setPopupGravity(config.getGravity());
        setBlurBackgroundEnable(config.isBlurBackground());
        for (Map.Entry<Integer, Pair<View.OnClickListener, Boolean>> entry : config.getListenersHolderMap().entrySet()) {
            View view = findViewById(entry.getKey());
            if (view == null) {
                continue;
            }
            Pair<View.OnClickListener, Boolean> action = entry.getValue();
            view.setOnClickListener(v -> {
                if (action.first != null) {
                    action.first.onClick(v);
                }
                if (action.second) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(mLayoutId);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return mConfig.getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return mConfig.getDismissAnimation();
    }
}
