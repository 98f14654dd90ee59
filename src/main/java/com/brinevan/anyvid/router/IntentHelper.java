/*
 * Builds and fires the Intents that move the user between the app's screens, along with a few
 * hand-offs to the system: mail, image picking, viewing a local video and opening a URL. Most
 * methods create an Intent for a fixed Activity class, attach extras keyed by the constants here
 * or in IntentUtils, and start it at once. dispatch supplies the shared FLAG_ACTIVITY_NEW_TASK and
 * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED flags. Methods that accept a plain Context either set those
 * flags themselves or, when given an Activity, use startActivityForResult with request code 10000.
 * The video-playing methods start the player, broadcast an IntentUtils action and then call
 * DataTrace.dataTrace with the key play_video_key.
 */
package com.brinevan.anyvid.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.ReCaptchaActivity;
import com.brinevan.anyvid.SplashActivity;
import com.brinevan.anyvid.WebActivity;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.music.CoverPreviewActivity;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.update.CustomsUpdateActivity;
import com.brinevan.anyvid.video.VideoPlayerDemoActivity;
import com.brinevan.anyvid.view.activity.CustomWebActivity;
import com.brinevan.anyvid.view.browser.BrowserActivity;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.browser.InputUrlActivity;
import com.brinevan.anyvid.view.browser.SitesDiscoverActivity;
import com.brinevan.anyvid.view.browser.WebVideoActivity;
import com.brinevan.anyvid.view.buy.PriceSchemaActivity;
import com.brinevan.anyvid.view.buy.PriceSchemaOriginalActivity;
import com.brinevan.anyvid.view.buy.PurchaseActivity;
import com.brinevan.anyvid.view.library.LibraryActivity;
import com.brinevan.anyvid.view.search.local.SearchFileActivity;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.search.online.SearchBatchActivity;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.brinevan.anyvid.view.site.MoreSitesActivity;
import com.brinevan.anyvid.view.user.AboutActivity;
import com.brinevan.anyvid.view.user.AccountSettingActivity;
import com.brinevan.anyvid.view.user.ChangeEmailActivity;
import com.brinevan.anyvid.view.user.ChangePasswordActivity;
import com.brinevan.anyvid.view.user.ContactFeedbackActivity;
import com.brinevan.anyvid.view.user.HelpCenterActivity;
import com.brinevan.anyvid.view.user.LoginActivity;
import com.brinevan.anyvid.view.user.SettingActivity;
import com.brinevan.anyvid.view.user.SignUpActivity;
import com.brimevia.lib.bean.VersionModel;
import com.brimevia.lib.log.L;

import app.decode.NPFog;

import org.json.JSONObject;

/**
 * 路由----以动作分类，调用时以动作形式调用
 */
public class IntentHelper {
    public static final String HTML_EXTRA = "html_extra";
    /**
     * Computed by NPFog.d when the class loads, so this and FILE_CHOOSER_RESULT_CODE are not
     * compile-time constants and cannot be used as switch case labels; compare them with if and
     * the field itself.
     */
    public static final int WEB_REQUEST_CODE = NPFog.d(28471544);
    public static final int FILE_CHOOSER_RESULT_CODE = NPFog.d(28471545);
    /**
     * Key for the target URL used by the purchase, web, help-center, web-video and discover
     * launchers; it is a different string from IntentUtils.EXTRA_URL, so a receiver must read the
     * one its launcher wrote.
     */
    public static final String URL_EXTRA = "url_extra";
    public static final String URL_EXTRA2 = "url_extra2";
    public static final String URL_TITLE = "url_title";

    /**
     * Like the request codes above, these values come from NPFog.d at class load rather than from
     * literals, so compare against the fields and never against copied numbers.
     */
    public static final int BACK_TO_HOME = NPFog.d(28465129);
    public static final int BACK_TO_DISCOVER = NPFog.d(28465130);
    public static final int BACK_TO_SEARCH = NPFog.d(28465131);
    public static final int BACK_TO_PLAYLIST = NPFog.d(28465132);
    public static final int BACK_TO_ME = NPFog.d(28465133);

    /**
     * Separate key for the captcha page URL; reCaptch writes it instead of URL_EXTRA.
     */
    public static final String RECAPTCHA_URL_EXTRA = "recaptcha_url_extra";

