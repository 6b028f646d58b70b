package com.tencent.qs.kuaibao.jiaozivideoplayer;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.tencent.qs.kuaibao.GameDownloadApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazy process-wide singleton holding one cache-backed media data source factory.
 */
public class PlayerHelper {

    /**
     * volatile is needed for the double-checked lock, so other threads never see a half-built
     * instance.
     */
    private static volatile PlayerHelper instance = null;

    private final DataSource.Factory mediaDataSourceFactory;

    private ExoPlayer exoPlayer;

    /**
     * Reads go to the cache first. Misses are fetched upstream and written back. NoOpCacheEvictor
     * never evicts, so cached media stays in its folder under the cache dir. SimpleCache allows one
     * instance per folder, which is why this is a singleton. Cache errors fall back to upstream.
     */
    private PlayerHelper() {
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        Map<String, String> defaultRequestProperties = new HashMap<>();
        httpDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties);
        // DefaultDataSource serves local URIs itself and hands http(s) to the HTTP factory.
        DataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(GameDownloadApplication.getContext(),
                httpDataSourceFactory);

        //本地缓存: a folder of its own, since SimpleCache deletes the files it does not know there
        SimpleCache simpleCache = new SimpleCache(new File(GameDownloadApplication.getContext().getCacheDir(), "media"), new NoOpCacheEvictor(), new StandaloneDatabaseProvider(GameDownloadApplication.getContext()));
        //创建缓存的CacheDataSinkFactory
        CacheDataSink.Factory cacheFactory = new CacheDataSink.Factory().setCache(simpleCache);

        //缓存实例化
        mediaDataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(defaultDataSourceFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                .setCacheWriteDataSinkFactory(cacheFactory)
                .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * The second null check inside the lock stops two threads from both creating an instance.
     */
    public static PlayerHelper getInstance() {
        if (instance == null) {
            synchronized (PlayerHelper.class) {
                if (instance == null) {
                    instance = new PlayerHelper();
                }
            }
        }
        return instance;
    }

    public DataSource.Factory getMediaDataSourceFactory() {
        return mediaDataSourceFactory;
    }

    public ExoPlayer getExoPlayer(String url) {
        return exoPlayer;
    }
}
