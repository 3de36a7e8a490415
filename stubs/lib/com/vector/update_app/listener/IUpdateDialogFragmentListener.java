// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: hears the update dialog put off.
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {

    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
