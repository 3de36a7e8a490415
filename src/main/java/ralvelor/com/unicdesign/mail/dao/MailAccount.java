/*
 * Plain data holder for a mail account's login and the ids of its two server records. The full
 * constructor sets every field, and the empty one leaves every field null, including the protocol
 * ids.
 */
package ralvelor.com.unicdesign.mail.dao;

/**
 * A bound mail account with the ids of its send (SMTP) and receive (IMAP/POP3) protocols.
 */
public class MailAccount {
    /**
     * Boxed, so it stays null until set; nothing here assigns a value by itself.
     */
    private Long id;
    private String account;
    private String password;
    private String userName;
    /**
     * Boxed Long like MailProtocol's id, so null stands for no server record linked.
     */
    private Long sendProtocolId;
    private Long receiveProtocolId;

    /**
     * Arguments go to the fields in declared order. Swapping sendProtocolId and receiveProtocolId
     * would still compile, since both are Long.
     */
    public MailAccount(Long id, String account, String password, String userName, Long sendProtocolId,
                       Long receiveProtocolId) {
        this.id = id;
        this.account = account;
        this.password = password;
        this.userName = userName;
        this.sendProtocolId = sendProtocolId;
        this.receiveProtocolId = receiveProtocolId;
    }

    public MailAccount() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getSendProtocolId() {
        return sendProtocolId;
    }

    public void setSendProtocolId(Long sendProtocolId) {
        this.sendProtocolId = sendProtocolId;
    }

    public Long getReceiveProtocolId() {
        return receiveProtocolId;
    }

    public void setReceiveProtocolId(Long receiveProtocolId) {
        this.receiveProtocolId = receiveProtocolId;
    }
}
