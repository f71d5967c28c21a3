/*
 * Stand-in for the push SDK's native library "wopush" (the original library is not in the
 * sources). It implements the native methods of PushConnectorNative (the long-lived push
 * connection), SIRConnectorNative (the route query) and CodecUtils (a Base64 codec for stored
 * preference values), speaking a plain protocol of its own over TCP to the push server stand-in
 * (stubs/stubserver/push):
 *
 *   one frame per line, UTF-8, fields separated by TAB:  COMMAND TAB seq {TAB key=value}
 *   values escape '%', TAB, CR and LF as %25, %09, %0D, %0A.
 *   client:  QUERY, REGISTER, LOGIN, LOGOUT (each answered by RESULT with the same seq and a
 *            code), HEARTBEAT (answered by PONG)
 *   server:  MESSAGE (a pushed message, seq 0)
 *
 * A reader thread per connection sorts incoming frames into pushed messages (taken by recv) and
 * replies (taken by the thread that sent the request), so requests may run while recv waits.
 */
#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define ERR_SYSTEM 9999
#define REPLY_TIMEOUT_SECONDS 30

struct frame {
    char *line;
    struct frame *next;
};

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static pthread_mutex_t write_mu = PTHREAD_MUTEX_INITIALIZER;

/* the push connection; gen tells the reader of an older connection that it is stale */
static int conn_fd = -1;
static int connected = 0;
static unsigned gen = 0;
static int inited = 0;
static int debug = 0;
static int next_seq = 1;
static time_t last_read = 0;
static struct frame *messages = NULL;
static struct frame *replies = NULL;

/* the route server */
static char *sir_host = NULL;
static int sir_port = 0;

static void trace(const char *dir, const char *line) {
    if (debug) fprintf(stderr, "wopush %s %s\n", dir, line);
}

/* ---------- text helpers ---------- */

static void buf_add(char **buf, size_t *len, size_t *cap, const char *s, size_t n) {
    if (*len + n + 1 > *cap) {
        *cap = (*len + n + 1) * 2;
        *buf = realloc(*buf, *cap);
    }
    memcpy(*buf + *len, s, n);
    *len += n;
    (*buf)[*len] = 0;
}

static void buf_add_escaped(char **buf, size_t *len, size_t *cap, const char *s) {
    for (; *s; s++) {
        switch (*s) {
        case '%': buf_add(buf, len, cap, "%25", 3); break;
        case '\t': buf_add(buf, len, cap, "%09", 3); break;
        case '\r': buf_add(buf, len, cap, "%0D", 3); break;
        case '\n': buf_add(buf, len, cap, "%0A", 3); break;
        default: buf_add(buf, len, cap, s, 1);
        }
    }
}

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Returns a new unescaped copy of the value of key in a frame line, or NULL. */
static char *field(const char *line, const char *key) {
    size_t klen = strlen(key);
    const char *p = strchr(line, '\t');
    while (p) {
        p++;
        if (strncmp(p, key, klen) == 0 && p[klen] == '=') {
            const char *v = p + klen + 1;
            const char *end = strchr(v, '\t');
            size_t n = end ? (size_t)(end - v) : strlen(v);
            char *out = malloc(n + 1);
            size_t o = 0;
            for (size_t i = 0; i < n; i++) {
                if (v[i] == '%' && i + 2 < n && hexval(v[i + 1]) >= 0 && hexval(v[i + 2]) >= 0) {
                    out[o++] = (char)(hexval(v[i + 1]) * 16 + hexval(v[i + 2]));
                    i += 2;
                } else {
                    out[o++] = v[i];
                }
            }
            out[o] = 0;
            return out;
        }
        p = strchr(p, '\t');
    }
    return NULL;
}

static int field_int(const char *line, const char *key, int def) {
    char *v = field(line, key);
    int r = v ? atoi(v) : def;
    free(v);
    return r;
}

static int frame_seq(const char *line) {
    const char *p = strchr(line, '\t');
    return p ? atoi(p + 1) : -1;
}

static int starts_with(const char *s, const char *prefix) {
    return strncmp(s, prefix, strlen(prefix)) == 0;
}

/* ---------- JNI helpers: Java strings travel as standard UTF-8 ---------- */

