/*
 * Checks the daily download limit and the remove-ads offer on exit. The first test passes five
 * jobs through the limit check and sees the sixth refused with an offer dialog. It then takes the
 * ad option, logs in, marks the server account Pro, restarts, and finds a refused download
 * allowed. The second test waits for the exit banner to be stored, presses back, and follows the
 * exit dialog to the remove-ads dialog and the price page.
 */
package com.brinevan.anyvid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.dialog.ExitAppBottomDialog;
import com.brinevan.anyvid.dialog.ad.RemoveAdDialog;
import com.brinevan.anyvid.dialog.ads.AdsAndProNeoDialog;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.buy.PriceSchemaActivity;

import org.junit.Test;

import java.util.Collections;

import app.decode.NPFog;
import stubserver.ApiUser;

public class LimitsTest extends SettingsTestBase {

    /**
     * Seven distinct video ids, one per download, so no job repeats an earlier one. Indexes 0 to 6
     * are used.
     */
    private static final String[] ITEMS = {"AvSunrise01", "AvOceanWav2", "AvCityNite3", "AvCatJump04",
            "AvPianoA440", "AvLofiLoop6", "AvBirdsMrn7"};

    /** What a download button hands to the limit check: the job and its source link. */
    private static boolean download(MainActivity main, int item) {
        String url = "https://www.youtube.com/watch?v=" + ITEMS[item];
        SearchResultEntity entity = new SearchResultEntity(ITEMS[item], "", url, "3:00");
        String job = LinkConfig.getBatchDownloadJson(main, Collections.singletonList(entity), "video", "360p");
        // The tests read true as the download being held back with a dialog shown, and false as
        // the download being let through.
        return main.downloadLimit(job, url, false);
    }

    @Test
    public void sixthDownloadOfADayNeedsAnAdOrPro() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        // Items 0 to 4 each pass the check. The failure message names which of the five was
        // refused.
        for (int i = 0; i < 5; i++) {
            assertFalse("download " + (i + 1), download(main, i));
        }
        // The sixth is refused with the upgrade / watch-an-ad offer.
        assertTrue(download(main, 5));
        Dialog offer = shownDialog();
        assertTrue(offer instanceof AdsAndProNeoDialog);
        assertTrue(texts(offer.getWindow().getDecorView()).contains("Watch an ad for one more download"));

        // No ad is ever ready, so watching one grants the download at once, using an ad slot.
        offer.findViewById(NPFog.d(2126205733)).performClick();
        // Taking the ad offer uses one ad slot, which leaves DownloadLimit's rest count at 2.
        assertTrue(waitFor(() -> DownloadLimit.getInstance().getRestAdsCount() == 2));
        assertTrue(waitFor(() -> main.getString(R.string.download_limit_selected).equals(lastToast())));
        assertFalse(offer.isShowing());

        // A Pro account (set on the server) is fetched at the next start, and is not limited.
        ApiUser user = account("limits.pro@example.com", "secret1");
        logIn(main, "limits.pro@example.com", "secret1");
        // Signed in but still free, item 6 is refused too. The dialog is answered through its
        // button before the account is changed.
        assertTrue(download(main, 6));
        shownDialog().findViewById(NPFog.d(2126206587)).performClick();
        // Only the server's record changes here. The app learns of it at the fresh start below,
        // once isPro turns true.
        user.pro = true;
        MainActivity restarted = startFromLauncher(MainActivity.class);
        assertTrue(waitFor(() -> LinkApplication.getApplication().isPro()));
        // The same item 6 that was refused before now passes, and no offer dialog is shown.
        assertFalse(download(restarted, 6));
        assertFalse(shownDialog() instanceof AdsAndProNeoDialog);
    }

    @Test
    public void exitPromptOffersToRemoveAds() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        // The exit banner comes with the home data; without one, back would close the app.
        assertTrue(waitFor(() -> !SharedPreferencesUtils.getKey(main, "APP_EXIT").isEmpty()));
        main.onBackPressed();
        Dialog exit = shownDialog();
        assertTrue(exit instanceof ExitAppBottomDialog);
        exit.findViewById(NPFog.d(2126206587)).performClick();
        Dialog removeAds = shownDialog();
        assertTrue(removeAds instanceof RemoveAdDialog);
        assertTrue(texts(removeAds.getWindow().getDecorView()).contains(main.getString(NPFog.d(2124634066))));
        removeAds.findViewById(NPFog.d(2126205752)).performClick();
        // The remove-ads dialog's button starts PriceSchemaActivity.
        assertEquals(PriceSchemaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
