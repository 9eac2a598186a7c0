/*
 * Builds tiny GIF89a files byte by byte in a shared buffer and feeds them to the game's
 * GifDecoder, loaded by name from the jar's class loader. Each test writes a header, optional
 * graphic control blocks, images and a trailer, then checks the status read returns and the ARGB
 * pixels of decoded frames. readInto hands the buffer to a decoder and empties it, so the next
 * file starts from nothing. One decoder can take several files in turn, which two tests rely on.
 */
package MelnoVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GIF decoder on small files written here: a table of four colors (red, blue, green, white)
 * and frames of up to four pixels. The phone gives the decoder its device's images.
 */
public class GifTest {

    /**
     * Opaque ARGB values for color indexes 0 to 3 of the table header writes.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;
    private static Phone phone;
    private final ByteArrayOutputStream gif = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() {
        phone = Phone.start("memory");
    }

    @AfterClass
    public static void stop() {
        phone.stop();
    }

    private void bytes(int... values) {
        for (int value : values) {
            gif.write(value);
        }
    }

    private void header(int width, int height, boolean colorTable) {
        // 0x81 sets the global table flag with size field 1, a table of 2^(1+1) = 4 colors;
        // background index 0 and aspect 0 follow.
        bytes('G', 'I', 'F', '8', '9', 'a', width, 0, height, 0, colorTable ? 0x81 : 0, 0, 0);
        if (colorTable) {
            bytes(255, 0, 0, 0, 0, 255, 0, 255, 0, 255, 255, 255);
        }
    }

    /** A graphic control block; transparent is a color index, or -1 for none. */
    private void control(int disposal, int transparent) {
        // Disposal sits in bits 2 to 4 of the packed byte and bit 0 flags transparency; the delay
        // is 0 and a 0 terminator ends the block.
        bytes(0x21, 0xF9, 4, (disposal << 2) | (transparent >= 0 ? 1 : 0), 0, 0, transparent & 0xFF, 0);
    }

    /** An image whose pixels are sent as a clear code and one literal code each, 3 bits wide, then 4. */
    private void image(int left, int top, int width, int height, int... pixels) {
        // No local table; minimum code size 2 makes 4 the clear code and 3 bits the starting
        // width.
        bytes(0x2C, left, 0, top, 0, width, 0, height, 0, 0, 2);
        long codes = 4;
        int bits = 3;
        for (int i = 0; i < pixels.length; i++) {
            codes |= (long) pixels[i] << bits;
            // The decoder's table grows by one entry per literal after the first, so the fourth
            // pixel needs 4 bits: four pixels take 3+3+3+3+4 = 16 bits, two data bytes.
            bits += i < 3 ? 3 : 4;
        }
        int length = (bits + 7) / 8;
        bytes(length);
        for (int i = 0; i < length; i++) {
            bytes((int) (codes >> (8 * i)) & 0xFF);
        }
        // A zero-length sub-block ends the data; no end code is written.
        bytes(0);
    }

    private static Object decoder() throws Exception {
        Constructor<?> constructor = phone.type("unnamed.GifDecoder").getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Reads the file written so far with a new decoder, which must take it without error. */
    private Object read() throws Exception {
        Object decoder = decoder();
        assertEquals(0, readInto(decoder));
        return decoder;
    }

    private int readInto(Object decoder) {
        Object status = phone.call(decoder, "read", new DataInputStream(new ByteArrayInputStream(gif.toByteArray())));
        // Emptied after each read so the next file starts from an empty buffer.
        gif.reset();
        return (Integer) status;
    }

    private int[] pixels(Object decoder, int frame, int width, int height) {
        int[] argb = new int[width * height];
        ((Image) phone.call(decoder, "getFrame", frame)).getRGB(argb, 0, width, 0, 0, width, height);
        return argb;
    }

    @Test
    public void aShortOrMissingColorTableIsAnError() throws Exception {
        Object decoder = decoder();
        // The header promises four colors, 12 bytes, but only 5 follow.
        bytes('G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x81, 0, 0, 255, 0, 0, 0, 0);
        assertEquals(1, readInto(decoder));
        // The same decoder then gets a file with no color table whose pixel uses index 0.
        header(1, 1, false);
        control(1, 0);
        image(0, 0, 1, 1, 0);
        assertEquals(1, readInto(decoder));
    }

    @Test
    public void aFrameDisposedToTheBackgroundIsClearedOnlyWithinTheScreen() throws Exception {
        header(2, 2, true);
        control(1, -1);
        image(0, 0, 2, 2, 2, 2, 2, 2);
        control(2, -1);
        // This frame spans past the 2x2 screen, so only pixel (1, 1) turns blue; disposal 2 later
        // clears just that pixel to background index 0, red, and the next frame's white pixel at
        // (0, 0) gives WHITE GREEN GREEN RED.
        image(1, 1, 2, 2, 1, 1, 1, 1);
        image(0, 0, 1, 1, 3);
        bytes(0x3B);
        Object decoder = read();
        assertEquals(3, phone.call(decoder, "getFrameCount"));
        assertArrayEquals(new int[] {GREEN, GREEN, GREEN, BLUE}, pixels(decoder, 1, 2, 2));
        assertArrayEquals(new int[] {WHITE, GREEN, GREEN, RED}, pixels(decoder, 2, 2, 2));
    }

    @Test
    public void aSecondFileStartsOnABlankScreen() throws Exception {
        header(1, 1, true);
        control(1, -1);
        image(0, 0, 1, 1, 1);
        bytes(0x3B);
        Object decoder = read();
        header(1, 1, true);
        control(1, 0);
        // Index 0 is transparent here, so the pixel reads back white, not the first file's blue.
        image(0, 0, 1, 1, 0);
        bytes(0x3B);
        assertEquals(0, readInto(decoder));
        assertArrayEquals(new int[] {WHITE}, pixels(decoder, 0, 1, 1));
    }
}
