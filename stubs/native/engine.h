/*
 * Stand-in for the native engine liblinkmobileutil (the Java side is
 * com.belritra.linkutil.LinkMobileUtil). Shared declarations of the engine's parts:
 *   jni_bridge.c  - the JNI entry points, string conversion and the callbacks into Java
 *   http_client.c - a small HTTP/1.1 client over plain sockets
 *   requests.c    - search, parse, batch parse and remote calls, answered from the media site
 *   downloader.c  - download jobs on their own threads (pause, resume, cancel, stop), and the
 *                   merge of a two-part (video + audio) download
 *   file_ops.c    - the file operations the app asks of the engine
 * Everything goes to the address of the setting `anyvid.server` (a Java system property read
 * when a call comes in); no address is written here.
 */
#ifndef LINKMOBILEUTIL_ENGINE_H
#define LINKMOBILEUTIL_ENGINE_H

#include <jni.h>
#include <pthread.h>
#include <stddef.h>
#include <sys/types.h>

/* Only the JNI entry points (JNIEXPORT) leave the library. */
#pragma GCC visibility push(hidden)

/* ---- growing byte buffer ---- */
typedef struct {
    char *data;
    size_t len;
    size_t cap;
} buf_t;

void buf_init(buf_t *b);
int buf_append(buf_t *b, const void *src, size_t n);
int buf_append_str(buf_t *b, const char *s);
void buf_free(buf_t *b);
char *str_dup(const char *s);

/* ---- engine-wide state (jni_bridge.c) ---- */
extern JavaVM *g_vm;
extern pthread_mutex_t g_lock;

/* Hands out callback ids; one sequence for requests and downloads, starting at 1. */
int engine_next_id(void);
/* Milliseconds from a monotonic clock. */
long long engine_now_ms(void);
void engine_sleep_ms(long ms);
/* Starts a detached thread; returns 0 on success. */
int engine_spawn(void *(*fn)(void *), void *arg);

/* Attaches the calling engine thread to the JVM (as a daemon) and returns its JNIEnv. */
JNIEnv *engine_attach(void);
void engine_detach(void);

/* UTF-16 jstring <-> UTF-8 C string (malloc'ed; NULL string gives ""). */
char *jstring_to_utf8(JNIEnv *env, jstring s);
jstring utf8_to_jstring(JNIEnv *env, const char *s, size_t len);
/* System.getProperty("anyvid.server") as a malloc'ed string, "" when unset. */
char *engine_read_server(JNIEnv *env);

/* Callbacks into LinkMobileUtil, made on the current (attached) thread. */
void cb_int_int_str(JNIEnv *env, jobject obj, const char *method, int a, int b, const char *json, size_t len);
void cb_download_begin(JNIEnv *env, jobject obj, int id, int code, long long total);
void cb_downloading(JNIEnv *env, jobject obj, int id, long long total, long long speed, long long done);
void cb_download_done(JNIEnv *env, jobject obj, int id, int code);
void cb_operate_state(JNIEnv *env, jobject obj, int id, int op);
/* onConvertProgress: merging the parts of a two-part download, percent 0-100. */
void cb_convert_progress(JNIEnv *env, jobject obj, int id, int percent);
/* Delivers an operate-state callback from a short-lived engine thread (makes no Java call itself,
 * so it may be used with g_lock held). */
void cb_operate_state_async(jobject global_obj, int id, int op);

/* LinkMobileUtil's operate-state codes. */
#define OP_DOWNLOADING 1
#define OP_DOWNLOAD_PAUSE 2
#define OP_DOWNLOAD_CANCELED 4
#define OP_DOWNLOAD_WAITING 8
#define OP_DOWNLOAD_ALLDONE (-1)
#define SPECIAL_HTTP_LIVE_BIT 10000

/* Engine failure codes reported through onDownloadBegin (3000-4000 = download failure). */
#define ERR_CONNECT 3001   /* the host cannot be reached */
#define ERR_WRITE 3002     /* the destination cannot be written */
#define ERR_TRANSFER 3003  /* the transfer broke off before the end */
#define ERR_BAD_LINK 3004  /* no usable link (empty or malformed) */
#define ERR_RELINK 3010    /* the link leads nowhere (bad playlist): parse again */

/* ---- HTTP client (http_client.c) ---- */
typedef struct {
    char host[256];
    int port;
    char *path; /* path with query, starts with '/' (malloc'ed) */
    char orig_host[256]; /* the host the URL named when it was sent to anyvid.server, else "" */
} url_t;

/*
 * Splits an http URL. A URL for any other host or scheme (https, a public site) is sent to the
 * `anyvid.server` address instead, keeping its path and query; the request then names the
 * original host in the header X-Original-Host. Returns 0, or -1 when the URL cannot be used.
 */
int url_resolve(const char *url, const char *server, url_t *out);
void url_free(url_t *u);
/* Percent-encodes s for a query value (malloc'ed). */
char *url_encode(const char *s);

typedef struct {
    int fd;
    int status;
    long long content_length; /* -1 when not given */
    int chunked;
    long long chunk_left;
    int body_done;
    long long range_start;  /* from Content-Range, -1 if none */
    long long range_total;  /* total from Content-Range, -1 if none */
    char rbuf[16384];
    size_t rpos, rlen;
} http_conn;

/* Connects to u; returns the socket or -1. */
int http_connect(const url_t *u);
/*
 * Sends the request on an open socket and reads the status line and headers.
 * extra_headers: lines ending in \r\n or NULL. Returns 0, or -1 on a broken connection.
 */
int http_request(http_conn *c, int fd, const char *method, const url_t *u, const char *extra_headers,
                 const char *body, size_t body_len);
/* Reads body bytes: >0 bytes, 0 at the end, -1 on error. */
ssize_t http_read_body(http_conn *c, char *out, size_t n);

/*
 * One whole exchange: fills body and *status. Returns 0, or an ERR_* code
 * when no answer came.
 */
int http_fetch(const char *method, const char *url, const char *server, const char *content_type,
               const char *body, size_t body_len, buf_t *out, int *status);

/* ---- requests.c ---- */
#define REQ_SEARCH 1
#define REQ_PARSE 2
#define REQ_BATCH 3
#define REQ_PERFORM 4
/* Starts a request thread; returns the callback id its answer will carry. */
int req_start(JNIEnv *env, jobject obj, int kind, const char *url, const char *method, const char *body,
              const char *server);
/* <server>/site/engine/<endpoint>?url=<url>&cookies=<cookies> */
char *req_site_url(const char *server, const char *endpoint, const char *url, const char *cookies);
/* The batch request for a packed src"quality*Q"type*T"param*dbId */
char *req_batch_url(const char *packed, const char *cookies, const char *server);
int req_is_searchlist_url(const char *url);
int req_is_active(int id);
/* Drops the answer of a request still in flight; returns 1 if id was such a request. */
int req_cancel(int id);

/* ---- downloader.c ---- */
int dl_start(JNIEnv *env, jobject obj, const char *src, const char *dest, const char *standby,
             int multi, int type, int quality, const char *server);
void dl_pause(int id);
void dl_goon(JNIEnv *env, jobject obj, int id, const char *server);
/* Returns 1 if id was a download job. */
int dl_cancel(int id);
void dl_stop(int id);
void dl_terminate_all(void);
void dl_set_high_speed(int id, int high);

/* ---- file_ops.c ---- */
int fs_mkdirs_for(const char *file_path);
long long fs_file_size(const char *path);
int fs_delete(const char *path);
int fs_move(const char *src, const char *dest);
int fs_rename(const char *src, const char *dest);

#pragma GCC visibility pop

#endif
