/*
 * Moves a contact between screens as a Parcelable and into an indexed list as an IndexableEntity,
 * which groups it by name through getFieldIndexBy. Identity is the mail address: equals and
 * hashCode use only mail, so sets and list lookups treat one address under two names as one
 * contact.
 */
package ralvelor.com.unicdesign.mail.dao;

import android.os.Parcel;
import android.os.Parcelable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A mail contact: a name and an address; two contacts with one address are equal. select is the
 * pickers' check state and is not stored.
 */
public class MailContact implements Parcelable, IndexableEntity {
    private Long id;
    public String name;
    public String mail;
    /**
     * transient keeps select out of Java and Gson serialization. writeToParcel still writes it,
     * though, so a checked state survives being passed in an Intent.
     */
    private transient boolean select;

    public MailContact(Long id, String name, String mail) {
        this.id = id;
        this.name = name;
        this.mail = mail;
    }

    public MailContact(String name, String mail) {
        this.name = name;
        this.mail = mail;
    }

    public MailContact() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A leading 0 byte means id was
     * null; otherwise a long follows.
     */
    protected MailContact(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        mail = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<MailContact> CREATOR = new Creator<MailContact>() {
        @Override
        public MailContact createFromParcel(Parcel in) {
            return new MailContact(in);
        }

        @Override
        public MailContact[] newArray(int size) {
            return new MailContact[size];
        }
    };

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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    /**
     * name is the index field, so writing the index field replaces the contact's name.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    /**
     * The pinyin value is ignored and not kept on the contact.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MailContact && mail != null && mail.equals(((MailContact) o).mail);
    }

    /**
     * Kept consistent with equals: a null mail hashes to 0.
     */
    @Override
    public int hashCode() {
        return mail == null ? 0 : mail.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(mail);
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
