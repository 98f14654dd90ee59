/*
 * Base fragment that builds its view through the subclass's getKyoView, collects the subclass's
 * presenters and tears them down with the fragment, and offers helpers for RecyclerView layout
 * managers and activity launches. In onCreate the presenters are gathered before initEvent runs,
 * so initEvent can rely on mAllPresenters being filled. onDestroy then calls onDestroy on each
 * collected presenter.
 */
package com.brinevan.anyvid.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class KyoBaseFragmentV4 extends Fragment {

    /**
     * 水平
     */
    public static final int TYPE_HORIZONTAL = 1;
    /**
     * 垂直
     */
    public static final int TYPE_VERTICAL = 0;
    /**
     * 方格
     */
    public static final int TYPE_GRID = 2;
    /**
     * 多列表-方格
     */
    public static final int TYPE_MUTIL_GRID = 3;
    /**
     * 网格列表显示数
     */
    private static final int GRID_SPAN_COUNT = 2;

    private static final int GRID_SPAN_MUTIL_COUNT = 3;

    protected abstract View getKyoView();

    protected abstract void initEvent();

    /**
     * 获取一个布局管理器，可以设置垂直、水平、网格三种列表样式
     */
    public RecyclerView.LayoutManager getLayoutManager(int orientationType, Activity context) {
        // Built first as the fallback. The grid types return before it is used, and any type other
        // than the four constants gets it unchanged, which lays out vertically by default.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        if (orientationType == TYPE_GRID) {
            return new GridLayoutManager(context, GRID_SPAN_COUNT);
        }
        if (orientationType == TYPE_HORIZONTAL) {
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else if (orientationType == TYPE_VERTICAL) {
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mLayoutManager.setReverseLayout(false);
        }
        // The multi-grid case is checked after the linear branches, which it never matches, and
        // gives three columns instead of two.
        if (orientationType == TYPE_MUTIL_GRID) {
            return new GridLayoutManager(context, GRID_SPAN_MUTIL_COUNT);
        }
        return mLayoutManager;
    }

    public static final int VIEW_COMPLETE = 1;

    public static final int VIEW_WIFIFAILUER = 2;

    public static final int VIEW_LOADFAILURE = 3;

    public static final int VIEW_LOADING = 4;

    public static final int VIEW_NO_DATA = 5;

    protected abstract KyoBasePresenter[] getPresenters();

    public List<KyoBasePresenter> mAllPresenters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getKyoView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null presenters from getPresenters are kept in the list, so they are skipped here rather
        // than when added.
        for (KyoBasePresenter presenter : mAllPresenters) {
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is discarded here; onCreateView calls getKyoView again for the view it
        // returns, so the method runs at least twice per fragment.
        getKyoView();
        addPresenters();
        initEvent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void addPresenters() {
        KyoBasePresenter[] presenters = getPresenters();
        // A null array leaves the list empty, and onDestroy then has no presenters to release.
        if (presenters != null) {
            for (int i = 0; i < presenters.length; i++) {
                mAllPresenters.add(presenters[i]);
            }
        }
    }

    /**
     * 页面跳转
     */
    protected void jump(Activity context, Class topBolBaseActivityClass, int inAnim, int outAnim) {
        Intent intent = new Intent(context, topBolBaseActivityClass);
        startActivity(intent);
        // The transition is overridden only when both animation ids are non-zero; a single zero
        // keeps the default transition. The context argument only builds the Intent, while the
        // transition goes through getActivity().
        if ((inAnim != 0) && (outAnim != 0)) {
            getActivity().overridePendingTransition(inAnim, outAnim);
        }
    }

    /**
     * 带参数执行页面跳转
     */
    protected void jumpWithArgs(Activity context, Class topBolBaseActivityClass, Bundle b, int inAnim, int outAnim) {
        // Extras from b are copied onto the Intent before launch; otherwise this works the same as
        // jump.
        Intent intent = new Intent(context, topBolBaseActivityClass).putExtras(b);
        startActivity(intent);
        if ((inAnim != 0) && (outAnim != 0)) {
            getActivity().overridePendingTransition(inAnim, outAnim);
        }
    }
}
