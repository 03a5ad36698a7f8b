/*
 * Exercises conversion between RGB and luminance/chroma. singleColorTest sends one colour through
 * RgbaYc, using luminance weights from Rec. 709 chromaticities, and prints each stage.
 * convertRGB2YC reads R, G and B from one file and writes that same frame buffer out through
 * RgbaOutputFile with B44A compression. main is empty.
 */
package net.calbenex.examples;

import java.io.IOException;

import net.calbenex.attributes.CompressionAttribute;
import net.calbenex.codec.Compression;
import net.calbenex.color.Chromaticities;
import net.calbenex.image.Header;
import net.calbenex.io.FrameBuffer;
import net.calbenex.io.InputFile;
import net.calbenex.io.RgbaOutputFile;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.RgbaYc;

public class YCTest
{

    public static void main(final String[] args)
    {
    }

    public static void singleColorTest()
    {
        // One array serves as the output of both conversions. After the first it holds Y, ry and
        // by, in that order, going by the printout.
        final float yca[] = new float[3];

        final float r = 0.7524414f;
        final float g = 0.6376953f;
        final float b = 0.6376953f;

        System.out.println("r: " + r + " g: " + g + " b: " + b);

        // The weights are recomputed from the Rec. 709 chromaticities at each call.
        RgbaYc.convertRGB2YC(r, g, b, RgbaYc.computeYw(Chromaticities.getRec709()), yca);

        System.out.println("Y: " + yca[0] + " ry: " + yca[1] + " by: " + yca[2]);

        // Java copies the float arguments out of yca before the call runs, so writing r, g and b
        // back into yca cannot disturb the inputs. The chroma values are passed as yca[2] and then
        // yca[1].
        RgbaYc.convertYC2RGB(yca[0], yca[2], yca[1], RgbaYc.computeYw(Chromaticities.getRec709()), yca);

        System.out.println("r: " + yca[0] + " g: " + yca[1] + " b: " + yca[2]);
    }

    public static void convertRGB2YC(final String inputName, final String outputName)
    {
        InputFile fin;

        try
        {
            fin = new InputFile(inputName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }

        final Box2i dw = fin.getDataWindow();

        final FrameBuffer frameBuffer = new FrameBuffer(dw);
        // Only the R, G and B channels are registered, so any other channels in the input file are
        // left out of this buffer.
        frameBuffer.setChannel("R");
        frameBuffer.setChannel("G");
        frameBuffer.setChannel("B");

        fin.setFrameBuffer(frameBuffer);

        try
        {
            fin.readPixels();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }

        // The new header takes only the width and height of the data window, not its origin.
        final Header header = new Header(dw.getWidth(), dw.getHeight());

        header.insert("compression", new CompressionAttribute(Compression.B44A_COMPRESSION));

        RgbaOutputFile fout;

        try
        {
            fout = new RgbaOutputFile(outputName, header);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        // The buffer that readPixels filled is handed to the output file, so the pixels that were
        // read are the ones written.
        fout.setFrameBuffer(frameBuffer);
        try
        {
            fout.writePixels();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        // close is attempted even after a failed writePixels, since that catch block does not
        // return.
        try
        {
            fout.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }
}
