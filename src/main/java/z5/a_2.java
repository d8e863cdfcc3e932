package z5;

import java.util.ArrayList;

public interface a_2<K, T> {
    // Stores without taking the lock.
    void b(K key, T entity);

    // Removes the entry only if it still holds the given entity.
    boolean c(K key, T entity);

    void clear();

    /**
     * get takes the lock; d is its lockless counterpart.
     */
    T get(K key);

    // Reads without taking the lock.
    T d(K key);

    void put(K key, T entity);

    void remove(K key);

    // Makes room for the given number of entries.
    void f(int count);

    /**
     * Each lock call must be matched by one unlock call.
     */
    void lock();

    // Removes all the given keys.
    void e(ArrayList keys);

    void unlock();
}
