/*
 * Native side of FourInLineEngine: a negamax alpha-beta search for Four-in-a-row boards of up to
 * 9x9, run on the Java engine thread, with an opening book read from a text file.
 */
#include <jni.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXR 9
#define MAXC 9
#define MAXN (MAXR * MAXC)
#define MAXW 180        // windows of four on a 9x9 board: 54 + 54 + 36 + 36
#define WIN 10000       // a win k plies ahead scores WIN - k for the side that wins
#define NENGINES 32     // engines alive at once; creating one more retires the oldest

// The position as Java holds it: cell r*cols+c, row 0 at the bottom, -1 empty, 0 or 1 a piece
typedef struct { int rows, cols, side; signed char cell[MAXN]; } Board;

static const int s_dr[4] = {0, 1, 1, 1}, s_dc[4] = {1, 0, 1, -1}; // right, up, up-right, up-left

// Rows taken in column c, counted from the bottom
static int board_height(const Board *b, int c) {
    int r = 0;
    while (r < b->rows && b->cell[r * b->cols + c] >= 0)
        r++;
    return r;
}

// 0 nothing, 1 the side to move has four in a row, 2 draw (full board), 3 the opponent has four
static int board_result(const Board *b) {
    int four[2] = {0, 0}, full = 1;
    for (int r = 0; r < b->rows; r++)
        for (int c = 0; c < b->cols; c++) {
            int p = b->cell[r * b->cols + c];
            if (p < 0) full = 0;
            for (int d = 0; d < 4 && p >= 0; d++) {
                int k = 1, rr = r + s_dr[d], cc = c + s_dc[d];
                while (k < 4 && rr < b->rows && cc >= 0 && cc < b->cols
                        && b->cell[rr * b->cols + cc] == p)
                    k++, rr += s_dr[d], cc += s_dc[d];
                four[p] |= k == 4;
            }
        }
    return four[b->side] ? 1 : four[b->side ^ 1] ? 3 : full ? 2 : 0;
}

// Legal moves, (col << 8) | landing row, columns ascending; none once someone has four
static int board_moves(const Board *b, short *out) {
    int n = 0;
    if (board_result(b) & 1) return 0;
    for (int c = 0; c < b->cols; c++)
        if (board_height(b, c) < b->rows) out[n++] = (short) (c << 8 | board_height(b, c));
    return n;
}

/* ---- Search ---- */

// Search state: the board, the windows of four through each cell, and how many pieces each side
// has in each window. The heuristic is kept up to date as pieces come and go.
typedef struct {
    Board b;
    int n, filled, ply, best, h[MAXC], order[MAXC], rootOrder[MAXC];
    unsigned char cw[MAXN][16], ncw[MAXN], cnt[MAXW][2];
    int eval;                   // sum of the window values, player 0's point of view
    atomic_int *stop;           // set from outside to abort
    long nodes;
    int aborted;
} Ctx;

// A window that holds pieces of one side only is worth more the more pieces it holds
static int wval(const unsigned char *k) {
    static const int weight[5] = {0, 1, 4, 16, 0};
    return k[1] == 0 ? weight[k[0]] : k[0] == 0 ? -weight[k[1]] : 0;
}

static void ctx_init(Ctx *x, const Board *b, atomic_int *stop) {
    int nwin = 0, mid = b->cols / 2;
    memset(x, 0, sizeof *x);
    x->b = *b;
    x->n = b->rows * b->cols;
    x->stop = stop;
    for (int r = 0; r < b->rows; r++)
        for (int c = 0; c < b->cols; c++)
            for (int d = 0; d < 4; d++) {
                if (r + 3 * s_dr[d] >= b->rows || c + 3 * s_dc[d] < 0 || c + 3 * s_dc[d] >= b->cols)
                    continue;
                for (int k = 0; k < 4; k++) {
                    int i = (r + k * s_dr[d]) * b->cols + c + k * s_dc[d];
                    x->cw[i][x->ncw[i]++] = (unsigned char) nwin;
                    if (b->cell[i] >= 0) x->cnt[nwin][b->cell[i]]++;
                }
                x->eval += wval(x->cnt[nwin++]);
            }
    for (int i = 0; i < x->n; i++)
        x->filled += b->cell[i] >= 0;
    // Centre first, then alternately left and right of it: 3 2 4 1 5 0 6 for 7 columns
    for (int k = 0; k < b->cols; k++) {
        x->h[k] = board_height(b, k);
        x->order[k] = x->rootOrder[k] = k & 1 ? mid - (k + 1) / 2 : mid + k / 2;
    }
}