static char *utf8(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray arr = (jbyteArray)(*env)->CallObjectMethod(env, s, getBytes, cs);
    jsize n = (*env)->GetArrayLength(env, arr);
    char *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)out);
    out[n] = 0;
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

static jstring jstr(JNIEnv *env, const char *s) {
    jsize n = (jsize)strlen(s);
    jbyteArray arr = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *)s);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jstring out = (jstring)(*env)->NewObject(env, cls, ctor, arr, cs);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

static jobject boxed(JNIEnv *env, const char *cls_name, const char *sig, jlong v) {
    jclass cls = (*env)->FindClass(env, cls_name);
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", sig);
    jobject out = strcmp(cls_name, "java/lang/Long") == 0
            ? (*env)->CallStaticObjectMethod(env, cls, valueOf, v)
            : (*env)->CallStaticObjectMethod(env, cls, valueOf, (jint)v);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

static void map_put(JNIEnv *env, jobject map, const char *key, jobject value) {
    jclass cls = (*env)->FindClass(env, "java/util/Map");
    jmethodID put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jstring k = jstr(env, key);
    jobject old = (*env)->CallObjectMethod(env, map, put, k, value);
    if (old) (*env)->DeleteLocalRef(env, old);
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, cls);
}

static void map_put_str(JNIEnv *env, jobject map, const char *line, const char *key) {
    char *v = field(line, key);
    jstring s = jstr(env, v ? v : "");
    map_put(env, map, key, s);
    (*env)->DeleteLocalRef(env, s);
    free(v);
}

