// Stand-in for youth's Banner 1.x (com.youth.banner:banner), not served here: holds only the members this project
// calls. Told the position of the banner page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
