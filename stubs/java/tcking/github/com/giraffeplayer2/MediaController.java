/*
 * Stand-in for GiraffePlayer2's MediaController interface (tcking.github.com.giraffeplayer2): the
 * controls drawn over a VideoView. It hears every player callback and puts its own view into the
 * VideoView it is bound to.
 */
package tcking.github.com.giraffeplayer2;

public interface MediaController extends PlayerListener {

    /**
     * Builds the controller's view and adds it on top of the given VideoView.
     */
    void bind(VideoView videoView);
}
