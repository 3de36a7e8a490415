/*
 * Read-only view of a mail attachment: name, size, data stream and path.
 */
package com.ralvelor.mailprovider;

import java.io.InputStream;

public interface MailAttach {

    String getName();

    long getSize();

    InputStream getSource();

    String getPath();

}