// Drops (add 1) or lifts (add -1) a piece of player p in column c, keeping counts and eval
static void place(Ctx *x, int c, int p, int add) {
    int i = (add > 0 ? x->h[c]++ : --x->h[c]) * x->b.cols + c;
    x->b.cell[i] = (signed char) (add > 0 ? p : -1);
    for (int k = 0; k < x->ncw[i]; k++) {
        unsigned char *n = x->cnt[x->cw[i][k]];
        x->eval -= wval(n);
        n[p] += add;
        x->eval += wval(n);
    }
    x->filled += add;
    x->ply += add;
    x->b.side ^= 1;
}

// 1 if player p would make four in a row by dropping in column c
static int wins(const Ctx *x, int c, int p) {
    int i = x->h[c] * x->b.cols + c;
    if (x->h[c] >= x->b.rows) return 0;
    for (int k = 0; k < x->ncw[i]; k++)
        if (x->cnt[x->cw[i][k]][p] == 3) return 1;
    return 0;
}

// Score for the side to move, depth plies ahead; at ply 0 the best column goes to x->best
static int negamax(Ctx *x, int depth, int alpha, int beta) {
    int p = x->b.side, forced = -1, threats = 0, best = -2 * WIN;
    const int *order = x->ply ? x->order : x->rootOrder;
    // Every 1024 nodes: stopped from outside?
    if ((++x->nodes & 1023) == 0 && atomic_load(x->stop))
        x->aborted = 1;
    if (x->aborted) return 0;
    for (int c = 0; c < x->b.cols; c++)
        if (wins(x, c, p)) {
            if (!x->ply) x->best = c;
            return WIN - x->ply - 1;
        }
    if (x->filled == x->n) return 0;
    if (depth <= 0) return p ? -x->eval : x->eval;
    // The opponent's four-to-be must be blocked; two of them can't be
    for (int c = 0; c < x->b.cols; c++)
        if (wins(x, c, p ^ 1)) threats++, forced = c;
    if (threats > 1) {
        if (!x->ply) x->best = forced;
        return -(WIN - x->ply - 2);
    }
    for (int k = 0; k < x->b.cols; k++) {
        int c = forced >= 0 ? forced : order[k], v;
        if (x->h[c] >= x->b.rows) continue;
        place(x, c, p, 1);
        v = -negamax(x, depth - 1, -beta, -alpha);
        place(x, c, p, -1);
        if (x->aborted) return 0;
        if (v > best) {
            best = v;
            if (!x->ply) x->best = c;
            if (v > alpha && (alpha = v) >= beta) break;
        }
        if (forced >= 0) break;
    }
    return best;
}

typedef struct Engine Engine;
static void publish(Engine *e, unsigned gen, short move, int score, int book);

// Iterative deepening up to maxDepth, until done or stopped from outside (the Java side takes
// the best move so far when the time per move is over). Each completed depth is published to e,
// if any. Returns the best column or -1.
static int search(Ctx *x, int maxDepth, int *score, Engine *e, unsigned gen) {
    int best = -1;
    for (int d = 1; d <= maxDepth && d <= x->n - x->filled; d++) {
        int v = negamax(x, d, -2 * WIN, 2 * WIN);
        if (x->aborted) break;
        best = x->best;
        *score = v;
        if (e) publish(e, gen, (short) (best << 8 | x->h[best]), v, 0);
        // The next depth tries this move first
        for (int k = 0; k < x->b.cols; k++)
            if (x->rootOrder[k] == best) {
                memmove(x->rootOrder + 1, x->rootOrder, k * sizeof(int));
                x->rootOrder[0] = best;
                break;
            }
        if (v > WIN - 100 || v < 100 - WIN)
            break;      // a proven win or loss
    }
    return best;
}

