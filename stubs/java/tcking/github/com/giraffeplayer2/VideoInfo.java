/*
 * Stand-in for GiraffePlayer2's VideoInfo (tcking.github.com.giraffeplayer2): what a VideoView plays
 * and how: the source, its title, the background colour behind the picture, whether full screen keeps
 * portrait, and the player options. New views copy PlayerManager's default info.
 */
package tcking.github.com.giraffeplayer2;

import android.graphics.Color;

import java.util.LinkedHashSet;
import java.util.Set;

public class VideoInfo {
    private String uri;
    private String title;
    private int bgColor = Color.BLACK;
    private boolean portraitWhenFullScreen;
    private final Set<Option> options = new LinkedHashSet<>();

    public VideoInfo() {
    }

    public VideoInfo(VideoInfo defaults) {
        title = defaults.title;
        bgColor = defaults.bgColor;
        portraitWhenFullScreen = defaults.portraitWhenFullScreen;
        options.addAll(defaults.options);
    }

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
        // a later value for the same category and name replaces the earlier one
        options.remove(option);
        options.add(option);
    }

    Set<Option> getOptions() {
        return options;
    }

    String getUri() {
        return uri;
    }

    void setUri(String uri) {
        this.uri = uri;
    }
}
