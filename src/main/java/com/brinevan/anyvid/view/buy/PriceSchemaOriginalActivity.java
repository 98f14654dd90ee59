/*
 * Purchase screen offering two plans, lifetime and one month, with a coupon-adjusted lifetime
 * price, an expandable FAQ list, a clickable terms-of-use line and a help-center link. planCode is
 * the shared state: the two card handlers set it and restyle the cards through
 * change2LifeTime(boolean). getProduct and buyNow then read it to build the product JSON and pick
 * the trace event. The coupon fields come from intent extras in initEvent and must be read before
 * the first restyle and initCouponMsg, because both read them.
 */
package com.brinevan.anyvid.view.buy;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.price.ClickableBean;
import com.brinevan.anyvid.entity.price.FAQBean;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.buy.adapter.FAQAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.utils.DecimalUtil;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PriceSchemaOriginalActivity extends BaseLinkActivity {

    @ViewInject(R.id.tv_price_coupon)
    private CustomTextSkinView mTvPriceCoupon;

    @ViewInject(R.id.ll_life_time)
    private LinearLayout mLlLifeTime;

    @ViewInject(R.id.ll_one_month)
    private LinearLayout mLlOneMonth;

    @ViewInject(R.id.tv_life_time)
    private CustomTextSkinView mTvLifeTime;

    @ViewInject(R.id.tv_one_month)
    private CustomTextSkinView mTvOneMonth;

    @ViewInject(R.id.tv_life_time_price)
    private CustomTextSkinView mTvLifeTimePrice;

    @ViewInject(R.id.tv_one_month_price)
    private CustomTextSkinView mTvOneMonthPrice;

    @ViewInject(R.id.rv)
    private RecyclerView mRv;

    @ViewInject(R.id.tv_help_center)
    private CustomTextSkinView mTvHelpCenter;

    @ViewInject(R.id.tv_tearms_use)
    private CustomTextSkinView mTvTearmsUse;

    @ViewInject(R.id.tv_schema_tip)
    private CustomTextSkinView mTvSchemaTip;

    private int mType;
    private FAQAdapter mFAQAdapter;
    private List<FAQBean> mList;
    /**
     * Code of the selected plan. "748376" is the lifetime plan and the default, and "748381" is
     * the one-month plan. getProduct and buyNow treat any value other than "748376" as the
     * one-month plan.
     */
    private String planCode = "748376";
    /**
     * The value "1" means no coupon applies; initEvent also stores "1" when the extra is missing
     * or empty.
     */
    private String coupon;
    private String mRouter;
    private String event;
    /**
     * Discount percentage, read from the same extra as discountInt. This double copy is used in
     * the price arithmetic, and the int copy is used in the "Save N%" tip.
     */
    private double couponDiscount;
    /**
     * Undiscounted lifetime price in dollars, the base for the shown and crossed-out prices.
     */
    private double lifeTimePrice = 18.99;
    private int discountInt;
    public static final int ROUTER_ME = NPFog.d(28465129);
    public static final int ROUTER_OTHER = NPFog.d(28465130);

    private boolean wantToBuy = false;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean isPriceSchema() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_price_schema;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitle.setBackIcon(R.drawable.ic_back, 0, 0, 0);
        mTitle.setTitleBackgroundColor(getResources().getColor(android.R.color.white));
        mTitle.setTitleColor(getResources().getColor(android.R.color.black));
        mTitle.setTitle(getResources().getString(NPFog.d(2124633355)));
        StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        coupon = getIntent().getStringExtra("EXTRA_PARAMS");
        // Normalising to "1" lets every later coupon.equals("1") check run without a null check.
        if (TextUtils.isEmpty(coupon)) coupon = "1";
        couponDiscount = getIntent().getIntExtra("EXTRA_COUPON_DISCOUNT", 0);
        discountInt = getIntent().getIntExtra("EXTRA_COUPON_DISCOUNT", 0);
        // Styles the lifetime card as selected to match planCode's default. It runs after coupon
        // and discountInt are read, because the tip text depends on both.
        change2LifeTime(true);
        initCouponMsg();
        initFAQ();
        setTearmsOfUse();

        setHelpCenterIcon();
    }

    private void initCouponMsg() {
        mTvPriceCoupon.setText("$" + lifeTimePrice);
        mTvPriceCoupon.getPaint().setAntiAlias(true);
        // With a coupon, the original price is struck through. Without one it is made INVISIBLE
        // rather than GONE, so it keeps its layout space.
        mTvPriceCoupon.getPaint().setFlags(coupon.equals("1") ? 0 : Paint.STRIKE_THRU_TEXT_FLAG);
        mTvPriceCoupon.setVisibility(coupon.equals("1") ? View.INVISIBLE : View.VISIBLE);
        // The percentage is applied to the base price. For example, with couponDiscount 20: 18.99
        // - (18.99 / 100) * 20 = 18.99 - 3.798 = 15.192, which is then formatted to two decimal
        // places. A discount of 0 leaves 18.99.
        double l = lifeTimePrice - (lifeTimePrice / 100) * couponDiscount;
        l = DecimalUtil.formatNumber(l, 2, true);
        // Without a coupon, the base price is shown whatever the discount extra holds.
        String price = coupon.equals("1") ? "$" + lifeTimePrice : "$" + l;
        mTvLifeTimePrice.setText(price);
    }

    private void setHelpCenterIcon() {
        Drawable drawable = DrawableHelper.withContext(this)
                .withColor(getResources().getColor(NPFog.d(2125748083)))
                .withDrawable(R.drawable.ic_question)
                .tint()
                .getResizeDrawable(PixelUtils.dp2px(this, 14), PixelUtils.dp2px(this, 14));
        // The tinted 14dp question icon is placed to the left of the help-center text.
        mTvHelpCenter.setCompoundDrawables(drawable, null, null, null);
    }

    private void setTearmsOfUse() {
        String preText = getResources().getString(NPFog.d(2124633163));
        // The span opens the terms page in the system browser and draws the link in a fixed colour
        // with an underline.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                IntentHelper.toSystemBrowser(PriceSchemaOriginalActivity.this, getResources().getString(NPFog.d(2124633161)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(NPFog.d(2125748035)));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole text, from 0 to preText.length(), so the entire line is
        // clickable.
        mTvTearmsUse.setText(StringUtil.getUnderLineSpannable(span, preText, 0, preText.length()));
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        mTvTearmsUse.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initFAQ() {
        mList = getFAQList();
        mFAQAdapter = new FAQAdapter(this, mList);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mFAQAdapter);
        mFAQAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                // Only taps on an item's title toggle it; other child views are ignored.
                if (i == R.id.tv_title) {

                    // Selection is reset through the adapter before the tapped item's flag is
                    // flipped. The whole list is then redrawn so every item reflects the new
                    // state.
                    mFAQAdapter.setAllSelect(false, position);
                    FAQBean bean = mList.get(position);
                    bean.setSelected(!bean.isSelected());
                    mFAQAdapter.notifyDataSetChanged();
                }
            }
        });
        UIUtil.setRecyclerViewDivider(mRv, 18, 0, 0, 3, android.R.color.transparent, 1);
    }

    private List<FAQBean> getFAQList() {
        List<FAQBean> list = new ArrayList<>();
        // The first FAQ entry also carries a clickable substring through ClickableBean; the other
        // three entries are plain question and answer pairs.
        FAQBean bean = new FAQBean(getResources().getString(NPFog.d(2124633734)), getResources().getString(NPFog.d(2124633730)));
        ClickableBean clickableBean = new ClickableBean(getResources().getString(NPFog.d(2124633440)), getResources().getString(NPFog.d(2124633455)));
        bean.setClickableStr(new ClickableBean[]{clickableBean});
        list.add(bean);
        list.add(new FAQBean(getResources().getString(NPFog.d(2124633735)), getResources().getString(NPFog.d(2124633731))));
        list.add(new FAQBean(getResources().getString(NPFog.d(2124633752)), getResources().getString(NPFog.d(2124633732))));
        list.add(new FAQBean(getResources().getString(NPFog.d(2124633753)), getResources().getString(NPFog.d(2124633733))));
        return list;
    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Event(R.id.tv_buy_now)
    private void buyNow(View view) {
        // The product JSON reflects whichever plan card was tapped last, or the lifetime plan if
        // none was.
        String product = getProduct();
        IntentHelper.purchaseDirectly(this, getResources().getString(NPFog.d(2124633344)), product, coupon, "");
        // The lifetime code records the lifetime upgrade event and any other code records the
        // one-month event. The general buy_now event is recorded after either one.
        DataTrace.dataTrace(this, planCode.equals("748376") ?
                DataTrace.getAppendDataTrace("buy_", "lifetime_1_click_upgrade") :
                DataTrace.getAppendDataTrace("buy_", "1month_click_upgrade"), null);
        DataTrace.dataTrace(this, DataTrace.getAppendDataTrace("buy_", "buy_now"), null);
    }

    @Event(2131297070)
    private void change2LifeTime(View view) {
        planCode = "748376";
        // planCode is updated before restyling, because change2LifeTime(boolean) only changes the
        // views and never the plan.
        change2LifeTime(true);
    }

    @Event(R.id.ll_one_month)
    private void change2OneMonth(View view) {
        planCode = "748381";
        change2LifeTime(false);
    }

    /**
     * When true, the lifetime card is styled as selected (primary background, 120dp wide, 16sp
     * price in the 700 weight) and the one-month card as unselected (grey background, 105dp, 14sp,
     * 500 weight). When false, the two styles swap.
     */
    private void change2LifeTime(boolean changeLifeTime) {
        mLlLifeTime.setBackgroundResource(changeLifeTime ? R.drawable.corner_6_solid_primary : R.drawable.corner_6_solid_f5f5f5);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mLlLifeTime.getLayoutParams();
        param.width = changeLifeTime ? PixelUtils.dp2px(this, 120) : PixelUtils.dp2px(this, 105);
        mLlLifeTime.setLayoutParams(param);
        mTvLifeTime.setTextColor(changeLifeTime ? getResources().getColor(2131099890) : getResources().getColor(android.R.color.black));
        mTvLifeTimePrice.setTextSize(changeLifeTime ? 16f : 14f);
        mTvLifeTimePrice.setFontName(this, changeLifeTime ? getResources().getString(R.string.MuseoSans_700) : getResources().getString(R.string.MuseoSans_500));

        mLlOneMonth.setBackgroundResource(changeLifeTime ? R.drawable.corner_6_solid_f5f5f5 : R.drawable.corner_6_solid_primary);
        ViewGroup.MarginLayoutParams param1 = (ViewGroup.MarginLayoutParams) mLlOneMonth.getLayoutParams();
        param1.width = !changeLifeTime ? PixelUtils.dp2px(this, 120) : PixelUtils.dp2px(this, 105);
        mLlOneMonth.setLayoutParams(param1);
        mTvOneMonth.setTextColor(!changeLifeTime ? getResources().getColor(2131099890) : getResources().getColor(android.R.color.black));
        mTvOneMonthPrice.setTextSize(changeLifeTime ? 14f : 16f);
        mTvOneMonthPrice.setFontName(this, !changeLifeTime ? getResources().getString(R.string.MuseoSans_700) : getResources().getString(R.string.MuseoSans_500));

        // The lifetime plan without a coupon shows the single-purchase tip. With a coupon it is
        // prefixed by a saving line; for example, discountInt 20 gives "Save 20%." followed by a
        // newline and the tip. The one-month plan shows its own string.
        String tip = changeLifeTime ? coupon.equals("1") ? getResources().getString(R.string.single_buy_tip) : "Save " + discountInt + "%.\n" + getResources().getString(R.string.single_buy_tip) : getResources().getString(NPFog.d(2124633515));
        mTvSchemaTip.setText(tip);
    }

    private String getProduct() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p", planCode);
            // The "s" value follows planCode; for the lifetime plan the result is
            // {"p":"748376","s":"301016981"}.
            if (planCode.equals("748376")) jsonObject.put("s", "301016981");
            else jsonObject.put("s", "301062953");
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Event(R.id.tv_help_center)
    private void toHelp(View view) {
        // The help-center address is built by the application from the urlHelpCenter resource and
        // opened with a page title.
        IntentHelper.toHelpCenter(this, LinkApplication.getApplication().makeEntireUrl(R.string.urlHelpCenter)
                , getResources().getString(NPFog.d(2124633553)));
    }

}
