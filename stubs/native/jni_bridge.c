/*
 * Stand-in for the native engine liblinkmobileutil: the JNI entry points of
 * com.belritra.linkutil.LinkMobileUtil that the app calls, the string conversions and the
 * callbacks into LinkMobileUtil's Java methods. Work runs on the engine's own threads, which
 * attach to the JVM and call back into the LinkMobileUtil object the call came from (held as a
 * global reference for as long as the work runs).
 */
#define _GNU_SOURCE
#include "engine.h"

#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

JavaVM *g_vm = NULL;
pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static int g_next_id = 0;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void)reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* ---------------------------------------------------------------- helpers */

void buf_init(buf_t *b) {
    b->data = NULL;
    b->len = 0;
    b->cap = 0;
}

int buf_append(buf_t *b, const void *src, size_t n) {
    if (b->len + n + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 1024;
        while (cap < b->len + n + 1) cap *= 2;
        char *p = realloc(b->data, cap);
        if (!p) return -1;
        b->data = p;
        b->cap = cap;
    }
    if (n) memcpy(b->data + b->len, src, n);
    b->len += n;
    b->data[b->len] = '\0';
    return 0;
}

int buf_append_str(buf_t *b, const char *s) {
    return buf_append(b, s, strlen(s));
}

void buf_free(buf_t *b) {
    free(b->data);
    buf_init(b);
}

char *str_dup(const char *s) {
    return strdup(s ? s : "");
}

int engine_next_id(void) {
    return __sync_add_and_fetch(&g_next_id, 1);
}

long long engine_now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

void engine_sleep_ms(long ms) {
    struct timespec ts;
    ts.tv_sec = ms / 1000;
    ts.tv_nsec = (ms % 1000) * 1000000L;
    while (nanosleep(&ts, &ts) == -1 && errno == EINTR) {
    }
}

int engine_spawn(void *(*fn)(void *), void *arg) {
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    int rc = pthread_create(&t, &attr, fn, arg);
    pthread_attr_destroy(&attr);
    return rc;
}

JNIEnv *engine_attach(void) {
    JNIEnv *env = NULL;
    if (!g_vm) return NULL;
    if ((*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK) return env;
    JavaVMAttachArgs args;
    args.version = JNI_VERSION_1_6;
    args.name = "linkmobileutil";
    args.group = NULL;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &args) != JNI_OK) return NULL;
    return env;
}

void engine_detach(void) {
    if (g_vm) (*g_vm)->DetachCurrentThread(g_vm);
}

