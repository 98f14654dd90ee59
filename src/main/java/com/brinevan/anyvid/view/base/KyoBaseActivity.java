/*
 * Provides a generic base activity that holds the presenters supplied by a subclass and forwards
 * the activity lifecycle to them. onCreate runs a fixed sequence: set the content view, collect
 * presenters, run the subclass presenter setup, inject annotated views, then apply the optional
 * title, immersive status bar and loading dialog according to overridable flags, before calling
 * initEvent and optionally registering for bus events. onStart, onResume, onPause, onStop and
 * onDestroy each loop over the same presenter list, and onResume and onPause also report page
 * start and end to analytics. Subclasses share helpers for navigation with transitions,
 * broadcasts, soft-keyboard control and the loading dialog.
 */
package com.brinevan.anyvid.view.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.dialog.LoadingDialog;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.permission.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class KyoBaseActivity<P extends KyoBasePresenter> extends
        AppCompatActivity implements PermissionUtils.PermissionGrant {

    /**
     * getLayoutManager below tests the literal values 0, 1, 2 and 3, not these fields.
     */
    public static final int
            TYPE_VERTICAL = NPFog.d(28465128),
            TYPE_HORIZONTAL = NPFog.d(28465129),
            TYPE_GRID = NPFog.d(28465130),
            TYPE_MUTIL_GRID = NPFog.d(28465131),
            VIEW_LOADING = NPFog.d(28465132),
            VIEW_COMPLETE = NPFog.d(28465129),
            VIEW_WIFIFAILUER = NPFog.d(28465130),
            VIEW_LOADFAILURE = NPFog.d(28465131),
            VIEW_NO_DATA = NPFog.d(28465133);
    protected static final int DEFAULT_COLOR = NPFog.d(-28465129);
    private static final int
            GRID_SPAN_COUNT = NPFog.d(28465130),
            GRID_SPAN_MUTIL_COUNT = NPFog.d(28465131);

    /**
     * Created lazily by getBaseHandler and null until first requested.
     */
    protected BaseHandler baseHandler;
    /**
     * Only created in onCreate when loading() returns true. showLoadingDialog and dimissDialog
     * dereference it, so a subclass that calls them must override loading() to return true.
     */
    protected LoadingDialog dialog;
    /**
     * Filled by x.view().inject in onCreate, which runs before initTitle reads it. A layout used
     * while needTitle() is true must therefore contain a view with this id.
     */
    @ViewInject(R.id.title)
    public CustomTitleSkinView mTitle;
    /**
     * Every lifecycle callback below iterates this list and skips null entries.
     */
    protected List<P> mAllPresenters = new ArrayList<>();

    /**
     * Copies the array in order. A null array leaves the list empty, and null elements are added
     * here and skipped later by the lifecycle loops.
     */
    private void addPresenters() {
        P[] ps = getPresenters();
        if (ps != null) {
            for (int i = 0; i < ps.length; i++) {
                mAllPresenters.add(ps[i]);
            }
        }
    }

    /**
     * Holds the activity only through a weak reference, so delayed posts do not keep a finished
     * activity strongly reachable. handleMessage only defers to Handler; showKeyBoard uses this
     * handler for postDelayed runnables.
     */
    public static class BaseHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public BaseHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Maps a numeric type to a layout manager: 2 gives a two-column grid, 3 a three-column grid, 1
     * a horizontal list and 0 a vertical, non-reversed list. Any other value returns the default
     * LinearLayoutManager, which is vertical. For example, type 1 sets HORIZONTAL, fails the type
     * 3 test and returns the linear manager.
     */
    public static RecyclerView.LayoutManager getLayoutManager(int type, Activity activity) {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        if (type == 2) {
            return new GridLayoutManager(activity, 2);
        } else if (type == 1) {
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else if (type == 0) {
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            manager.setReverseLayout(false);
        }
        if (type == 3) {
            return new GridLayoutManager(activity, 3);
        } else {
            return manager;
        }
    }


    private void initLoading() {
        dialog = new LoadingDialog(this, true);
    }

    /**
     * requestWindowFeature only takes effect before content is added, so a caller must run this
     * ahead of setContentView.
     */
    private void seNoTitle() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract P[] getPresenters();

    protected boolean loading() {
        return false;
    }

    /**
     * When true, onCreate applies an immersive status bar and passes isDarkIconEnabled() for the
     * icon shade.
     */
    protected boolean immersion() {
        return false;
    }

    protected boolean needTitle() {
        return true;
    }

    protected boolean isDarkIconEnabled() {
        return true;
    }

    /**
     * Also consulted by onBackPressed: a home activity is not explicitly finished after the
     * default back handling.
     */
    protected abstract boolean isHome();

    protected abstract int getLayoutResId();

    protected abstract void initEvent(Bundle savedInstanceState);

    /**
     * Runs after mAllPresenters is filled but before view injection, so implementations must not
     * use injected view fields.
     */
    protected abstract void onInitPresenters();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so window settings made in this hook apply before the layout
        // is inflated.
        setFullScreen();
        setContentView(getLayoutResId());
        isHome();
        addPresenters();
        onInitPresenters();
        // Injection follows setContentView so the annotated views can be found in the inflated
        // layout.
        x.view().inject(this);
        if (needTitle()) {
            initTitle();
        }
        if (immersion()) {
            setImmersionStatusBar(isDarkIconEnabled());
        }
        if (loading()) {
            initLoading();
        }
        // initEvent runs after the title, status bar and dialog are set up, so subclasses can rely
        // on them.
        initEvent(savedInstanceState);
        // Registration comes after initEvent, so events reach the subclass only once it is
        // initialised.
        if (hasRegistor()) {
            EventBusManager.register(this);
        }
        // Registered with the application here and removed again in onDestroy.
        LinkApplication.addActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenters are destroyed after super.onDestroy. hasRegistor() is called again below, so
        // its result must stay the same for the activity's whole life, or register and unregister
        // will not pair up.
        for (P p : mAllPresenters) {
            if (p != null) {
                p.onDestroy();
            }
        }
        if (hasRegistor()) {
            EventBusManager.unregister(this);
        }
        LinkApplication.removeActivity(this);
    }

    /**
     * Override to return true to subscribe this activity to the event bus between onCreate and
     * onDestroy.
     */
    protected boolean hasRegistor() {
        return false;
    }

    //订阅事件:主线程

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBase message) {
        // Null events, and events that arrive while the activity is finishing, are dropped before
        // they reach onEventReceive.
        if (message != null && !isFinishing()) {
            onEventReceive(message);
        }
    }

    protected void onEventReceive(EventBase messgae) {

    }


    /**
     * Only applied on API 23 and above; on older versions the call does nothing.
     */
    protected void setImmersionStatusBar(boolean isDrakText) {
        if (Build.VERSION.SDK_INT >= 23) {
            UltimateBar.Companion.with(this).statusDark(isDrakText).create().immersionBar();
        }
    }

    /**
     * Unlike setImmersionStatusBar, this has no API level check, and it draws a solid color behind
     * the status bar.
     */
    protected void setStatusBar(int color, boolean isDrakText) {
        UltimateBar.Companion.with(this).statusDrawable(new ColorDrawable(color)).statusDark(isDrakText)
                .create().drawableBar();
    }

    private void setTouCh2HideSoftInput() {
        final ViewGroup view = (ViewGroup) getWindow().getDecorView();
        // A click on the window's decor view hides the soft keyboard through
        // hideSoftInput(Context, View).
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                hideSoftInput(KyoBaseActivity.this, view);
            }
        });
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the language chosen through MultiLanguages applies to the
        // resources this activity loads.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }



    /**
     * 显示沉睡式
     */
    public boolean showImmersion() {
        // Returns whether the immersive bar was applied: true on API 23 and above, false
        // otherwise, so callers can fall back.
        if (Build.VERSION.SDK_INT >= 23) {
            UltimateBar.Companion.with(this).statusDark(true).create().immersionBar();
            return true;
        } else {
            return false;
        }
    }

    protected void setFullScreen() {
    }


    /**
     * 检查权限状态
     */
    public boolean showRequestPermission(String permission) {
        // Returns true whenever the permission is not granted. The first test catches
        // PERMISSION_DENIED, and the second returns true for any other non-granted result.
        // Activity.checkSelfPermission exists only from API 23.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Builds an explicit Intent for the given service class in this activity's context.
     */
    public void startService(Class classz) {
        startService(new Intent(this, classz));
    }

    public void stopService(Class classz) {
        stopService(new Intent(this, classz));
    }


    protected void initTitle() {
        // Sets the title's back icon from a fixed resource id in the first slot and 0 in the
        // others. mTitle must already be injected.
        mTitle.setBackIcon(2131231023, 0, 0, 0);
    }


    /**
     * Double-checked lazy creation: the outer check skips locking once the handler exists, and the
     * synchronized block stops two threads from creating separate handlers. The no-argument
     * Handler constructor binds to the looper of the thread that makes the first call.
     */
    public BaseHandler getBaseHandler() {
        if (baseHandler == null) {
            synchronized (this) {
                if (null == baseHandler) {
                    baseHandler = new BaseHandler(this);
                }
            }
        }
        return baseHandler;
    }

    /**
     * 跳转
     *
     * @param context
     * @param className
     */

    public void jump(Activity context, Class className, int enterAnim, int exitAnim) {
        // The context argument is only used to build the Intent; the start itself goes through
        // this activity. Transitions are overridden only when both animation ids are non-zero.
        Intent intent = new Intent(context, className);
        startActivity(intent);
        if (enterAnim != 0 && exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void jumpWithArgs(Activity activity, Class clazz, Bundle bundle, int enterAnim, int exitAnim) {
        // Unlike jump4Result, a null bundle is not replaced with an empty one here.
        Intent intent = new Intent(activity, clazz).putExtras(bundle);
        startActivity(intent);
        if (enterAnim != 0 && exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }


    public void jumpWithArgs(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        if (enterAnim != 0 && exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void jump4Result(Activity activity, Class clazz, Bundle bundle, int requestCode) {
        // A null bundle is replaced with an empty Bundle, so the Intent always carries an extras
        // object.
        Intent intent = new Intent(activity, clazz).putExtras(bundle == null ? new Bundle() : bundle);
        startActivityForResult(intent, requestCode);
    }

    public void set4Result(Bundle bundle) {//设置result
        // Always reports RESULT_OK; the result is delivered when this activity finishes.
        setResult(RESULT_OK, new Intent().putExtras(bundle == null ? new Bundle() : bundle));
    }


    public void jump4Result(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        if (enterAnim != 0 && exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void showLoadingDialog() {
        // The isShowing check stops the dialog from being shown twice.
        if (!dialog.isShowing()) {
            dialog.showDialog(true);
        }
    }

    public void dimissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Assigns the same bundle to every fragment in the manager that is currently visible. Hidden
     * fragments keep their old arguments.
     */
    public void setArguments4Fragment(Bundle bundle, FragmentManager manager) {
        List<Fragment> list = manager.getFragments();
        if (list != null) {
            for (Fragment f : list) {
                if (f.isVisible()) {
                    f.setArguments(bundle);
                }
            }
        }
    }

    public void sendBroadCast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    public void sendBroadCast(Bundle bundle, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // The bundle is optional; when it is null, only the bare action is sent.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first. The clipboard's primary clip is then overwritten with
        // a new plain-text clip, so earlier copied content is no longer the primary clip.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("", "");
            clipboardManager.setPrimaryClip(clipData);
        }
        // Non-home activities are also finished explicitly, in addition to super.onBackPressed.
        if (!isHome()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (P p : mAllPresenters) {
            if (p != null) {
                p.onResume();
            }
        }
        // Page tracking uses the simple class name, which must match the name passed in onPause
        // for start and end records to pair.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this.getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (P p : mAllPresenters) {
            if (p != null) {
                p.onPause();
            }
        }
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this.getApplicationContext());

    }

    @Override
    public void onStart() {
        super.onStart();
        for (P p : mAllPresenters) {
            if (p != null) {
                p.onStart();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        for (P p : mAllPresenters) {
            if (p != null) {
                p.onStop();
            }
        }
    }


    @Override
    public AppCompatDelegate getDelegate() {
        // Replaces the default AppCompat delegate with the skin-aware one, so skinning applies to
        // views this activity inflates.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    public boolean KeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without an argument covers any view, not this EditText specifically; the
        // EditText only supplies the context.
        boolean isOpen = imm.isActive();
        return isOpen;
    }

    /**
     * 隐藏键盘
     *
     * @param context
     */
    public void hideSoftInput(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        // Uses the focused view's window token; when nothing has focus, no call is made.
        View focus = this.getCurrentFocus();
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param view
     */
    public void hideSoftInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 0.2秒后弹出键盘
    public void showKeyBoard(final View v) {
        // Posted on the shared base handler with a 200 ms delay. When it fires, the runnable gets
        // the input method service from the view's own context and forces the keyboard for that
        // view.
        Handler handler = getBaseHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    public void inputClose(View view, Context context) {
        if (view == null) {
            return;
        }
        // Only EditText views lose focus; other views just have the keyboard hidden through their
        // window token.
        if (view instanceof EditText) {
            view.clearFocus();
        }
        // A NullPointerException here is caught and printed instead of propagating.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void finishTransition(int enterAnim, int exitAnim) {
        if (enterAnim != 0 && exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Resources getResources() {
        // Each call resets the resources' configuration to defaults before returning, so fields
        // such as font scale return to default values every time resources are fetched.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
