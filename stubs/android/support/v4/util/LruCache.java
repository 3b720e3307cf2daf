// Stand-in for the old support library's LruCache (android.support.v4.util), which is served here
// only as its androidx successor: it is that class under the old name.
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
