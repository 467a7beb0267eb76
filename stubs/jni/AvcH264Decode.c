/*
 * Stand-in for the maker's native H.264 decoder library (libAvcH264Decode.so)
 * behind the static native methods of com.video.h264.AvcH264Decode, built over
 * FFmpeg's libavcodec (decoding) and libswscale (YUV -> RGB conversion).
 *
 * Contract:
 *   Avc264Decode_Init()                      -> handle >= 0, or -1 on failure.
 *   Avc264Decode_DecodeFrame(h, in, len, out, fmt)
 *        decodes one Annex-B access unit (00 00 00 01 start codes; key frames
 *        carry SPS+PPS+IDR); if a picture comes out it is converted into out:
 *        returns bytes written (> 0), 0 if no picture is ready yet, < 0 on error.
 *   Avc264Decode_DecodeFrameEx(h, in, len)   -> decode only and keep the picture:
 *        1 if this call produced a picture, 0 if not, < 0 on error.
 *   Avc264Decode_Yuv2Rgb(h, out, fmt)        -> converts the last picture:
 *        bytes written (> 0), 0 if there is no picture yet, < 0 on error.
 *   AvcGetPictureWidth/Height(h)             -> size of the last picture (0 before any).
 *   Avc264Decode_End(h)                      -> frees everything, returns 0.
 *   Errors: -1 bad handle/arguments, -2 output array too small, -3 decode/convert error.
 *
 * fmtRgb:
 *   0     = RGB565 little-endian, 2 bytes per pixel (Bitmap.Config.RGB_565
 *           copyPixelsFromBuffer layout);
 *   other = RGBA 8888, bytes R,G,B,A, 4 bytes per pixel (Bitmap.Config.ARGB_8888
 *           copyPixelsFromBuffer layout).
 * Rows are packed (stride = width * bytes per pixel).
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define MAXDEC 32

typedef struct {
    int used, width, height, have;
    AVCodecContext *cc;
    AVFrame *frame;
    struct SwsContext *sws;
    pthread_mutex_t lock;
} Dec;

static Dec g_dec[MAXDEC];
static pthread_once_t g_once = PTHREAD_ONCE_INIT;

static void init_locks(void)
{
    for (int i = 0; i < MAXDEC; i++) pthread_mutex_init(&g_dec[i].lock, NULL);
    av_log_set_level(AV_LOG_ERROR);
}

/* Returns the locked slot for handle h, or NULL (nothing locked). */
static Dec *lock_dec(jint h)
{
    pthread_once(&g_once, init_locks);
    if (h < 0 || h >= MAXDEC) return NULL;
    pthread_mutex_lock(&g_dec[h].lock);
    if (g_dec[h].used) return &g_dec[h];
    pthread_mutex_unlock(&g_dec[h].lock);
    return NULL;
}

static void free_dec(Dec *d)
{
    avcodec_free_context(&d->cc);
    av_frame_free(&d->frame);
    sws_freeContext(d->sws);
    d->sws = NULL;
    d->used = d->have = d->width = d->height = 0;
}

/* Feeds one access unit; returns 1 if a new picture is kept in d->frame, 0 if none, <0 on error. */
static int decode(JNIEnv *env, Dec *d, jbyteArray in, jint len)
{
    AVPacket *pkt;
    AVFrame *f;
    int ret, got = 0;
    if (!in || len <= 0 || len > (*env)->GetArrayLength(env, in)) return -1;
    if (!(pkt = av_packet_alloc())) return -3;
    if (av_new_packet(pkt, len) < 0) { av_packet_free(&pkt); return -3; }
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *)pkt->data);
    ret = avcodec_send_packet(d->cc, pkt);
    av_packet_free(&pkt);
    if (ret < 0 && ret != AVERROR(EAGAIN)) return -3;
    if (!(f = av_frame_alloc())) return -3;
    while (avcodec_receive_frame(d->cc, f) == 0) {
        av_frame_unref(d->frame);
        av_frame_move_ref(d->frame, f);
        d->width = d->frame->width;
        d->height = d->frame->height;
        d->have = got = 1;
    }
    av_frame_free(&f);
    return got;
}

