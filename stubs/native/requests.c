/*
 * Stand-in for the native engine liblinkmobileutil: search, link parsing, batch parsing and
 * remote calls. The real engine runs site scripts; this one asks the media site at the
 * `anyvid.server` address (GET /site/engine/search|parse|batch?url=<original url>&cookies=<json>)
 * on its own thread and hands the site's JSON text to LinkMobileUtil's callback.
 */
#define _GNU_SOURCE
#include "engine.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/* A callback id handed out by a call, before the caller has stored it, must not be answered. */
#define REPLY_DELAY_MS 30

typedef struct req {
    int id;
    int kind;
    int cancelled;
    char *url;
    char *method;
    char *body;
    char *server;
    jobject obj; /* global reference to the LinkMobileUtil the call came from */
    struct req *next;
} req;

static req *g_requests = NULL;

int req_is_active(int id) {
    int found = 0;
    pthread_mutex_lock(&g_lock);
    for (req *r = g_requests; r; r = r->next) {
        if (r->id == id && !r->cancelled) found = 1;
    }
    pthread_mutex_unlock(&g_lock);
    return found;
}

int req_cancel(int id) {
    int found = 0;
    pthread_mutex_lock(&g_lock);
    for (req *r = g_requests; r; r = r->next) {
        if (r->id == id) {
            r->cancelled = 1;
            found = 1;
        }
    }
    pthread_mutex_unlock(&g_lock);
    return found;
}

static void add_param(buf_t *b, const char *name, const char *value) {
    char *enc = url_encode(value ? value : "");
    buf_append_str(b, strchr(b->data, '?') ? "&" : "?");
    buf_append_str(b, name);
    buf_append_str(b, "=");
    buf_append_str(b, enc);
    free(enc);
}

/* <server>/site/engine/<endpoint>?url=..&cookies=.. */
char *req_site_url(const char *server, const char *endpoint, const char *url, const char *cookies) {
    buf_t b;
    buf_init(&b);
    buf_append_str(&b, server);
    buf_append_str(&b, "/site/engine/");
    buf_append_str(&b, endpoint);
    add_param(&b, "url", url);
    add_param(&b, "cookies", cookies);
    return b.data;
}

/* src"quality*Q"type*T"param*dbId becomes <server>/site/engine/batch?url=src&quality=Q&type=T&param=dbId */
char *req_batch_url(const char *packed, const char *cookies, const char *server) {
    buf_t b;
    buf_init(&b);
    buf_append_str(&b, server);
    buf_append_str(&b, "/site/engine/batch");
    char *copy = str_dup(packed);
    char *save = NULL;
    int first = 1;
    for (char *tok = strtok_r(copy, "\"", &save); tok; tok = strtok_r(NULL, "\"", &save)) {
        if (first) {
            add_param(&b, "url", tok);
            first = 0;
            continue;
        }
        char *star = strchr(tok, '*');
        if (!star) continue;
        *star = '\0';
        if (*tok) add_param(&b, tok, star + 1);
    }
    if (first) add_param(&b, "url", "");
    add_param(&b, "cookies", cookies);
    free(copy);
    return b.data;
}

static const char *callback_name(int kind) {
    switch (kind) {
        case REQ_SEARCH:
            return "onSearchResponse";
        case REQ_PARSE:
            return "onParseRemoteUrlResponse";
        case REQ_BATCH:
            return "onRequestFromRemoteWwebServerResponse";
        default:
            return "onPerformRemoteUrlResponse";
    }
}

static int looks_like_json(const buf_t *b) {
    if (!b->data) return 0;
    const char *p = b->data;
    while (*p && isspace((unsigned char)*p)) p++;
    return *p == '{' || *p == '[';
}

/* The engine's own error answer, in the form the search and parse callers read. */
static void error_json(buf_t *out, const char *msg) {
    buf_free(out);
    buf_append_str(out, "{\"code\":{\"error\":\"10006\",\"msg\":\"");
    buf_append_str(out, msg);
    buf_append_str(out, "\",\"redirect_url\":\"\"}}");
}

static void *req_thread(void *arg) {
    req *r = arg;
    JNIEnv *env = engine_attach();
    engine_sleep_ms(REPLY_DELAY_MS);
    buf_t body;
    buf_init(&body);
    int status = 0;
    int err;
    if (!*r->server && r->kind != REQ_PERFORM) {
        err = ERR_BAD_LINK;
    } else {
        err = http_fetch(r->method, r->url, r->server, r->body ? "application/json; charset=utf-8" : NULL,
                         r->body, r->body ? strlen(r->body) : 0, &body, &status);
    }
    int code = err ? err : status;
    if (r->kind == REQ_SEARCH || r->kind == REQ_PARSE) {
        if (err == ERR_BAD_LINK) {
            error_json(&body, !*r->server ? "The engine has no site address (anyvid.server)" : "This link cannot be opened");
        } else if (err) {
            error_json(&body, "The site cannot be reached");
        } else if (!looks_like_json(&body)) {
            char msg[64];
            snprintf(msg, sizeof msg, "The site answered HTTP %d", status);
            error_json(&body, msg);
        }
    } else if (err) {
        buf_free(&body);
    }

    pthread_mutex_lock(&g_lock);
    int cancelled = r->cancelled;
    for (req **pp = &g_requests; *pp; pp = &(*pp)->next) {
        if (*pp == r) {
            *pp = r->next;
            break;
        }
    }
    pthread_mutex_unlock(&g_lock);

    if (env) {
        if (!cancelled) {
            cb_int_int_str(env, r->obj, callback_name(r->kind), r->id, code, body.data ? body.data : "", body.len);
        }
        (*env)->DeleteGlobalRef(env, r->obj);
    }
    buf_free(&body);
    free(r->url);
    free(r->method);
    free(r->body);
    free(r->server);
    free(r);
    if (env) engine_detach();
    return NULL;
}

