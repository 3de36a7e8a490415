/*
 * Holds one video meeting gateway entry: host address, websocket and HTTP ports, a server index
 * and a coworker name. It has only getters, with no setters or constructor that fills them.
 */
package com.syvanix.oa.features.video.bean;

/**
 * 视频会议网关地址：address 网关主机，wsPort / httpPort 端口，index 服务器序号，coworker 服务名。
 */
public class VideoMeetingServerBean {
    private String address;
    private String coworker;
    private int httpPort;
    private int index;
    private int wsPort;

    public String getAddress() {
        return address;
    }

    public String getCoworker() {
        return coworker;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getIndex() {
        return index;
    }

    public int getWsPort() {
        return wsPort;
    }
}
