/*
 * Keeps a shared registry of open dialogs by tag, so any caller can later dismiss one of them or
 * all of them. getHunter lazily builds one instance under a class lock, and the map is a
 * concurrent map.
 */
package com.brinevan.anyvid.dialog;

import android.app.Dialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DialogHunter {

    private static DialogHunter hunter;

    public static DialogHunter getHunter() {
        if (hunter == null) {
            synchronized (DialogHunter.class) {
                if (hunter == null) {
                    hunter = new DialogHunter();
                }
            }
        }
        return hunter;
    }

    private ConcurrentHashMap<String, Dialog> map;

    public DialogHunter() {
        map = new ConcurrentHashMap<>();
    }

    public void addDialog(String tag, Dialog dialog) {
        // A duplicate tag is ignored, so the first dialog registered under a tag stays until it is
        // dismissed or cleared.
        if (!map.containsKey(tag)) {
            map.put(tag, dialog);
        }
    }

    public void clearAllDialog() {
        map.clear();
    }

    public void dimissDialog(String tag) {
        if (map.containsKey(tag)) {
            map.get(tag).dismiss();
            map.remove(tag);
        }
    }

    public void dismissAllDialog() {
        for (Map.Entry<String, Dialog> stringDialogEntry : map.entrySet()) {
            stringDialogEntry.getValue().dismiss();
        }
        clearAllDialog();
    }


}
