/*
 * Callbacks for the add-site reply and the site-detail reply.
 */
package com.brinevan.anyvid.presenter.sites;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface SitesView<R> extends KyoBaseView{
    public void onAddedSites(R response);
    public void onSitesDetail(R response);
}
