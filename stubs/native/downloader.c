/*
 * Stand-in for the native engine liblinkmobileutil: download jobs. Each running job has its own
 * thread that fetches its part(s) over HTTP into the destination, resuming a partial file with a
 * Range request, and reports to LinkMobileUtil: onDownloadBegin (200 when the server answered,
 * 10000 + 200 for a live stream, an HTTP status or an engine code 3001-3010 on failure),
 * onDownloading (code -1) about four times a second, onDownloadDone(id, -1) when everything is
 * in place, and onDownloadOperateState for pause (2), going on (1), cancel (4) and waiting (8).
 *
 * A job made with the multi-task flag off runs only when no other job runs; the others wait
 * (state 8) and start in the order they came. A job of two parts ("video;audio" into
 * "path;path.mp3") fetches both files and then merges them: the audio part is appended to the
 * video file as one more ISO base-media box, a 'mdat' box (4-byte big-endian size and type, or
 * size 1, type and an 8-byte size when it passes 4 GiB) whose payload is the audio file's bytes
 * unchanged; the media site's MP4 files are a run of boxes (ftyp, free), so the result is one
 * file of boxes holding both parts: ftyp | free | mdat(audio). The audio part is then deleted
 * and only the video path is left. The merge is reported in whole percent through
 * onConvertProgress (after the last onDownloading, which gives the parts' full size, and before
 * onDownloadDone); pause or stop during it takes the video back to its own length, and the merge
 * runs again when the job goes on. A standby link is tried once when the main link fails.
 * Typecodes 5 and 6 are HLS playlists (m3u8): the segments are joined into the destination, and
 * a playlist without an end is a live stream that is recorded until stopDownload.
 */
#define _GNU_SOURCE
#include "engine.h"

#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

/* A new job's first callback waits this long, so the caller has stored the id it was given. */
#define START_DELAY_MS 50
#define PROGRESS_EVERY_MS 250
#define READ_CHUNK 65536

enum { JS_WAITING, JS_RUNNING, JS_PAUSED, JS_FAILED, JS_DONE, JS_CANCELLED };
enum { WANT_NONE, WANT_PAUSE, WANT_CANCEL, WANT_STOP, WANT_TERMINATE };
enum { RUN_DONE = 0, RUN_INTERRUPTED = 1, RUN_FAILED = 2 };

typedef struct job {
    int id;
    int nparts;
    char *urls[2];
    char *paths[2];
    char *standby;
    int used_standby;
    int multi;
    int type;
    int quality;
    int high_speed; /* stored; the stand-in has no slower mode */
    char *server;
    jobject obj; /* global reference to the LinkMobileUtil the call came from */
    int state;
    int want;
    int resume_req;
    int fd;
    long long part_total[2];
    long long part_done[2];
    long long hls_next_seq; /* HLS: media sequence number of the next segment, -1 before the first */
    int live;
    int merged; /* the two parts are one file now */
    long long reported_total;
    long long last_progress_ms;
    long long speed;
    long long speed_mark_ms;
    long long speed_mark_bytes;
    struct job *next;
} job;

static job *g_jobs = NULL;
static job *g_jobs_tail = NULL;

static job *find_job_locked(int id) {
    for (job *j = g_jobs; j; j = j->next) {
        if (j->id == id) return j;
    }
    return NULL;
}

static void *job_thread(void *arg);

static int is_hls(const job *j) {
    return j->type == 5 || j->type == 6;
}

/* --------------------------------------------------------------- scheduling */

static int can_start_locked(const job *j) {
    int running = 0, running_single = 0;
    for (job *k = g_jobs; k; k = k->next) {
        if (k->state == JS_RUNNING) {
            running++;
            if (!k->multi) running_single++;
        }
    }
    return j->multi ? running_single == 0 : running == 0;
}

/* Starts the waiting jobs that may run now, in the order they came. */
static void schedule_locked(void) {
    for (job *j = g_jobs; j; j = j->next) {
        if (j->state != JS_WAITING || !can_start_locked(j)) continue;
        j->state = JS_RUNNING;
        j->want = WANT_NONE;
        j->resume_req = 0;
        if (engine_spawn(job_thread, j) != 0) {
            j->state = JS_FAILED;
        }
    }
}

