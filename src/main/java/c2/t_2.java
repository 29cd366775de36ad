package c2;

import androidx.core.util.Pools;

import java.util.List;

/** A load path: data class, resource class, transcode class and its decode paths. */
public class t_2 {
    public t_2(Class dataClass, Class resourceClass, Class transcodeClass, List decodePaths,
               Pools.Pool listPool) {
    }
}
