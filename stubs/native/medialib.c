/*
 * Stand-in for the maker's native libmedialib (not available). It is empty: the Java side of
 * medialib (com.medialivelib, stubs/java) is joined to the SDK's own Java graph and calls no native
 * code; this library only lets EMLivePusher2's System.loadLibrary("medialib") succeed.
 */
typedef int medialib_empty_unit;