/* ---------------------------------------------------------------- helpers */

static void close_fd(job *j) {
    pthread_mutex_lock(&g_lock);
    if (j->fd >= 0) close(j->fd);
    j->fd = -1;
    pthread_mutex_unlock(&g_lock);
}

static int wanted(job *j) {
    pthread_mutex_lock(&g_lock);
    int w = j->want;
    pthread_mutex_unlock(&g_lock);
    return w;
}

/* Wakes a job thread blocked on its socket. Called with g_lock held. */
static void interrupt_locked(job *j) {
    if (j->fd >= 0) shutdown(j->fd, SHUT_RDWR);
}

static long long job_total(const job *j) {
    if (j->live) return 0;
    long long t = 0;
    for (int i = 0; i < j->nparts; i++) {
        if (j->part_total[i] < 0) return t > 0 ? t : 0;
        t += j->part_total[i];
    }
    return t;
}

static long long job_done(const job *j) {
    long long d = 0;
    for (int i = 0; i < j->nparts; i++) d += j->part_done[i];
    return d;
}

static void progress(JNIEnv *env, job *j, int force) {
    long long now = engine_now_ms();
    if (!force && now - j->last_progress_ms < PROGRESS_EVERY_MS) return;
    long long done = job_done(j);
    /* bytes per second over the last second or so (from the start of the run at first) */
    long long elapsed = now - j->speed_mark_ms;
    if (elapsed >= 200) {
        j->speed = (done - j->speed_mark_bytes) * 1000 / elapsed;
        if (j->speed < 0) j->speed = 0;
        if (elapsed >= 1000) {
            j->speed_mark_ms = now;
            j->speed_mark_bytes = done;
        }
    }
    j->last_progress_ms = now;
    long long total = job_total(j);
    cb_downloading(env, j->obj, j->id, force && !j->live ? done : total, j->speed, done);
}

static void report_begin(JNIEnv *env, job *j) {
    long long total = job_total(j);
    if (total == j->reported_total) return;
    j->reported_total = total;
    cb_download_begin(env, j->obj, j->id, j->live ? SPECIAL_HTTP_LIVE_BIT + 200 : 200, total);
}

static int write_all(int fd, const char *p, size_t n) {
    while (n > 0) {
        ssize_t w = write(fd, p, n);
        if (w < 0) {
            if (errno == EINTR) continue;
            return -1;
        }
        p += w;
        n -= (size_t)w;
    }
    return 0;
}

static void split_pair(const char *s, char **a, char **b) {
    const char *semi = strchr(s, ';');
    if (semi) {
        *a = strndup(s, (size_t)(semi - s));
        *b = str_dup(semi + 1);
    } else {
        *a = str_dup(s);
        *b = NULL;
    }
}

/*
 * Opens url with an optional Range start. On success the socket is the job's and c holds the
 * answer's head. Returns RUN_DONE, RUN_INTERRUPTED or RUN_FAILED (*code).
 */
static int open_url(job *j, const char *url, const char *method, long long from, http_conn *c, int *code) {
    url_t u;
    if (!*url || url_resolve(url, j->server, &u) != 0) {
        *code = ERR_BAD_LINK;
        return RUN_FAILED;
    }
    int fd = http_connect(&u);
    if (fd < 0) {
        url_free(&u);
        *code = ERR_CONNECT;
        return RUN_FAILED;
    }
    pthread_mutex_lock(&g_lock);
    int w = j->want;
    if (!w) j->fd = fd;
    pthread_mutex_unlock(&g_lock);
    if (w) {
        close(fd);
        url_free(&u);
        return RUN_INTERRUPTED;
    }
    char extra[96] = "";
    if (from > 0) snprintf(extra, sizeof extra, "Range: bytes=%lld-\r\n", from);
    int rc = http_request(c, fd, method, &u, extra, NULL, 0);
    url_free(&u);
    if (rc != 0) {
        close_fd(j);
        if (wanted(j)) return RUN_INTERRUPTED;
        *code = ERR_TRANSFER;
        return RUN_FAILED;
    }
    return RUN_DONE;
}

