/*
 * Adapts an EWS attachment to MailAttach. The name and size come from the wrapped object, and the
 * content is fetched from the server only when getSource is called.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailAttach;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import microsoft.exchange.webservices.data.core.exception.service.local.ServiceVersionException;
import microsoft.exchange.webservices.data.property.complex.Attachment;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;

/**
 * EWS附件
 */
public class EWSMailAttach implements MailAttach {

    private Attachment ewsAttach;

    public EWSMailAttach(Attachment ewsAttach) {
        this.ewsAttach = ewsAttach;
    }

    @Override
    public String getName() {
        return ewsAttach.getName();
    }

    @Override
    public long getSize() {
        try {
            return ewsAttach.getSize();
        } catch (ServiceVersionException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public InputStream getSource() {

        // Only file attachments carry bytes, so item attachments get null, as does a failed load.
        // Each call loads the content again and returns a new stream over all of it.
        if (ewsAttach instanceof FileAttachment){
            try {
                ewsAttach.load();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            byte[] content = ((FileAttachment) ewsAttach).getContent();
            return new ByteArrayInputStream(content);
        }

        return null;
    }

    @Override
    public String getPath() {
        return null;
    }
}
