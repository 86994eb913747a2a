package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads avatars one request at a time and keeps them in two least-recently-used caches: up to 20
 * small images and 1 full image. All state is guarded by FrameManager.getLock(). The nested
 * synchronized blocks re-enter that same monitor.
 */
class AvatarLoader implements OperationHandler {
    private Hashtable smallCache;
    private Hashtable fullCache;
    static Integer largeSize;
    static Integer smallSize;
    private ObjectPool pool;
    private ObjectList fullQueue;
    private ObjectList smallQueue;
    private AvatarRequest current;

    public final void requestFull(String key, AvatarCallback handler, boolean reload) {
        this.requestAvatar(key, false, handler, reload);
    }

    public final void requestSmall(String key, AvatarCallback handler, boolean reload) {
        this.requestAvatar(key, true, handler, reload);
    }

    /**
     * Keys are lowercased here and in requestAvatar, so "Bob" and "bob" share one queued request
     * and one cache entry.
     */
    public final void removeListener(String key, AvatarCallback listener) {
        String lowerKey = key.toLowerCase();
        synchronized(FrameManager.getLock()) {
            this.removeListenerFrom(this.fullQueue, lowerKey, listener);
            this.removeListenerFrom(this.smallQueue, lowerKey, listener);
        }

    }

    /**
     * A request whose last handler is removed leaves its queue and goes back to the pool.
     */
    private void removeListenerFrom(ObjectList queue, String key, AvatarCallback listener) {
        synchronized(FrameManager.getLock()) {
            for(int i = 0; i < queue.size(); i++) {
                AvatarRequest request;
                if ((request = (AvatarRequest)queue.elementAt(i)).key.equals(key) && request.handlers.indexOf(listener) != -1) {
                    request.handlers.removeElement(listener);
                    if (request.handlers.isEmpty()) {
                        this.removeFromQueue(request);
                        this.releaseEntry(request);
                        // Removing the element shifts the next one into slot i, so i steps back to
                        // examine it.
                        --i;
                    }
                }
            }

        }
    }

    /**
     * Handlers are cleared before the request returns to the pool, so a reused request starts
     * empty. requestAvatar logs when this does not hold.
     */
    private void releaseEntry(AvatarRequest request) {
        synchronized(FrameManager.getLock()) {
            request.handlers.removeAllElements();
            this.pool.give(request);
        }
    }

    /**
     * A cache hit answers at once through onImage. A miss first calls onPending, then joins or
     * creates the queued request for this key and size.
     */
    private void requestAvatar(String key, boolean small, AvatarCallback handler, boolean reload) {
        Hashtable cache = small ? this.smallCache : this.fullCache;
        String lowerKey = key.toLowerCase();
        synchronized(FrameManager.getLock()) {
            CachedAvatar cached = null;
            // With reload the cached image is dropped, so the avatar is fetched again even if it
            // was cached.
            if (reload) {
                cache.remove(lowerKey);
            } else {
                cached = (CachedAvatar)cache.get(lowerKey);
            }

            if (cached == null) {
                handler.onPending();
                synchronized(FrameManager.getLock()) {
                    ObjectList queue = small ? this.smallQueue : this.fullQueue;
                    AvatarRequest entry;
                    if ((entry = findEntry(lowerKey, queue)) == null) {
                        AvatarRequest newEntry;
                        (newEntry = (AvatarRequest)this.pool.take()).key = lowerKey;
                        newEntry.small = small;
                        if (!newEntry.handlers.isEmpty()) {
                            AppShell.getLogger().d("[AvatarResolver] the list of handlers is not empty upon allocating QueueEntity!");
                        }

                        newEntry.handlers.addElement(handler);
                        queue.addElement(newEntry);
                    } else if (entry.handlers.indexOf(handler) == -1) {
                        entry.handlers.addElement(handler);
                    }

                    // This starts a send only when no other request is in flight.
                    this.processNext();
                }
            } else {
                cached.lastUsed = System.currentTimeMillis();
                handler.onImage(cached.image);
            }

        }
    }

