/*
 * Holds one mail account's settings: a server, port, SSL flag, username and password for receiving
 * and again for sending, plus a config id and a send auth type. The accessors only read and write
 * fields; nothing is validated or converted.
 */
package com.syvanix.oa.api.entity;

public class MailConfigBean {

    /**
     * Reads 0 until set, because int fields default to zero.
     */
    private int emailConfigId;
    private String receiveEmailServer;
    /**
     * Ports are kept as text and never parsed here, so a caller needing a number must convert it,
     * for example "25" with Integer.parseInt.
     */
    private String receiveEmailPort;
    /**
     * The SSL flags are ints, not booleans. This class defines no meaning for their values, and an
     * unset flag reads 0.
     */
    private int receiveEmailIsSsl;
    private String sendEmailServer;
    private String sendEmailPort;
    private int sendEmailIsSsl;
    private String receiveEmailUsername;
    /**
     * Passwords are held as plain String fields, and the getters return them unchanged.
     */
    private String receiveEmailPassword;
    private String sendEmailUsername;
    private String sendEmailPassword;
    /**
     * Auth type is an int whose values are not defined or checked in this class.
     */
    private int sendEmailAuthType;

    public int getEmailConfigId() {
        return emailConfigId;
    }

    public void setEmailConfigId(int emailConfigId) {
        this.emailConfigId = emailConfigId;
    }

    public String getReceiveEmailServer() {
        return receiveEmailServer;
    }

    public void setReceiveEmailServer(String receiveEmailServer) {
        this.receiveEmailServer = receiveEmailServer;
    }

    public String getReceiveEmailPort() {
        return receiveEmailPort;
    }

    public void setReceiveEmailPort(String receiveEmailPort) {
        this.receiveEmailPort = receiveEmailPort;
    }

    public int getReceiveEmailIsSsl() {
        return receiveEmailIsSsl;
    }

    public void setReceiveEmailIsSsl(int receiveEmailIsSsl) {
        this.receiveEmailIsSsl = receiveEmailIsSsl;
    }

    public String getSendEmailServer() {
        return sendEmailServer;
    }

    public void setSendEmailServer(String sendEmailServer) {
        this.sendEmailServer = sendEmailServer;
    }

    public String getSendEmailPort() {
        return sendEmailPort;
    }

    public void setSendEmailPort(String sendEmailPort) {
        this.sendEmailPort = sendEmailPort;
    }

    public int getSendEmailIsSsl() {
        return sendEmailIsSsl;
    }

    public void setSendEmailIsSsl(int sendEmailIsSsl) {
        this.sendEmailIsSsl = sendEmailIsSsl;
    }

    public String getReceiveEmailUsername() {
        return receiveEmailUsername;
    }

    public void setReceiveEmailUsername(String receiveEmailUsername) {
        this.receiveEmailUsername = receiveEmailUsername;
    }

    public String getReceiveEmailPassword() {
        return receiveEmailPassword;
    }

    public void setReceiveEmailPassword(String receiveEmailPassword) {
        this.receiveEmailPassword = receiveEmailPassword;
    }

    public String getSendEmailUsername() {
        return sendEmailUsername;
    }

    public void setSendEmailUsername(String sendEmailUsername) {
        this.sendEmailUsername = sendEmailUsername;
    }

    public String getSendEmailPassword() {
        return sendEmailPassword;
    }

    public void setSendEmailPassword(String sendEmailPassword) {
        this.sendEmailPassword = sendEmailPassword;
    }

    public int getSendEmailAuthType() {
        return sendEmailAuthType;
    }

    public void setSendEmailAuthType(int sendEmailAuthType) {
        this.sendEmailAuthType = sendEmailAuthType;
    }
}
