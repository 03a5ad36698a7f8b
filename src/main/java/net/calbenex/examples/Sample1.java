/*
 * Examples of reading image files through InputFile and TiledInputFile, each for a different
 * region of the image. Every method follows the same order. It opens the file, prints the stack
 * trace and returns if that fails, and builds a FrameBuffer sized to the region it wants: the
 * whole data window, one tile, or one level. It attaches that buffer with setFrameBuffer, and only
 * then calls the read method. Tiled reads are addressed by tile indices plus a mip level or a pair
 * of rip-map levels. main runs only readRipMapTile2.
 */
package net.calbenex.examples;

import java.io.IOException;

import net.calbenex.io.FrameBuffer;
import net.calbenex.io.InputFile;
import net.calbenex.io.TiledInputFile;
import net.calbenex.math.Box2i;

public class Sample1
{

    /**
     * The file name comes from the first argument, so running with no arguments throws
     * ArrayIndexOutOfBoundsException before anything is opened.
     */
    public static void main(final String[] args)
    {
        readRipMapTile2(args[0]);
    }

    public static void readCompleteRedChannel(final String fileName)
    {
        InputFile fin = null;
        // Each open failure returns at once, so fin is non-null in every statement after these
        // catch blocks.
        try
        {
            fin = new InputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        // The buffer spans the file's full data window and registers only the channel named "R",
        // so readPixels covers every scanline of that window for that one channel.
        final FrameBuffer fb = new FrameBuffer(fin.getDataWindow());
        fb.setChannel("R");
        fin.setFrameBuffer(fb);
        try
        {
            fin.readPixels();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        // The data is fetched by the same name that was registered with setChannel; the two
        // strings must match.
        final float[][] redChannel = fb.getFloatData("R");
    }

    /**
     * Reads every other tile in each direction, because tx and ty step by 2. For example, with 5
     * by 4 tiles it reads tx 0, 2, 4 and ty 0, 2, which is six tiles.
     */
    public static void readRedChannelTile(final String fileName)
    {
        TiledInputFile fin = null;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        // The buffer is sized to the whole data window, so any tile index in range falls inside
        // it.
        fin.setFrameBuffer(new FrameBuffer(fin.getDataWindow()));
        System.out.println("# of tiles in x-direction: " + fin.numXTiles());
        System.out.println("# of tiles in y-direction: " + fin.numYTiles());
        try
        {
            for (int tx = 0; tx < fin.numXTiles(); tx += 2)
            {
                for (int ty = 0; ty < fin.numYTiles(); ty += 2)
                {
                    fin.readTile(tx, ty);
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads only tile (3, 3), into a buffer sized by getDataWindowForTile to exactly that tile, so
     * the indices must be below numXTiles and numYTiles.
     */
    public static void readRedChannelTile2(final String fileName)
    {
        TiledInputFile fin = null;
        final int tx = 3;
        final int ty = 3;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final Box2i dw = fin.getDataWindowForTile(tx, ty);
        fin.setFrameBuffer(new FrameBuffer(dw));
        System.out.println("# of tiles in x-direction: " + fin.numXTiles());
        System.out.println("# of tiles in y-direction: " + fin.numYTiles());
        try
        {
            fin.readTile(tx, ty);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads tile (3, 3), then tile (2, 2) through the same file object and the same frame buffer.
     */
    public static void readRedChannelTile3(final String fileName)
    {
        TiledInputFile fin = null;
        final int tx = 3;
        final int ty = 3;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        fin.setFrameBuffer(new FrameBuffer(fin.getDataWindowForTile(tx, ty)));
        System.out.println("# of tiles in x-direction: " + fin.numXTiles());
        System.out.println("# of tiles in y-direction: " + fin.numYTiles());

        try
        {
            fin.readTile(tx, ty);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final int tx1 = 2;
        final int ty1 = 2;
        // The file's data window is moved to tile (2, 2) before the second read, and the frame
        // buffer is left as set up for tile (3, 3).
        fin.setDataWindow(fin.getDataWindowForTile(tx1, ty1));
        try
        {
            fin.readTile(tx1, ty1);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            // Unlike every other error path in this class, a failure on the second read ends the
            // JVM with status 1 instead of returning.
            System.exit(1);
        }
    }

    /**
     * Reads all of mip level 3 with one readLevel call, into a buffer sized by
     * getDataWindowForLevel(3); tile counts are queried for that level, not for level 0.
     */
    public static void readMipMapTile(final String fileName)
    {
        TiledInputFile fin = null;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final int level = 3;
        final Box2i levelSize = fin.getDataWindowForLevel(level);
        System.out.println(levelSize);
        System.out.println(fin.getDataWindow());
        fin.setFrameBuffer(new FrameBuffer(levelSize));
        System.out.println("# of levels: " + fin.numLevels());
        System.out.println("# of tiles in x-direction: " + fin.numXTiles(level));
        System.out.println("# of tiles in y-direction: " + fin.numYTiles(level));
        try
        {
            fin.readLevel(level);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads only tile (0, 0) of mip level 3, with the buffer sized to that single tile's window at
     * that level.
     */
    public static void readMipMapTile2(final String fileName)
    {
        TiledInputFile fin = null;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final int tx = 0;
        final int ty = 0;
        final int level = 3;
        final Box2i tileSize = fin.getDataWindowForTile(tx, ty, level);
        System.out.println(tileSize);
        System.out.println(fin.getDataWindow());
        fin.setFrameBuffer(new FrameBuffer(tileSize));
        System.out.println("# of levels: " + fin.numLevels());
        System.out.println("# of tiles in x-direction: " + fin.numXTiles(level));
        System.out.println("# of tiles in y-direction: " + fin.numYTiles(level));
        try
        {
            fin.readTile(tx, ty, level);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Rip-map levels carry separate x and y indices, here (2, 3). The x tile count is queried with
     * levelx and the y tile count with levely, and every tile of that level pair is read in turn.
     */
    public static void readRipMapTile(final String fileName)
    {
        TiledInputFile fin = null;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final int levelx = 2;
        final int levely = 3;
        final Box2i levelSize = fin.getDataWindowForLevel(levelx, levely);
        System.out.println(levelSize);
        System.out.println(fin.getDataWindow());
        fin.setFrameBuffer(new FrameBuffer(levelSize));
        System.out.println("# of levels in x-direction: " + fin.numXLevels());
        System.out.println("# of levels in y-direction: " + fin.numYLevels());
        System.out.println("# of tiles in x-direction: " + fin.numXTiles(levelx));
        System.out.println("# of tiles in y-direction: " + fin.numYTiles(levely));
        try
        {
            // The loop bounds call numXTiles and numYTiles on every pass rather than caching them.
            for (int tx = 0; tx < fin.numXTiles(levelx); tx++)
            {
                for (int ty = 0; ty < fin.numYTiles(levely); ty++)
                {
                    fin.readTile(tx, ty, levelx, levely);
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads just tile (0, 0) of rip level (2, 3), into a buffer sized to that tile by the
     * four-argument getDataWindowForTile.
     */
    public static void readRipMapTile2(final String fileName)
    {
        TiledInputFile fin = null;
        try
        {
            fin = new TiledInputFile(fileName);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
        final int tx = 0;
        final int ty = 0;
        final int levelx = 2;
        final int levely = 3;
        final Box2i levelSize = fin.getDataWindowForTile(tx, ty, levelx, levely);
        System.out.println(levelSize);
        System.out.println(fin.getDataWindow());
        fin.setFrameBuffer(new FrameBuffer(levelSize));
        System.out.println("# of levels in x-direction: " + fin.numXLevels());
        System.out.println("# of levels in y-direction: " + fin.numYLevels());
        System.out.println("# of tiles in x-direction: " + fin.numXTiles(levelx));
        System.out.println("# of tiles in y-direction: " + fin.numYTiles(levely));
        try
        {
            fin.readTile(tx, ty, levelx, levely);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

}