    private static AvatarRequest findEntry(String key, ObjectList queue) {
        synchronized(FrameManager.getLock()) {
            int size = queue.size();

            for(int i = 0; i < size; ++i) {
                AvatarRequest request;
                if (key.equals((request = (AvatarRequest)queue.elementAt(i)).key)) {
                    return request;
                }
            }

            return null;
        }
    }

    /**
     * Stores the image under key. For a full-size image at capacity 1, each new image replaces the
     * previous one.
     */
    private void cacheImage(String key, Image image, boolean small) {
        Hashtable cache = small ? this.smallCache : this.fullCache;
        int maxCacheSize = small ? 20 : 1;
        synchronized(FrameManager.getLock()) {
            CachedAvatar reused = null;
            int sizeBefore = cache.size();
            new StringBuffer().append("maxCacheSize=").append(maxCacheSize).toString();

            // evict the least recently used entries until there is room
            while(cache.size() >= maxCacheSize) {
                CachedAvatar oldest = null;
                String oldestKey = null;
                Enumeration keys = cache.keys();

                while(keys.hasMoreElements()) {
                    String candidateKey = (String)keys.nextElement();
                    CachedAvatar candidate = (CachedAvatar)cache.get(candidateKey);
                    if (oldest == null || candidate.lastUsed < oldest.lastUsed) {
                        oldest = candidate;
                        oldestKey = candidateKey;
                    }
                }

                cache.remove(oldestKey);
                // The evicted entry object is reused for the new image instead of allocating
                // another.
                reused = oldest;
            }

            new StringBuffer().append("cache size before: ").append(sizeBefore).append(" after: ").append(cache.size()).append(" freed: ").append(sizeBefore - cache.size()).toString();
            if (reused == null) {
                reused = new CachedAvatar();
            }

            reused.image = image;
            reused.lastUsed = System.currentTimeMillis();
            cache.put(key, reused);
            new StringBuffer().append("new cache size: ").append(cache.size()).toString();
        }
    }

    /**
     * Full-size requests are always served before small ones.
     */
    private AvatarRequest pollNext() {
        synchronized(FrameManager.getLock()) {
            AvatarRequest next = null;
            if (!this.fullQueue.isEmpty()) {
                next = (AvatarRequest)this.fullQueue.firstElement();
            } else if (!this.smallQueue.isEmpty()) {
                next = (AvatarRequest)this.smallQueue.firstElement();
            }

            if (next != null) {
                this.removeFromQueue(next);
            }

            return next;
        }
    }

    private boolean removeFromQueue(AvatarRequest request) {
        synchronized(FrameManager.getLock()) {
            return request.small ? this.smallQueue.removeElement(request) : this.fullQueue.removeElement(request);
        }
    }

    /**
     * current is the single in-flight request. It is cleared only by onImageLoaded or
     * onOperationDropped.
     */
    private void processNext() {
        synchronized(FrameManager.getLock()) {
            if (this.current == null) {
                AvatarRequest next;
                if ((next = this.pollNext()) == null) {
                    AppShell.getLogger().c("[AvatarResolver] nothing to process, avatars queues are empty");
                }

                if (next != null) {
                    this.current = next;
                    if (AvatarManager.tryRegister(AvatarManager.getInstance(), AvatarManager.avatarLoaderClass == null ? (AvatarManager.avatarLoaderClass = AvatarLoader.class) : AvatarManager.avatarLoaderClass, this)) {
                        RecordCodec codec = AvatarManager.getInstance().getConnection();
                        String key = next.key;
                        // The size goes out as field 2: 32 for small, 200 for full.
                        Integer size = next.sizeFor();
                        ProtoWriter writer = ProtoWriter.newInstance();
                        writer.writeString(1, key);
                        if (size != null) {
                            writer.writeInt32(2, size.intValue());
                        }

                        codec.send(1, writer.toByteArray());
                    }
                }
            }

        }
    }

    public final void onOperationAccepted(Class c) {
    }

