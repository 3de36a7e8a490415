/*
 * Plain holder for one mail server's settings: the implementation name, host, port, suffix,
 * encryption type and protocol name. Each has a getter and setter, with no validation and no
 * defaults.
 */
package com.ralvelor.mailprovider;

/**
 * 收件或发件服务器设置：name 选择实现(imap、smtp、exchange、net...)，protocol 为实际使用的协议名(如 imaps)
 */
public class MailProtocol {

    /**
     * The three connection security modes a setting can carry. The encryptionType field stays null
     * until it is set.
     */
    public enum EncryptionType {
        NONE,
        SSL,
        TLS,
    }

    private String name;
    private String host;
    /**
     * The port is kept as text, so callers must parse it; nothing here checks that it is numeric.
     */
    private String port;
    private String suffix;
    private EncryptionType encryptionType;
    private String protocol;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
