// Stand-in for EZUIKit (com.ezvizuikit.open), the EZVIZ camera player, not served by any registry here and built on a
// native player: a plain stand-in holding only the members this project calls. The code only binds the player view
// (LockDetailActivity_ViewBinding); it decodes nothing.
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The player view: a black frame. */
public class EZUIPlayer extends FrameLayout {
    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