    /**
     * The dropped request goes back to the head of its queue, so it is the first one retried.
     */
    public final void onOperationDropped(Class c, boolean flag) {
        synchronized(FrameManager.getLock()) {
            if (this.current.small) {
                this.smallQueue.insertElementAt(this.current, 0);
            } else {
                this.fullQueue.insertElementAt(this.current, 0);
            }

            this.current = null;
        }
    }

    final void onImageLoaded(Image image, int defaultAvatarId) {
        synchronized(FrameManager.getLock()) {
            if (this.current != null) {
                // no image but a default avatar id: use the cached default or request it
                if (image == null && defaultAvatarId > 0) {
                    CachedAvatar cached;
                    // Default avatars are cached under "default_avatar" plus the id, e.g. id 7
                    // gives "default_avatar7".
                    if ((cached = (CachedAvatar)(this.current.small ? this.smallCache : this.fullCache).get(defaultAvatarKey(defaultAvatarId))) != null) {
                        cached.lastUsed = System.currentTimeMillis();
                        image = cached.image;
                        // -1 marks the image as a default one, so the check below does not cache
                        // it under the user's full-size key.
                        defaultAvatarId = -1;
                    } else if (AvatarManager.tryRegisterDefault(AvatarManager.getInstance(), AvatarManager.avatarLoaderClass == null ? (AvatarManager.avatarLoaderClass = AvatarLoader.class) : AvatarManager.avatarLoaderClass, this)) {
                        RecordCodec codec = AvatarManager.getInstance().getConnection();
                        Integer size = this.current.sizeFor();
                        int id = defaultAvatarId;
                        ProtoWriter writer = ProtoWriter.newInstance();
                        if (id != 0) {
                            writer.writeUInt32(1, id);
                        }

                        if (size != null) {
                            writer.writeInt32(2, size.intValue());
                        }

                        codec.send(5, writer.toByteArray());
                        // current stays in flight until the default image arrives through
                        // onImageReceived.
                        return;
                    }
                }

                // Small images are always cached under the user key. Full images are cached only
                // when they did not come from a default avatar.
                if (image != null && (this.current.small || defaultAvatarId != -1)) {
                    this.cacheImage(this.current.key, image, this.current.small);
                }

                int count = this.current.handlers.size();

                for(int i = 0; i < count; ++i) {
                    ((AvatarCallback)this.current.handlers.elementAt(i)).onImage(image);
                }

                // Every handler has been notified, even with a null image, before the request is
                // released and the next one starts.
                this.releaseEntry(this.current);
                this.current = null;
            }

            this.processNext();
        }
    }

    /**
     * Caches a received default image under its default key, then finishes current with -1 so no
     * second default lookup is made.
     */
    public final void onImageReceived(Image image, int defaultAvatarId) {
        synchronized(FrameManager.getLock()) {
            if (image != null) {
                this.cacheImage(defaultAvatarKey(defaultAvatarId), image, this.current.small);
            }

            this.onImageLoaded(image, -1);
        }
    }

    private static String defaultAvatarKey(int id) {
        return new StringBuffer().append("default_avatar").append(id).toString();
    }

    static void processPending(AvatarLoader resolver) {
        resolver.processNext();
    }

    static Hashtable fullCacheOf(AvatarLoader resolver) {
        return resolver.fullCache;
    }

    static Hashtable smallCacheOf(AvatarLoader resolver) {
        return resolver.smallCache;
    }

    AvatarLoader() {
        this.smallCache = new Hashtable();
        this.fullCache = new Hashtable();
        this.pool = new ObjectPool(AvatarManager.avatarRequestClass == null ? (AvatarManager.avatarRequestClass = AvatarRequest.class) : AvatarManager.avatarRequestClass);
        this.fullQueue = new ObjectList();
        this.smallQueue = new ObjectList();
        this.current = null;
    }

    static {
        // These boxed sizes are shared by every AvatarRequest through sizeFor.
        largeSize = new Integer(200);
        smallSize = new Integer(32);
    }
}
