/*
 * Declares the page-facing UI operations that a native implementation must provide, on top of
 * those inherited from IJsUIInterface. Each method takes a request object already built from the
 * page's arguments, plus a CompletionHandler through which the implementation sends its reply back
 * to JavaScript. Every handler carries a String except openScanViewController's, which carries a
 * JSONObject.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.api.entity.AddScheduleMenu;
import com.syvanix.oa.api.entity.GenConversationAddMemberBean;
import com.syvanix.oa.api.entity.GenIMChatBean;
import com.syvanix.oa.api.entity.HTMLOpenEntity;
import com.syvanix.oa.api.entity.JsMenuBean;
import com.syvanix.oa.api.entity.OpenScanEntity;
import com.syvanix.oa.api.entity.SetNavTitleBean;
import com.syvanix.oa.api.entity.SyncScheduleToLocalDataBean;
import com.syvanix.oa.api.entity.TongSQMenuBean;
import com.syvanix.oa.api.entity.TongSqBigImageBean;
import com.syvanix.oa.api.entity.TongSqChatBean;
import com.syvanix.oa.api.entity.TongSqDiscussInputBean;
import com.syvanix.oa.api.entity.TongSqToDetailBean;
import com.syvanix.oa.api.entity.UserLoginOutEntity;
import com.syvanix.oa.api.entity.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.api.entity.WebSelectPeopleBean;
import com.syvanix.oa.api.response.WeiChatResponse;

import java.util.List;

import org.json.JSONObject;

public interface IUWorkerUIInterface extends IJsUIInterface {

    void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler);

    void setNavigation(JsMenuBean bean, CompletionHandler<String> handler);

    /**
     * This method and invoiveHasCommit take the shared UIRequestModel instead of a dedicated bean,
     * so their arguments are described only by that general model.
     */
    void reselectInvoiceList(UIRequestModel mBaseH5Request, CompletionHandler<String> handler);

    void invoiveHasCommit(UIRequestModel model, CompletionHandler<String> handler);

    void initiateIMChat(TongSqChatBean chatBean, CompletionHandler<String> handler);

    void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler);

    void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler);

    void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler);
    /**
     * Takes a list of entries in one call. It is the only method here whose argument is a
     * collection rather than a single bean.
     */
    void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> dataList, CompletionHandler<String> handler);
   void syncAddSchedule(AddScheduleMenu addScheduleMenu, CompletionHandler<String> handler);
    void setNavTittle(SetNavTitleBean bean,CompletionHandler<String> handler);

    void jumpToPersonalDetails(TongSqToDetailBean bean,CompletionHandler<String> handler);

    void genIMChat(GenIMChatBean bean,CompletionHandler<String> handler);

    void genConversationAddMember(GenConversationAddMemberBean bean,CompletionHandler<String> handler);

    /**
     * Redeclares closeWebview from IJsUIInterface with the same parameter types, so one
     * implementing method satisfies both interfaces.
     */
    @Override
    void closeWebview(UIRequestModel model,CompletionHandler<String> handler);
    /**
     * The argument type is WeiChatResponse, a response entity, used here as the input of a page
     * request.
     */
    void vChatShare(WeiChatResponse entity, CompletionHandler<String> handler);
    void userHasLoginOut(UserLoginOutEntity entity,CompletionHandler<String> handler);

    void webSelectPeople(WebSelectPeopleBean bean,CompletionHandler<String> handler);
    void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean,CompletionHandler<String> handler);
    //js调起原生图片预览
    void zoomImageForWeb(JsMenuBean menuBean,CompletionHandler<String> handler);

    void HTMLOpenNewWebVC(HTMLOpenEntity bean ,CompletionHandler<String> handler);
}
