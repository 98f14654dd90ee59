/*
 * Queues fixture songs with the Music tab's play-all button, then controls playback only from
 * outside the app's screens. Notification buttons are pressed by inflating the notification's
 * RemoteViews and clicking the inflated views. Audio focus is changed by calling the listener the
 * app last registered with Robolectric's AudioManager. The noisy and screen-off broadcasts are
 * sent, and the lock-screen activity is built from the intent the app starts. Expected titles are
 * read by index from the MusicPlayerList player's play list, the same singleton title() reads, so
 * no queue order is assumed.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.music.MusicNotification;
import com.brinevan.anyvid.music.lock.LockActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.decode.NPFog;

/** Playback in the background: the notification's buttons, headphones, the lock screen. */
public class BackgroundMusicTest extends LibraryTestBase {

    @Test
    public void notificationButtonsHeadphonesAndLockScreenControlThePlayer() throws Exception {
        LibraryFixtures.song("First Light");
        LibraryFixtures.song("Second Wind");
        startApp();
        playAllFromMusicTab();
        // Playback has started and the current song is the head of the queue, index 0.
        assertTrue(waitFor(() -> playerService.isPlaying() && title().equals(queued(0))));
        String first = queued(0);
        String second = queued(1);
        assertTrue(MusicLibraryTest.notificationTexts().contains(first));

        // The notification's Next and Play buttons.
        notificationButton(R.id.next);
        // Next moves from index 0 to index 1.
        assertTrue(waitFor(() -> playerService.isPlaying() && title().equals(second)));
        assertTrue(waitFor(() -> MusicLibraryTest.notificationTexts().contains(second)));
        // Play toggles: the first press pauses, the second resumes.
        notificationButton(R.id.play);
        assertTrue(waitFor(() -> !playerService.isPlaying()));
        notificationButton(R.id.play);
        assertTrue(waitFor(() -> playerService.isPlaying()));

        // Another app taking the audio focus pauses; getting it back resumes.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener of the last focus request is the one the app registered when it began
        // playing; calling it directly acts as another app taking and returning focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(waitFor(() -> !playerService.isPlaying()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(waitFor(() -> playerService.isPlaying()));

        // Unplugging the headphones pauses.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(waitFor(() -> !playerService.isPlaying()));

        // The screen going off while music plays brings up the lock-screen player.
        notificationButton(R.id.play);
        assertTrue(waitFor(() -> playerService.isPlaying()));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> true);
        // next skips started intents for other classes and builds LockActivity from the first
        // matching one.
        LockActivity lock = next(LockActivity.class);
        // The second song is still current, since Next was pressed only once.
        assertTrue(waitFor(() -> texts(lock.getWindow().getDecorView()).contains(second)));
        click(lock.findViewById(NPFog.d(2126206296)));
        // The lock-screen tap is expected to reach index 2 modulo the queue size; with the two
        // songs here 2 % 2 = 0, so it wraps to the first song.
        String third = queued(2 % MusicPlayerList.getPlayer().getPlayList().size());
        assertTrue(waitFor(() -> title().equals(third)
                && texts(lock.getWindow().getDecorView()).contains(third)));
    }

    @Test
    public void nextAndPreviousWrapAroundTheEndsOfTheQueue() throws Exception {
        LibraryFixtures.song("Track One");
        LibraryFixtures.song("Track Two");
        LibraryFixtures.song("Track Three");
        startApp();
        playAllFromMusicTab();
        assertTrue(waitFor(() -> playerService.isPlaying() && title().equals(queued(0))));
        String first = queued(0);
        // With the three songs here, the last index is size - 1 = 2.
        String last = queued(MusicPlayerList.getPlayer().getPlayList().size() - 1);

        // Previous on the first song goes to the last one, Next on the last back to the first.
        notificationButton(R.id.previous);
        // Previous from index 0 wraps to index 2 in this test.
        assertTrue(waitFor(() -> title().equals(last) && playerService.isPlaying()));
        notificationButton(R.id.next);
        assertTrue(waitFor(() -> title().equals(first) && playerService.isPlaying()));
    }

    private void playAllFromMusicTab() throws Exception {
        openLibraryTab(MusicLibraryTest.MUSIC_TAB);
        // Play all queues every song the tab lists and starts with the first.
        click(main.findViewById(R.id.tv_play_all));
    }

    /** Taps a button of the player's notification (its PendingIntent is sent). */
    private static void notificationButton(int viewId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player posts its notification under MusicNotification.NOTIFICATION_ID; a missing
        // notification makes the lookups below throw.
        Notification notification = shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID);
        // Applying the RemoteViews builds real views whose click handlers send the PendingIntents
        // attached to each button.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(viewId).performClick();
        waitFor(() -> true);
    }

    private static String queued(int index) {
        // The index must lie inside the play list, or get throws.
        return MusicPlayerList.getPlayer().getPlayList().get(index).getTitle();
    }

    private static String title() {
        // No current song yields "" so that title comparisons in waitFor stay false until a song
        // plays, rather than throwing.
        return MusicPlayerList.getPlayer().getCurrentMusic() == null ? ""
                : MusicPlayerList.getPlayer().getCurrentMusic().getTitle();
    }
}
