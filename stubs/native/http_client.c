/*
 * Stand-in for the native engine liblinkmobileutil: its HTTP/1.1 client over plain sockets
 * (GET/POST/HEAD, Content-Length, chunked bodies, Range; no redirects, as the stand-in servers
 * send none). Requests go to loopback addresses as they are; any other address goes to the
 * `anyvid.server` setting (path and query kept), so nothing leaves the machine.
 */
#define _GNU_SOURCE
#include "engine.h"

#include <arpa/inet.h>
#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define CONNECT_TIMEOUT_MS 10000
#define IO_TIMEOUT_S 30

/* ------------------------------------------------------------------- URLs */

struct url_parts {
    char scheme[16];
    char host[256];
    int port; /* -1 when not given */
    const char *rest; /* path, query (and fragment) inside the original string */
};

static int split_url(const char *url, struct url_parts *p) {
    while (*url && isspace((unsigned char)*url)) url++;
    const char *sep = strstr(url, "://");
    if (!sep || sep == url || (size_t)(sep - url) >= sizeof(p->scheme)) return -1;
    for (const char *c = url; c < sep; c++) {
        if (!isalpha((unsigned char)*c) && *c != '+' && *c != '-' && *c != '.') return -1;
    }
    size_t sl = (size_t)(sep - url);
    for (size_t i = 0; i < sl; i++) p->scheme[i] = (char)tolower((unsigned char)url[i]);
    p->scheme[sl] = '\0';
    const char *auth = sep + 3;
    const char *end = auth + strcspn(auth, "/?#");
    const char *at = NULL;
    for (const char *c = auth; c < end; c++) {
        if (*c == '@') at = c;
    }
    if (at) auth = at + 1;
    const char *hend;
    p->port = -1;
    if (*auth == '[') {
        const char *rb = memchr(auth, ']', (size_t)(end - auth));
        if (!rb) return -1;
        size_t hl = (size_t)(rb - auth - 1);
        if (hl >= sizeof(p->host)) return -1;
        memcpy(p->host, auth + 1, hl);
        p->host[hl] = '\0';
        hend = rb + 1;
    } else {
        const char *colon = memchr(auth, ':', (size_t)(end - auth));
        hend = colon ? colon : end;
        size_t hl = (size_t)(hend - auth);
        if (hl == 0 || hl >= sizeof(p->host)) return -1;
        for (size_t i = 0; i < hl; i++) p->host[i] = (char)tolower((unsigned char)auth[i]);
        p->host[hl] = '\0';
    }
    if (hend < end && *hend == ':') {
        char *e;
        long port = strtol(hend + 1, &e, 10);
        if (e != end || port <= 0 || port > 65535) return -1;
        p->port = (int)port;
    }
    p->rest = end;
    return 0;
}

static int is_loopback(const char *host) {
    return strcmp(host, "localhost") == 0 || strncmp(host, "127.", 4) == 0 || strcmp(host, "::1") == 0;
}

/* path and query of rest (fragment dropped), always starting with '/' */
static char *path_of(const char *base, const char *rest) {
    size_t rl = strcspn(rest, "#");
    buf_t b;
    buf_init(&b);
    buf_append_str(&b, base);
    if (rl == 0 || rest[0] != '/') buf_append_str(&b, "/");
    buf_append(&b, rest, rl);
    /* spaces and other bytes a request line cannot carry are escaped */
    buf_t o;
    buf_init(&o);
    for (size_t i = 0; i < b.len; i++) {
        unsigned char c = (unsigned char)b.data[i];
        if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '\\' || c == '^' || c == '`'
            || c == '{' || c == '|' || c == '}') {
            char esc[4];
            snprintf(esc, sizeof esc, "%%%02X", c);
            buf_append(&o, esc, 3);
        } else {
            buf_append(&o, &b.data[i], 1);
        }
    }
    buf_free(&b);
    if (!o.data) buf_append_str(&o, "/");
    return o.data;
}

int url_resolve(const char *url, const char *server, url_t *out) {
    struct url_parts p;
    memset(out, 0, sizeof *out);
    if (!url || split_url(url, &p) != 0) return -1;
    if (strcmp(p.scheme, "http") == 0 && is_loopback(p.host)) {
        snprintf(out->host, sizeof out->host, "%s", p.host);
        out->port = p.port > 0 ? p.port : 80;
        out->path = path_of("", p.rest);
        return 0;
    }
    if (strcmp(p.scheme, "http") != 0 && strcmp(p.scheme, "https") != 0) return -1;
    struct url_parts s;
    if (!server || !*server || split_url(server, &s) != 0 || strcmp(s.scheme, "http") != 0) return -1;
    snprintf(out->host, sizeof out->host, "%s", s.host);
    snprintf(out->orig_host, sizeof out->orig_host, "%s", p.host);
    out->port = s.port > 0 ? s.port : 80;
    size_t bl = strcspn(s.rest, "?#");
    char *base = strndup(s.rest, bl);
    while (bl > 0 && base[bl - 1] == '/') base[--bl] = '\0';
    out->path = path_of(base, p.rest);
    free(base);
    return 0;
}

