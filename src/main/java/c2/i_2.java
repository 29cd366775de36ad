package c2;

import androidx.core.util.Pools;

import java.util.List;

import o2.g_2;

/** A decode path: data class, resource class, transcode class, its decoders and transcoder. */
public class i_2 {
    public i_2(Class dataClass, Class resourceClass, Class transcodeClass, List decoders,
               g_2 transcoder, Pools.Pool listPool) {
    }
}
