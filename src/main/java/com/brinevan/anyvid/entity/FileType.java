/*
 * Collects int codes for file kinds and download states. Every value comes from a method call when
 * the class loads, so none is a compile-time constant: they cannot serve as switch case labels and
 * must be compared with == in if checks.
 */
package com.brinevan.anyvid.entity;

import app.decode.NPFog;

public class FileType extends BaseMultiEntity {

    public static final int FILE_NONE=NPFog.d(28465128);
    public static final int FILE_MUSIC=NPFog.d(28465129);
    public static final int FILE_VIDEO=NPFog.d(28465130);
    public static final int FILE_PHOTO=NPFog.d(28465120);
    public static final int FILE_DOWNLOADING=NPFog.d(28465144);
    public static final int FILE_DOWNLOADING_MUSIC=NPFog.d(28465145);

    public static final int FILE_M3U8=NPFog.d(28465096);
    public static final int FILE_DSP=NPFog.d(28465064);
    public static final int FILE_SUBTITLES=NPFog.d(28465132);

    public static final int FILE_DOWNLOADING_MUSIC_M3U8=NPFog.d(28465113);

    public static final int FILE_DOWNLOADING_VIDEO=NPFog.d(28465146);
    public static final int FILE_DOWNLOADING_PHOTO=NPFog.d(28465136);
    public static final int FILE_DOWNLOADING_VIDEO_M3U8=NPFog.d(28465114);

    public static final int FILE_DOWNLOADING_SUBTITLES=NPFog.d(28465148);
    public static final int FILE_DOWNLOADED=NPFog.d(28465135);
}
