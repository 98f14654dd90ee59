/*
 * Stand-in for GiraffePlayer2's Option (tcking.github.com.giraffeplayer2): one ijkplayer option
 * (category, name, value) for a VideoInfo. Android's MediaPlayer has no such settings, so the
 * stand-in keeps none of it.
 */
package tcking.github.com.giraffeplayer2;

public final class Option {

    private Option() {
    }

    public static Option create(int category, String name, Long value) {
        return new Option();
    }
}
