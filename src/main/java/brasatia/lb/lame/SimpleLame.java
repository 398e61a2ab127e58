/*
 * Static bridge to native MP3 encoding: init configures the encoder, encode writes MP3 bytes from
 * PCM samples into a buffer, flush drains what remains, close releases it.
 */
package brasatia.lb.lame;

public class SimpleLame {
    public static void init(int in_samplerate, int out_samplerate) {
        // Shortcut for one output channel, bitrate 32 and quality 7.
        init(in_samplerate, 1, out_samplerate, 32, 7);
    }


    public native static void init(int in_samplerate, int out_channel, int out_samplerate,
                                   int brate, int quality);


    public native static int encode(short[] buffer_l, short[] buffer_r,
                                    int samples, byte[] mp3buf);


    public native static int flush(byte[] mp3buf);


    public native static void close();


}
