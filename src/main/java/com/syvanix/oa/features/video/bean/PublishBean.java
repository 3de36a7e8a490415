/*
 * Holds one publisher's audio and video state as plain fields: the id, display name, audio codec,
 * talking and mute flags, media type, and a combined id-and-media-type string. Each field is read
 * and written through its own getter and setter. Nothing validates or derives values, so callers
 * must set each field themselves.
 */
package com.syvanix.oa.features.video.bean;

/**
 * Marked deprecated, so any use draws compiler warnings. VideoBean carries every field here except
 * audio_codec.
 */
@Deprecated
public class PublishBean {
    //设备id
    private long id;
    //音源
    private String display;
    //音频编码格式
    private String audio_codec;
    //是否开启说话  true 开启 false 关闭
    private boolean talking;
    //是否开启麦克风  true 关闭  false  开启
    private boolean muteaudio;
    //是否开启摄像头  true 关闭  false  开启
    private boolean mutevideo;
    //媒体类型
    private String mediatype;
    //设备id 和 媒体类型
    private String idAndMediatype;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getAudio_codec() {
        return audio_codec;
    }

    public void setAudio_codec(String audio_codec) {
        this.audio_codec = audio_codec;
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

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getIdAndMediatype() {
        return idAndMediatype;
    }

    /**
     * The string is stored as given. This class never rebuilds it from id or mediatype, so
     * changing either one leaves it stale until it is set again.
     */
    public void setIdAndMediatype(String idAndMediatype) {
        this.idAndMediatype = idAndMediatype;
    }
}
