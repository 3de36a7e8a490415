package ralvelor.com.unicdesign.mail.dao;

/**
 * An inline image of a mail: the file it was saved to (path), its content id (cid) and the uid of
 * its mail (name).
 */
public class MailImage {
    private Long id;
    private String name;
    public String path;
    public String cid;

    public MailImage(Long id, String name, String path, String cid) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.cid = cid;
    }

    public MailImage(String path, String cid) {
        this.path = path;
        this.cid = cid;
    }

    public MailImage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
