package com.brimevia.lib.presenter.base;

/**
 * Marker for the views a presenter reports to. Each screen's own view interface extends it with the
 * callbacks it needs.
 */
public interface KyoBaseView {
}