/* Converts the kept picture into out; returns bytes written, 0 if no picture, <0 on error. */
static int convert(JNIEnv *env, Dec *d, jbyteArray out, jint fmt)
{
    enum AVPixelFormat pf = fmt == 0 ? AV_PIX_FMT_RGB565LE : AV_PIX_FMT_RGBA;
    int bpp = fmt == 0 ? 2 : 4, w = d->width, h = d->height, ret;
    uint8_t *dst[4] = { NULL };
    int stride[4] = { w * bpp, 0, 0, 0 };
    jbyte *buf;
    if (!d->have || w <= 0 || h <= 0) return 0;
    if (!out) return -1;
    if ((*env)->GetArrayLength(env, out) < w * h * bpp) return -2;
    d->sws = sws_getCachedContext(d->sws, w, h, d->frame->format, w, h, pf,
                                  SWS_BILINEAR, NULL, NULL, NULL);
    if (!d->sws) return -3;
    if (!(buf = (*env)->GetPrimitiveArrayCritical(env, out, NULL))) return -3;
    dst[0] = (uint8_t *)buf;
    ret = sws_scale(d->sws, (const uint8_t *const *)d->frame->data, d->frame->linesize,
                    0, h, dst, stride);
    (*env)->ReleasePrimitiveArrayCritical(env, out, buf, 0);
    return ret == h ? w * h * bpp : -3;
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_Avc264Decode_1Init(JNIEnv *env, jclass cls)
{
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
    pthread_once(&g_once, init_locks);
    if (!codec) return -1;
    for (int i = 0; i < MAXDEC; i++) {
        Dec *d = &g_dec[i];
        pthread_mutex_lock(&d->lock);
        if (d->used) { pthread_mutex_unlock(&d->lock); continue; }
        d->used = 1;
        d->cc = avcodec_alloc_context3(codec);
        d->frame = av_frame_alloc();
        if (d->cc) {
            d->cc->flags |= AV_CODEC_FLAG_LOW_DELAY;  /* output each picture at once */
            d->cc->thread_type = FF_THREAD_SLICE;     /* frame threads would add delay */
        }
        if (!d->cc || !d->frame || avcodec_open2(d->cc, codec, NULL) < 0) {
            free_dec(d);
            i = -1;
        }
        pthread_mutex_unlock(&d->lock);
        return i;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_Avc264Decode_1DecodeFrame(
    JNIEnv *env, jclass cls, jint h, jbyteArray in, jint len, jbyteArray out, jint fmt)
{
    Dec *d = lock_dec(h);
    int ret;
    if (!d) return -1;
    ret = decode(env, d, in, len);
    if (ret > 0) ret = convert(env, d, out, fmt);
    pthread_mutex_unlock(&d->lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_Avc264Decode_1DecodeFrameEx(
    JNIEnv *env, jclass cls, jint h, jbyteArray in, jint len)
{
    Dec *d = lock_dec(h);
    int ret;
    if (!d) return -1;
    ret = decode(env, d, in, len);
    pthread_mutex_unlock(&d->lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_Avc264Decode_1Yuv2Rgb(
    JNIEnv *env, jclass cls, jint h, jbyteArray out, jint fmt)
{
    Dec *d = lock_dec(h);
    int ret;
    if (!d) return -1;
    ret = convert(env, d, out, fmt);
    pthread_mutex_unlock(&d->lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_Avc264Decode_1End(JNIEnv *env, jclass cls, jint h)
{
    Dec *d = lock_dec(h);
    if (!d) return 0;
    free_dec(d);
    pthread_mutex_unlock(&d->lock);
    return 0;
}

static jint size(jint h, int height)
{
    Dec *d = lock_dec(h);
    jint v;
    if (!d) return 0;
    v = height ? d->height : d->width;
    pthread_mutex_unlock(&d->lock);
    return v;
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_AvcGetPictureWidth(JNIEnv *env, jclass cls, jint h)
{
    return size(h, 0);
}

JNIEXPORT jint JNICALL Java_com_video_h264_AvcH264Decode_AvcGetPictureHeight(JNIEnv *env, jclass cls, jint h)
{
    return size(h, 1);
}
