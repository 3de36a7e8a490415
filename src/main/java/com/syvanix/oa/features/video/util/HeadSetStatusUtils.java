/*
 * Reports the audio output route as a code. Bluetooth (A2DP or SCO) is checked first, so a device
 * with both a wired and a Bluetooth headset reports 2.
 */
package com.syvanix.oa.features.video.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 耳机状态：0 无耳机，1 有线耳机，2 蓝牙耳机。
 */
public class HeadSetStatusUtils {

    public static int getheadsetStatsu(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            return 2;
        }
        if (audioManager.isWiredHeadsetOn()) {
            return 1;
        }
        return 0;
    }
}