/* UTF-16 to UTF-8, surrogate pairs joined; a lone surrogate becomes U+FFFD. */
char *jstring_to_utf8(JNIEnv *env, jstring s) {
    if (!s) return str_dup("");
    jsize n = (*env)->GetStringLength(env, s);
    jchar *w = malloc(sizeof(jchar) * (n + 1));
    char *out = malloc((size_t)n * 3 + 1);
    if (!w || !out) {
        free(w);
        free(out);
        return str_dup("");
    }
    (*env)->GetStringRegion(env, s, 0, n, w);
    size_t o = 0;
    for (jsize i = 0; i < n; i++) {
        unsigned int c = w[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && w[i + 1] >= 0xDC00 && w[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (w[i + 1] - 0xDC00);
            i++;
        } else if (c >= 0xD800 && c <= 0xDFFF) {
            c = 0xFFFD;
        }
        if (c < 0x80) {
            out[o++] = (char)c;
        } else if (c < 0x800) {
            out[o++] = (char)(0xC0 | (c >> 6));
            out[o++] = (char)(0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            out[o++] = (char)(0xE0 | (c >> 12));
            out[o++] = (char)(0x80 | ((c >> 6) & 0x3F));
            out[o++] = (char)(0x80 | (c & 0x3F));
        } else {
            out[o++] = (char)(0xF0 | (c >> 18));
            out[o++] = (char)(0x80 | ((c >> 12) & 0x3F));
            out[o++] = (char)(0x80 | ((c >> 6) & 0x3F));
            out[o++] = (char)(0x80 | (c & 0x3F));
        }
    }
    out[o] = '\0';
    free(w);
    return out;
}

/* UTF-8 to a Java string; malformed bytes become U+FFFD. */
jstring utf8_to_jstring(JNIEnv *env, const char *s, size_t len) {
    if (!s) return (*env)->NewString(env, NULL, 0);
    jchar *w = malloc(sizeof(jchar) * (len * 2 + 1));
    if (!w) return NULL;
    size_t o = 0, i = 0;
    const unsigned char *p = (const unsigned char *)s;
    while (i < len) {
        unsigned int c = p[i];
        int extra;
        if (c < 0x80) {
            extra = 0;
        } else if ((c & 0xE0) == 0xC0) {
            extra = 1;
            c &= 0x1F;
        } else if ((c & 0xF0) == 0xE0) {
            extra = 2;
            c &= 0x0F;
        } else if ((c & 0xF8) == 0xF0) {
            extra = 3;
            c &= 0x07;
        } else {
            w[o++] = 0xFFFD;
            i++;
            continue;
        }
        if (extra && i + extra >= len) {
            w[o++] = 0xFFFD;
            break;
        }
        int ok = 1;
        for (int k = 1; k <= extra; k++) {
            if ((p[i + k] & 0xC0) != 0x80) {
                ok = 0;
                break;
            }
            c = (c << 6) | (p[i + k] & 0x3F);
        }
        if (!ok) {
            w[o++] = 0xFFFD;
            i++;
            continue;
        }
        i += extra + 1;
        if (c >= 0x10000) {
            c -= 0x10000;
            w[o++] = (jchar)(0xD800 + (c >> 10));
            w[o++] = (jchar)(0xDC00 + (c & 0x3FF));
        } else {
            w[o++] = (jchar)c;
        }
    }
    jstring r = (*env)->NewString(env, w, (jsize)o);
    free(w);
    return r;
}

char *engine_read_server(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (!sys) {
        (*env)->ExceptionClear(env);
        return str_dup("");
    }
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "anyvid.server");
    jstring val = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, key);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        val = NULL;
    }
    char *out = jstring_to_utf8(env, val);
    (*env)->DeleteLocalRef(env, key);
    if (val) (*env)->DeleteLocalRef(env, val);
    (*env)->DeleteLocalRef(env, sys);
    /* no trailing slash */
    size_t n = strlen(out);
    while (n > 0 && out[n - 1] == '/') out[--n] = '\0';
    return out;
}

/* --------------------------------------------------------------- callbacks */

static jmethodID method_of(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (!m) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "linkmobileutil: no method %s%s\n", name, sig);
    }
    return m;
}

