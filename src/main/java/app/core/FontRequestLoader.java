/*
 * Loads the emoji font of the library's font request config on executor, which is set under lock
 * before load, and tells the callback when the library's EmojiCompat finished or failed loading.
 */
package app.core;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.util.concurrent.Executor;

public final class FontRequestLoader implements MetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
    public final FontRequestEmojiCompatConfig config;

    public FontRequestLoader(FontRequestEmojiCompatConfig config) {
        this.config = config;
    }

    @Override
    public final void load(DexKitFactory callback) {
        synchronized (this.lock) {
            this.config.setLoadingExecutor(this.executor);
        }
        this.config.registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                callback.complete(new FragmentStore());
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.fail(throwable);
            }
        });
        EmojiCompat.init(this.config);
    }
}
