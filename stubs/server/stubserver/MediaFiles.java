/*
 * Part of the media-site stand-in (MediaSite): makes the bytes of the site's media files. Nothing
 * is read from disk; every file is generated from its parameters:
 *  - audio: 16-bit mono PCM WAV of a synthesised sound (a tone with harmonics, a beat, chirps).
 *    The sample rate gives the bit rate exactly: 8000 Hz = 128 kbit/s, 12000 Hz = 192 kbit/s,
 *    20000 Hz = 320 kbit/s.
 *  - video: an ISO base-media (MP4) file made of an `ftyp` box and one `free` box of filler up
 *    to the size its quality gives (bytes per second x duration). The container structure is
 *    valid but it holds no track; only its size and bytes matter to a download. A rendering
 *    without its own sound is downloaded together with an audio file (the WAV above); the
 *    engine stand-in (stubs/native/downloader.c) then merges the two for real by appending one
 *    further box to the video file: a `mdat` box (32-bit size, or size 1 and a 64-bit size past
 *    4 GiB) whose payload is the audio file's bytes unchanged, so the result is still a run of
 *    boxes and holds both parts: ftyp | free | mdat(WAV).
 *  - live segments: MPEG-TS made of null packets (PID 0x1FFF), valid transport-stream framing
 *    without a programme.
 *  - pictures: PNG images (thumbnails, photos) of a colour and a shape, encoded here.
 *  - subtitles: WebVTT cues.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class MediaFiles {

    /** Sound of an audio file. */
    enum Sound { TONE, BEAT, CHIRP, SOFT }

    static final int SEGMENT_SECONDS = 2;
    private static final int TS_PACKET = 188;
    private static final int TS_BYTES_PER_SECOND = 16 * 1024;

    private MediaFiles() {
    }

    /** Bytes per second of a video quality (by its height). */
    static int videoBytesPerSecond(int height) {
        if (height >= 1080) return 160 * 1024;
        if (height >= 720) return 96 * 1024;
        if (height <= 240) return 4 * 1024;
        return 48 * 1024;
    }

    static long videoSize(int height, int seconds) {
        return (long) videoBytesPerSecond(height) * seconds;
    }

    /** Sample rate that gives the bit rate (16-bit mono). */
    static int sampleRate(int kbps) {
        return kbps * 1000 / 16;
    }

    static long wavSize(int kbps, int seconds) {
        return 44L + (long) sampleRate(kbps) * 2 * seconds;
    }

    static byte[] video(String seed, int height, int seconds) {
        int size = (int) videoSize(height, seconds);
        byte[] out = new byte[size];
        // ftyp: major brand isom, minor version 0x200, compatible isom iso2 mp41
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, out, 0, ftyp.length);
        int freeSize = size - ftyp.length;
        putInt(out, ftyp.length, freeSize);
        out[ftyp.length + 4] = 'f';
        out[ftyp.length + 5] = 'r';
        out[ftyp.length + 6] = 'e';
        out[ftyp.length + 7] = 'e';
        long x = (seed.hashCode() * 31L + height) | 1;
        for (int i = ftyp.length + 8; i < size; i++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            out[i] = (byte) x;
        }
        return out;
    }

    static byte[] wav(Sound sound, double baseHz, int kbps, int seconds) {
        int rate = sampleRate(kbps);
        int samples = rate * seconds;
        byte[] out = new byte[44 + samples * 2];
        ascii(out, 0, "RIFF");
        putIntLE(out, 4, out.length - 8);
        ascii(out, 8, "WAVE");
        ascii(out, 12, "fmt ");
        putIntLE(out, 16, 16);
        putShortLE(out, 20, 1);          // PCM
        putShortLE(out, 22, 1);          // mono
        putIntLE(out, 24, rate);
        putIntLE(out, 28, rate * 2);     // byte rate
        putShortLE(out, 32, 2);          // block align
        putShortLE(out, 34, 16);         // bits per sample
        ascii(out, 36, "data");
        putIntLE(out, 40, samples * 2);
        for (int i = 0; i < samples; i++) {
            double t = (double) i / rate;
            double v;
            switch (sound) {
                case TONE: {
                    // a struck note: fundamental and two harmonics, decaying each second
                    double env = Math.exp(-3.0 * (t % 1.0));
                    v = env * (0.6 * Math.sin(2 * Math.PI * baseHz * t)
                            + 0.25 * Math.sin(2 * Math.PI * baseHz * 2 * t)
                            + 0.1 * Math.sin(2 * Math.PI * baseHz * 3 * t));
                    break;
                }
                case BEAT: {
                    // a low kick on every half second over a soft chord
                    double beat = t % 0.5;
                    double kick = Math.exp(-18 * beat) * Math.sin(2 * Math.PI * (60 + 80 * Math.exp(-30 * beat)) * beat);
                    double chord = 0.12 * (Math.sin(2 * Math.PI * baseHz * t)
                            + Math.sin(2 * Math.PI * baseHz * 1.25 * t) + Math.sin(2 * Math.PI * baseHz * 1.5 * t));
                    v = 0.7 * kick + chord;
                    break;
                }
                case CHIRP: {
                    // rising chirps, three a second
                    double c = t % (1.0 / 3);
                    double f = baseHz + 6000 * c;
                    v = c < 0.12 ? 0.5 * Math.sin(2 * Math.PI * f * c) * Math.sin(Math.PI * c / 0.12) : 0;
                    break;
                }
                default:
                    v = 0.3 * Math.sin(2 * Math.PI * baseHz * t) * (0.7 + 0.3 * Math.sin(2 * Math.PI * 0.5 * t));
                    break;
            }
            int s = (int) Math.round(Math.max(-1, Math.min(1, v)) * 32000);
            putShortLE(out, 44 + i * 2, s);
        }
        return out;
    }

    /** One live segment: SEGMENT_SECONDS of null packets, the first one numbered by seq. */
    static byte[] tsSegment(long seq) {
        int packets = TS_BYTES_PER_SECOND * SEGMENT_SECONDS / TS_PACKET;
        byte[] out = new byte[packets * TS_PACKET];
        for (int p = 0; p < packets; p++) {
            int o = p * TS_PACKET;
            out[o] = 0x47;
            out[o + 1] = 0x1F;
            out[o + 2] = (byte) 0xFF;
            out[o + 3] = (byte) (0x10 | ((seq + p) & 0x0F));
            for (int i = 4; i < TS_PACKET; i++) out[o + i] = (byte) 0xFF;
        }
        return out;
    }

    static byte[] vtt(String title, int seconds) {
        StringBuilder b = new StringBuilder("WEBVTT\n\n");
        int cue = 1;
        for (int s = 0; s < seconds; s += 3, cue++) {
            int end = Math.min(seconds, s + 3);
            b.append(String.format(Locale.ROOT, "%d\n%s --> %s\n", cue, vttTime(s), vttTime(end)));
            b.append(cue == 1 ? title : "[" + title + ", part " + cue + "]").append("\n\n");
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String vttTime(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A PNG of the colour with a lighter shape in the middle: a play triangle (video), a disc
     * (audio), a mountain (photo) or a frame (channel, live).
     */
    static byte[] png(int width, int height, int rgb, String shape) {
        int lighter = mix(rgb, 0xFFFFFF, 0.6);
        byte[] raw = new byte[(width * 3 + 1) * height];
        int cx = width / 2, cy = height / 2, r = Math.min(width, height) / 4;
        for (int y = 0; y < height; y++) {
            int row = y * (width * 3 + 1);
            raw[row] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                boolean in;
                switch (shape) {
                    case "video": // triangle pointing right
                        in = x >= cx - r && x <= cx + r && Math.abs(y - cy) <= (cx + r - x) / 2;
                        break;
                    case "audio":
                        in = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
                        break;
                    case "photo":
                        in = y >= cy - r + Math.abs(x - cx) && y <= cy + r;
                        break;
                    default:
                        in = (Math.abs(x - cx) <= r * 2 && Math.abs(y - cy) <= r)
                                && !(Math.abs(x - cx) <= r * 2 - 8 && Math.abs(y - cy) <= r - 8);
                        break;
                }
                int c = in ? lighter : rgb;
                int o = row + 1 + x * 3;
                raw[o] = (byte) (c >> 16);
                raw[o + 1] = (byte) (c >> 8);
                raw[o + 2] = (byte) c;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: RGB
        chunk(out, "IHDR", ihdr);
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static int mix(int a, int b, double f) {
        int r = (int) (((a >> 16) & 255) * (1 - f) + ((b >> 16) & 255) * f);
        int g = (int) (((a >> 8) & 255) * (1 - f) + ((b >> 8) & 255) * f);
        int bl = (int) ((a & 255) * (1 - f) + (b & 255) * f);
        return (r << 16) | (g << 8) | bl;
    }

    private static void ascii(byte[] b, int o, String s) {
        for (int i = 0; i < s.length(); i++) b[o + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int o, int v) {
        b[o] = (byte) (v >>> 24);
        b[o + 1] = (byte) (v >>> 16);
        b[o + 2] = (byte) (v >>> 8);
        b[o + 3] = (byte) v;
    }

    private static void putIntLE(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >>> 8);
        b[o + 2] = (byte) (v >>> 16);
        b[o + 3] = (byte) (v >>> 24);
    }

    private static void putShortLE(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >>> 8);
    }
}
