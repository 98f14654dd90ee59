package com.brinevan.anyvid.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The engine's parse reply (its "data") for one media page: the description, the video and audio
 * streams it offers and the site's extra meta. url is the page that was parsed; it is
 * set by the caller, not sent by the engine. defaultAudio and defaultVideo stay null until
 * setDefaultAudio or setDefaultVideo picks one.
 */
public class OriginParseData {

    private String url;
    private InfoBean info;
    private List<VideosBean> videos;
    private List<AudiosBean> audios;
    private JsonObject meta;
    private AudiosBean defaultAudio;
    private VideosBean defaultVideo;

    /**
     * The parsed page's url, the key the library and playlists store the song under.
     */
    public String getMediaUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<AudiosBean> getAudios() {
        return audios;
    }

    /**
     * Never returns null: no meta gives "".
     */
    public String getMeta() {
        return meta != null ? meta.toString() : "";
    }

    public AudiosBean getDefaultAudio() {
        return defaultAudio;
    }

    public VideosBean getDefaultVideo() {
        return defaultVideo;
    }

    /**
     * The first audio stream that is not 128k, else the last one. Nothing happens without audio
     * streams.
     */
    public void setDefaultAudio() {
        if (audios == null || audios.isEmpty()) return;
        for (AudiosBean audio : audios) {
            if (!"128k".equals(audio.getFormatNote())) {
                defaultAudio = audio;
                return;
            }
        }
        defaultAudio = audios.get(audios.size() - 1);
    }

    /**
     * The first 360p stream that carries audio, else the last one. Nothing happens without video
     * streams.
     */
    public void setDefaultVideo() {
        if (videos == null || videos.isEmpty()) return;
        for (VideosBean video : videos) {
            if ("360p".equals(video.getFormatNote()) && video.isAudio_exist()) {
                defaultVideo = video;
                return;
            }
        }
        defaultVideo = videos.get(videos.size() - 1);
    }

    /**
     * The video stream of the given quality (e.g. "720p" or "720"), or null.
     */
    public VideosBean getVideoQuality(String quality) {
        if (videos == null || TextUtils.isEmpty(quality)) return null;
        String wanted = LibraryFileItem.getVideoQuality(quality);
        for (VideosBean video : videos) {
            if (wanted.equals(LibraryFileItem.getVideoQuality(video.getFormatNote()))) {
                return video;
            }
        }
        return null;
    }

    /**
     * The audio stream of the given format note (e.g. "320k"), or null.
     */
    public AudiosBean getQuality(String formatNote) {
        if (audios == null || TextUtils.isEmpty(formatNote)) return null;
        for (AudiosBean audio : audios) {
            if (formatNote.equals(audio.getFormatNote())) {
                return audio;
            }
        }
        return null;
    }

    public static class InfoBean {

        private String title;
        private String thumbnail;
        private String duration;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }

    /**
     * One video stream. audio_exist says whether it carries sound; a stream without it is joined
     * with an audio stream for download.
     */
    public static class VideosBean {

        private String formatNote;
        private String url;
        private boolean audio_exist;

        /**
         * The embedded player page of a video page url on the same site, built from its video id
         * (the "v" parameter). A url without one is returned as it is.
         */
        public static String getPlayerUrl(String url) {
            if (TextUtils.isEmpty(url)) return url;
            Uri uri = Uri.parse(url.trim());
            String id = null;
            try {
                id = uri.getQueryParameter("v");
            } catch (UnsupportedOperationException e) {
                // not a hierarchical url: no id
            }
            if (TextUtils.isEmpty(id) || uri.getScheme() == null || uri.getAuthority() == null) {
                return url;
            }
            return uri.getScheme() + "://" + uri.getAuthority() + "/embed/" + id;
        }

        public String getFormatNote() {
            return formatNote;
        }

        public String getUrl() {
            return url;
        }

        public boolean isAudio_exist() {
            return audio_exist;
        }
    }

    /**
     * One audio stream; formatNote is its bitrate, e.g. "320k".
     */
    public static class AudiosBean {

        private String ext;
        private String formatNote;
        private String url;

        /**
         * An empty or missing ext reads as "mp3".
         */
        public String getExt() {
            return !TextUtils.isEmpty(ext) ? ext : "mp3";
        }

        public String getFormatNote() {
            return formatNote;
        }

        public String getUrl() {
            return url;
        }
    }
}
