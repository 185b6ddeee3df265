/*
 * The shared emoji support: its load state (3 before loading, 1 loaded, 2 failed) guarded by lock,
 * the init callbacks waiting for that state, the loader that fetches the metadata (dispatcher) and
 * the runner that starts it (helper). A failed load moves the state to 2 and hands the error to
 * the waiting callbacks. Text is processed by the library's EmojiCompat.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArraySet;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiProcessor {
    public static volatile EmojiProcessor instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final ArraySet initCallbacks = new ArraySet();
    public int loadState = 3;
    public DispatchRunner helper;
    public MetadataDispatcher dispatcher;

    public static EmojiProcessor getInstance() {
        EmojiProcessor processor = instance;
        Preconditions.checkState(processor != null, "EmojiCompat is not initialized.");
        return processor;
    }

    public final int getLoadState() {
        lock.readLock().lock();
        try {
            return loadState;
        } finally {
            lock.readLock().unlock();
        }
    }

    public final void handleFailure(Throwable throwable) {
        ArrayList callbacks = new ArrayList();
        lock.writeLock().lock();
        try {
            loadState = 2;
            callbacks.addAll(initCallbacks);
            initCallbacks.clear();
        } finally {
            lock.writeLock().unlock();
        }
        for (Object callback : callbacks) {
            ((InitCallback) callback).onFailed(throwable);
        }
    }

    public final CharSequence process(CharSequence text, int start, int end) {
        return EmojiCompat.get().process(text, start, end);
    }

    /**
     * Registers callback to hear when loading ends. Already loaded (state 1), it is called on the
     * main thread at once; after a failure (state 2) there is nothing to wait for.
     */
    public final void scheduleUpdate(InitCallback callback) {
        lock.writeLock().lock();
        try {
            if (loadState == 1) {
                new Handler(Looper.getMainLooper()).post(callback::onInitialized);
            } else if (loadState != 2) {
                initCallbacks.add(callback);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }
}
