/*
 * Stand-in for the maker's native libemlivenative (not available): the functions
 * EMAudioSegmentRecordManager declares, doing their work in plain C. The recording is kept as
 * raw PCM (16-bit) in the PCM file; time, seek and trims work on that file; the MP3 conversion
 * is handed to LAME (libmp3lame). Times are milliseconds, sizes bytes.
 */
#include <jni.h>
#include <lame/lame.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    int rate, channels;
    char *pcm_path, *mp3_path;
    FILE *file;
    long read_pos;
    volatile int stop;
    pthread_mutex_t lock;
} store_t;

#define FN(name) Java_com_elveza_emlivesdkandroid_graph_EMAudioSegmentRecordManager_##name
#define H ((store_t *)(intptr_t)handle)

static long frame_bytes(store_t *s) { return 2L * s->channels; }

static long ms_to_bytes(store_t *s, jlong ms) {
    long b = (long)(ms * s->rate / 1000) * frame_bytes(s);
    return b < 0 ? 0 : b;
}

static long total_bytes(store_t *s) {
    fseek(s->file, 0, SEEK_END);
    return ftell(s->file);
}

static char *dup_path(JNIEnv *env, jstring str) {
    const char *c = (*env)->GetStringUTFChars(env, str, NULL);
    char *d = strdup(c);
    (*env)->ReleaseStringUTFChars(env, str, c);
    return d;
}

/* Keeps [from, to) of the file and drops the rest; returns the new size. */
static long keep_range(store_t *s, long from, long to) {
    long total = total_bytes(s);
    if (to > total) to = total;
    if (from > to) from = to;
    long len = to - from;
    char *buf = malloc(len > 0 ? len : 1);
    fseek(s->file, from, SEEK_SET);
    len = (long)fread(buf, 1, len, s->file);
    fflush(s->file);
    if (ftruncate(fileno(s->file), 0) == 0) {
        fseek(s->file, 0, SEEK_SET);
        fwrite(buf, 1, len, s->file);
    }
    fflush(s->file);
    free(buf);
    s->read_pos = 0;
    return len;
}

JNIEXPORT jlong JNICALL FN(initAudio2MP3)(JNIEnv *env, jobject obj, jint rate, jint channels, jstring pcm, jstring mp3) {
    store_t *s = calloc(1, sizeof(store_t));
    s->rate = rate;
    s->channels = channels;
    s->pcm_path = dup_path(env, pcm);
    s->mp3_path = dup_path(env, mp3);
    s->file = fopen(s->pcm_path, "w+b");
    if (!s->file) {
        free(s->pcm_path);
        free(s->mp3_path);
        free(s);
        return 0;
    }
    pthread_mutex_init(&s->lock, NULL);
    return (jlong)(intptr_t)s;
}

