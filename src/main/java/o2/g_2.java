package o2;

/** The transcoder that hands a resource on unchanged. */
public class g_2 {
}