// 0 -> depth 1, 50 -> 9, 100 -> 17 (on big boards the time per move ends it first)
static int level_depth(int level) {
    return 1 + level / 6;
}

/* ---- Opening book ---- */

// Lines are "<rows>x<cols> <cells, row 0 first, '.' empty, '0'/'1' pieces> <column> [score]",
// for positions where player 0 moved first. Returns the column, or -1 if not found.
static int book_move(const char *book, const Ctx *x, int *score) {
    char key[MAXN + 1], line[256], cells[128];
    int diff = 0;
    for (int i = 0; i < x->n; i++) {
        key[i] = x->b.cell[i] < 0 ? '.' : (char) ('0' + x->b.cell[i]);
        diff += x->b.cell[i] < 0 ? 0 : x->b.cell[i] ? -1 : 1;
    }
    key[x->n] = 0;
    if (diff != x->b.side) return -1;
    for (const char *l = book; *l; l += strcspn(l, "\n"), l += *l == '\n') {
        size_t len = strcspn(l, "\n");
        int r, c, col, sc = 0;
        if (len >= sizeof line) continue;
        memcpy(line, l, len);
        line[len] = 0;
        if (sscanf(line, "%dx%d %127s %d %d", &r, &c, cells, &col, &sc) >= 4 && r == x->b.rows
                && c == x->b.cols && !strcmp(cells, key) && col >= 0 && col < c && x->h[col] < r) {
            *score = sc;
            return col;
        }
    }
    return -1;
}

// The whole file as a string, or NULL if it can't be read (yet)
static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    char *s = NULL;
    long n;
    if (!f) return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (n = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0
            && (s = malloc(n + 1)))
        s[fread(s, 1, n, f)] = 0;
    fclose(f);
    return s;
}

/* ---- Engines ---- */

struct Engine {
    jobject obj;                // global ref of the Java FourInLineEngine, the table's key
    long serial;                // creation order, to retire the oldest
    pthread_cond_t cv;          // wakes runEngine
    Board b;                    // the position to search
    int level, computing, paused, exiting, running, retired, ready, bookMove, score;
    short move, best;           // the ready move; the best move so far
    unsigned gen;               // bumped when a running search may publish no more
    atomic_int stop;            // aborts a running search
    char path[1024], *book;     // opening book file, and its text once read
};

// Guards the table and every engine's fields; the search itself runs without it
static pthread_mutex_t s_lock = PTHREAD_MUTEX_INITIALIZER;
static Engine *s_engines[NENGINES];
static long s_serial;

// Takes the lock and finds obj's engine (NULL if none); the caller unlocks
static Engine *lock_find(JNIEnv *env, jobject obj) {
    pthread_mutex_lock(&s_lock);
    for (int i = 0; i < NENGINES; i++)
        if (s_engines[i] && (*env)->IsSameObject(env, s_engines[i]->obj, obj)) return s_engines[i];
    return NULL;
}

static void unlock(void) {
    pthread_mutex_unlock(&s_lock);
}

static void engine_free(Engine *e) {
    pthread_cond_destroy(&e->cv);
    free(e->book);
    free(e);
}

// Stops a running search; nothing it finds is published from now on
static void halt(Engine *e) {
    atomic_store(&e->stop, 1);
    e->gen++;
}

// The position changed: the search stops and what it found is forgotten
static void forget(Engine *e) {
    halt(e);
    e->computing = e->ready = e->bookMove = e->score = 0;
    e->move = e->best = -1;
}

static void publish(Engine *e, unsigned gen, short move, int score, int book) {
    pthread_mutex_lock(&s_lock);
    if (e->gen == gen) {
        e->best = move;
        e->score = score;
        e->bookMove = book;
    }
    unlock();
}

