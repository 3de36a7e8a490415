package ralvelor.com.unicdesign.mail.exception;

import ralvelor.com.unicdesign.mail.entity.Attach;

/**
 * A failed attachment download, carrying the attachment it belongs to.
 */
public class DownloadAttachException extends RuntimeException {
    private final Attach attach;

    public DownloadAttachException(String msg, Attach attach) {
        super(msg);
        this.attach = attach;
    }

    public Attach getAttach() {
        return attach;
    }
}
