package net.calbenex.attributes;

import java.awt.image.BufferedImage;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//! Preview Image
/**
    * The preview attribute contains a small thumbnail image.
    * That can be used for quick image identification at the file
    * browser level.
*/
public class Preview implements Attribute {

    public int width;

    public int height;

    /**
     * 4 bytes of RGBA per pixel
     */
    public byte[] pixelData;


    public static Preview parse(ByteBuffer valueBuffer) {
        Preview image = new Preview();

        image.width = valueBuffer.getInt();
        image.height = valueBuffer.getInt();
        // Negative sizes are rejected before the product is formed.
        if (image.width < 0 || image.height < 0) {
            throw new IllegalArgumentException("invalid preview size " + image.width + " by " + image.height);
        }
        // Multiplying in long keeps large sizes from wrapping. 40000 x 40000 x 4 is 6.4e9, beyond
        // the int range.
        long byteCount = 4L * image.width * image.height;
        if (byteCount > valueBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        // remaining() is an int, so any count that passes the check fits and the cast is exact.
        image.pixelData = new byte[(int) byteCount];
        valueBuffer.get(image.pixelData);
        return image;
    }


    //-----------------
    // Basic functions
    //-----------------

    public void write(ByteBuffer buffer) {
        // Write the type name to the buffer
        buffer.put(typeString().getBytes());

        // Add a terminating 0 byte
        buffer.put((byte)0);

        // Add attribute size to the buffer
        buffer.putInt(8 + 4 * width * height);

        // write width and height
        buffer.putInt(width);
        // width and height must match pixelData's length, since the size written above is derived
        // from them.
        buffer.putInt(height);

        // Write the value information to the buffer
        buffer.put(pixelData);
    }


    //----------------
    // Helper methods
    //----------------

    public BufferedImage getImage(boolean hasAlpha) {
        // Not using a float color model, that would use a lot of memory
        BufferedImage image;
        // TYPE_INT_RGB ignores the alpha byte packed below. TYPE_INT_ARGB keeps it.
        if (hasAlpha)   image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        else            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        // Reads four bytes per pixel in r, g, b, a order, so pixelData needs at least 4 * width *
        // height bytes.
        int inc  = 0;
        for (int y=0; y<height; y++) {
            for (int x=0; x<width; x++) {
                int r = (pixelData[inc++] & 0xff);
                int g = (pixelData[inc++] & 0xff);
                int b = (pixelData[inc++] & 0xff);
                int a = (pixelData[inc++] & 0xff);
                image.setRGB(x, y, (a << 24) | (r << 16) | (g << 8) | b);
            }
        }

        return image;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(width);
        sb.append(" by ");
        sb.append(height);
        sb.append(" pixels");
        return sb.toString();
    }


    //------------------
    // Serialized Value
    //------------------

    public String typeString() {
        return "preview";
    }

    public int getBufferSize() {
        // Name, its 0 byte, the size int, the width and height ints, then 4 bytes per pixel.
        return typeString().length() + 1 + 4 + 4 + 4 + 4 * width * height;
    }
}