/* Size of url from a HEAD request, -1 when it cannot be told. */
static long long probe_size(job *j, const char *url) {
    http_conn c;
    int code = 0;
    if (open_url(j, url, "HEAD", 0, &c, &code) != RUN_DONE) return -1;
    long long n = c.status == 200 ? c.content_length : -1;
    close_fd(j);
    return n;
}

/* Copies the response body into out, adding to *done and reporting progress; RUN_* result. */
static int copy_body(JNIEnv *env, job *j, http_conn *c, int out, long long *done, int *code) {
    char *chunk = malloc(READ_CHUNK);
    int result = RUN_DONE;
    for (;;) {
        ssize_t n = http_read_body(c, chunk, READ_CHUNK);
        if (wanted(j)) {
            result = RUN_INTERRUPTED;
            break;
        }
        if (n < 0) {
            *code = ERR_TRANSFER;
            result = RUN_FAILED;
            break;
        }
        if (n == 0) break;
        if (write_all(out, chunk, (size_t)n) != 0) {
            *code = ERR_WRITE;
            result = RUN_FAILED;
            break;
        }
        *done += n;
        progress(env, j, 0);
    }
    free(chunk);
    return result;
}

/* ------------------------------------------------------------ plain files */

static int transfer_part(JNIEnv *env, job *j, int i, int *code) {
    const char *path = j->paths[i];
    long long have = fs_file_size(path);
    if (have < 0) have = 0;
    if (j->part_total[i] > 0 && have == j->part_total[i]) {
        j->part_done[i] = have;
        return RUN_DONE;
    }
    if (j->part_total[i] > 0 && have > j->part_total[i]) have = 0;

    http_conn c;
    int r = open_url(j, j->urls[i], "GET", have, &c, code);
    if (r != RUN_DONE) return r;

    long long total;
    if (c.status == 416 && have > 0) {
        /* the file already holds everything the server has */
        total = c.range_total > 0 ? c.range_total : have;
        close_fd(j);
        if (have >= total) {
            j->part_total[i] = have;
            j->part_done[i] = have;
            return RUN_DONE;
        }
        *code = ERR_RELINK;
        return RUN_FAILED;
    } else if (c.status == 200) {
        have = 0;
        total = c.content_length;
    } else if (c.status == 206 && (c.range_start < 0 || c.range_start == have)) {
        total = c.range_total >= 0 ? c.range_total : (c.content_length >= 0 ? have + c.content_length : -1);
    } else {
        *code = c.status == 206 ? ERR_TRANSFER : c.status;
        close_fd(j);
        return RUN_FAILED;
    }

    fs_mkdirs_for(path);
    int out = open(path, O_WRONLY | O_CREAT | O_CLOEXEC | (have == 0 ? O_TRUNC : 0), 0644);
    if (out < 0 || lseek(out, have, SEEK_SET) < 0) {
        if (out >= 0) close(out);
        close_fd(j);
        *code = ERR_WRITE;
        return RUN_FAILED;
    }
    /* nothing past the resume point may stay */
    if (have > 0 && ftruncate(out, have) != 0) {
        close(out);
        close_fd(j);
        *code = ERR_WRITE;
        return RUN_FAILED;
    }
    j->part_total[i] = total;
    j->part_done[i] = have;
    report_begin(env, j);

    int result = copy_body(env, j, &c, out, &j->part_done[i], code);
    close(out);
    close_fd(j);
    if (result == RUN_DONE) {
        if (total >= 0 && j->part_done[i] < total) {
            *code = ERR_TRANSFER;
            return RUN_FAILED;
        }
        j->part_total[i] = j->part_done[i];
    }
    return result;
}

/* ------------------------------------------------------------------- HLS */

typedef struct {
    char **uris;
    int count;
    long long first_seq;
    int ended;
    int target_s;
    int master; /* the list names variant playlists, not segments */
} playlist;

static void playlist_free(playlist *p) {
    for (int i = 0; i < p->count; i++) free(p->uris[i]);
    free(p->uris);
    memset(p, 0, sizeof *p);
}

