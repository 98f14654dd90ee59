/*
 * Provides a generic base fragment that collects presenters from a subclass in onActivityCreated
 * and destroys them in onDetach. Its view comes from annotation-based inflation in onCreateView.
 * onActivityCreated then sets up an optional child fragment manager, optional bus registration and
 * a fresh loading dialog, and calls initEvent last. Showing and dismissing the dialog is posted to
 * the UI thread, and the navigation helpers start activities and apply transitions through the
 * host activity.
 */
package com.brinevan.anyvid.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.custom.decoration.RecyclerViewDivider;
import com.brinevan.anyvid.dialog.LoadingDialog;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.xutils.x;

public abstract class KyoBaseFragment<P extends KyoBasePresenter> extends Fragment {
    /**
     * getLayoutManager below tests the literals 0 to 3, not these fields.
     */
    public static final int
            //RecyclerView的布局类型
            TYPE_VERTICAL = NPFog.d(28465128),
            TYPE_HORIZONTAL = NPFog.d(28465129),
            TYPE_GRID = NPFog.d(28465130),
            TYPE_MUTIL_GRID = NPFog.d(28465131),
            //状态类型
            VIEW_LOADING = NPFog.d(28465132),
            VIEW_COMPLETE = NPFog.d(28465129),
            VIEW_WIFIFAILUER = NPFog.d(28465130),
            VIEW_LOADFAILURE = NPFog.d(28465131),
            VIEW_NO_DATA = NPFog.d(28465133);
    //默认RecyclerView的颜色
    protected static final int DEFAULT_COLOR = NPFog.d(-28465129);
    //网格布局的列数
    private static final int
            GRID_SPAN_COUNT = NPFog.d(28465130),
            GRID_SPAN_MUTIL_COUNT = NPFog.d(28465131);


    /**
     * Public, so code outside the fragment can read the presenters; the lifecycle loops skip null
     * entries.
     */
    public List<P> mAllPresenters = new ArrayList<>();
    protected LoadingDialog dialog;
    /**
     * Child fragment manager; it stays null unless childFragment() returns true.
     */
    protected FragmentManager manager;

    private void addPresenters() {
        // Clearing first stops the list from collecting duplicates if onActivityCreated runs again
        // on the same instance.
        mAllPresenters.clear();
        P[] ps = getPresenters();
        if (null != ps) {
            for (int i = 0; i < ps.length; i++) {
                mAllPresenters.add(ps[i]);
            }
        }
    }

    protected abstract P[] getPresenters();

    protected boolean childFragment() {
        return false;
    }

    protected void initChildFragment() {
        manager = getChildFragmentManager();
    }

    /**
     * Same mapping as the activity version: 2 and 3 give grids with that many columns, 1 a
     * horizontal list, and 0 or any other value a vertical list. The local manager shadows the
     * FragmentManager field.
     */
    public RecyclerView.LayoutManager getLayoutManager(int type,Activity activity) {
        LinearLayoutManager manager=new LinearLayoutManager(activity);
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

    public void initDialog() {
        // A dialog that is still showing is dismissed before it is replaced, so it is not left on
        // screen without a reference. getActivity() must be non-null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new LoadingDialog(getActivity(), true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenters are collected only at this point, after the view exists. initEvent runs last
        // so the dialog and child manager are ready for it.
        addPresenters();
        if (childFragment()) {
            initChildFragment();
        }
        if (registorEvent()) {
            EventBusManager.register(this);
        }
        initDialog();
        initEvent(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both inflation and field injection are done by x.view().inject from this fragment's
        // annotations.
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Presenters are destroyed on detach, which comes after the dialog and bus cleanup in
        // onDestroy.
        for (P p : mAllPresenters) {
            if (null != p) {
                p.onDestroy();
            }
        }
    }

    public void onActivitySendMessage(Activity activity, Bundle bundle) {
        // Public entry point that lets the host activity pass data; it forwards straight to the
        // subclass hook.
        onReceiveActivityMessage(activity, bundle);
    }

    public void receiveMessage(Activity activity, Intent intent) {

    }

    protected abstract void onReceiveActivityMessage(Activity activity, Bundle bundle);


    protected void jump(Activity activity, Class clazz, int enterAnim, int exitAnim) {
        startActivity(new Intent(activity, clazz));
        if (enterAnim != 0 && exitAnim != 0) {
            // Transitions go through the host activity and only when both ids are non-zero;
            // getActivity() must be non-null.
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }


    protected void jumpWithArgs(Activity activity, Class clazz, Bundle bundle, int enterAnim, int exitAnim) {
        startActivity(new Intent(activity, clazz).putExtras(bundle));
        if (enterAnim != 0 && exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void jumpWithArgs(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        if (enterAnim != 0 && exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void showLoadingDialog() {
        // Posting to the UI thread lets callers show the dialog from background threads. The
        // dialog must already exist from initDialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    dialog.showDialog(true);
                }
            }
        });
    }

    public void dismissDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    protected void send(Activity activity, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        activity.sendBroadcast(intent);
    }


    protected abstract void initEvent(Bundle savedInstanceState);


    protected boolean registorEvent() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment. registorEvent() must
        // return the same value as it did in onActivityCreated for the registration to be undone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (registorEvent()) {
            EventBusManager.unregister(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setRecyclerViewDivider(RecyclerView recyclerView, float size,
                                          float marginLeft, float marginRight,
                                          int style, int colorRes) {
        // The divider is always vertical; size, margins, style and color are passed to the builder
        // unchanged.
        recyclerView.addItemDecoration(new RecyclerViewDivider.Builder(getActivity())
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setStyle(style)
                .setColorRes(colorRes)
                .setSize(size)
                .setMarginLeft(marginLeft)
                .setMarginRight(marginRight)
                .build());
    }

    //处理返回键
    public boolean backPress() {
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
