// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: hears what goes wrong in a check.
package com.vector.update_app.listener;

public interface ExceptionHandler {

    void onException(Exception e);
}