/* uri against the playlist's own url */
static char *resolve_ref(const char *base, const char *uri) {
    if (strstr(uri, "://")) return str_dup(uri);
    buf_t b;
    buf_init(&b);
    const char *sep = strstr(base, "://");
    const char *path = sep ? strchr(sep + 3, '/') : NULL;
    if (uri[0] == '/') {
        buf_append(&b, base, path ? (size_t)(path - base) : strlen(base));
    } else {
        size_t ql = strcspn(base, "?#");
        const char *slash = NULL;
        for (const char *p = base; p < base + ql; p++) {
            if (*p == '/') slash = p;
        }
        buf_append(&b, base, slash ? (size_t)(slash - base + 1) : ql);
        if (!slash) buf_append_str(&b, "/");
    }
    buf_append_str(&b, uri);
    return b.data;
}

/* Reads an m3u8; for a master list picks the variant nearest the wanted height (0 = first). */
static int load_playlist(job *j, const char *url, int height, playlist *out, char **used_url, int *code) {
    memset(out, 0, sizeof *out);
    char *cur = str_dup(url);
    for (int depth = 0; depth < 3; depth++) {
        buf_t body;
        buf_init(&body);
        int status = 0;
        int err = http_fetch("GET", cur, j->server, NULL, NULL, 0, &body, &status);
        if (err || status != 200 || !body.data || strncmp(body.data, "#EXTM3U", 7) != 0) {
            *code = err ? err : (status != 200 ? status : ERR_RELINK);
            buf_free(&body);
            free(cur);
            return -1;
        }
        playlist p;
        memset(&p, 0, sizeof p);
        int best = -1, best_diff = 1 << 30, pending_height = -1, variant = 0;
        char *save = NULL;
        for (char *line = strtok_r(body.data, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
            while (isspace((unsigned char)*line)) line++;
            if (!*line) continue;
            if (strncmp(line, "#EXT-X-STREAM-INF", 17) == 0) {
                p.master = 1;
                const char *res = strstr(line, "RESOLUTION=");
                pending_height = 0;
                if (res) {
                    const char *x = strchr(res, 'x');
                    if (x) pending_height = atoi(x + 1);
                }
            } else if (strncmp(line, "#EXT-X-MEDIA-SEQUENCE:", 22) == 0) {
                p.first_seq = atoll(line + 22);
            } else if (strncmp(line, "#EXT-X-TARGETDURATION:", 22) == 0) {
                p.target_s = atoi(line + 22);
            } else if (strncmp(line, "#EXT-X-ENDLIST", 14) == 0) {
                p.ended = 1;
            } else if (line[0] != '#') {
                p.uris = realloc(p.uris, sizeof(char *) * (p.count + 1));
                p.uris[p.count++] = resolve_ref(cur, line);
                if (p.master) {
                    int diff = height > 0 ? abs(pending_height - height) : variant;
                    if (diff < best_diff) {
                        best_diff = diff;
                        best = p.count - 1;
                    }
                    variant++;
                }
            }
        }
        buf_free(&body);
        if (p.master && best >= 0) {
            char *next = str_dup(p.uris[best]);
            playlist_free(&p);
            free(cur);
            cur = next;
            continue;
        }
        *out = p;
        *used_url = cur;
        return 0;
    }
    free(cur);
    *code = ERR_RELINK;
    return -1;
}

/* Appends one segment to out; RUN_* result. */
static int fetch_segment(JNIEnv *env, job *j, const char *url, int out, int *code) {
    http_conn c;
    int r = open_url(j, url, "GET", 0, &c, code);
    if (r != RUN_DONE) return r;
    if (c.status != 200) {
        *code = c.status;
        close_fd(j);
        return RUN_FAILED;
    }
    int result = copy_body(env, j, &c, out, &j->part_done[0], code);
    close_fd(j);
    return result;
}

/*
 * HLS: the segments go one after the other into the destination. A finished playlist is fetched
 * to its end; a live one is polled for new segments until the job is stopped. Pause keeps the
 * file up to the last whole segment and goes on from the next one.
 */
static int run_hls(JNIEnv *env, job *j, int *code) {
    int height = j->type == 6 ? j->quality : 0;
    playlist p;
    char *list_url = NULL;
    if (load_playlist(j, j->urls[0], height, &p, &list_url, code) != 0) {
        return wanted(j) ? RUN_INTERRUPTED : RUN_FAILED;
    }
    j->live = !p.ended;
    fs_mkdirs_for(j->paths[0]);
    long long kept = j->hls_next_seq >= 0 ? fs_file_size(j->paths[0]) : 0;
    if (kept < 0) kept = 0;
    /* a live recording starts at the stream's newest segment, a finished list at its start */
    long long next_seq = kept > 0 ? j->hls_next_seq
                                  : (j->live ? p.first_seq + (p.count > 1 ? p.count - 1 : 0) : p.first_seq);
    int out = open(j->paths[0], O_WRONLY | O_CREAT | O_CLOEXEC | (kept == 0 ? O_TRUNC : 0), 0644);
    if (out < 0 || lseek(out, kept, SEEK_SET) < 0) {
        if (out >= 0) close(out);
        playlist_free(&p);
        free(list_url);
        *code = ERR_WRITE;
        return RUN_FAILED;
    }
    j->part_done[0] = kept;
    j->part_total[0] = -1;
    report_begin(env, j);

    int result = RUN_DONE;
    for (;;) {
        for (int k = 0; k < p.count; k++) {
            long long seq = p.first_seq + k;
            if (seq < next_seq) continue;
            long long before = j->part_done[0];
            result = fetch_segment(env, j, p.uris[k], out, code);
            if (result != RUN_DONE) {
                /* drop the broken segment so a later resume starts on a segment boundary */
                if (ftruncate(out, before) == 0) j->part_done[0] = before;
                if (lseek(out, before, SEEK_SET) < 0) *code = ERR_WRITE;
                break;
            }
            next_seq = seq + 1;
            j->hls_next_seq = next_seq;
        }
        if (result != RUN_DONE || !j->live) break;
        /* live: wait about one segment, then read the playlist again */
        int wait_ms = (p.target_s > 0 ? p.target_s : 2) * 1000;
        for (int t = 0; t < wait_ms && !wanted(j); t += 100) engine_sleep_ms(100);
        if (wanted(j)) {
            result = RUN_INTERRUPTED;
            break;
        }
        playlist_free(&p);
        free(list_url);
        list_url = NULL;
        if (load_playlist(j, j->urls[0], height, &p, &list_url, code) != 0) {
            result = wanted(j) ? RUN_INTERRUPTED : RUN_FAILED;
            memset(&p, 0, sizeof p);
            break;
        }
        if (p.ended) j->live = 0;
    }
    close(out);
    playlist_free(&p);
    free(list_url);
    if (result == RUN_DONE) j->part_total[0] = j->part_done[0];
    return result;
}

/* ------------------------------------------------------------------ merge */

static void put_be(unsigned char *p, unsigned long long v, int n) {
    for (int i = n - 1; i >= 0; i--) {
        p[i] = (unsigned char)(v & 0xff);
        v >>= 8;
    }
}

/*
 * Appends the audio part to the video file as a 'mdat' box and deletes the audio part (see the
 * top comment). RUN_DONE, RUN_INTERRUPTED (the video is back to its own length) or RUN_FAILED.
 */
static int merge_parts(JNIEnv *env, job *j, int *code) {
    const char *video = j->paths[0], *audio = j->paths[1];
    long long vlen = j->part_total[0] > 0 ? j->part_total[0] : fs_file_size(video);
    long long alen = fs_file_size(audio);
    if (vlen < 0 || alen < 0) {
        *code = ERR_WRITE;
        return RUN_FAILED;
    }
    /* the parts are complete: the last download progress gives their full size */
    progress(env, j, 1);
    int in = open(audio, O_RDONLY | O_CLOEXEC);
    int out = open(video, O_WRONLY | O_CLOEXEC);
    if (in < 0 || out < 0 || ftruncate(out, vlen) != 0 || lseek(out, vlen, SEEK_SET) < 0) {
        if (in >= 0) close(in);
        if (out >= 0) close(out);
        *code = ERR_WRITE;
        return RUN_FAILED;
    }
    unsigned char head[16];
    int head_len;
    if (8 + alen <= 0xffffffffLL) {
        put_be(head, (unsigned long long)(8 + alen), 4);
        memcpy(head + 4, "mdat", 4);
        head_len = 8;
    } else {
        put_be(head, 1, 4);
        memcpy(head + 4, "mdat", 4);
        put_be(head + 8, (unsigned long long)(16 + alen), 8);
        head_len = 16;
    }
    int result = RUN_DONE;
    if (write_all(out, (const char *)head, (size_t)head_len) != 0) {
        *code = ERR_WRITE;
        result = RUN_FAILED;
    }
    cb_convert_progress(env, j->obj, j->id, 0);
    long long copied = 0, last_ms = engine_now_ms();
    char *chunk = malloc(READ_CHUNK);
    while (result == RUN_DONE && copied < alen) {
        if (wanted(j)) {
            result = RUN_INTERRUPTED;
            break;
        }
        ssize_t n = read(in, chunk, READ_CHUNK);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0 || write_all(out, chunk, (size_t)n) != 0) {
            *code = n <= 0 ? ERR_TRANSFER : ERR_WRITE;
            result = RUN_FAILED;
            break;
        }
        copied += n;
        long long now = engine_now_ms();
        if (now - last_ms >= PROGRESS_EVERY_MS && copied < alen) {
            last_ms = now;
            cb_convert_progress(env, j->obj, j->id, (int)(copied * 100 / alen));
        }
    }
    free(chunk);
    close(in);
    if (result != RUN_DONE) {
        /* the video keeps only its own bytes, for a later merge */
        if (ftruncate(out, vlen) != 0) *code = ERR_WRITE;
        close(out);
        return result;
    }
    if (close(out) != 0) {
        *code = ERR_WRITE;
        if (truncate(video, vlen) != 0) *code = ERR_WRITE;
        return RUN_FAILED;
    }
    unlink(audio);
    j->merged = 1;
    j->part_total[0] = j->part_done[0] = vlen + head_len + alen;
    j->part_total[1] = j->part_done[1] = 0;
    cb_convert_progress(env, j->obj, j->id, 100);
    return RUN_DONE;
}

