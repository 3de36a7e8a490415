/*
 * Turns a JMessage status code into a localized message and may show it as a toast. A single when
 * expression picks a string resource for each known code, and several codes share one message. Any
 * code not listed falls back to the unknown-error text. The text is resolved through the given
 * context's resources, and RingToast shows it only when isShow is true.
 */
package com.syvanix.oa.features.im.utils

import android.content.Context

import com.ljy.devring.other.toast.RingToast
import com.syvanix.oa.R

/**
 * Has no state; callers use the companion's onHandle directly on the class name.
 */
class HandleResponseCode {
    companion object {

        /**
         * Returns nothing. The resource is looked up on every call, but with isShow false the call
         * has no visible effect.
         */
        fun onHandle(context: Context, status: Int, isShow: Boolean) {
            // Each branch evaluates to a string resource ID that the next step resolves. For
            // example, status 899002 gives jmui_server_801003, and status 5 hits else and gives
            // unknown_error_toast.
            val stringRes: Int = when (status) {
                898001, 899001 -> R.string.jmui_sdk_http_899001
                // Four different codes all map to the same message here.
                899002, 898002, 801003, 802002 -> R.string.jmui_server_801003
                808003, 805002 -> R.string.jmui_server_808003
                898006 -> R.string.jmui_sdk_http_898006
                801004, 899004 -> R.string.jmui_server_801004
                1002 -> R.string.jmui_user_already_exist_toast
                800009, 871104 -> R.string.jmui_sdk_87x_871104
                871403 -> R.string.jmui_sdk_87x_871403
                871503 -> R.string.jmui_sdk_87x_871503
                898005 -> R.string.jmui_sdk_http_898005
                898008 -> R.string.jmui_sdk_http_898008
                898009 -> R.string.jmui_sdk_http_898009
                898010 -> R.string.jmui_sdk_http_898010
                898030 -> R.string.jmui_sdk_http_898030
                801001, 802001 -> R.string.jmui_server_802001
                803003 -> R.string.jmui_server_803003
                803004 -> R.string.jmui_server_803004
                803005 -> R.string.jmui_server_803005
                803008 -> R.string.jmui_server_803008
                803009 -> R.string.jmui_server_803009
                803001 -> R.string.jmui_server_803001
                803002 -> R.string.jmui_server_803002
                803010 -> R.string.jmui_server_803010
                800002 -> R.string.jmui_server_800002
                800003 -> R.string.jmui_server_800003
                800004 -> R.string.jmui_server_800004
                800005 -> R.string.jmui_server_800005
                800006 -> R.string.jmui_server_800006
                800012 -> R.string.jmui_server_800012
                800013 -> R.string.jmui_server_800013
                800014 -> R.string.jmui_server_800014
                808004 -> R.string.jmui_server_808004
                810003 -> R.string.jmui_server_810003
                810005 -> R.string.jmui_server_810005
                810007 -> R.string.jmui_server_810007
                810008 -> R.string.jmui_server_810008
                810009 -> R.string.jmui_server_810009
                811003 -> R.string.jmui_server_811003
                812002 -> R.string.jmui_server_812002
                818001 -> R.string.jmui_server_818001
                818002 -> R.string.jmui_server_818002
                818003 -> R.string.jmui_server_818003
                818004 -> R.string.jmui_server_818004
                // Both 871102 and 871201 show the 871201 message.
                871102, 871201 -> R.string.jmui_sdk_87x_871201
                871300 -> R.string.jmui_sdk_87x_871300
                871303 -> R.string.jmui_sdk_87x_871303
                871304 -> R.string.jmui_sdk_87x_871304
                871305 -> R.string.jmui_sdk_87x_871305
                871309 -> R.string.jmui_sdk_87x_871309
                871310 -> R.string.jmui_sdk_87x_871310
                871311 -> R.string.jmui_sdk_87x_871311
                871312 -> R.string.jmui_sdk_87x_871312
                871319 -> R.string.jmui_sdk_87x_871319
                871404 -> R.string.jmui_sdk_87x_871404
                871501 -> R.string.jmui_sdk_87x_871501
                871502 -> R.string.jmui_sdk_87x_871502
                871504 -> R.string.jmui_sdk_87x_871504
                871505 -> R.string.jmui_sdk_87x_871505
                871506 -> R.string.jmui_sdk_87x_871506
                1000 ->                 //Permission denied
                    R.string.jmui_record_voice_permission_denied
                // Codes 1000 to 1003 are four-digit values handled in the same when as the server
                // and SDK codes.
                1001 -> R.string.jmui_local_picture_not_found_toast
                1003 -> R.string.jmui_illegal_state_toast
                else -> R.string.unknown_error_toast
            }
            // The resource is read in the context's current locale, so the text matches the app's
            // language.
            val resultStr = context.resources.getString(stringRes)
            if (isShow) {
                RingToast.show(resultStr)
            }
        }
    }
}
