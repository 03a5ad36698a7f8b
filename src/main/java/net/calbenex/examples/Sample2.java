/*
 * Writes a generated fractal image to files in scanline, tiled, mip-mapped and rip-mapped layouts.
 * Each test builds a Header for its size and inserts any "tiles" and "compression" attributes
 * before constructing the output file. It then registers two arrays as the G and Z channels, lets
 * DrawImage.drawImage6 fill them, attaches the buffer and writes. A write failure is printed but
 * not returned on, so close is always attempted once the file was opened. main runs only test1.
 */
package net.calbenex.examples;

import java.io.IOException;

import net.calbenex.attributes.CompressionAttribute;
import net.calbenex.attributes.TileDescriptionAttribute;
import net.calbenex.codec.Compression;
import net.calbenex.image.Header;
import net.calbenex.image.LevelMode;
import net.calbenex.image.TileDescription;
import net.calbenex.io.FrameBuffer;
import net.calbenex.io.OutputFile;
import net.calbenex.io.TiledOutputFile;

public class Sample2
{

    public static void main(final String[] args)
    {
        test1(args[0]);
    }

    /**
     * Writes a 300 by 300 scanline file with the default header, holding float G (triangle-wave
     * shading) and Z (averaged escape count) channels.
     */
    public static void test1(final String fileName)
    {
        final int width = 300;
        final int height = 300;
        final Header header = new Header(width, height);

        OutputFile fout;
        try
        {
            fout = new OutputFile(fileName, header);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final FrameBuffer buffer = new FrameBuffer(header.getDataWindow());
        // Arrays are allocated as [height][width] because drawImage6 writes them as array[y][x].
        final float[][] g = new float[height][width];
        final float[][] z = new float[height][width];
        buffer.setChannel("G", g);
        buffer.setChannel("Z", z);
        // The arrays are filled after being registered as channels and before writePixels, which
        // is the call that uses them.
        DrawImage.drawImage6(g, z, width, height);
        fout.setFrameBuffer(buffer);
        try
        {
            fout.writePixels();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        // No return follows the write catch, so close still runs after a failed writePixels.
        try
        {
            fout.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes a tiled single-level file with B44 compression, with G as a half channel and Z as
     * float. Neither side is a multiple of 32: 499 = 15*32 + 19 and 500 = 15*32 + 20, so the last
     * tile column and tile row are partial.
     */
    public static void test2(final String fileName)
    {
        final int width = 499;
        final int height = 500;
        final Header header = new Header(width, height);
        // Both attributes must be in the header before TiledOutputFile is constructed, since the
        // constructor receives the header.
        header.insert("tiles", new TileDescriptionAttribute(new TileDescription(32, 32, LevelMode.ONE_LEVEL)));
        header.insert("compression", new CompressionAttribute(Compression.B44_COMPRESSION));

        TiledOutputFile fout;
        try
        {
            fout = new TiledOutputFile(fileName, header);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final FrameBuffer buffer = new FrameBuffer(header.getDataWindow());
        final float[][] g = new float[height][width];
        final float[][] z = new float[height][width];
        buffer.setHalfChannel("G", g);
        buffer.setChannel("Z", z);
        DrawImage.drawImage6(g, z, width, height);
        fout.setFrameBuffer(buffer);
        try
        {
            fout.writeTiles();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fout.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes an 800 by 600 ZIP-compressed tiled file one tile at a time. The same pair of 32 by 32
     * arrays, drawn once at 32 by 32, backs every writeTile call.
     */
    public static void test2a(final String fileName)
    {
        final int width = 800;
        final int height = 600;
        final Header header = new Header(width, height);
        header.insert("tiles", new TileDescriptionAttribute(new TileDescription(32, 32, LevelMode.ONE_LEVEL)));
        header.insert("compression", new CompressionAttribute(Compression.ZIP_COMPRESSION));

        TiledOutputFile fout;
        try
        {
            fout = new TiledOutputFile(fileName, header);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final FrameBuffer buffer = new FrameBuffer(header.getDataWindow());
        final float[][] g = new float[32][32];
        final float[][] z = new float[32][32];
        buffer.setHalfChannel("G", g);
        buffer.setChannel("Z", z);
        DrawImage.drawImage6(g, z, 32, 32);
        fout.setFrameBuffer(buffer);
        System.out.println("numYTiles: " + fout.numYTiles());
        System.out.println("numXTiles: " + fout.numXTiles());
        try
        {
            for (int y = 0; y < fout.numYTiles(); y++)
            {
                for (int x = 0; x < fout.numXTiles(); x++)
                {
                    // The data window is moved to the current tile before writeTile, so each write
                    // is matched to that tile's window.
                    fout.setDataWindow(fout.getDataWindowForTile(x, y));
                    fout.writeTile(x, y);
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fout.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes a mip-mapped file with 20 by 20 tiles, level by level, using each level's own tile
     * counts.
     */
    public static void test3(final String fileName)
    {
        final int width = 300;
        final int height = 300;
        final Header header = new Header(width, height);
        header.insert("tiles", new TileDescriptionAttribute(new TileDescription(20, 20, LevelMode.MIPMAP_LEVELS)));

        TiledOutputFile fout;
        try
        {
            fout = new TiledOutputFile(fileName, header);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final FrameBuffer buffer = new FrameBuffer(header.getDataWindow());
        final float[][] g = new float[height][width];
        final float[][] z = new float[height][width];
        buffer.setChannel("G", g);
        buffer.setChannel("Z", z);
        DrawImage.drawImage6(g, z, width, height);
        fout.setFrameBuffer(buffer);
        try
        {
            for (int i = 0; i < fout.numLevels(); i++)
            {
                // The tile ranges are inclusive, hence the minus 1. For example, a level with 15
                // tile columns passes x from 0 to 14.
                fout.writeTiles(0, fout.numXTiles(i) - 1, 0, fout.numYTiles(i) - 1, i);
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fout.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes a rip-mapped 512 by 512 file with 32 by 32 tiles by calling writeLevel for every pair
     * of x level and y level, giving numXLevels times numYLevels calls.
     */
    public static void test6(final String fileName)
    {
        final int width = 512;
        final int height = 512;
        final Header header = new Header(width, height);
        header.insert("tiles", new TileDescriptionAttribute(new TileDescription(32, 32, LevelMode.RIPMAP_LEVELS)));

        TiledOutputFile fout;
        try
        {
            fout = new TiledOutputFile(fileName, header);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final FrameBuffer buffer = new FrameBuffer(header.getDataWindow());
        final float[][] g = new float[height][width];
        final float[][] z = new float[height][width];
        buffer.setChannel("G", g);
        buffer.setChannel("Z", z);
        DrawImage.drawImage6(g, z, width, height);
        fout.setFrameBuffer(buffer);
        try
        {
            for (int i = 0; i < fout.numXLevels(); i++)
            {
                for (int j = 0; j < fout.numYLevels(); j++)
                {
                    fout.writeLevel(i, j);
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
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