// One search of b, answered by the book when it knows the position
static void think(Engine *e, const Board *b, int depth, unsigned gen) {
    Ctx x;
    int col = -1, score = 0;
    ctx_init(&x, b, &e->stop);
    if (board_result(b) == 0) {
        if (!e->book && e->path[0]) e->book = read_file(e->path);
        if (e->book && (col = book_move(e->book, &x, &score)) >= 0)
            publish(e, gen, (short) (col << 8 | x.h[col]), score, 1);
        else
            col = search(&x, depth, &score, e, gen);
    }
    pthread_mutex_lock(&s_lock);
    // Not stopped from outside: the search is over and its move is ready
    if (e->gen == gen && !atomic_load(&e->stop)) {
        e->computing = 0;
        e->ready = col >= 0;
        e->move = col >= 0 ? (short) (col << 8 | x.h[col]) : -1;
    }
    unlock();
}

/* ---- JNI ---- */

JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_createNativeEngine(
        JNIEnv *env, jobject obj, jint rows_cols, jint nLevel, jstring fileName) {
    const char *path = fileName ? (*env)->GetStringUTFChars(env, fileName, NULL) : NULL;
    int rows = (rows_cols >> 8) & 0xff, cols = rows_cols & 0xff, slot = 0;
    Engine *e = lock_find(env, obj);
    if (!e && (e = calloc(1, sizeof *e))) {
        // An empty slot, else the oldest engine's, which is retired: its thread leaves runEngine
        // and frees it
        for (int i = 0; i < NENGINES; i++)
            if (!s_engines[i]
                    || (s_engines[slot] && s_engines[i]->serial < s_engines[slot]->serial))
                slot = i;
        if (s_engines[slot]) {
            Engine *old = s_engines[slot];
            (*env)->DeleteGlobalRef(env, old->obj);
            old->retired = old->exiting = 1;
            halt(old);
            pthread_cond_signal(&old->cv);
            if (!old->running) engine_free(old);
        }
        s_engines[slot] = e;
        e->obj = (*env)->NewGlobalRef(env, obj);
        e->serial = ++s_serial;
        pthread_cond_init(&e->cv, NULL);
    }
    if (e) {
        forget(e);
        e->b.rows = rows < 1 ? 1 : rows > MAXR ? MAXR : rows;
        e->b.cols = cols < 1 ? 1 : cols > MAXC ? MAXC : cols;
        e->b.side = 0;
        memset(e->b.cell, -1, sizeof e->b.cell);
        e->level = nLevel < 0 ? 0 : nLevel > 100 ? 100 : nLevel;
        snprintf(e->path, sizeof e->path, "%s", path ? path : "");
    }
    unlock();
    if (path) (*env)->ReleaseStringUTFChars(env, fileName, path);
}

JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_setNativeLevel(
        JNIEnv *env, jobject obj, jint nLevel) {
    Engine *e = lock_find(env, obj);
    if (e) e->level = nLevel < 0 ? 0 : nLevel > 100 ? 100 : nLevel;
    unlock();
}

// The engine thread: searches whenever computing is on and not paused, until exits()
JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_runEngine(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    if (e && !e->running) {
        e->running = 1;
        while (!e->exiting) {
            if (!e->computing || e->paused) {
                pthread_cond_wait(&e->cv, &s_lock);
                continue;
            }
            Board b = e->b;
            unsigned gen = e->gen;
            int depth = level_depth(e->level);
            atomic_store(&e->stop, 0);
            unlock();
            think(e, &b, depth, gen);
            pthread_mutex_lock(&s_lock);
        }
        e->running = 0;
        if (e->retired) engine_free(e);
    }
    unlock();
}

// The move of a finished search, once; -1 otherwise
JNIEXPORT jshort JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_internalGetMove(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    short m = e && e->ready ? e->move : -1;
    if (e) e->ready = 0;
    unlock();
    return m;
}

JNIEXPORT jshort JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_internalGetBestMoveIfPresent(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    short m = e ? e->best : -1;
    unlock();
    return m;
}

JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_changePlayerToMove(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    if (e) {
        forget(e);
        e->b.side ^= 1;
    }
    unlock();
}