static char *map_get(JNIEnv *env, jobject map, const char *key) {
    if (map == NULL) return NULL;
    jclass cls = (*env)->FindClass(env, "java/util/Map");
    jmethodID get = (*env)->GetMethodID(env, cls, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jstring k = jstr(env, key);
    jobject v = (*env)->CallObjectMethod(env, map, get, k);
    char *out = NULL;
    if (v != NULL) {
        jclass obj = (*env)->FindClass(env, "java/lang/Object");
        jmethodID toString = (*env)->GetMethodID(env, obj, "toString", "()Ljava/lang/String;");
        jstring s = (jstring)(*env)->CallObjectMethod(env, v, toString);
        out = utf8(env, s);
        (*env)->DeleteLocalRef(env, s);
        (*env)->DeleteLocalRef(env, obj);
        (*env)->DeleteLocalRef(env, v);
    }
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

static void throw_new(JNIEnv *env, const char *cls_name, const char *msg) {
    jclass cls = (*env)->FindClass(env, cls_name);
    if (cls) (*env)->ThrowNew(env, cls, msg);
}

/* ---------- sockets ---------- */

static int dial(const char *host, int port, char *err, size_t errlen) {
    struct addrinfo hints, *res, *ai;
    char service[16];
    int fd = -1, rc;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    rc = getaddrinfo(host, service, &hints, &res);
    if (rc != 0) {
        snprintf(err, errlen, "%s:%d %s", host, port, gai_strerror(rc));
        return -1;
    }
    for (ai = res; ai; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
        snprintf(err, errlen, "%s:%d %s", host, port, strerror(errno));
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static int send_all(int fd, const char *data, size_t n) {
    while (n > 0) {
        ssize_t w = send(fd, data, n, MSG_NOSIGNAL);
        if (w < 0) {
            if (errno == EINTR) continue;
            return -1;
        }
        data += w;
        n -= (size_t)w;
    }
    return 0;
}

/* Reads one line (without the newline) into a new string; NULL at end of stream or error. */
static char *read_line(int fd, char **pending, size_t *plen) {
    for (;;) {
        char *nl = *plen ? memchr(*pending, '\n', *plen) : NULL;
        if (nl) {
            size_t n = (size_t)(nl - *pending);
            char *line = malloc(n + 1);
            memcpy(line, *pending, n);
            line[n] = 0;
            if (n > 0 && line[n - 1] == '\r') line[n - 1] = 0;
            memmove(*pending, nl + 1, *plen - n - 1);
            *plen -= n + 1;
            return line;
        }
        char chunk[4096];
        ssize_t r = recv(fd, chunk, sizeof chunk, 0);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) return NULL;
        *pending = realloc(*pending, *plen + (size_t)r);
        memcpy(*pending + *plen, chunk, (size_t)r);
        *plen += (size_t)r;
    }
}

static void push_frame(struct frame **list, char *line) {
    struct frame *f = malloc(sizeof *f), **p = list;
    f->line = line;
    f->next = NULL;
    while (*p) p = &(*p)->next;
    *p = f;
}

static void free_frames(struct frame **list) {
    while (*list) {
        struct frame *f = *list;
        *list = f->next;
        free(f->line);
        free(f);
    }
}

struct reader_arg {
    int fd;
    unsigned gen;
};

static void *reader(void *p) {
    struct reader_arg arg = *(struct reader_arg *)p;
    char *pending = NULL, *line;
    size_t plen = 0;
    free(p);
    while ((line = read_line(arg.fd, &pending, &plen)) != NULL) {
        trace("<", line);
        pthread_mutex_lock(&mu);
        if (arg.gen != gen) {
            pthread_mutex_unlock(&mu);
            free(line);
            break;
        }
        last_read = time(NULL);
        if (starts_with(line, "MESSAGE\t")) push_frame(&messages, line);
        else if (starts_with(line, "RESULT\t")) push_frame(&replies, line);
        else free(line);
        pthread_cond_broadcast(&cv);
        pthread_mutex_unlock(&mu);
    }
    free(pending);
    pthread_mutex_lock(&mu);
    if (arg.gen == gen) {
        connected = 0;
        conn_fd = -1;
        pthread_cond_broadcast(&cv);
    }
    pthread_mutex_unlock(&mu);
    pthread_mutex_lock(&write_mu);
    close(arg.fd);
    pthread_mutex_unlock(&write_mu);
    return NULL;
}

/* Closes the current connection; the reader closes the descriptor when it stops. */
static void disconnect_locked(void) {
    if (conn_fd >= 0) shutdown(conn_fd, SHUT_RDWR);
    conn_fd = -1;
    connected = 0;
    gen++;
    free_frames(&messages);
    free_frames(&replies);
    pthread_cond_broadcast(&cv);
}

/*
 * Sends COMMAND with the given key/value pairs (NULL-terminated) and waits for the reply.
 * Returns the reply line (to free) or NULL when the connection is down or does not answer.
 */
static char *request(const char *command, ...) {
    char *buf = NULL, *reply = NULL;
    size_t len = 0, cap = 0;
    char head[64];
    int fd, seq;
    unsigned my_gen;
    va_list ap;

    pthread_mutex_lock(&mu);
    seq = next_seq++;
    pthread_mutex_unlock(&mu);

    snprintf(head, sizeof head, "%s\t%d", command, seq);
    buf_add(&buf, &len, &cap, head, strlen(head));
    va_start(ap, command);
    for (;;) {
        const char *key = va_arg(ap, const char *);
        const char *value;
        if (key == NULL) break;
        value = va_arg(ap, const char *);
        buf_add(&buf, &len, &cap, "\t", 1);
        buf_add(&buf, &len, &cap, key, strlen(key));
        buf_add(&buf, &len, &cap, "=", 1);
        buf_add_escaped(&buf, &len, &cap, value ? value : "");
    }
    va_end(ap);
    trace(">", buf);
    buf_add(&buf, &len, &cap, "\n", 1);

    /* the reader closes a descriptor only under write_mu, so it stays valid while it is written */
    pthread_mutex_lock(&write_mu);
    pthread_mutex_lock(&mu);
    fd = connected ? conn_fd : -1;
    my_gen = gen;
    pthread_mutex_unlock(&mu);
    int sent = fd >= 0 ? send_all(fd, buf, len) : -1;
    pthread_mutex_unlock(&write_mu);
    free(buf);
    if (sent != 0) return NULL;

    struct timespec deadline;
    clock_gettime(CLOCK_REALTIME, &deadline);
    deadline.tv_sec += REPLY_TIMEOUT_SECONDS;
    pthread_mutex_lock(&mu);
    while (reply == NULL && gen == my_gen && connected) {
        struct frame **p;
        for (p = &replies; *p; p = &(*p)->next) {
            if (frame_seq((*p)->line) == seq) {
                struct frame *f = *p;
                *p = f->next;
                reply = f->line;
                free(f);
                break;
            }
        }
        if (reply == NULL && pthread_cond_timedwait(&cv, &mu, &deadline) == ETIMEDOUT) break;
    }
    pthread_mutex_unlock(&mu);
    return reply;
}

static int reply_code(char *reply) {
    int code = reply ? field_int(reply, "code", ERR_SYSTEM) : ERR_SYSTEM;
    free(reply);
    return code;
}

/* ---------- com.jalnovia.android.push.net.PushConnectorNative ---------- */

JNIEXPORT void JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_init(JNIEnv *env, jobject self, jobject param) {
    char *d = map_get(env, param, "debug");
    pthread_mutex_lock(&mu);
    debug = d != NULL && strcmp(d, "true") == 0;
    inited = 1;
    pthread_mutex_unlock(&mu);
    free(d);
}

JNIEXPORT void JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_open(JNIEnv *env, jobject self, jstring jhost, jint port) {
    char err[256] = "connect failed";
    char *host = utf8(env, jhost);
    int fd = dial(host, port, err, sizeof err);
    free(host);
    if (fd < 0) {
        throw_new(env, "java/net/ConnectException", err);
        return;
    }
    struct reader_arg *arg = malloc(sizeof *arg);
    pthread_t thread;
    pthread_mutex_lock(&mu);
    disconnect_locked();
    conn_fd = fd;
    connected = 1;
    last_read = time(NULL);
    arg->fd = fd;
    arg->gen = gen;
    pthread_mutex_unlock(&mu);
    if (pthread_create(&thread, NULL, reader, arg) != 0) {
        pthread_mutex_lock(&mu);
        disconnect_locked();
        pthread_mutex_unlock(&mu);
        close(fd);
        free(arg);
        throw_new(env, "java/net/ConnectException", "cannot start the reader");
        return;
    }
    pthread_detach(thread);
}

JNIEXPORT jint JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_recv(JNIEnv *env, jobject self, jobject message, jint timeout) {
    struct frame *f = NULL;
    int timed_out = 0;
    struct timespec deadline;
    clock_gettime(CLOCK_REALTIME, &deadline);
    /* a wait of a day or more waits without a deadline */
    if (timeout >= 0 && timeout < 86400000) {
        deadline.tv_sec += timeout / 1000;
        deadline.tv_nsec += (long)(timeout % 1000) * 1000000L;
        if (deadline.tv_nsec >= 1000000000L) {
            deadline.tv_sec++;
            deadline.tv_nsec -= 1000000000L;
        }
    } else {
        timeout = -1;
    }
    pthread_mutex_lock(&mu);
    while (messages == NULL && connected && !timed_out) {
        if (timeout < 0) pthread_cond_wait(&cv, &mu);
        else timed_out = pthread_cond_timedwait(&cv, &mu, &deadline) == ETIMEDOUT;
    }
    if (messages != NULL) {
        f = messages;
        messages = f->next;
    }
    pthread_mutex_unlock(&mu);
    if (f == NULL) {
        if (timed_out) {
            throw_new(env, "java/net/SocketTimeoutException", "no message within the timeout");
            return -1;
        }
        return ERR_SYSTEM;
    }
    char *v;
    jobject o;
    map_put_str(env, message, f->line, "messageId");
    map_put_str(env, message, f->line, "appKey");
    map_put_str(env, message, f->line, "clientId");
    map_put_str(env, message, f->line, "content");
    o = boxed(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", field_int(f->line, "type", -1));
    map_put(env, message, "type", o);
    (*env)->DeleteLocalRef(env, o);
    v = field(f->line, "syncTime");
    o = boxed(env, "java/lang/Long", "(J)Ljava/lang/Long;", v ? atoll(v) : 0);
    map_put(env, message, "syncTime", o);
    (*env)->DeleteLocalRef(env, o);
    free(v);
    free(f->line);
    free(f);
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_close(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    disconnect_locked();
    pthread_mutex_unlock(&mu);
}

JNIEXPORT jint JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_readIdleTime(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    int idle = connected ? (int)(time(NULL) - last_read) : 0;
    pthread_mutex_unlock(&mu);
    return idle;
}

JNIEXPORT jboolean JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_isConnected(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    int c = connected;
    pthread_mutex_unlock(&mu);
    return c ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_isInited(JNIEnv *env, jobject self) {
    return inited ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_heartbeat(JNIEnv *env, jobject self) {
    char line[64];
    int fd, sent;
    pthread_mutex_lock(&write_mu);
    pthread_mutex_lock(&mu);
    fd = connected ? conn_fd : -1;
    snprintf(line, sizeof line, "HEARTBEAT\t%d\n", next_seq++);
    pthread_mutex_unlock(&mu);
    sent = fd >= 0 ? send_all(fd, line, strlen(line)) : -1;
    pthread_mutex_unlock(&write_mu);
    if (sent != 0) throw_new(env, "java/io/IOException", "heartbeat not sent");
}

/* Arguments in the order ConnectionService passes them. */
JNIEXPORT jint JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_login(JNIEnv *env, jobject self,
        jstring appKey, jstring appSecret, jstring clientId, jstring clientType, jstring appVersion, jlong syncTime) {
    char *a = utf8(env, appKey), *s = utf8(env, appSecret), *c = utf8(env, clientId);
    char *t = utf8(env, clientType), *v = utf8(env, appVersion);
    char sync[32];
    snprintf(sync, sizeof sync, "%lld", (long long)syncTime);
    char *reply = request("LOGIN", "appKey", a, "appSecret", s, "clientId", c, "clientType", t,
            "appVersion", v, "syncTime", sync, NULL);
    free(a); free(s); free(c); free(t); free(v);
    return reply_code(reply);
}

JNIEXPORT jint JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_logout(JNIEnv *env, jobject self, jstring clientId) {
    char *c = utf8(env, clientId);
    char *reply = request("LOGOUT", "clientId", c, NULL);
    free(c);
    return reply_code(reply);
}

/* Arguments in the order ConnectionService passes them; the client id goes into result. */
JNIEXPORT jint JNICALL Java_com_jalnovia_android_push_net_PushConnectorNative_register(JNIEnv *env, jobject self,
        jstring packageName, jstring appKey, jstring appSecret, jstring clientType, jstring appVersion,
        jstring osVersion, jstring deviceId, jstring extInfo, jstring model, jstring clientToken,
        jstring screen, jobject result) {
    jstring in[] = { packageName, appKey, appSecret, clientType, appVersion, osVersion, deviceId, extInfo, model, clientToken, screen };
    char *v[11];
    int i;
    for (i = 0; i < 11; i++) v[i] = utf8(env, in[i]);
    char *reply = request("REGISTER", "packageName", v[0], "appKey", v[1], "appSecret", v[2], "clientType", v[3],
            "appVersion", v[4], "osVersion", v[5], "deviceId", v[6], "extInfo", v[7], "model", v[8],
            "clientToken", v[9], "screen", v[10], NULL);
    for (i = 0; i < 11; i++) free(v[i]);
    if (reply != NULL) {
        char *id = field(reply, "clientId");
        if (id != NULL) {
            jstring s = jstr(env, id);
            map_put(env, result, "clientId", s);
            (*env)->DeleteLocalRef(env, s);
            free(id);
        }
    }
    return reply_code(reply);
}

/* ---------- com.jalnovia.android.push.net.SIRConnectorNative ---------- */

JNIEXPORT void JNICALL Java_com_jalnovia_android_push_net_SIRConnectorNative_init(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_jalnovia_android_push_net_SIRConnectorNative_open(JNIEnv *env, jobject self, jstring host, jint port) {
    char *h = utf8(env, host);
    pthread_mutex_lock(&mu);
    free(sir_host);
    sir_host = h;
    sir_port = port;
    pthread_mutex_unlock(&mu);
}

/* One short connection per query: QUERY, then a RESULT with ttl and server=host:port:ssl_port:heartbeat_interval. */
JNIEXPORT jint JNICALL Java_com_jalnovia_android_push_net_SIRConnectorNative_query(JNIEnv *env, jobject self,
        jstring deviceId, jstring appKey, jobject info) {
    char err[256];
    char *host, *d, *a, *buf = NULL, *pending = NULL, *reply;
    size_t len = 0, cap = 0, plen = 0;
    int port, fd, code;

    pthread_mutex_lock(&mu);
    host = sir_host ? strdup(sir_host) : NULL;
    port = sir_port;
    pthread_mutex_unlock(&mu);
    if (host == NULL) return ERR_SYSTEM;
    fd = dial(host, port, err, sizeof err);
    free(host);
    if (fd < 0) {
        trace("!", err);
        return ERR_SYSTEM;
    }
    struct timeval tv = { REPLY_TIMEOUT_SECONDS, 0 };
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);

    d = utf8(env, deviceId);
    a = utf8(env, appKey);
    buf_add(&buf, &len, &cap, "QUERY\t1\tdeviceId=", 17);
    buf_add_escaped(&buf, &len, &cap, d);
    buf_add(&buf, &len, &cap, "\tclientType=", 12);
    buf_add_escaped(&buf, &len, &cap, a);
    trace(">", buf);
    buf_add(&buf, &len, &cap, "\n", 1);
    free(d);
    free(a);
    reply = send_all(fd, buf, len) == 0 ? read_line(fd, &pending, &plen) : NULL;
    free(buf);
    free(pending);
    close(fd);
    if (reply == NULL) return ERR_SYSTEM;
    trace("<", reply);

    code = field_int(reply, "code", ERR_SYSTEM);
    if (code == 0) {
        jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
        jclass mapCls = (*env)->FindClass(env, "java/util/HashMap");
        jmethodID newList = (*env)->GetMethodID(env, listCls, "<init>", "()V");
        jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
        jmethodID newMap = (*env)->GetMethodID(env, mapCls, "<init>", "()V");
        jobject list = (*env)->NewObject(env, listCls, newList);
        jobject o;
        const char *p = reply;
        while ((p = strstr(p, "\tserver=")) != NULL) {
            char h[256];
            int sp = 0, ssl = 0, hb = 0;
            p += 8;
            if (sscanf(p, "%255[^:\t]:%d:%d:%d", h, &sp, &ssl, &hb) != 4) continue;
            jobject node = (*env)->NewObject(env, mapCls, newMap);
            jstring hs = jstr(env, h);
            map_put(env, node, "host", hs);
            (*env)->DeleteLocalRef(env, hs);
            o = boxed(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", sp);
            map_put(env, node, "port", o);
            (*env)->DeleteLocalRef(env, o);
            o = boxed(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", ssl);
            map_put(env, node, "ssl_port", o);
            (*env)->DeleteLocalRef(env, o);
            o = boxed(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", hb);
            map_put(env, node, "heartbeat_interval", o);
            (*env)->DeleteLocalRef(env, o);
            (*env)->CallBooleanMethod(env, list, add, node);
            (*env)->DeleteLocalRef(env, node);
        }
        map_put(env, info, "results", list);
        o = boxed(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", field_int(reply, "ttl", 0));
        map_put(env, info, "ttl", o);
        (*env)->DeleteLocalRef(env, o);
        (*env)->DeleteLocalRef(env, list);
        (*env)->DeleteLocalRef(env, listCls);
        (*env)->DeleteLocalRef(env, mapCls);
    }
    free(reply);
    return code;
}

/* ---------- com.jalnovia.android.push.util.CodecUtils: standard Base64 ---------- */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL Java_com_jalnovia_android_push_util_CodecUtils_XB6Encode(JNIEnv *env, jclass cls, jbyteArray data) {
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    unsigned char *in = malloc(n + 1);
    char *out = malloc((size_t)(n + 2) / 3 * 4 + 1);
    size_t o = 0;
    jsize i;
    if (n > 0) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)in);
    for (i = 0; i < n; i += 3) {
        unsigned v = (unsigned)in[i] << 16 | (i + 1 < n ? (unsigned)in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = 0;
    jstring s = (*env)->NewStringUTF(env, out);
    free(in);
    free(out);
    return s;
}

/* Characters outside the alphabet are skipped; decoding stops at '='. */
JNIEXPORT jbyteArray JNICALL Java_com_jalnovia_android_push_util_CodecUtils_XB6Decode(JNIEnv *env, jclass cls, jstring data) {
    char *in = utf8(env, data);
    size_t n = strlen(in), o = 0, i;
    unsigned char *out = malloc(n / 4 * 3 + 3);
    unsigned acc = 0;
    int bits = 0;
    for (i = 0; i < n && in[i] != '='; i++) {
        const char *p = strchr(B64, in[i]);
        if (p == NULL || in[i] == 0) continue;
        acc = acc << 6 | (unsigned)(p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (unsigned char)(acc >> bits & 0xff);
        }
    }
    jbyteArray arr = (*env)->NewByteArray(env, (jsize)o);
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize)o, (const jbyte *)out);
    free(in);
    free(out);
    return arr;
}
