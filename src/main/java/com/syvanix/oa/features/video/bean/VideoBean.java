/*
 * Holds one meeting participant's state. Gson reads display, publisher, id, imgurl, talking,
 * muteaudio, mutevideo and video_codec from the JSON keys named in their annotations. The
 * placeholder flag, the media-type strings and the WebRTC VideoTrack are filled in by callers
 * through setters. Every accessor is a plain pass-through with no checks, so the object is only as
 * current as its last setter call.
 */
package com.syvanix.oa.features.video.bean;

import com.google.gson.annotations.SerializedName;

import org.webrtc.VideoTrack;

public class VideoBean {
    //参会人名
    @SerializedName("display")
    private String display;
    // 是否是主持人
    @SerializedName("publisher")
    private boolean publisher;
    //参会人id
    @SerializedName("id")
    private long id;
    //头像
    @SerializedName("imgurl")
    private String imgurl;
    //是否开启说话  true 开启 false 关闭
    @SerializedName("talking")
    private boolean talking;
    //是否开启麦克风  true 关闭  false  开启
    @SerializedName("muteaudio")
    private boolean muteaudio;

    //显示占位图
    private boolean isPaly = false;
    //是否开启摄像头  true 关闭  false  开启
    @SerializedName("mutevideo")
    private boolean mutevideo;
    //媒体类型
    private String mediatype;
    //设备id 和 媒体类型
    private String idAndMediatype;

    /**
     * A live org.webrtc track kept by reference only. This class never adds sinks to it or
     * disposes it, and it stays null until setVideoTrack is called.
     */
    private VideoTrack videoTrack;

    /**
     * Maps the snake_case JSON key video_codec onto the camelCase field.
     */
    @SerializedName("video_codec")
    private String videoCodec;

    private String screenMediatype; //共享时 的 媒体类型

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isPublisher() {
        return publisher;
    }

    public void setPublisher(boolean publisher) {
        this.publisher = publisher;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isMuteaudio() {
        return muteaudio;
    }

    public void setMuteaudio(boolean muteaudio) {
        this.muteaudio = muteaudio;
    }

    public boolean isMutevideo() {
        return mutevideo;
    }

    public void setMutevideo(boolean mutevideo) {
        this.mutevideo = mutevideo;
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    /**
     * The accessors drop the field's is prefix, giving isPaly() and setPaly(). The flag starts
     * false and changes only through setPaly.
     */
    public boolean isPaly() {
        return isPaly;
    }

    public void setPaly(boolean paly) {
        isPaly = paly;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getIdAndMediatype() {
        return idAndMediatype;
    }

    public void setIdAndMediatype(String idAndMediatype) {
        this.idAndMediatype = idAndMediatype;
    }

    /**
     * Kept apart from mediatype, so setting one never touches the other.
     */
    public String getScreenMediatype() {
        return screenMediatype;
    }

    public void setScreenMediatype(String screenMediatype) {
        this.screenMediatype = screenMediatype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }
}
