/*
 * Stand-in for GiraffePlayer2's Option (tcking.github.com.giraffeplayer2): one ijkplayer option
 * (category, name, value) kept in a VideoInfo. Android's MediaPlayer has no such settings, so the
 * stand-in player only lists them in its debug log.
 */
package tcking.github.com.giraffeplayer2;

public final class Option {
    private final int category;
    private final String name;
    private final Object value;

    private Option(int category, String name, Object value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public static Option create(int category, String name, Long value) {
        return new Option(category, name, value);
    }

    /**
     * One option per category and name: adding it again replaces the value.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Option)) return false;
        Option other = (Option) o;
        return category == other.category && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return 31 * category + name.hashCode();
    }

    @Override
    public String toString() {
        return category + ":" + name + "=" + value;
    }
}