void url_free(url_t *u) {
    free(u->path);
    u->path = NULL;
}

char *url_encode(const char *s) {
    static const char hex[] = "0123456789ABCDEF";
    size_t n = strlen(s);
    char *o = malloc(n * 3 + 1);
    size_t k = 0;
    for (size_t i = 0; i < n; i++) {
        unsigned char c = (unsigned char)s[i];
        if (isalnum(c) || c == '-' || c == '_' || c == '.' || c == '~') {
            o[k++] = (char)c;
        } else {
            o[k++] = '%';
            o[k++] = hex[c >> 4];
            o[k++] = hex[c & 15];
        }
    }
    o[k] = '\0';
    return o;
}

/* ---------------------------------------------------------------- sockets */

int http_connect(const url_t *u) {
    struct addrinfo hints, *res = NULL;
    char port[16];
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", u->port);
    if (getaddrinfo(u->host, port, &hints, &res) != 0) return -1;
    int fd = -1;
    for (struct addrinfo *ai = res; ai; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype | SOCK_CLOEXEC, ai->ai_protocol);
        if (fd < 0) continue;
        int flags = fcntl(fd, F_GETFL, 0);
        fcntl(fd, F_SETFL, flags | O_NONBLOCK);
        int rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
        if (rc != 0 && errno == EINPROGRESS) {
            struct pollfd pfd = {fd, POLLOUT, 0};
            rc = -1;
            if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) == 1) {
                int err = 0;
                socklen_t el = sizeof err;
                if (getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el) == 0 && err == 0) rc = 0;
            }
        }
        if (rc == 0) {
            fcntl(fd, F_SETFL, flags);
            struct timeval tv = {IO_TIMEOUT_S, 0};
            setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
            setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
            int one = 1;
            setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
            break;
        }
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static int send_all(int fd, const char *p, size_t n) {
    while (n > 0) {
        ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
        if (w < 0) {
            if (errno == EINTR) continue;
            return -1;
        }
        p += w;
        n -= (size_t)w;
    }
    return 0;
}

static ssize_t raw_read(http_conn *c, char *out, size_t n) {
    if (c->rpos < c->rlen) {
        size_t k = c->rlen - c->rpos;
        if (k > n) k = n;
        memcpy(out, c->rbuf + c->rpos, k);
        c->rpos += k;
        return (ssize_t)k;
    }
    for (;;) {
        ssize_t r = recv(c->fd, out, n, 0);
        if (r < 0 && errno == EINTR) continue;
        return r;
    }
}

static int fill(http_conn *c) {
    if (c->rpos < c->rlen) return 1;
    ssize_t r;
    do {
        r = recv(c->fd, c->rbuf, sizeof c->rbuf, 0);
    } while (r < 0 && errno == EINTR);
    if (r <= 0) return (int)r;
    c->rpos = 0;
    c->rlen = (size_t)r;
    return 1;
}

/* One line without its CRLF; -1 on a broken or overlong line. */
static int read_line(http_conn *c, char *line, size_t max) {
    size_t k = 0;
    for (;;) {
        if (fill(c) <= 0) return -1;
        char ch = c->rbuf[c->rpos++];
        if (ch == '\n') break;
        if (k + 1 >= max) return -1;
        line[k++] = ch;
    }
    if (k > 0 && line[k - 1] == '\r') k--;
    line[k] = '\0';
    return (int)k;
}

static void parse_header(http_conn *c, char *line) {
    char *colon = strchr(line, ':');
    if (!colon) return;
    *colon = '\0';
    char *v = colon + 1;
    while (*v == ' ' || *v == '\t') v++;
    size_t vl = strlen(v);
    while (vl > 0 && (v[vl - 1] == ' ' || v[vl - 1] == '\t')) v[--vl] = '\0';
    if (strcasecmp(line, "Content-Length") == 0) {
        c->content_length = strtoll(v, NULL, 10);
    } else if (strcasecmp(line, "Transfer-Encoding") == 0) {
        if (strcasestr(v, "chunked")) c->chunked = 1;
    } else if (strcasecmp(line, "Content-Range") == 0) {
        /* bytes a-b/total or bytes * /total */
        const char *p = v;
        if (strncasecmp(p, "bytes", 5) == 0) p += 5;
        while (*p == ' ') p++;
        if (*p != '*') c->range_start = strtoll(p, NULL, 10);
        const char *slash = strchr(p, '/');
        if (slash && slash[1] != '*') c->range_total = strtoll(slash + 1, NULL, 10);
    }
}

