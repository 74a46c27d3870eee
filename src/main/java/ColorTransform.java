/*
 * Recolours an image. It reads the image's ARGB pixels, passes each colour through a 3x3
 * fixed-point mix and builds a new image that keeps alpha; the alpha bits are copied through
 * unchanged. openResource is a separate helper that loads a resource stream through the String
 * class.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ColorTransform {
    /**
     * Nothing shown assigns these again after initialisation. offset is -128 in Q10 and scale is
     * 1.0 in Q10, so output = (mix - 128) * scale + 128.5, truncated, which is the rounded mix
     * itself.
     */
    private int offset = -0x00020000;
    private int scale = 1024;

    /* 3x3 matrix (maps RGB to RGB), Q10 values:
     *   [rr rg rb]
     *   [gr gg gb]
     * = [br bg bb]
     */
    private int rr = 1024, rg = 0, rb = 0;
    private int gr = 0, gg = 1024, gb = 0;
    private int br = 0, bg = 0, bb = 1024;

    public ColorTransform(int rr, int rg, int rb, int gr, int gg, int gb, int br, int bg, int bb) {
        this.rr = rr; this.rg = rg; this.rb = rb;
        this.gr = gr; this.gg = gg; this.gb = gb;
        this.br = br; this.bg = bg; this.bb = bb;
    }

    public final Image filterImage(Image source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] buffer = new int[width * height];

        source.getRGB(buffer, 0, width, 0, 0, width, height);

        for (int pixelI = 0, pixelN = buffer.length; pixelI < pixelN; ++pixelI) {
            final int colorPacked = buffer[pixelI];
            final int colorA = (colorPacked & 0xff000000);

            int colorR = (colorPacked >>> 16) & 0xff;
            int colorG = (colorPacked >>> 8) & 0xff;
            int colorB = (colorPacked) & 0xff;

            // Shifting each channel into Q10 before the Q10 multiply makes every product Q20. The
            // +512 and >>10 then round the sum back to Q10.
            colorR <<= 10;
            colorG <<= 10;
            colorB <<= 10;

            // all three channels are mixed from the original values
            final int mixedR = ((colorR * rr + colorG * rg + colorB * rb + 512) >> 10) + offset;
            final int mixedG = ((colorR * gr + colorG * gg + colorB * gb + 512) >> 10) + offset;
            final int mixedB = ((colorR * br + colorG * bg + colorB * bb + 512) >> 10) + offset;

            colorR = mixedR * scale;
            colorG = mixedG * scale;
            colorB = mixedB * scale;

            // 0x08080000 is 128.5 in Q20. It cancels the -128 offset and rounds. Example with the
            // identity matrix and a channel of 200: mixed is 72*1024, times 1024 gives 72*2^20,
            // adding 128.5*2^20 and shifting right by 20 gives 200.
            colorR = (colorR + 0x08080000) >> 20;
            colorG = (colorG + 0x08080000) >> 20;
            colorB = (colorB + 0x08080000) >> 20;

            // Each channel is clamped to 0..255 before packing, so a matrix that overshoots
            // saturates instead of spilling into the neighbouring channel.
            buffer[pixelI] = colorA
                | (colorR > 255 ? 255 : colorR < 0 ? 0 : colorR) << 16
                | (colorG > 255 ? 255 : colorG < 0 ? 0 : colorG) << 8
                | (colorB > 255 ? 255 : colorB < 0 ? 0 : colorB)
                ;
        }

        return Image.createRGBImage(buffer, width, height, true);
    }

    /** Opens a resource stream through the String class. */
    public static InputStream openResource(String name) {
        // name.getClass() is String.class, so a name without a leading slash resolves relative to
        // the java/lang package.
        return name.getClass().getResourceAsStream(name);
    }
}