static void after_call(JNIEnv *env, const char *name) {
    if ((*env)->ExceptionCheck(env)) {
        fprintf(stderr, "linkmobileutil: %s threw\n", name);
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

void cb_int_int_str(JNIEnv *env, jobject obj, const char *name, int a, int b, const char *json, size_t len) {
    jmethodID m = method_of(env, obj, name, "(IILjava/lang/String;)V");
    if (!m) return;
    jstring s = utf8_to_jstring(env, json ? json : "", json ? len : 0);
    (*env)->CallVoidMethod(env, obj, m, (jint)a, (jint)b, s);
    after_call(env, name);
    if (s) (*env)->DeleteLocalRef(env, s);
}

void cb_download_begin(JNIEnv *env, jobject obj, int id, int code, long long total) {
    jmethodID m = method_of(env, obj, "onDownloadBegin", "(IIJ)V");
    if (!m) return;
    (*env)->CallVoidMethod(env, obj, m, (jint)id, (jint)code, (jlong)total);
    after_call(env, "onDownloadBegin");
}

/*
 * onDownloading(jobindex, code, total, speed, haveDownLoad, percent): code -1 marks progress.
 * LinkMobileUtil hands its last value to the listeners as the speed (FileDownloadManager shows
 * it as bytes per second), so the speed goes there as well as in the speed slot.
 */
void cb_downloading(JNIEnv *env, jobject obj, int id, long long total, long long speed, long long done) {
    jmethodID m = method_of(env, obj, "onDownloading", "(IIJJJI)V");
    if (!m) return;
    jint last = speed > 0x7fffffffLL ? 0x7fffffff : (jint)speed;
    (*env)->CallVoidMethod(env, obj, m, (jint)id, (jint)-1, (jlong)total, (jlong)speed, (jlong)done, last);
    after_call(env, "onDownloading");
}

void cb_download_done(JNIEnv *env, jobject obj, int id, int code) {
    jmethodID m = method_of(env, obj, "onDownloadDone", "(II)V");
    if (!m) return;
    (*env)->CallVoidMethod(env, obj, m, (jint)id, (jint)code);
    after_call(env, "onDownloadDone");
}

/*
 * onConvertProgress(callbackId, percent, res): the merge of a two-part download. The Java side's
 * listeners read the progress from the third value (FileDownloadManager names the second
 * "duration", FileDownloadService "current"), so the whole percent goes in both.
 */
void cb_convert_progress(JNIEnv *env, jobject obj, int id, int percent) {
    jmethodID m = method_of(env, obj, "onConvertProgress", "(III)V");
    if (!m) return;
    (*env)->CallVoidMethod(env, obj, m, (jint)id, (jint)percent, (jint)percent);
    after_call(env, "onConvertProgress");
}

void cb_operate_state(JNIEnv *env, jobject obj, int id, int op) {
    jmethodID m = method_of(env, obj, "onDownloadOperateState", "(II)V");
    if (!m) return;
    (*env)->CallVoidMethod(env, obj, m, (jint)id, (jint)op);
    after_call(env, "onDownloadOperateState");
}

typedef struct {
    jobject obj; /* global reference, owned */
    int id;
    int op;
} op_msg;

static void *op_thread(void *arg) {
    op_msg *m = arg;
    JNIEnv *env = engine_attach();
    if (env) {
        cb_operate_state(env, m->obj, m->id, m->op);
        (*env)->DeleteGlobalRef(env, m->obj);
        engine_detach();
    }
    free(m);
    return NULL;
}

void cb_operate_state_async(jobject global_obj, int id, int op) {
    JNIEnv *env = engine_attach();
    op_msg *m = malloc(sizeof(op_msg));
    if (!m || !env) {
        free(m);
        return;
    }
    m->obj = (*env)->NewGlobalRef(env, global_obj);
    m->id = id;
    m->op = op;
    if (engine_spawn(op_thread, m) != 0) {
        (*env)->DeleteGlobalRef(env, m->obj);
        free(m);
    }
}

/* ------------------------------------------------------- associate history */

#define HISTORY_MAX 50
static char *g_history[HISTORY_MAX];
static int g_history_count = 0;

/* Most recent first, each keyword once. */
static void history_save(const char *keyword) {
    if (!keyword || !*keyword) return;
    pthread_mutex_lock(&g_lock);
    int at = -1;
    for (int i = 0; i < g_history_count; i++) {
        if (strcmp(g_history[i], keyword) == 0) {
            at = i;
            break;
        }
    }
    char *entry;
    if (at >= 0) {
        entry = g_history[at];
        memmove(&g_history[1], &g_history[0], sizeof(char *) * at);
    } else {
        entry = str_dup(keyword);
        if (g_history_count == HISTORY_MAX) {
            free(g_history[HISTORY_MAX - 1]);
            g_history_count--;
        }
        memmove(&g_history[1], &g_history[0], sizeof(char *) * g_history_count);
        g_history_count++;
    }
    g_history[0] = entry;
    pthread_mutex_unlock(&g_lock);
}

/* ----------------------------------------------------------- script pack */

static char *g_local_dir = NULL;
static int g_scripts_ready = 0;

/* "localDir\"zipPath": the pack is usable when the zip exists and starts with a zip header. */
static void check_script_pack(const char *arg) {
    const char *q = strchr(arg, '"');
    char *dir = q ? strndup(arg, (size_t)(q - arg)) : str_dup(arg);
    const char *zip = q ? q + 1 : "";
    int ready = 0;
    FILE *f = *zip ? fopen(zip, "rb") : NULL;
    if (f) {
        unsigned char sig[4] = {0};
        ready = fread(sig, 1, 4, f) == 4 && sig[0] == 'P' && sig[1] == 'K' && sig[2] == 3 && sig[3] == 4;
        fclose(f);
    }
    pthread_mutex_lock(&g_lock);
    free(g_local_dir);
    g_local_dir = dir;
    g_scripts_ready = ready;
    pthread_mutex_unlock(&g_lock);
    fprintf(stderr, "linkmobileutil: script pack %s %s (local dir %s)\n", *zip ? zip : "(none)",
            ready ? "ready" : "missing or not a zip", dir);
}

/* --------------------------------------------------------- JNI functions */

#define JFN(name) Java_com_belritra_linkutil_LinkMobileUtil_##name

/* A search or parse request to the media site's engine path `action`. */
static jint site_request(JNIEnv *env, jobject thiz, int kind, const char *action, jstring jurl, jstring cookies) {
    char *server = engine_read_server(env);
    char *url = jstring_to_utf8(env, jurl);
    char *ck = jstring_to_utf8(env, cookies);
    char *req = req_site_url(server, action, url, ck);
    int id = req_start(env, thiz, kind, req, "GET", NULL, server);
    free(req);
    free(url);
    free(ck);
    free(server);
    return id;
}

JNIEXPORT jint JNICALL JFN(search)(JNIEnv *env, jobject thiz, jstring keyword, jstring cookies) {
    return site_request(env, thiz, REQ_SEARCH, "search", keyword, cookies);
}

JNIEXPORT jint JNICALL JFN(parseRemoteUrl)(JNIEnv *env, jobject thiz, jstring jurl, jstring cookies) {
    return site_request(env, thiz, REQ_PARSE, "parse", jurl, cookies);
}

/* The first argument packs src"quality*Q"type*T"param*dbId; the second carries the cookies. */
JNIEXPORT jint JNICALL JFN(requestFromRemoteWwebServer)(JNIEnv *env, jobject thiz, jstring jpacked, jstring cookies) {
    char *server = engine_read_server(env);
    char *packed = jstring_to_utf8(env, jpacked);
    char *ck = jstring_to_utf8(env, cookies);
    char *req = req_batch_url(packed, ck, server);
    int id = req_start(env, thiz, REQ_BATCH, req, "GET", NULL, server);
    free(req);
    free(packed);
    free(ck);
    free(server);
    return id;
}

JNIEXPORT jint JNICALL JFN(performRemoteUrl)(JNIEnv *env, jobject thiz, jstring jurl, jstring jdata, jboolean post) {
    char *server = engine_read_server(env);
    char *url = jstring_to_utf8(env, jurl);
    char *data = jstring_to_utf8(env, jdata);
    int id = req_start(env, thiz, REQ_PERFORM, url, post ? "POST" : "GET", post ? data : NULL, server);
    free(url);
    free(data);
    free(server);
    return id;
}

JNIEXPORT jboolean JNICALL JFN(isSearchlistUrl)(JNIEnv *env, jobject thiz, jstring jurl) {
    (void)thiz;
    char *url = jstring_to_utf8(env, jurl);
    int r = req_is_searchlist_url(url);
    free(url);
    return r ? JNI_TRUE : JNI_FALSE;
}

/*
 * Called as downloadFile(url, path, standbyUrl, multiTask, typeCode, quality): url and path may
 * each hold two parts joined by ';' (video;audio). Returns the job id the callbacks carry.
 */
JNIEXPORT jint JNICALL JFN(downloadFile)(JNIEnv *env, jobject thiz, jstring jsrc, jstring jdest, jstring jstandby,
                                         jboolean multi, jint type, jint quality) {
    char *server = engine_read_server(env);
    char *src = jstring_to_utf8(env, jsrc);
    char *dest = jstring_to_utf8(env, jdest);
    char *standby = jstring_to_utf8(env, jstandby);
    int id = dl_start(env, thiz, src, dest, standby, multi ? 1 : 0, type, quality, server);
    free(src);
    free(dest);
    free(standby);
    free(server);
    return id;
}

JNIEXPORT void JNICALL JFN(pauseDownload)(JNIEnv *env, jobject thiz, jint id) {
    (void)env;
    (void)thiz;
    dl_pause(id);
}

JNIEXPORT void JNICALL JFN(goonDownload)(JNIEnv *env, jobject thiz, jint id) {
    char *server = engine_read_server(env);
    dl_goon(env, thiz, id, server);
    free(server);
}

/* Cancels a download job (its partial files go) or drops the answer of a request in flight. */
JNIEXPORT void JNICALL JFN(cancelDownoad)(JNIEnv *env, jobject thiz, jint id) {
    (void)env;
    (void)thiz;
    if (!dl_cancel(id)) req_cancel(id);
}

JNIEXPORT void JNICALL JFN(stopDownload)(JNIEnv *env, jobject thiz, jint id) {
    (void)env;
    (void)thiz;
    dl_stop(id);
}

JNIEXPORT void JNICALL JFN(terminationAll)(JNIEnv *env, jobject thiz) {
    (void)env;
    (void)thiz;
    dl_terminate_all();
}

JNIEXPORT void JNICALL JFN(setHightSpeedDownload)(JNIEnv *env, jobject thiz, jint id, jboolean high) {
    (void)env;
    (void)thiz;
    dl_set_high_speed(id, high ? 1 : 0);
}

JNIEXPORT void JNICALL JFN(deletefile)(JNIEnv *env, jobject thiz, jstring jpath) {
    (void)thiz;
    char *path = jstring_to_utf8(env, jpath);
    if (*path) fs_delete(path);
    free(path);
}

/* Moves a file into the folder dest (or onto the path dest when that is no folder). */
JNIEXPORT void JNICALL JFN(movefile)(JNIEnv *env, jobject thiz, jstring jsrc, jstring jdest) {
    (void)thiz;
    char *src = jstring_to_utf8(env, jsrc);
    char *dest = jstring_to_utf8(env, jdest);
    if (*src && *dest && fs_move(src, dest) != 0) {
        fprintf(stderr, "linkmobileutil: movefile %s -> %s failed: %s\n", src, dest, strerror(errno));
    }
    free(src);
    free(dest);
}

JNIEXPORT void JNICALL JFN(renamefile)(JNIEnv *env, jobject thiz, jstring jsrc, jstring jdest) {
    (void)thiz;
    char *src = jstring_to_utf8(env, jsrc);
    char *dest = jstring_to_utf8(env, jdest);
    if (*src && *dest && fs_rename(src, dest) != 0) {
        fprintf(stderr, "linkmobileutil: renamefile %s -> %s failed: %s\n", src, dest, strerror(errno));
    }
    free(src);
    free(dest);
}

/* Size in bytes (capped at the int range), 0 when the file does not exist. */
JNIEXPORT jint JNICALL JFN(getFileSize)(JNIEnv *env, jobject thiz, jstring jpath) {
    (void)thiz;
    char *path = jstring_to_utf8(env, jpath);
    long long n = fs_file_size(path);
    free(path);
    if (n < 0) return 0;
    return n > 0x7fffffffLL ? 0x7fffffff : (jint)n;
}

JNIEXPORT void JNICALL JFN(checkYoutubedlUpdate)(JNIEnv *env, jobject thiz, jstring jarg) {
    (void)thiz;
    char *arg = jstring_to_utf8(env, jarg);
    check_script_pack(arg);
    free(arg);
}

JNIEXPORT void JNICALL JFN(saveAssociateHistory)(JNIEnv *env, jobject thiz, jstring jkey) {
    (void)thiz;
    char *key = jstring_to_utf8(env, jkey);
    history_save(key);
    free(key);
}
