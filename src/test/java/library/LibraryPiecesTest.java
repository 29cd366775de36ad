/*
 * Calls each library piece through its public entry points with small hand-built inputs and checks
 * what comes back. The header parsers are fakes that log who was asked and the first byte each
 * read, so the chain's order and its rewinding of the stream become visible. Decoders, handlers
 * and resource decoders are empty anonymous classes compared by identity. The remaining tests each
 * stand alone: registries, caches, option digests, the crash bridge's deferred component, process
 * info, a pool, the random source, service factories and a queue.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserChain;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.google.firebase.inject.Deferred;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import app.crash.NativeComponent;
import app.crash.NativeCrashBridge;
import app.crash.NativeSessionFiles;
import app.crash.ProcessInfoProvider;
import app.registry.DecoderRegistry;
import app.registry.HandlerRegistry;
import app.registry.LoadPathCache;
import app.registry.ModelLoaderRegistry;
import app.registry.ResourceListCache;
import app.services.ProviderModule;
import app.services.ReportFactory;
import app.services.SettingsFactory;
import app.util.QueueFactory;
import image.Option;
import image.Options;
import image.ResourceDecoder;
import image.d_2;
import image.k_2;
import pool.SynchronizedPool;
import random.ThreadLocalRandomSource;
import report.SessionMetadata;

/** The library pieces' public calls; also the README's example of each piece's entry. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** A parser that knows one answer, and records that it was asked and which byte it saw first. */
    private static ImageHeaderParser parser(int orientation, ImageType type, List<String> asked, String name) {
        return new ImageHeaderParser() {
            public int getOrientation(InputStream is, ArrayPool pool) throws java.io.IOException {
                // read() consumes a byte, so the logged value shows whether each parser received
                // the stream from its start.
                asked.add(name + is.read());
                return orientation;
            }

            public ImageType getType(InputStream is) throws java.io.IOException {
                asked.add(name + is.read());
                return type;
            }

            // The buffer type overload logs only the name, and the buffer orientation overload
            // logs nothing.
            public ImageType getType(ByteBuffer buffer) {
                asked.add(name);
                return type;
            }

            public int getOrientation(ByteBuffer buffer, ArrayPool pool) {
                return orientation;
            }
        };
    }

    @Test
    public void headerParsersAreAskedInOrderUntilOneKnows() throws Exception {
        List<String> asked = new ArrayList<>();
        List<ImageHeaderParser> parsers = Arrays.asList(parser(-1, ImageType.UNKNOWN, asked, "a"),
                parser(6, ImageType.PNG, asked, "b"), parser(3, ImageType.JPEG, asked, "c"));
        // This stream reports no mark support, so it cannot be rewound between parsers by mark and
        // reset on the caller's stream.
        InputStream notMarkable = new java.io.FilterInputStream(new ByteArrayInputStream(new byte[]{7, 8})) {
            public boolean markSupported() {
                return false;
            }
        };

        // Parser a answers -1 and the chain moves on; b answers 6, so c is never asked and the log
        // holds a7 then b7, with b seeing byte 7 even though a had read it.
        assertEquals(6, ImageHeaderParserChain.getOrientation(parsers, notMarkable, new LruArrayPool()));
        assertEquals(Arrays.asList("a7", "b7"), asked); // each parser starts at the same byte
        // For the type, a's UNKNOWN is passed over and b's PNG wins, here with a null pool.
        assertEquals(ImageType.PNG, ImageHeaderParserChain.getType(parsers, new ByteArrayInputStream(new byte[]{1}), null));
        assertEquals(ImageType.PNG, ImageHeaderParserChain.getType(parsers, ByteBuffer.allocate(1)));
        // A null stream yields -1 and UNKNOWN, and an empty parser list also yields -1.
        assertEquals(-1, ImageHeaderParserChain.getOrientation(parsers, (InputStream) null, null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserChain.getType(parsers, (InputStream) null, null));
        assertEquals(-1, ImageHeaderParserChain.getOrientation(Collections.emptyList(), new ByteArrayInputStream(new byte[1]), null));
    }

    @Test
    public void optionsKeepTypedValuesWithDefaultsAndFeedTheCacheKey() throws Exception {
        // The updater feeds the key bytes and the value's low byte into the digest; 90 is returned
        // until a value is set.
        Option quality = Option.of("quality", 90, (key, value, digest) -> {
            digest.update(key);
            digest.update(((Integer) value).byteValue());
        });
        Option format = Option.ofKeyValue("format", "png");
        Options options = new Options();
        assertEquals(90, options.get(quality));
        options.set(quality, 50);
        assertEquals(50, options.get(quality));
        assertEquals("png", options.get(format));

        Options copy = new Options();
        copy.putAll(options);
        // A copy filled by putAll equals its source and produces the same digest.
        assertEquals(options, copy);
        MessageDigest first = MessageDigest.getInstance("SHA-256");
        MessageDigest second = MessageDigest.getInstance("SHA-256");
        options.update(first);
        copy.update(second);
        assertArrayEquals(first.digest(), second.digest());
        copy.set(quality, 51);
        // digest() reset both digests, so this round hashes only the new state, where quality 50
        // against 51 makes them differ.
        copy.update(second);
        options.update(first);
        assertFalse(Arrays.equals(first.digest(), second.digest()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void optionWithoutKeyIsRejected() {
        // An empty key is refused with IllegalArgumentException.
        Option.ofKey("");
    }

    @Test
    public void registriesGiveBackWhatWasAppendedInOrderPerType() {
        k_2 numberDecoder = new k_2() {};
        k_2 anyDecoder = new k_2() {};
        DecoderRegistry decoders = new DecoderRegistry();
        decoders.register(Number.class, numberDecoder);
        decoders.register(Object.class, anyDecoder);
        // Lookups go by assignability: Integer matches the Number entry, and String falls through
        // to the Object entry.
        assertSame(numberDecoder, decoders.getDecoder(Integer.class));
        assertSame(anyDecoder, decoders.getDecoder(String.class));

        d_2 handler = new d_2() {};
        HandlerRegistry handlers = new HandlerRegistry();
        handlers.register(CharSequence.class, handler);
        assertSame(handler, handlers.getHandler(String.class));
        // Integer is not a CharSequence, so the result is null rather than an exception.
        assertNull(handlers.getHandler(Integer.class));

        ResourceDecoder first = decoder();
        ResourceDecoder second = decoder();
        ResourceDecoder other = decoder();
        ModelLoaderRegistry loaders = new ModelLoaderRegistry();
        loaders.register("b", second, String.class, InputStream.class);
        loaders.register("a", first, String.class, InputStream.class);
        loaders.register("a", other, Integer.class, ByteBuffer.class);
        // Without a key order, loaders come back in the order registered, b's then a's;
        // setKeyOrder with a alone moves a's first, and the Integer entry never mixes into the
        // String list.
        assertEquals(Arrays.asList(second, first), loaders.getModelLoaders(String.class, InputStream.class));
        loaders.setKeyOrder(Collections.singletonList("a"));
        assertEquals(Arrays.asList(first, second), loaders.getModelLoaders(String.class, InputStream.class));
        // Asking with Object as the resource class gives the data class registered for Integer,
        // ByteBuffer.
        assertEquals(Collections.singletonList(ByteBuffer.class), loaders.getDataClasses(Integer.class, Object.class));
    }

    /**
     * Accepts everything and decodes to null; only its identity matters here.
     */
    private static ResourceDecoder decoder() {
        return new ResourceDecoder() {
            public boolean handles(Object o, Options options) {
                return true;
            }

            public resource.Resource decode(Object o, int width, int height, Options options) {
                return null;
            }
        };
    }

    @Test
    public void cachesReturnWhatWasStoredForAClassTriple() {
        ResourceListCache lists = new ResourceListCache();
        List<Class> stored = Collections.singletonList(String.class);
        lists.put(String.class, Integer.class, Long.class, stored);
        // Entries are keyed by the exact class triple, so changing the third class to Object
        // misses.
        assertNull(lists.get(String.class, Integer.class, Object.class));
        assertSame(stored, lists.get(String.class, Integer.class, Long.class));

        LoadPathCache paths = new LoadPathCache();
        LoadPath path = new LoadPath(String.class, Integer.class, Long.class, Collections.singletonList(
                new DecodePath(String.class, Integer.class, Long.class, Collections.emptyList(), null, null)), null);
        paths.put(String.class, Integer.class, Long.class, path);
        paths.put(Integer.class, Integer.class, Long.class, null);
        assertSame(path, paths.get(String.class, Integer.class, Long.class));
        assertNull(paths.get(Long.class, Integer.class, Long.class));
        // A triple stored with null reads back as an empty result by isEmptyResult, while a triple
        // never stored gives plain null.
        assertTrue(paths.isEmptyResult(paths.get(Integer.class, Integer.class, Long.class)));
        assertFalse(paths.isEmptyResult(path));
    }

    @Test
    public void crashBridgeHandsOnTheNativeComponentOnceAvailable() {
        AtomicReference<Deferred.DeferredHandler> waiting = new AtomicReference<>();
        // The deferred keeps the handler it is given, so the test chooses when the component
        // becomes available.
        Deferred deferred = handler -> waiting.set(handler);
        List<String> opened = new ArrayList<>();
        NativeComponent component = new NativeComponent() {
            public NativeSessionFiles getSessionFiles(String id) {
                return null;
            }

            public boolean hasNativeCrashData() {
                return true;
            }

            public void openSessionDeferred(String id, String generator, long started, SessionMetadata meta) {
                opened.add(id);
            }

            public boolean hasSessionData(String id) {
                return id.equals("s1");
            }
        };

        NativeCrashBridge bridge = new NativeCrashBridge(deferred);
        assertFalse(bridge.hasNativeCrashData());
        assertNotEquals(null, bridge.getSessionFiles("s1")); // no-op files until then
        // Handing over the component switches the bridge to it, so crash and session queries now
        // reach the component.
        waiting.get().handle(() -> component);
        assertTrue(bridge.hasNativeCrashData());
        assertTrue(bridge.hasSessionData("s1"));
        bridge.openSessionDeferred("s2", "gen", 1L, new SessionMetadata());
        waiting.get().handle(() -> component);
        // After both handler calls, s2 has been opened exactly once.
        assertEquals(Collections.singletonList("s2"), opened);
    }

    @Test
    public void processDetailsAreBuiltForThisProcess() {
        // Info for the running process carries android.os.Process.myPid(), and createProcessInfo
        // keeps the pid it is given, 42.
        assertEquals(Process.myPid(), ProcessInfoProvider.INSTANCE
                .getCurrentProcessInfo(RuntimeEnvironment.getApplication()).getPid());
        assertEquals(42, ProcessInfoProvider.INSTANCE.createProcessInfo("p", 42, 100).getPid());
    }

    @Test
    public void poolGivesBackWhatWasReleasedUpToItsSize() {
        // With room for one object, acquire on an empty pool gives null, a second release is
        // refused with false, and acquire then returns the released object followed by null.
        SynchronizedPool pool = new SynchronizedPool(1);
        Object a = new Object();
        assertNull(pool.acquire());
        assertTrue(pool.release(a));
        assertFalse(pool.release(new Object()));
        assertSame(a, pool.acquire());
        assertNull(pool.acquire());
    }

    @Test
    public void randomSourceGivesTheCallingThreadsRandom() {
        Random random = new ThreadLocalRandomSource().newRandom();
        // newRandom returns the very instance that ThreadLocalRandom.current() gives on this
        // thread.
        assertSame(java.util.concurrent.ThreadLocalRandom.current(), random);
    }

    @Test
    public void factoriesGiveTheProvidedService() {
        // Each factory's get returns the same instance the provider module supplies, compared by
        // identity.
        assertSame(ProviderModule.provideReportService(), ReportFactory.getInstance().get());
        assertSame(ProviderModule.provideSettingsService(), SettingsFactory.getInstance().get());
    }

    @Test
    public void queueOrdersByItsComparator() {
        // The comparator y.length() - x.length() puts longer strings first, so aaa comes out
        // before aa.
        PriorityQueue<String> queue = QueueFactory.createPriorityQueue((x, y) -> y.length() - x.length());
        queue.addAll(Arrays.asList("aa", "a", "aaa"));
        assertEquals("aaa", queue.poll());
        assertEquals("aa", queue.poll());
    }
}
