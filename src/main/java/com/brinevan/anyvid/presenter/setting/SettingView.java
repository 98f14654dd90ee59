/*
 * Callbacks for reading the switch settings and for updating the adult switch.
 */
package com.brinevan.anyvid.presenter.setting;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface SettingView<R> extends KyoBaseView {
    public void onGetSwitchInfo(R response);
    public void onUpdateAdultSwitch(R response);
}
