/*
 * Stand-in for the native engine liblinkmobileutil: the file operations the app leaves to the
 * engine (delete, move into a folder, rename, size), done on the file system with POSIX calls.
 * A move or rename across file systems copies the file and removes the source.
 */
#define _GNU_SOURCE
#include "engine.h"

#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <libgen.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

int fs_mkdirs_for(const char *file_path) {
    char *copy = str_dup(file_path);
    char *dir = dirname(copy);
    char *p = str_dup(dir);
    free(copy);
    int rc = 0;
    for (char *s = p + 1; ; s++) {
        if (*s == '/' || *s == '\0') {
            char keep = *s;
            *s = '\0';
            if (mkdir(p, 0755) != 0 && errno != EEXIST) rc = -1;
            *s = keep;
            if (keep == '\0') break;
        }
    }
    free(p);
    return rc;
}

long long fs_file_size(const char *path) {
    struct stat st;
    if (!path || !*path || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) return -1;
    return (long long)st.st_size;
}

static int remove_entry(const char *path, const struct stat *st, int flag, struct FTW *ftw) {
    (void)st;
    (void)flag;
    (void)ftw;
    return remove(path);
}

/* A file is unlinked; a folder goes with everything in it. */
int fs_delete(const char *path) {
    struct stat st;
    if (lstat(path, &st) != 0) return -1;
    if (S_ISDIR(st.st_mode)) return nftw(path, remove_entry, 16, FTW_DEPTH | FTW_PHYS);
    return unlink(path);
}

static int copy_file(const char *src, const char *dest) {
    int in = open(src, O_RDONLY | O_CLOEXEC);
    if (in < 0) return -1;
    int out = open(dest, O_WRONLY | O_CREAT | O_TRUNC | O_CLOEXEC, 0644);
    if (out < 0) {
        close(in);
        return -1;
    }
    char buf[65536];
    ssize_t n;
    int rc = 0;
    while ((n = read(in, buf, sizeof buf)) != 0) {
        if (n < 0) {
            if (errno == EINTR) continue;
            rc = -1;
            break;
        }
        for (ssize_t off = 0; off < n;) {
            ssize_t w = write(out, buf + off, (size_t)(n - off));
            if (w < 0) {
                if (errno == EINTR) continue;
                rc = -1;
                break;
            }
            off += w;
        }
        if (rc) break;
    }
    close(in);
    if (close(out) != 0) rc = -1;
    if (rc) unlink(dest);
    return rc;
}

int fs_rename(const char *src, const char *dest) {
    if (strcmp(src, dest) == 0) return 0;
    fs_mkdirs_for(dest);
    if (rename(src, dest) == 0) return 0;
    if (errno != EXDEV) return -1;
    struct stat st;
    if (stat(src, &st) != 0 || !S_ISREG(st.st_mode)) return -1;
    if (copy_file(src, dest) != 0) return -1;
    return unlink(src);
}

/* dest is a folder (existing, or written with a trailing '/'): the file keeps its name there. */
int fs_move(const char *src, const char *dest) {
    struct stat st;
    size_t dl = strlen(dest);
    int is_dir = (dl > 0 && dest[dl - 1] == '/') || (stat(dest, &st) == 0 && S_ISDIR(st.st_mode));
    if (!is_dir) return fs_rename(src, dest);
    char *copy = str_dup(src);
    const char *name = basename(copy);
    size_t n = dl + strlen(name) + 2;
    char *target = malloc(n);
    snprintf(target, n, "%s%s%s", dest, (dl > 0 && dest[dl - 1] == '/') ? "" : "/", name);
    int rc = fs_rename(src, target);
    free(target);
    free(copy);
    return rc;
}
