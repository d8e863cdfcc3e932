package z5;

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
public final class b_2<T> implements a_2 {
    public final LongHashMap<Reference<T>> a = new LongHashMap<>();
    public final ReentrantLock b = new ReentrantLock();

    public final void b(Object key, Object entity) {
        long longValue = ((Long) key).longValue();
        Reference<T> weakReference = new WeakReference<>((T) entity);
        this.a.put(longValue, weakReference);
    }

    public final boolean c(Object key, Object entity) {
        Long id = (Long) key;
        this.b.lock();
        try {
            // Identity comparison: an equal but distinct entity keeps the entry, and a collected
            // or null entity never removes anything.
            if (a(id) == entity) {
                if (entity != null) {
                    // Reentrant, so locking again while held succeeds; each lock has its own
                    // unlock.
                    this.b.lock();
                    try {
                        this.a.remove(id);
                        return true;
                    } finally {
                        this.b.unlock();
                    }
                }
            }
            return false;
        } finally {
            this.b.unlock();
        }
    }

    public final void clear() {
        this.b.lock();
        try {
            LongHashMap<Reference<T>> map = this.a;
            // Empties in place; the table keeps its current capacity.
            map.clear();
        } finally {
            this.b.unlock();
        }
    }

    public final Object get(Object key) {
        return a((Long) key);
    }

    public final Object d(Object key) {
        long longValue = ((Long) key).longValue();
        Reference<T> reference = this.a.get(longValue);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    public final void put(Object key, Object entity) {
        long longValue = ((Long) key).longValue();
        Reference<T> weakReference = new WeakReference<>((T) entity);
        this.b.lock();
        try {
            this.a.put(longValue, weakReference);
        } finally {
            this.b.unlock();
        }
    }

    public final void remove(Object key) {
        Long id = (Long) key;
        this.b.lock();
        try {
            this.a.remove(id);
        } finally {
            this.b.unlock();
        }
    }

    public final void f(int count) {
        LongHashMap<Reference<T>> map = this.a;
        map.getClass();
        // Sizes for a 0.6 load factor, e.g. 300 entries give capacity 500; counts above 429496729
        // overflow int.
        map.setCapacity(count * 5 / 3);
    }

    public final void lock() {
        this.b.lock();
    }

    public final void e(ArrayList keys) {
        this.b.lock();
        try {
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                this.a.remove((Long) it.next());
            }
        } finally {
            this.b.unlock();
        }
    }

    public final void unlock() {
        this.b.unlock();
    }

    public final T a(long key) {
        this.b.lock();
        try {
            Reference<T> reference = this.a.get(key);
            // Released before the reference is read; the catch covers a throwing lookup, so unlock
            // happens exactly once.
            this.b.unlock();
            if (reference != null) {
                return reference.get();
            }
            return null;
        } catch (Throwable e) {
            this.b.unlock();
            throw e;
        }
    }
}