int req_start(JNIEnv *env, jobject obj, int kind, const char *url, const char *method, const char *body,
              const char *server) {
    req *r = calloc(1, sizeof(req));
    if (!r) return -1;
    r->id = engine_next_id();
    r->kind = kind;
    r->url = str_dup(url);
    r->method = str_dup(method);
    r->body = body ? str_dup(body) : NULL;
    r->server = str_dup(server);
    r->obj = (*env)->NewGlobalRef(env, obj);
    int id = r->id;
    pthread_mutex_lock(&g_lock);
    r->next = g_requests;
    g_requests = r;
    pthread_mutex_unlock(&g_lock);
    if (engine_spawn(req_thread, r) != 0) {
        pthread_mutex_lock(&g_lock);
        for (req **pp = &g_requests; *pp; pp = &(*pp)->next) {
            if (*pp == r) {
                *pp = r->next;
                break;
            }
        }
        pthread_mutex_unlock(&g_lock);
        (*env)->DeleteGlobalRef(env, r->obj);
        free(r->url);
        free(r->method);
        free(r->body);
        free(r->server);
        free(r);
        return -1;
    }
    return id;
}

/* ------------------------------------------------------ list recognition */

static int has_param(const char *query, const char *name) {
    size_t nl = strlen(name);
    const char *p = query;
    while (p && *p) {
        if (strncmp(p, name, nl) == 0 && (p[nl] == '=' || p[nl] == '&' || p[nl] == '\0')) {
            return !(p[nl] == '=' && (p[nl + 1] == '&' || p[nl + 1] == '\0'));
        }
        p = strchr(p, '&');
        if (p) p++;
    }
    return 0;
}

/*
 * Whether a link names a list of media rather than one item: a search page, a playlist
 * (/playlist?list=, a /sets/ set), a channel (/@name, /channel/x, /c/x, /user/x) or a profile
 * page of a site whose profiles list posts or tracks (instagram, soundcloud).
 */
int req_is_searchlist_url(const char *url) {
    if (!url) return 0;
    while (*url && isspace((unsigned char)*url)) url++;
    const char *sep = strstr(url, "://");
    if (!sep) return 0;
    const char *auth = sep + 3;
    size_t al = strcspn(auth, "/?#");
    char host[256];
    if (al == 0 || al >= sizeof host) return 0;
    for (size_t i = 0; i < al; i++) host[i] = (char)tolower((unsigned char)auth[i]);
    host[al] = '\0';
    const char *path = auth + al;
    size_t pl = strcspn(path, "?#");
    const char *query = path[pl] == '?' ? path + pl + 1 : "";

    char segs[8][128];
    int n = 0;
    const char *p = path;
    while (p < path + pl && n < 8) {
        while (p < path + pl && *p == '/') p++;
        size_t sl = strcspn(p, "/?#");
        if (p + sl > path + pl) sl = (size_t)(path + pl - p);
        if (sl == 0) break;
        size_t cl = sl < 127 ? sl : 127;
        for (size_t i = 0; i < cl; i++) segs[n][i] = (char)tolower((unsigned char)p[i]);
        segs[n][cl] = '\0';
        n++;
        p += sl;
    }

    if (has_param(query, "search_query")) return 1;
    if (n >= 1 && (strcmp(segs[0], "results") == 0 || strcmp(segs[0], "search") == 0)) return 1;
    if (n >= 1 && strcmp(segs[0], "playlist") == 0 && has_param(query, "list")) return 1;
    if (n >= 1 && segs[0][0] == '@' && segs[0][1]) return 1;
    if (n >= 2 && (strcmp(segs[0], "channel") == 0 || strcmp(segs[0], "c") == 0 || strcmp(segs[0], "user") == 0)) return 1;
    for (int i = 0; i < n; i++) {
        if (strcmp(segs[i], "sets") == 0 && i + 1 < n) return 1;
    }
    if (strstr(host, "instagram") && n == 1) {
        static const char *not_profiles[] = {"p", "reel", "reels", "tv", "stories", "explore", "accounts", "direct"};
        for (size_t i = 0; i < sizeof not_profiles / sizeof *not_profiles; i++) {
            if (strcmp(segs[0], not_profiles[i]) == 0) return 0;
        }
        return 1;
    }
    if (strstr(host, "soundcloud") && n == 1) {
        return strcmp(segs[0], "discover") != 0 && strcmp(segs[0], "upload") != 0;
    }
    return 0;
}