JNIEXPORT jint JNICALL FN(writePCMBuffer)(JNIEnv *env, jobject obj, jlong handle, jbyteArray buf, jint size) {
    if (!handle) return -1;
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    pthread_mutex_lock(&H->lock);
    fseek(H->file, 0, SEEK_END);
    fwrite(data, 1, size, H->file);
    long total = ftell(H->file);
    pthread_mutex_unlock(&H->lock);
    (*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
    return (jint)total;
}

JNIEXPORT jint JNICALL FN(getPCMBuffer)(JNIEnv *env, jobject obj, jlong handle, jbyteArray buf, jint size) {
    if (!handle) return -1;
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    pthread_mutex_lock(&H->lock);
    fflush(H->file);
    fseek(H->file, H->read_pos, SEEK_SET);
    long n = (long)fread(data, 1, size, H->file);
    H->read_pos += n;
    pthread_mutex_unlock(&H->lock);
    (*env)->ReleaseByteArrayElements(env, buf, data, 0);
    return (jint)n;
}

JNIEXPORT jint JNICALL FN(convertMP3)(JNIEnv *env, jobject obj, jlong handle) {
    if (!handle) return -1;
    store_t *s = H;
    s->stop = 0;
    pthread_mutex_lock(&s->lock);
    long total = total_bytes(s);
    short *pcm = malloc(total > 0 ? total : 2);
    fseek(s->file, 0, SEEK_SET);
    long got = (long)fread(pcm, 1, total, s->file);
    pthread_mutex_unlock(&s->lock);

    int ret = -1;
    FILE *out = fopen(s->mp3_path, "wb");
    lame_t lame = lame_init();
    if (out && lame) {
        lame_set_in_samplerate(lame, s->rate);
        lame_set_num_channels(lame, s->channels);
        lame_set_mode(lame, s->channels == 1 ? MONO : JOINT_STEREO);
        lame_set_quality(lame, 5);
        if (lame_init_params(lame) >= 0) {
            int frames = (int)(got / frame_bytes(s)), chunk = 4096, done = 0;
            int mp3_size = (int)(1.25 * chunk + 7200);
            unsigned char *mp3 = malloc(mp3_size);
            ret = 0;
            while (done < frames && !s->stop) {
                int n = frames - done < chunk ? frames - done : chunk;
                int w = s->channels == 1
                        ? lame_encode_buffer(lame, pcm + done, pcm + done, n, mp3, mp3_size)
                        : lame_encode_buffer_interleaved(lame, pcm + (long)done * 2, n, mp3, mp3_size);
                if (w < 0) { ret = -1; break; }
                fwrite(mp3, 1, w, out);
                done += n;
            }
            if (s->stop) ret = -1;
            if (ret == 0) {
                int w = lame_encode_flush(lame, mp3, mp3_size);
                if (w > 0) fwrite(mp3, 1, w, out);
            }
            free(mp3);
        }
    }
    if (lame) lame_close(lame);
    if (out) fclose(out);
    free(pcm);
    return ret;
}

JNIEXPORT void JNICALL FN(stopConvertMP3)(JNIEnv *env, jobject obj, jlong handle) {
    if (handle) H->stop = 1;
}

/* Removes [begin, end) from the recording; returns the new size in bytes, or -1. */
JNIEXPORT jint JNICALL FN(syncAudioEditor)(JNIEnv *env, jobject obj, jlong handle, jlong begin, jlong end) {
    if (!handle || begin < 0 || end < begin) return -1;
    store_t *s = H;
    pthread_mutex_lock(&s->lock);
    long total = total_bytes(s), from = ms_to_bytes(s, begin), to = ms_to_bytes(s, end);
    if (to > total) to = total;
    if (from > to) from = to;
    long tail = total - to;
    char *buf = malloc(tail > 0 ? tail : 1);
    fseek(s->file, to, SEEK_SET);
    tail = (long)fread(buf, 1, tail, s->file);
    fflush(s->file);
    if (ftruncate(fileno(s->file), from) != 0) {
        free(buf);
        pthread_mutex_unlock(&s->lock);
        return -1;
    }
    fseek(s->file, from, SEEK_SET);
    fwrite(buf, 1, tail, s->file);
    fflush(s->file);
    free(buf);
    s->read_pos = 0;
    long size = from + tail;
    pthread_mutex_unlock(&s->lock);
    return (jint)size;
}

/* Keeps only [begin, end] of the recording (nothing when begin == end). */
JNIEXPORT void JNICALL FN(audioUpdateBeginAndEndTimems)(JNIEnv *env, jobject obj, jlong handle, jlong begin, jlong end) {
    if (!handle) return;
    pthread_mutex_lock(&H->lock);
    keep_range(H, ms_to_bytes(H, begin), ms_to_bytes(H, end));
    pthread_mutex_unlock(&H->lock);
}

/* Ends the current pass over the file: data is flushed and reading starts again from the top. */
JNIEXPORT void JNICALL FN(closeFile)(JNIEnv *env, jobject obj, jlong handle) {
    if (!handle) return;
    pthread_mutex_lock(&H->lock);
    fflush(H->file);
    H->read_pos = 0;
    pthread_mutex_unlock(&H->lock);
}

JNIEXPORT void JNICALL FN(uninitAudio2MP3)(JNIEnv *env, jobject obj, jlong handle) {
    if (!handle) return;
    store_t *s = H;
    fclose(s->file);
    pthread_mutex_destroy(&s->lock);
    free(s->pcm_path);
    free(s->mp3_path);
    free(s);
}

JNIEXPORT jlong JNICALL FN(getAudioRecordTimems)(JNIEnv *env, jobject obj, jlong handle) {
    if (!handle) return -1;
    pthread_mutex_lock(&H->lock);
    long total = total_bytes(H);
    pthread_mutex_unlock(&H->lock);
    return (jlong)total * 1000 / ((jlong)H->rate * frame_bytes(H));
}

JNIEXPORT void JNICALL FN(audioSeek)(JNIEnv *env, jobject obj, jlong handle, jlong ms) {
    if (!handle) return;
    pthread_mutex_lock(&H->lock);
    long pos = ms_to_bytes(H, ms), total = total_bytes(H);
    H->read_pos = pos > total ? total : pos;
    pthread_mutex_unlock(&H->lock);
}