// Init, DoMove and UndoMove alike copy the whole board from the GameState
JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_setStatus(
        JNIEnv *env, jobject obj, jobject board, jint command) {
    jclass cls = (*env)->GetObjectClass(env, board);
    jfieldID fBoard = (*env)->GetFieldID(env, cls, "m_vnBoard", "[B");
    jfieldID fRows = fBoard ? (*env)->GetFieldID(env, cls, "m_nNRows", "B") : NULL;
    jfieldID fCols = fRows ? (*env)->GetFieldID(env, cls, "m_nNCols", "B") : NULL;
    jfieldID fSide = fCols ? (*env)->GetFieldID(env, cls, "m_nPlayerToMove", "B") : NULL;
    jbyteArray cells = fSide ? (jbyteArray) (*env)->GetObjectField(env, board, fBoard) : NULL;
    Board b = {0, 0, 0, {0}};
    if (!cells)
        return;     // a missing field leaves NoSuchFieldError pending
    b.rows = (*env)->GetByteField(env, board, fRows);
    b.cols = (*env)->GetByteField(env, board, fCols);
    b.side = (*env)->GetByteField(env, board, fSide) == 1;
    if (b.rows < 1 || b.rows > MAXR || b.cols < 1 || b.cols > MAXC
            || (*env)->GetArrayLength(env, cells) < b.rows * b.cols)
        return;
    (*env)->GetByteArrayRegion(env, cells, 0, b.rows * b.cols, (jbyte *) b.cell);
    for (int i = 0; i < b.rows * b.cols; i++)
        if (b.cell[i] < -1 || b.cell[i] > 1) b.cell[i] = -1;
    Engine *e = lock_find(env, obj);
    if (e) {
        forget(e);
        e->b = b;
    }
    unlock();
}

// A copy of the engine's board (an empty 6x7 one if the engine is unknown)
static Board board_of(JNIEnv *env, jobject obj) {
    Board b = {6, 7, 0, {0}};
    Engine *e;
    memset(b.cell, -1, sizeof b.cell);
    if ((e = lock_find(env, obj))) b = e->b;
    unlock();
    return b;
}

// 0 none, 1 win, 2 draw, 3 lose, for the side to move; there is no cache to reset
JNIEXPORT jint JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_internalCheckWinDrawLose(
        JNIEnv *env, jobject obj, jboolean bResetCacheAtStart) {
    Board b = board_of(env, obj);
    return board_result(&b);
}

// {length of the array, m1, ..., mn}
JNIEXPORT jshortArray JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_internalComputeMoveList(
        JNIEnv *env, jobject obj) {
    Board b = board_of(env, obj);
    short moves[MAXC + 1];
    int n = board_moves(&b, moves + 1) + 1;
    jshortArray arr = (*env)->NewShortArray(env, n);
    moves[0] = (short) n;
    if (arr) (*env)->SetShortArrayRegion(env, arr, 0, n, moves);
    return arr;
}

JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_exits(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    if (e) {
        e->exiting = 1;
        halt(e);
        pthread_cond_signal(&e->cv);
    }
    unlock();
}

// A paused search aborts at once; on resume it starts again if computing is still on
JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_setPause(
        JNIEnv *env, jobject obj, jboolean bPause, jboolean bImmediate) {
    Engine *e = lock_find(env, obj);
    if (e) {
        e->paused = bPause;
        if (bPause) atomic_store(&e->stop, 1);
        pthread_cond_signal(&e->cv);
    }
    unlock();
}

// true starts a fresh search of the current position at once; false stops it, keeping the best
// move so far
JNIEXPORT void JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_setComputing(
        JNIEnv *env, jobject obj, jboolean bComputing, jboolean bImmediateStart) {
    Engine *e = lock_find(env, obj);
    if (e && bComputing) {
        forget(e);
        e->computing = 1;
        pthread_cond_signal(&e->cv);
    } else if (e) {
        halt(e);
        e->computing = 0;
    }
    unlock();
}

JNIEXPORT jint JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_getCurrentScore(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    int score = e ? e->score : 0;
    unlock();
    return score;
}

JNIEXPORT jboolean JNICALL Java_dorvebex_games_turnBasedGames_fourInLine_FourInLineEngine_bestMoveIsBookMove(
        JNIEnv *env, jobject obj) {
    Engine *e = lock_find(env, obj);
    jboolean book = e && e->bookMove;
    unlock();
    return book;
}