int http_request(http_conn *c, int fd, const char *method, const url_t *u, const char *extra_headers,
                 const char *body, size_t body_len) {
    memset(c, 0, sizeof *c);
    c->fd = fd;
    c->content_length = -1;
    c->range_start = -1;
    c->range_total = -1;
    buf_t req;
    buf_init(&req);
    char line[768];
    snprintf(line, sizeof line, "%s %s HTTP/1.1\r\n", method, u->path);
    buf_append_str(&req, line);
    int v6 = strchr(u->host, ':') != NULL;
    if (u->port == 80) {
        snprintf(line, sizeof line, v6 ? "Host: [%s]\r\n" : "Host: %s\r\n", u->host);
    } else {
        snprintf(line, sizeof line, v6 ? "Host: [%s]:%d\r\n" : "Host: %s:%d\r\n", u->host, u->port);
    }
    buf_append_str(&req, line);
    buf_append_str(&req, "User-Agent: linkmobileutil/1.0\r\nAccept: */*\r\nAccept-Encoding: identity\r\n"
                         "Connection: close\r\n");
    if (u->orig_host[0]) {
        snprintf(line, sizeof line, "X-Original-Host: %s\r\n", u->orig_host);
        buf_append_str(&req, line);
    }
    if (extra_headers) buf_append_str(&req, extra_headers);
    if (body) {
        snprintf(line, sizeof line, "Content-Length: %zu\r\n", body_len);
        buf_append_str(&req, line);
    }
    buf_append_str(&req, "\r\n");
    if (body && body_len) buf_append(&req, body, body_len);
    int rc = send_all(fd, req.data, req.len);
    buf_free(&req);
    if (rc != 0) return -1;

    char hl[8192];
    if (read_line(c, hl, sizeof hl) < 0) return -1;
    if (strncmp(hl, "HTTP/", 5) != 0) return -1;
    const char *sp = strchr(hl, ' ');
    if (!sp) return -1;
    c->status = atoi(sp + 1);
    for (;;) {
        int n = read_line(c, hl, sizeof hl);
        if (n < 0) return -1;
        if (n == 0) break;
        parse_header(c, hl);
    }
    if (strcmp(method, "HEAD") == 0 || c->status == 204 || c->status == 304 || (c->status >= 100 && c->status < 200)) {
        c->body_done = 1;
    }
    if (c->chunked) c->content_length = -1;
    return 0;
}

ssize_t http_read_body(http_conn *c, char *out, size_t n) {
    if (c->body_done || n == 0) return 0;
    if (c->chunked) {
        if (c->chunk_left == 0) {
            char line[256];
            if (read_line(c, line, sizeof line) < 0) return -1;
            c->chunk_left = strtoll(line, NULL, 16);
            if (c->chunk_left <= 0) {
                /* trailers up to the empty line */
                while (read_line(c, line, sizeof line) > 0) {
                }
                c->body_done = 1;
                return 0;
            }
        }
        size_t want = n < (size_t)c->chunk_left ? n : (size_t)c->chunk_left;
        ssize_t r = raw_read(c, out, want);
        if (r <= 0) return -1;
        c->chunk_left -= r;
        if (c->chunk_left == 0) {
            char crlf[8];
            if (read_line(c, crlf, sizeof crlf) < 0) return -1;
        }
        return r;
    }
    if (c->content_length >= 0) {
        if (c->content_length == 0) {
            c->body_done = 1;
            return 0;
        }
        size_t want = n < (size_t)c->content_length ? n : (size_t)c->content_length;
        ssize_t r = raw_read(c, out, want);
        if (r <= 0) return -1;
        c->content_length -= r;
        if (c->content_length == 0) c->body_done = 1;
        return r;
    }
    ssize_t r = raw_read(c, out, n);
    if (r == 0) c->body_done = 1;
    return r;
}

int http_fetch(const char *method, const char *url, const char *server, const char *content_type,
               const char *body, size_t body_len, buf_t *out, int *status) {
    *status = 0;
    url_t u;
    if (url_resolve(url, server, &u) != 0) return ERR_BAD_LINK;
    int fd = http_connect(&u);
    if (fd < 0) {
        url_free(&u);
        return ERR_CONNECT;
    }
    char extra[256] = "";
    if (body && content_type) snprintf(extra, sizeof extra, "Content-Type: %s\r\n", content_type);
    http_conn c;
    int result = 0;
    if (http_request(&c, fd, method, &u, extra, body, body_len) != 0) {
        result = ERR_TRANSFER;
    } else {
        *status = c.status;
        char chunk[16384];
        ssize_t r;
        while ((r = http_read_body(&c, chunk, sizeof chunk)) > 0) {
            if (buf_append(out, chunk, (size_t)r) != 0) {
                result = ERR_TRANSFER;
                break;
            }
        }
        if (r < 0) result = ERR_TRANSFER;
    }
    close(fd);
    url_free(&u);
    return result;
}
