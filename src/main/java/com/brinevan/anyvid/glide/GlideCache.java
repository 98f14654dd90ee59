/*
 * Glide module that moves the disk cache into a .glide folder under the app's local directory and
 * caps it in size. It registers no extra components.
 */
package com.brinevan.anyvid.glide;

import android.content.Context;

import com.brinevan.upgrade.LocalFolderUpgrade;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //自定义磁盘缓存地址
        String DIR_NAME = LocalFolderUpgrade.Instance().getLocalDir() + File.separator +".glide";
        // 100*1000*1000 is 100,000,000 bytes, about 95.4 MiB, and fits in an int.
        builder.setDiskCache(new DiskLruCacheFactory(DIR_NAME, 100*1000*1000));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // don't register components
    }
}
