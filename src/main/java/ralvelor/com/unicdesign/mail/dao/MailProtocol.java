/*
 * Plain data holder for one mail server entry tied to a domain suffix. Every field except the id
 * is a String, including the port, so a numeric port must be parsed from it.
 */
package ralvelor.com.unicdesign.mail.dao;

/**
 * A mail server of a domain (suffix): protocol (smtp, imap, pop3), host and port.
 */
public class MailProtocol {
    private Long id;
    private String protocol;
    private String port;
    private String host;
    private String suffix;

    /**
     * Parameter order is protocol, port, host, suffix: port comes before host, and swapped String
     * arguments would still compile.
     */
    public MailProtocol(Long id, String protocol, String port, String host, String suffix) {
        this.id = id;
        this.protocol = protocol;
        this.port = port;
        this.host = host;
        this.suffix = suffix;
    }

    public MailProtocol() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
