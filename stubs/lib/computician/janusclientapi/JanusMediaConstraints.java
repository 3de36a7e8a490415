// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

/** What media a peer connection sends and receives; by default all of it. */
public class JanusMediaConstraints {
    private boolean sendVideo = true;
    private boolean sendAudio = true;
    private boolean recvVideo = true;
    private boolean recvAudio = true;

    /** The video to send; null sends none. */
    public void setVideo(Object video) {
        sendVideo = video != null;
    }

    public void setSendAudio(boolean sendAudio) {
        this.sendAudio = sendAudio;
    }

    public void setRecvVideo(boolean recvVideo) {
        this.recvVideo = recvVideo;
    }

    public void setRecvAudio(boolean recvAudio) {
        this.recvAudio = recvAudio;
    }

    public boolean getSendVideo() {
        return sendVideo;
    }

    public boolean getSendAudio() {
        return sendAudio;
    }

    public boolean getRecvVideo() {
        return recvVideo;
    }

    public boolean getRecvAudio() {
        return recvAudio;
    }
}
