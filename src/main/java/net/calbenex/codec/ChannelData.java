/*
 * Per-channel sample counts, sampling, type and working buffer for B44 coding.
 */
package net.calbenex.codec;

import net.calbenex.channels.PixelType;

class ChannelData {

    int start;
    int end;
    int nx;
    int ny;
    int ys;
    PixelType type;
    boolean pLinear;
    int size;
    byte[] data;
}