/* ------------------------------------------------------------- job thread */

static int run_job(JNIEnv *env, job *j, int *code) {
    j->reported_total = -2;
    j->last_progress_ms = 0;
    j->speed = 0;
    j->speed_mark_ms = engine_now_ms();
    j->speed_mark_bytes = job_done(j);
    if (is_hls(j)) return run_hls(env, j, code);
    for (;;) {
        /* with two parts the whole size is asked first, so progress runs over both */
        if (j->nparts > 1) {
            for (int i = 1; i < j->nparts; i++) {
                if (j->part_total[i] < 0) j->part_total[i] = probe_size(j, j->urls[i]);
                if (wanted(j)) return RUN_INTERRUPTED;
            }
        }
        int r = RUN_DONE;
        for (int i = 0; i < j->nparts && r == RUN_DONE; i++) r = transfer_part(env, j, i, code);
        if (r == RUN_DONE && j->nparts > 1) return merge_parts(env, j, code);
        if (r != RUN_FAILED || j->used_standby || !j->standby || !*j->standby) return r;
        /* the main link failed: the standby link is tried once, from the start */
        fprintf(stderr, "linkmobileutil: job %d failed with %d, trying its standby link\n", j->id, *code);
        char *a, *b;
        split_pair(j->standby, &a, &b);
        free(j->urls[0]);
        j->urls[0] = a;
        if (j->nparts > 1) {
            free(j->urls[1]);
            j->urls[1] = b ? b : str_dup("");
        } else {
            free(b);
        }
        j->used_standby = 1;
        for (int i = 0; i < j->nparts; i++) {
            j->part_total[i] = -1;
            j->part_done[i] = 0;
            if (truncate(j->paths[i], 0) != 0 && errno != ENOENT) {
                fprintf(stderr, "linkmobileutil: cannot empty %s: %s\n", j->paths[i], strerror(errno));
            }
        }
    }
}

