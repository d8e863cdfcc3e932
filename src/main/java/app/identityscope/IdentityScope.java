/*
 * Declares a key-to-entity cache with an explicit lock. The plain methods take the lock
 * themselves, while the NoLock variants leave locking to the caller, who can bracket several of
 * them with lock and unlock.
 */
package app.identityscope;

import java.util.ArrayList;

public interface IdentityScope<K, T> {
    // Stores without taking the lock.
    void putNoLock(K key, T entity);

    // Removes the entry only if it still holds the given entity.
    boolean detach(K key, T entity);

    void clear();

    /**
     * get takes the lock; getNoLock is its lockless counterpart.
     */
    T get(K key);

    // Reads without taking the lock.
    T getNoLock(K key);

    void put(K key, T entity);

    void remove(K key);

    // Makes room for the given number of entries.
    void reserveRoom(int count);

    /**
     * Each lock call must be matched by one unlock call.
     */
    void lock();

    // Removes all the given keys.
    void remove(ArrayList keys);

    void unlock();
}
