// Stand-in for nex3z's FlowLayout (com.nex3z:flowlayout), not served here: holds only the members this project calls
// (a ViewGroup that wraps its children into rows); the row layout is the one of the flowlayout stand-in beside it.
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
