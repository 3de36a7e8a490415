package ralvelor.com.unicdesign.mail.entity;

import java.io.InputStream;

import javax.mail.internet.MimeBodyPart;

/**
 * A mail attachment: its name, the local path it is (or will be) saved at and its size text. in,
 * bodyPart and isLoading belong to the open mail and are not stored (AttachJsonFilter).
 */
public class Attach {
    public String name;
    public String path;
    public String size;
    public InputStream in;
    public MimeBodyPart bodyPart;
    public boolean isLoading;

    public Attach() {
    }

    public Attach(String name, String path, String size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public Attach(String name, String path, InputStream in, String size) {
        this(name, path, size);
        this.in = in;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Attach && path != null && path.equals(((Attach) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
