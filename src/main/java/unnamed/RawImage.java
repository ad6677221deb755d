/*
 * Holds an image as a row-major int array of ARGB pixels and converts it to and from platform
 * Images and a serialized stream form. The stream starts with an encoding int. Encoding 1 is
 * followed by width, height and the raw pixels; encoding 2 by a length-prefixed zlib block of
 * those same bytes. read accepts both encodings, while write always emits encoding 2. scale builds
 * a resized copy by nearest-neighbour sampling.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.jcraft.jzlib.ZStream;

import javax.microedition.lcdui.Image;

/**
 * Represents an image as an array of ARGB pixels.
 */
public final class RawImage {

    public int width;
    public int height;
    /**
     * Pixel (x, y) lives at index y * width + x, so the array length is width * height.
     */
    private int[] pixels;

    /**
     * Performs no size check. create validates sizes, but read and fromImage pass them straight
     * through, and a negative product makes the array allocation throw NegativeArraySizeException.
     */
    private RawImage(int width, int height)
        throws
            OutOfMemoryError
    {
        this.width = width;
        this.height = height;

        this.pixels = new int[width * height];
    }

    /**
     * Reads the leading encoding int and dispatches on it; any value other than 1 or 2 raises a
     * bare IOException.
     */
    public static final RawImage read(DataInputStream stream)
        throws
            IOException,
            OutOfMemoryError
    {
        RawImage image = null;

        int encoding;

        encoding = stream.readInt();

        switch (encoding) {
        // Uncompressed
        case 1:
            image = readPixels(stream);
            break;

        // Compressed
        case 2:
            // The length prefix sizes the buffer directly, and readFully throws EOFException if
            // fewer bytes follow in the stream.
            int compressLength = stream.readInt();
            byte[] compressBuffer = new byte[compressLength];

            stream.readFully(compressBuffer);
            int actualReadLength = compressLength;
            int status = 0;

            ZStream zOut = new ZStream();

            zOut.avail_in = actualReadLength;
            zOut.next_in = compressBuffer;
            zOut.next_in_index = 0;

            // Inflated output passes through this 512-byte window, which is drained into imgOut
            // after each inflate call.
            byte[] imgBuffer = new byte[512];

            zOut.next_out = imgBuffer;
            zOut.avail_out = zOut.next_out.length;

            status = zOut.inflateInit();

            // 0 = ok, 1 = end of stream
            if (status != 0)
                throw new IOException("Error decompressing image (init)");

            ExposedByteArrayStream imgOut = new ExposedByteArrayStream(2048);

            // Loops while inflate returns 0. Each successful pass copies the filled part of the
            // window and rewinds it, so a return of 1 (stream end) leaves the loop with the last
            // chunk already saved.
            while (status == 0) {
                status = zOut.inflate(0);

                if (status == 1 || status == 0) {
                    if (zOut.next_out_index > 0) {
                        imgOut.write(zOut.next_out, 0, zOut.next_out_index);
                    }

                    zOut.avail_out = imgBuffer.length;
                    zOut.next_out_index = 0;
                }
            }

            // Any result other than stream end, such as a data or buffer error, aborts the read.
            if (status != 1)
                throw new IOException("Error decompressing image (buffer)");

            if (0 != zOut.inflateEnd())
                throw new IOException("Error decompressing image (end)");

            if (zOut.next_out_index > 0) {
                imgOut.write(zOut.next_out, 0, zOut.next_out_index);
            }

            imgOut.close();

            byte[] buffer = imgOut.getBuffer();
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);

            DataInputStream impl = new DataInputStream(bais);

            image = readPixels(impl);

            impl.close();
            break;

        default:
            throw new IOException();
        }

