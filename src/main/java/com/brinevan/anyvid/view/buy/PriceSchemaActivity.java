package com.brinevan.anyvid.view.buy;

/**
 * The price screen every upgrade path opens (IntentHelper.toPriceSchema). It is the plan screen of
 * PriceSchemaOriginalActivity: the coupon given in EXTRA_PARAMS goes with the chosen plan to the
 * web checkout (IntentHelper.purchaseDirectly, then PurchaseActivity), and the screen closes
 * once a bought account has been completed (isPriceSchema). Pro itself only ever comes from the
 * server's user info.
 */
public class PriceSchemaActivity extends PriceSchemaOriginalActivity {
}
