/*
 * Adapts one server attachment record to MailAttach: name, size and URL are read from the bean,
 * and the file itself is downloaded only when getSource is called.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ljy.devring.DevRing;
import com.ralvelor.mailprovider.MailAttach;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.features.mail.entity.MailFromServerBean;

import java.io.InputStream;

import okhttp3.ResponseBody;

public class NetMailAttach implements MailAttach {
    private MailFromServerBean.AttachmentUrlsBean bean;

    public NetMailAttach(MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean) {
        this.bean = attachmentUrlsBean;
    }

    @Override
    public String getName() {
        return bean.getName();
    }

    @Override
    public long getSize() {
        return bean.getSize();
    }

    @Override
    public String getPath() {
        // There is no local file, so callers must read the data through getSource.
        return null;
    }

    @Override
    public InputStream getSource() {
        try {
            // Each call sends a new blocking download request for the attachment URL with
            // "#url_ignore" appended; any failure is printed and null returned instead of a
            // stream.
            ResponseBody file = DevRing.httpManager().getService(ApiService.class).downLoadMailFile(bean.getAttachmentUrl() + "#url_ignore").blockingFirst();
            return file.byteStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUrl() {
        return bean.getAttachmentUrl();
    }
}
