/*
 * Caches entities by long id in a greenDAO LongHashMap of WeakReferences, guarded by one
 * ReentrantLock. Keys arrive as Object and are cast to Long, so any other key type throws
 * ClassCastException and a null key throws NullPointerException on unboxing. put, remove, clear
 * and detach take the lock themselves; putNoLock and getNoLock rely on the caller holding it
 * through lock and unlock. Because the references are weak, the garbage collector can reclaim an
 * entity that nothing else holds.
 */
package app.identityscope;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.internal.LongHashMap;

/**
 * Maps long keys to weakly held entities; a collected entity reads as null while its entry stays.
 */
public final class IdentityScopeLong<T> implements IdentityScope {
    /**
     * Each put stores a fresh WeakReference in place of the one under that key, so the map keeps
     * only its entry alive, never the entity.
     */
    public final LongHashMap<Reference<T>> map = new LongHashMap<>();
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Replaces any reference already stored under the key, with no locking of its own.
     */
    public final void putNoLock(Object key, Object entity) {
        long longValue = ((Long) key).longValue();
        Reference<T> weakReference = new WeakReference<>((T) entity);
        this.map.put(longValue, weakReference);
    }

    public final boolean detach(Object key, Object entity) {
        Long id = (Long) key;
        this.lock.lock();
        try {
            // Identity comparison: an equal but distinct entity keeps the entry, and a collected
            // or null entity never removes anything.
            if (get2(id) == entity) {
                if (entity != null) {
                    // Reentrant, so locking again while held succeeds; each lock has its own
                    // unlock.
                    this.lock.lock();
                    try {
                        this.map.remove(id);
                        return true;
                    } finally {
                        this.lock.unlock();
                    }
                }
            }
            return false;
        } finally {
            this.lock.unlock();
        }
    }

    public final void clear() {
        this.lock.lock();
        try {
            // Empties in place; the table keeps its current capacity.
            this.map.clear();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Delegates to get2, which holds the lock only for the lookup.
     */
    public final Object get(Object key) {
        return get2((Long) key);
    }

    public final Object getNoLock(Object key) {
        long longValue = ((Long) key).longValue();
        Reference<T> reference = this.map.get(longValue);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    public final void put(Object key, Object entity) {
        long longValue = ((Long) key).longValue();
        Reference<T> weakReference = new WeakReference<>((T) entity);
        this.lock.lock();
        try {
            this.map.put(longValue, weakReference);
        } finally {
            this.lock.unlock();
        }
    }

    public final void remove(Object key) {
        Long id = (Long) key;
        this.lock.lock();
        try {
            this.map.remove(id);
        } finally {
            this.lock.unlock();
        }
    }

    public final void reserveRoom(int count) {
        // Sizes for a 0.6 load factor, e.g. 300 entries give capacity 500; counts above 429496729
        // overflow int.
        this.map.setCapacity(count * 5 / 3);
    }

    /**
     * Held across a caller's batch of NoLock calls; the lock is reentrant, so put or detach from
     * the same thread still succeed while it is held.
     */
    public final void lock() {
        this.lock.lock();
    }

    /**
     * One lock covers the whole batch, so other threads never see a partly removed set; a null
     * element throws on unboxing after the earlier keys are already gone.
     */
    public final void remove(ArrayList keys) {
        this.lock.lock();
        try {
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                this.map.remove((Long) it.next());
            }
        } finally {
            this.lock.unlock();
        }
    }

    public final void unlock() {
        this.lock.unlock();
    }

    /**
     * Returns null both for a missing key and for a collected entity, so callers cannot tell the
     * two apart.
     */
    public final T get2(long key) {
        this.lock.lock();
        try {
            Reference<T> reference = this.map.get(key);
            // Released before the reference is read; the catch covers a throwing lookup, so unlock
            // happens exactly once.
            this.lock.unlock();
            if (reference != null) {
                return reference.get();
            }
            return null;
        } catch (Throwable e) {
            this.lock.unlock();
            throw e;
        }
    }
}
