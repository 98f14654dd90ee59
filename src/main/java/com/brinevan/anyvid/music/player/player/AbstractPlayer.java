package com.brinevan.anyvid.music.player.player;

/**
 * Base for playback engines. hasInit is only a flag that callers set through hasInit(boolean);
 * nothing here checks it before play or seekTo.
 */
public abstract class AbstractPlayer {
    protected boolean hasInit;

    public void hasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * 播放 从某一个开始播放
     * @param position 从什么位置开始播放（毫秒）
     * @param path 文件路径
     */
    protected abstract void play(int position, String path) throws Exception;

    /**
     * 播放 从头播放
     */
    protected abstract void restart();

    /**
     * 暂停播放
     */
    protected abstract void pause();

    /**
     * 从 postion 处播放
     * @param position 播放位置（毫秒）
     */
    protected abstract void seekTo(int position);

    /**
     * 重置播放
     */
    protected abstract void reset();

    /**
     * 释放资源
     */
    protected abstract void release();
}
