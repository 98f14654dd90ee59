/*
 * Callbacks a view implements to receive playlist replies; PlaylistPresenter.onDataResponse calls
 * exactly one per response, chosen by its API tag.
 */
package com.brinevan.anyvid.presenter.playlist;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface PlaylistView<R> extends KyoBaseView {
    void onPlaylistDelete(R bean);
    void onPlaylistAdd(R bean);
    void onPlaylistUpdate(R bean);
    void onPlaylistMusicAdd(R bean);
    void onMultiPlaylistAdd(R bean);
    void onMultiPlaylistMusicAdd(R bean);
    void onPlaylistResponse(R bean);
    void onPlaylistMusicResponse(R bean);
    void onPlaylistMusicDelete(R bean);
    void onTokenResponse(R bean);
}
