// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

public enum JanusSupportedPluginPackages {
    JANUS_VIDEO_ROOM("janus.plugin.videoroom"),
    JANUS_AUDIO_BRIDGE("janus.plugin.audiobridge");

    private final String name;

    JanusSupportedPluginPackages(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