static void delete_parts(job *j) {
    for (int i = 0; i < j->nparts; i++) {
        if (j->paths[i] && *j->paths[i]) unlink(j->paths[i]);
    }
}

static void *job_thread(void *arg) {
    job *j = arg;
    JNIEnv *env = engine_attach();
    if (!env) return NULL;
    engine_sleep_ms(START_DELAY_MS);
    int code = 0, result, want;
    for (;;) {
        result = run_job(env, j, &code);
        pthread_mutex_lock(&g_lock);
        want = j->want;
        if (result == RUN_INTERRUPTED && (want == WANT_PAUSE || want == WANT_STOP) && j->resume_req) {
            /* goon came before the pause (or stop) took hold: the latest word wins, carry on */
            j->want = WANT_NONE;
            j->resume_req = 0;
            pthread_mutex_unlock(&g_lock);
            continue;
        }
        pthread_mutex_unlock(&g_lock);
        break;
    }

    int op = 0, done = 0, failed = 0;
    if (result == RUN_DONE) {
        done = 1;
    } else if (want == WANT_CANCEL) {
        delete_parts(j);
        op = OP_DOWNLOAD_CANCELED;
    } else if (result == RUN_FAILED) {
        failed = 1;
    } else if (want == WANT_STOP && j->live) {
        done = 1; /* a stopped recording is complete as it is */
    } else if (want != WANT_TERMINATE) {
        op = OP_DOWNLOAD_PAUSE;
    }

    if (done && !j->merged) progress(env, j, 1);
    long long total = job_total(j);

    pthread_mutex_lock(&g_lock);
    j->fd = -1;
    if (done) {
        j->state = JS_DONE;
    } else if (failed) {
        j->state = JS_FAILED;
    } else if (op == OP_DOWNLOAD_CANCELED) {
        j->state = JS_CANCELLED;
    } else {
        j->state = JS_PAUSED;
    }
    j->want = WANT_NONE;
    j->resume_req = 0;
    /* the callbacks below use a reference of their own: a goon may start the job again meanwhile */
    jobject obj = j->obj ? (*env)->NewGlobalRef(env, j->obj) : NULL;
    if ((j->state == JS_DONE || j->state == JS_CANCELLED) && j->obj) {
        (*env)->DeleteGlobalRef(env, j->obj);
        j->obj = NULL;
    }
    schedule_locked();
    pthread_mutex_unlock(&g_lock);

    if (obj) {
        if (done) {
            cb_download_done(env, obj, j->id, OP_DOWNLOAD_ALLDONE);
        } else if (failed) {
            cb_download_begin(env, obj, j->id, code, total);
        } else if (op) {
            cb_operate_state(env, obj, j->id, op);
        }
        (*env)->DeleteGlobalRef(env, obj);
    }
    engine_detach();
    return NULL;
}

