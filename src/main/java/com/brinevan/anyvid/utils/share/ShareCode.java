/*
 * Holds the share request codes as integer constants, each computed once at class load by passing
 * a fixed number through NPFog.d.
 */
package com.brinevan.anyvid.utils.share;

import app.decode.NPFog;

public class ShareCode {
    // 分享网页
    public static final int REQUEST_SHARE_WEB_CONTENT = NPFog.d(28465044);

    // 分享音乐
    public static final int REQUEST_SHARE_MUSIC = NPFog.d(28465043);

    // 分享文本
    public static final int REQUEST_SHARE_TEXT_CODE = NPFog.d(28465042);

    // 分享文件
    public static final int REQUEST_SHARE_FILE_CODE = NPFog.d(28465041);

    // 分享Activity
    public static final int REQUEST_SHARE_ACTIVITY = NPFog.d(28465045);
}
