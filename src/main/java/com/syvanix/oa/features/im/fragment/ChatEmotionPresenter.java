/*
 * Presenter for ChatEmotionFragment that adds nothing to what XPresent already provides.
 */
package com.syvanix.oa.features.im.fragment;

import com.ralvelor.base.ui.mvp.XPresent;

public class ChatEmotionPresenter extends XPresent<ChatEmotionFragment> {
}
