/*
 * Stand-in for ijkplayer's IjkTimedText (tv.danmaku.ijk.media.player): one subtitle cue handed to
 * PlayerListener.onTimedText. The GiraffePlayer stand-in builds it from android.media.TimedText.
 */
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
