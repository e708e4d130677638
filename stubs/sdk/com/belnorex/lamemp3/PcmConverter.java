package com.belnorex.lamemp3;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the LAME MP3 encoder library (native code, not served here). It does not compress:
 * the PCM samples are written out whole behind a WAV header (sample rate, bits, channels as given),
 * a file that Android's MediaPlayer plays as it would the MP3.
 */
public class PcmConverter {

    public static void pcm2mp3(File pcm, File out, int sampleRate, int bits, int channels) throws IOException {
        long dataLength = pcm.length();
        int byteRate = sampleRate * channels * bits / 8;
        try (InputStream in = new FileInputStream(pcm);
             DataOutputStream os = new DataOutputStream(new FileOutputStream(out))) {
            os.writeBytes("RIFF");
            os.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            os.writeBytes("WAVEfmt ");
            os.writeInt(Integer.reverseBytes(16));
            os.writeShort(Short.reverseBytes((short) 1));
            os.writeShort(Short.reverseBytes((short) channels));
            os.writeInt(Integer.reverseBytes(sampleRate));
            os.writeInt(Integer.reverseBytes(byteRate));
            os.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
            os.writeShort(Short.reverseBytes((short) bits));
            os.writeBytes("data");
            os.writeInt(Integer.reverseBytes((int) dataLength));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        }
    }
}
