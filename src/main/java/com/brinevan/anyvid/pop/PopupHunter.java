/*
 * Keeps a process-wide registry of PopupMenu instances keyed by a string, so they can be closed
 * from anywhere by key or all together. The shared instance is created lazily in getHunter under a
 * class lock, and the constructor is public.
 */
package com.brinevan.anyvid.pop;

import android.widget.PopupMenu;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopupHunter {
    /**
     * The concurrent map lets popups be added and removed from different threads without external
     * locking.
     */
    private ConcurrentHashMap<String, PopupMenu> map = new ConcurrentHashMap<>();
    private static PopupHunter hunter;

    public static PopupHunter getHunter() {
        if (null == hunter) {
            synchronized (PopupHunter.class) {
                if (null == hunter) {
                    hunter = new PopupHunter();
                }
            }
        }
        return hunter;
    }

    public PopupHunter() {
    }

    /**
     * If a key is already registered the new popup is ignored, so the first one stays and the new
     * one cannot be dismissed through this registry.
     */
    public void addPopup(String url, PopupMenu pop) {
        if (!map.containsKey(url)) {
            map.put(url, pop);
        }
    }

    /**
     * Forgets every popup without dismissing any of them.
     */
    public void clearAllPopup() {
        map.clear();
    }

    /**
     * Dismisses the popup registered under the key and removes it; an unknown key does nothing.
     */
    public void dimissPopup(String url) {
        if (map.containsKey(url)) {
            map.get(url).dismiss();
            map.remove(url);
        }
    }

    /**
     * Each registered popup is dismissed, and then the whole map is cleared.
     */
    public void dismissAllPopup() {
        for (Map.Entry<String, PopupMenu> entry : map.entrySet()) {
            PopupMenu pop = entry.getValue();
            pop.dismiss();
        }
        clearAllPopup();
    }


}