/* ---------------------------------------------------------------- entry */

int dl_start(JNIEnv *env, jobject obj, const char *src, const char *dest, const char *standby, int multi, int type,
             int quality, const char *server) {
    job *j = calloc(1, sizeof(job));
    if (!j) return -1;
    j->id = engine_next_id();
    j->type = type;
    j->hls_next_seq = -1;
    char *u0, *u1, *p0, *p1;
    split_pair(src ? src : "", &u0, &u1);
    split_pair(dest ? dest : "", &p0, &p1);
    j->urls[0] = u0;
    j->paths[0] = p0;
    j->nparts = 1;
    if (u1 && !is_hls(j)) {
        j->urls[1] = u1;
        j->paths[1] = p1 ? p1 : NULL;
        if (!j->paths[1]) {
            size_t n = strlen(p0);
            j->paths[1] = malloc(n + 5);
            snprintf(j->paths[1], n + 5, "%s.mp3", p0);
        }
        j->nparts = 2;
    } else {
        free(u1);
        free(p1);
    }
    j->standby = str_dup(standby);
    j->multi = multi;
    j->quality = quality;
    j->server = str_dup(server);
    j->obj = (*env)->NewGlobalRef(env, obj);
    j->fd = -1;
    j->part_total[0] = j->part_total[1] = -1;
    j->state = JS_WAITING;

    pthread_mutex_lock(&g_lock);
    if (g_jobs_tail) {
        g_jobs_tail->next = j;
    } else {
        g_jobs = j;
    }
    g_jobs_tail = j;
    schedule_locked();
    if (j->state == JS_WAITING) cb_operate_state_async(j->obj, j->id, OP_DOWNLOAD_WAITING);
    int id = j->id;
    pthread_mutex_unlock(&g_lock);
    return id;
}