    /**
     * 基础方法
     */
    public static Intent dispatch(Context current, Class target) {
        // Shared starting point for the explicit launchers: the Intent targets the given class,
        // and the flags let it start from a non-Activity Context, which Android rejects without
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(current, target);
        // setFlags replaces every existing flag, so a caller that calls setFlags again after
        // dispatch overwrites these flags rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * 跳转到首页
     */
    public static void toMain(Activity current, String searchKey) {
        Intent intent = dispatch(current, MainActivity.class);
        // The extra is attached only for a non-empty key, so for null or "" MainActivity sees no
        // EXTRA_URL at all; note that the search key travels under the URL key.
        if (!TextUtils.isEmpty(searchKey)) {
            intent.putExtra(IntentUtils.EXTRA_URL, searchKey);
        }
        current.startActivity(intent);
    }

    /**
     * 跳转到SearchActivity
     */
    public static void toSearch(Activity current, String url, int type) {
        Intent intent = dispatch(current, SearchActivity_New.class);
        // url goes under EXTRA_PARAMS only when non-empty, while type is always sent, so the
        // receiver must treat a missing EXTRA_PARAMS as no initial text.
        if (!TextUtils.isEmpty(url))
            intent.putExtra(IntentUtils.EXTRA_PARAMS, url);
        intent.putExtra(IntentUtils.EXTRA_TYPE, type);
        current.startActivity(intent);
    }

    public static void toSearch(Activity current, String url, String site) {
        Intent intent = dispatch(current, SearchActivity_New.class);
        if (!TextUtils.isEmpty(url))
            intent.putExtra(IntentUtils.EXTRA_PARAMS, url);
        // The site name travels as EXTRA_HINT and, like url, is left out when null or empty.
        if (!TextUtils.isEmpty(site))
            intent.putExtra(IntentUtils.EXTRA_HINT, site);
        current.startActivity(intent);
    }

    /**
     * 跳转到 SearchResultActivty
     */
    public static void toSearchResult(Activity current, String searchKey, boolean autoSearch, String searchDetailJson) {
        Intent intent = dispatch(current, SearchResultActivity_New.class);
        // All three extras are written even when null, so the receiver finds the keys present with
        // null values rather than absent.
        intent.putExtra(IntentUtils.EXTRA_KEYWORD, searchKey);
        intent.putExtra(IntentUtils.EXTRA_AUTO_SEARCH, autoSearch);
        intent.putExtra(IntentUtils.EXTRA_SEARCH_DETAIL, searchDetailJson);
        current.startActivity(intent);
    }

    /**
     * 跳转到  AboutActivity
     */
    public static void toAbout(Activity current) {
        Intent intent = dispatch(current, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    /**
     * 跳转到  SignUpActivity
     */
    public static void toSignUp(Activity current) {
        Intent intent = dispatch(current, SignUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    /**
     * 跳转到  LoginActivity
     */
    public static void toLogin(Activity current) {
        Intent intent = dispatch(current, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    /**
     * 跳转到  SettingActivity
     */
    public static void toSetting(Activity current) {
        Intent intent = dispatch(current, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    /**
     * 跳转到  ContactFeedbackActivity
     */
    public static void toFeedback(Activity current) {
        Intent intent = dispatch(current, ContactFeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    /**
     * 跳转到  PurchaseActivity
     */
    public static void toPurchase(Context current, String url, String name) {
        // Built without dispatch so that an Activity caller gets no NEW_TASK flag, because
        // startActivityForResult into a new task returns a cancelled result immediately; the flags
        // are added only in the non-Activity branch, where Android requires them.
        Intent intent = new Intent(current, PurchaseActivity.class);

        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(URL_TITLE, name);
        // An Activity caller receives the outcome in onActivityResult with request code 10000; any
        // other context gets no result.
        if (current instanceof Activity)
            ((Activity) current).startActivityForResult(intent, 10000);
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            current.startActivity(intent);
        }
    }

    public static void purchaseDirectly(Context context, String url, String coupon, String email, String time) {
        JSONObject jsonObject = null;
        String paramStr = "";
        try {
            // Fetches the parameter JSON text from LinkConfig; a failure there, a parse error or a
            // missing "data" object all land in the catch, and then no screen opens.
            paramStr = LinkConfig.getPaddleParams(context, url, coupon, email);
            jsonObject = new JSONObject(paramStr);
            // Only the nested data object is forwarded, re-serialised to a string, and it becomes
            // EXTRA_PARAMS.
            String info = jsonObject.getJSONObject("data").toString();
            // Resolves to the six-argument toPurchase, so time is sent under EXTRA_ROUTER, with an
            // empty title and type 1.
            toPurchase(context, url, "", info, time, 1);
            // Runs after the launch, so this log line appears only when the purchase screen
            // started without an exception.
            L.e("param", paramStr + "," + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toPriceSchema(Context current, String url, String params, String fragment, int type) {
        // No task flags are set here, so current must be an Activity context for startActivity to
        // succeed.
        Intent intent = new Intent(current, PriceSchemaActivity.class);

        intent.putExtra(URL_EXTRA, url);
        // Note the crossover: params is stored as EXTRA_ROUTER and fragment as EXTRA_PARAMS.
        intent.putExtra(IntentUtils.EXTRA_ROUTER, params);
        intent.putExtra(IntentUtils.EXTRA_PARAMS, fragment);
        intent.putExtra(IntentUtils.EXTRA_TYPE, type);
        current.startActivity(intent);
    }

    public static void toPriceSchemaOriginal(Context current, int couponDiscount, String url, String params, int type) {
        Intent intent = new Intent(current, PriceSchemaOriginalActivity.class);

        intent.putExtra(IntentUtils.EXTRA_PARAMS, params);
        intent.putExtra(IntentUtils.EXTRA_TYPE, type);
        // couponDiscount travels as an int extra, so the receiver must read it with getIntExtra;
        // as in toPriceSchema, no task flags are set.
        intent.putExtra(IntentUtils.EXTRA_COUPON_DISCOUNT, couponDiscount);
        current.startActivity(intent);
    }

    public static void toPurchase(Context current, String url, String name, String params, int type) {
        // Unlike the three-argument toPurchase, this overload always uses a plain startActivity
        // with no flags, so it returns no result and needs an Activity context.
        Intent intent = new Intent(current, PurchaseActivity.class);

        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(URL_TITLE, name);
        intent.putExtra(IntentUtils.EXTRA_PARAMS, params);
        intent.putExtra(IntentUtils.EXTRA_TYPE, type);
        current.startActivity(intent);
    }

    public static void toPurchase(Context current, String url, String name, String params, String router, int type) {
        // Adds router under EXTRA_ROUTER; purchaseDirectly reaches the purchase screen through
        // this overload.
        Intent intent = new Intent(current, PurchaseActivity.class);

        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(URL_TITLE, name);
        intent.putExtra(IntentUtils.EXTRA_PARAMS, params);
        intent.putExtra(IntentUtils.EXTRA_ROUTER, router);
        intent.putExtra(IntentUtils.EXTRA_TYPE, type);
        current.startActivity(intent);
    }

    public static void toLastestVersion(Context context, VersionModel model, String version) {
        // Any failure while building or starting the update screen is printed and swallowed, so
        // the caller continues either way.
        try {
            Intent intent = new Intent(context, CustomsUpdateActivity.class);
            // addFlags keeps earlier flags, but because the Intent is new the result is the same
            // two flags that dispatch would set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("model", model);
            intent.putExtra("last_version", version);
            // The model, the version and a fixed false toast switch travel under plain literal
            // keys that the update screen must read verbatim.
            intent.putExtra("is_show_toast", false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到  ChangePasswordActivity
     */
    public static void toChangePassword(Activity current, int type, int requestCode) {
        // No task flags are set, because the caller waits for a result under its own requestCode,
        // and a new task would cancel that result at once.
        Intent intent = new Intent(current, ChangePasswordActivity.class);
        intent.putExtra(IntentUtils.EXTRA_TYPE, type);
        current.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到  ChangeEmailActivity
     */
    public static void toChangeEmail(Activity current) {
        Intent intent = dispatch(current, ChangeEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    /**
     * 跳转到  BrowserActivity
     */
    public static void toBrowser(Context current, int fromExt) {
        Intent intent = new Intent(current, BrowserActivity.class);
        intent.putExtra(IntentUtils.EXTRA_TYPE, fromExt);
        // Same split as the three-argument toPurchase: an Activity waits for a result on code
        // 10000, while any other context starts a new task and gets no result.
        if (current instanceof Activity)
            ((Activity) current).startActivityForResult(intent, 10000);
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            current.startActivity(intent);
        }
    }

    public static void toInputUrl(Activity current, String searchKey) {
        Intent intent = dispatch(current, InputUrlActivity.class);
        // searchKey is sent under EXTRA_PARAMS, and only when non-empty.
        if (!TextUtils.isEmpty(searchKey)) {
            intent.putExtra(IntentUtils.EXTRA_PARAMS, searchKey);
        }
        current.startActivity(intent);
    }

    /**
     * 跳转到  AccountSettingActivity
     */
    public static void toAccountSetting(Activity current) {
        Intent intent = dispatch(current, AccountSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    public static void showMusicPlayer(Activity current) {
        Intent intent = dispatch(current, PlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
        // Must come right after startActivity to apply to this launch; the two arguments are the
        // enter and exit animation resource ids.
        current.overridePendingTransition(2130772010,
                2130772021);
    }

    public static void toMoreSites(Activity current) {
        Intent intent = dispatch(current, MoreSitesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    public static void toMoreSites(Activity current, String url) {
        Intent intent = dispatch(current, MoreSitesActivity.class);
        // Same as the one-argument form, except that url is handed over under EXTRA_PARAMS, even
        // when null.
        intent.putExtra(IntentUtils.EXTRA_PARAMS, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    public static void toLibrary(Context current) {
        // Relies on the NEW_TASK flag from dispatch, which is why a plain Context is accepted
        // here.
        Intent intent = dispatch(current, LibraryActivity.class);
        current.startActivity(intent);
    }

    public static void toSearchFile(Activity current) {
        Intent intent = dispatch(current, SearchFileActivity.class);
        current.startActivity(intent);
    }

    public static void sendMail(Context current, String mailto, String subject) {
        try {
            // Mail apps are matched against the data URI parsed from mailto; if none accepts it,
            // the ActivityNotFoundException is caught and nothing opens.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(mailto));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            current.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sendMail2(Context current, String mailto, String subject) {
        try {
            // Adds fixed recipient and CC arrays and a fixed body to the sendMail flow;
            // EXTRA_EMAIL and EXTRA_CC are read as String arrays, so single strings would not be
            // picked up.
            String[] tos = new String[]{"test@mail.example"};
            String[] ccs = new String[]{"hello"};
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(mailto));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            emailIntent.putExtra(Intent.EXTRA_CC, ccs);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "body");
            current.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startMainActivity(Context context){
        // Despite the method name, the Intent targets SplashActivity, so this opens the splash
        // screen rather than MainActivity directly.
        Intent intent = dispatch(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    public static void openImageChooserActivity(Activity activity, int REQUEST) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Wrapping the Intent in a chooser shows the app list every time instead of using a
        // remembered default.
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST);
    }

    /**
     * 直接播放本地视频
     */
    public static void playLocalVideo(Context context, String path) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        // The MIME type is always video/mp4 whatever the file is, and there is no catch, so a
        // missing viewer throws ActivityNotFoundException to the caller.
        it.setDataAndType(Uri.parse(path), "video/mp4");
        context.startActivity(it);
    }

    public static void toCoverPreview(Context context, String mediaUrl,
                                      String url, int file_id) {
        Intent it = new Intent(context, CoverPreviewActivity.class);
        it.putExtra(IntentUtils.EXTRA_URL_MEDIA_URL, mediaUrl);
        it.putExtra(IntentUtils.EXTRA_URL, url);
        it.putExtra(IntentUtils.EXTRA_FILE_ID, file_id);
        // The flags let a non-Activity Context launch the preview screen.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(it);
        // overridePendingTransition exists only on Activity, so the fade is applied only when the
        // context is one.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 跳转到  WebVideoActivity
     */
    public static void toWebVideo(Context current, String url) {
        Intent intent = new Intent(current, WebVideoActivity.class);
        // url is attached only when non-empty; toDiscover and toSiteDiscover follow the same rule.
        if (!TextUtils.isEmpty(url))
            intent.putExtra(URL_EXTRA, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    public static void toDiscover(Context current, String url) {
        Intent intent = new Intent(current, DiscoverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (!TextUtils.isEmpty(url))
            intent.putExtra(URL_EXTRA, url);
        current.startActivity(intent);
    }

    public static void toSearchBatch(Activity current, String url, String title) {
        Intent intent = dispatch(current, SearchBatchActivity.class);
        // url goes under EXTRA_BATCH_URL and title under EXTRA_BATCH_URL_TYPE, both written
        // unconditionally.
        intent.putExtra(IntentUtils.EXTRA_BATCH_URL, url);
        intent.putExtra(IntentUtils.EXTRA_BATCH_URL_TYPE, title);
        current.startActivity(intent);
    }

    public static void toWeb(Context current, String url) {
        // No flags are set, so current must be an Activity context.
        Intent intent = new Intent(current, CustomWebActivity.class);
        intent.putExtra(URL_EXTRA, url);
        current.startActivity(intent);
    }

    public static void toHelpCenter(Context current, String url, String name) {
        Intent intent = new Intent(current, HelpCenterActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(URL_TITLE, name);
        // The flags allow a launch from any Context; url and name travel under URL_EXTRA and
        // URL_TITLE.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
    }

    public static void reCaptch(Context current, String url) {
        Intent intent = new Intent(current, ReCaptchaActivity.class);
        // The flags let a non-Activity Context, such as a service or the application, open the
        // captcha screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(RECAPTCHA_URL_EXTRA, url);
        current.startActivity(intent);
    }

    public static void toSystemBrowser(Context current, String url) {
        L.e("toSystemBrowser", url);
        Intent action = new Intent();
        // This implicit VIEW Intent lets the system pick whichever app handles the URI scheme;
        // there is no catch, so if no app does, ActivityNotFoundException reaches the caller.
        action.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        action.setData(content_url);
        current.startActivity(action);
    }

    public static void toSiteDiscover(Context current, String url) {
        Intent intent = new Intent(current, SitesDiscoverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(URL_EXTRA, url);
        }
        current.startActivity(intent);
    }


    public static void dispatch2Web(Context current, String url, String
            name) {
        // Same result and flag split as the three-argument toPurchase, but it targets WebActivity.
        Intent intent = new Intent(current, WebActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(IntentHelper.URL_TITLE, name);
        if (current instanceof Activity)
            ((Activity) current).startActivityForResult(intent, 10000);
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            current.startActivity(intent);
        }
    }

    public static void playVideoPath(Context current, String filePath, String videoName, String videoUrl, int id) {
        Intent intent = dispatch(current, VideoPlayerDemoActivity.class);
        // filepath and videoName are plain literal keys, so the player must read those exact
        // strings.
        intent.putExtra("filepath", filePath);
        intent.putExtra("videoName", videoName);
        intent.putExtra(IntentUtils.EXTRA_URL, videoUrl);
        intent.putExtra(IntentUtils.EXTRA_ID, id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
        // The broadcast names no component or package, so its delivery depends on which receivers
        // are registered for ACTION_PAUSE_FLOAT_VIDEO; it is sent only after the player has been
        // started.
        current.sendBroadcast(new Intent(IntentUtils.ACTION_PAUSE_FLOAT_VIDEO));
        DataTrace.dataTrace(current, "play_video_key", null);
    }

    public static void playVideoPath(Context current, String filePath, String videoName, String videoUrl, int id,boolean flag) {
        Intent intent = dispatch(current, VideoPlayerDemoActivity.class);
        intent.putExtra("filepath", filePath);
        intent.putExtra("videoName", videoName);
        intent.putExtra(IntentUtils.EXTRA_URL, videoUrl);
        intent.putExtra(IntentUtils.EXTRA_ID, id);
        // Identical to the five-argument form, except that flag is also sent under EXTRA_FLAG.
        intent.putExtra(IntentUtils.EXTRA_FLAG, flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
        current.sendBroadcast(new Intent(IntentUtils.ACTION_PAUSE_FLOAT_VIDEO));
        DataTrace.dataTrace(current, "play_video_key", null);
    }

    public static void fromFloatPlayVideo(Context current, String filePath, String videoName, String videoUrl, int seekTo) {
        Intent intent = dispatch(current, VideoPlayerDemoActivity.class);
        intent.putExtra("filepath", filePath);
        intent.putExtra("videoName", videoName);
        intent.putExtra(IntentUtils.EXTRA_URL, videoUrl);
        // Marks the launch as coming from the floating player and passes seekTo under
        // EXTRA_SEEK_TO; unlike playVideoPath it sends no id and no pause broadcast.
        intent.putExtra(IntentUtils.EXTRA_FLOAT_PLAY, true);
        intent.putExtra(IntentUtils.EXTRA_SEEK_TO, seekTo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        current.startActivity(intent);
        DataTrace.dataTrace(current, "play_video_key", null);
    }
}
