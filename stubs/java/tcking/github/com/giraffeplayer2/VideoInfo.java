/*
 * Stand-in for GiraffePlayer2's VideoInfo (tcking.github.com.giraffeplayer2): what a VideoView plays
 * and how: the source, its title, the background colour behind the picture and whether full screen
 * keeps portrait. Player options are ijkplayer settings that MediaPlayer does not have, so
 * addOption keeps nothing.
 */
package tcking.github.com.giraffeplayer2;

import android.graphics.Color;

public class VideoInfo {
    private String uri;
    private String title;
    private int bgColor = Color.BLACK;
    private boolean portraitWhenFullScreen;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isPortraitWhenFullScreen() {
        return portraitWhenFullScreen;
    }

    public void setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
    }

    public void addOption(Option option) {
    }

    String getUri() {
        return uri;
    }

    void setUri(String uri) {
        this.uri = uri;
    }
}