void dl_pause(int id) {
    pthread_mutex_lock(&g_lock);
    job *j = find_job_locked(id);
    if (j) {
        if (j->state == JS_RUNNING) {
            if (j->want == WANT_NONE || j->want == WANT_PAUSE) {
                j->want = WANT_PAUSE;
                j->resume_req = 0;
                interrupt_locked(j);
            }
        } else if (j->state == JS_WAITING) {
            j->state = JS_PAUSED;
            cb_operate_state_async(j->obj, id, OP_DOWNLOAD_PAUSE);
        }
    }
    pthread_mutex_unlock(&g_lock);
}

void dl_goon(JNIEnv *env, jobject obj, int id, const char *server) {
    pthread_mutex_lock(&g_lock);
    job *j = find_job_locked(id);
    if (j) {
        if (j->state == JS_RUNNING && (j->want == WANT_PAUSE || j->want == WANT_STOP)) {
            j->resume_req = 1;
        } else if (j->state == JS_PAUSED || j->state == JS_FAILED) {
            if (!j->obj) j->obj = (*env)->NewGlobalRef(env, obj);
            free(j->server);
            j->server = str_dup(server);
            j->state = JS_WAITING;
            schedule_locked();
            cb_operate_state_async(j->obj, id, j->state == JS_RUNNING ? OP_DOWNLOADING : OP_DOWNLOAD_WAITING);
        }
    }
    pthread_mutex_unlock(&g_lock);
}

int dl_cancel(int id) {
    pthread_mutex_lock(&g_lock);
    job *j = find_job_locked(id);
    if (!j) {
        pthread_mutex_unlock(&g_lock);
        return 0;
    }
    if (j->state == JS_RUNNING) {
        j->want = WANT_CANCEL;
        j->resume_req = 0;
        interrupt_locked(j);
    } else if (j->state == JS_WAITING || j->state == JS_PAUSED || j->state == JS_FAILED) {
        j->state = JS_CANCELLED;
        delete_parts(j);
        if (j->obj) {
            cb_operate_state_async(j->obj, id, OP_DOWNLOAD_CANCELED);
            JNIEnv *env = engine_attach();
            if (env) (*env)->DeleteGlobalRef(env, j->obj);
            j->obj = NULL;
        }
        schedule_locked();
    }
    pthread_mutex_unlock(&g_lock);
    return 1;
}

/* A live recording ends there and counts as done; any other running job stops like a pause. */
void dl_stop(int id) {
    pthread_mutex_lock(&g_lock);
    job *j = find_job_locked(id);
    if (j && j->state == JS_RUNNING && (j->want == WANT_NONE || j->want == WANT_PAUSE)) {
        j->want = WANT_STOP;
        j->resume_req = 0;
        interrupt_locked(j);
    }
    pthread_mutex_unlock(&g_lock);
}

/* Stops every job without callbacks (the app is closing); partial files stay for a resume. */
void dl_terminate_all(void) {
    pthread_mutex_lock(&g_lock);
    for (job *j = g_jobs; j; j = j->next) {
        if (j->state == JS_RUNNING) {
            j->want = WANT_TERMINATE;
            j->resume_req = 0;
            interrupt_locked(j);
        } else if (j->state == JS_WAITING) {
            j->state = JS_PAUSED;
        }
    }
    pthread_mutex_unlock(&g_lock);
}

void dl_set_high_speed(int id, int high) {
    pthread_mutex_lock(&g_lock);
    job *j = find_job_locked(id);
    if (j) j->high_speed = high;
    pthread_mutex_unlock(&g_lock);
}
