/*
 * Callback that receives the raw reply of a suggestion request.
 */
package com.brinevan.anyvid.presenter.search;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface SearchView<R> extends KyoBaseView{
    public void onSearchAssociateResponse(R response);
}