        return image;
    }


    /**
     * Reads width, then height, then width * height ints in row-major order. For example, a 2x3
     * header is followed by 6 pixel ints.
     */
    private static RawImage readPixels(DataInputStream stream)
        throws
            IOException,
            OutOfMemoryError
    {
        int width = stream.readInt();
        int height = stream.readInt();

        int pixelCount = width * height;

        RawImage image = new RawImage(width, height);

        for (int i = 0; i < pixelCount; i++) {
            image.pixels[i] = stream.readInt();
        }

        return image;
    }


    /**
     * The raw width, height and pixels are first serialized to memory in the same layout
     * readPixels expects. They are then deflated through a 512-byte window. The compressed size is
     * written before the compressed bytes so that read can size its buffer.
     */
    public final void write(DataOutputStream stream)
        throws
            IOException
    {
        int pixelCount;

        stream.writeInt(2); // compressed encoding

        ExposedByteArrayStream imgStream = new ExposedByteArrayStream(2048);
        DataOutputStream impl = new DataOutputStream(imgStream);

        impl.writeInt(this.width);
        impl.writeInt(this.height);

        pixelCount = this.width * this.height;

        for (int i = 0; i < pixelCount; i++) {
            impl.writeInt(this.pixels[i]);
        }

        impl.close();

        ZStream zStream = new ZStream();

        zStream.next_in = imgStream.getBuffer();
        zStream.next_in_index = 0;
        zStream.avail_in = imgStream.getCount();

        zStream.next_out = new byte[512];
        zStream.avail_out = 512;
        zStream.next_out_index = 0;

        ExposedByteArrayStream outStream = new ExposedByteArrayStream(512);

        int status = 0;

        // -1 = default compression level
        status = zStream.deflateInit(-1);

        if (status != 0) {
            throw new IOException("Error compressing image (init)");
        }

        // deflate keeps returning 0 while it works and returns 1 only after the finish flush has
        // emitted everything. Each pass drains the 512-byte window into outStream.
        int flushState = 0;

        while (status == 0) {
            if (zStream.avail_in == 0) {
                // finish the stream once all input is consumed
                flushState = 4;
            }

            status = zStream.deflate(flushState);

            if (status == 1 || status == 0) {
                if (zStream.next_out_index > 0) {
                    outStream.write(zStream.next_out, 0, zStream.next_out_index);
                }

                zStream.next_out_index = 0;
                zStream.avail_out = zStream.next_out.length;
            }
        }

        if (status != 1) {
            throw new IOException("Error compressing image (data)");
        }

        status = zStream.deflateEnd();

        if (status != 0) {
            throw new IOException("Error compressing image (end)");
        }

        if (zStream.next_out_index > 0) {
            outStream.write(zStream.next_out, 0, zStream.next_out_index);
        }

        outStream.close();

        // The length prefix is the exact count of compressed bytes written after it, which the
        // encoding-2 branch of read relies on.
        stream.writeInt(outStream.getCount());
        stream.write(outStream.getBuffer(), 0, outStream.getCount());
    }

    /**
     * Creates an empty RawImage ready for filling with pixels.
     */
    public static final RawImage create(int width, int height)
        throws
            OutOfMemoryError,
            IllegalArgumentException
    {
        // Zero or negative sizes are rejected here; this also covers scale, whose target size
        // passes through create.
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Bad RawImage size.");

        return new RawImage(width, height);
    }

    /**
     * Creates a RawImage from an Image object.
     */
    public static final RawImage fromImage(Image image)
        throws OutOfMemoryError
    {
        int width = 0;
        int height = 0;

        RawImage raw = null;

        // A null image, or an Error during allocation or getRGB, yields null rather than an
        // exception.
        if (image != null) {
            height = image.getHeight();
            width = image.getWidth();

            try {
                raw = new RawImage(width, height);
                // A scanlength equal to the width packs the rows with no gaps, matching the
                // row-major layout of pixels.
                image.getRGB(raw.pixels, 0 , width, 0, 0, width, height);
            }
            catch (Error e) {
                // Allocation or pixel copy failed.
                raw = null;
            }
        }

        return raw;
    }

    public final Image toImage() {
        // Passing true makes the platform honour each pixel's alpha byte.
        return Image.createRGBImage(this.pixels, this.width, this.height, true);
    }

    /**
     * Returns a new RawImage containing the pixels of the current image
     * scaled to the target width and height.
     */
    public static final RawImage scale(RawImage oldImage,
                                       int width,
                                       int height,
                                       boolean preserveAspectRatio)
        throws
            OutOfMemoryError,
            IllegalArgumentException
    {
        int oldHeight = oldImage.height;
        int oldWidth = oldImage.width;

        // The proportions (old size * 100 / requested size) pick the binding axis, and the other
        // axis is recomputed from the old aspect ratio in percent. Example: 200x100 into 50x50
        // gives proportions 200 and 400, so height becomes (100 * 100 / 200 * 50) / 100 = 25,
        // producing 50x25. A zero requested dimension makes this division throw
        // ArithmeticException before create can reject it.
        if (preserveAspectRatio) {
            int proportionHeight = ((oldHeight * 100) / height);
            int proportionWidth = ((oldWidth * 100) / width);

            if (proportionHeight > proportionWidth) {
                width = ((oldWidth * 100) / oldHeight *
                        height) / 100;
            }
            else {
                height = ((oldHeight * 100) / oldWidth *
                        width) / 100;
            }
        }

        RawImage newImage = RawImage.create(width, height);

        int[] newPixels = newImage.pixels;
        int[] oldPixels = oldImage.pixels;

        // Y coordinates
        int oldY = 0;
        int oldYOffset = 0;
        int newYOffset = 0;

        // X coordinates
        int oldX = 0;
        int newX = 0;

        for (int y = 0;  y < height; y++) {
            // Samples the source row under the centre of each target row: floor((2y + 1) *
            // oldHeight / (2 * height)). Shrinking 4 rows to 2 picks rows 1 and 3. The result
            // always stays below oldHeight.
            oldY = (y * 2 + 1) * oldHeight / (height * 2);
            oldYOffset = oldY * oldWidth;
            newYOffset = y * width;

            for (int x = 0; x < width; x++) {
                // Uses the same centre sampling for columns. Shrinking 4 columns to 2 picks
                // columns 1 and 3.
                oldX = (x * 2 + 1) * oldWidth / (width * 2);
                newX = newYOffset + x;

                newPixels[newX] = oldPixels[oldYOffset + oldX];
            }
        }

        return newImage;
    }

}
