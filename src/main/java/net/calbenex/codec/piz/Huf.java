/*
 * Huffman-compresses arrays of 16-bit symbol values into bytes and restores them. Compression
 * counts how often each symbol occurs and builds code lengths with Heap. It turns those lengths
 * into canonical codes and packs the lengths as 6-bit values with zero runs shortened. It then
 * writes a 20-byte header, the packed table and the bit stream; a value repeated more than 32
 * times is sent as the value, a pseudo-symbol one above the largest used value, and an 8-bit
 * count. Decompression rebuilds the same canonical codes from the stored lengths, fills a 14-bit
 * lookup table of HufDec entries and decodes the bit stream, with each code table entry holding
 * the code length in its low 6 bits and the code above them.
 */
package net.calbenex.codec.piz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Contains functions for Huffman Compression and Decompression.
 * It is used by the PIZ codec.
 */
public class Huf {

    private final static int HUF_ENCBITS = 16; // literal (value) bit length
    /**
     * Codes up to this many bits are found by one table lookup; longer codes share the slot of
     * their first 14 bits and are checked one by one.
     */
    private final static int HUF_DECBITS = 14; // decoding bit size (>= 8)

    /**
     * One slot above the 65536 possible 16-bit values, so the run-length pseudo-symbol one past
     * the largest value still fits.
     */
    public final static int HUF_ENCSIZE = (1 << HUF_ENCBITS) + 1; // encoding
                                                                  // table size;
    private final static int HUF_DECSIZE = 1 << HUF_DECBITS; // decoding table
                                                             // size
    private final static int HUF_DECMASK = HUF_DECSIZE - 1;

    /**
     * In the packed table, 6-bit values 59 to 62 stand for runs of 2 to 5 zero lengths and 63 for
     * a long run, so real code lengths must stay below 59.
     */
    private final static int SHORT_ZEROCODE_RUN = 59;
    private final static int LONG_ZEROCODE_RUN = 63;
    /**
     * Runs of 6 or more zeros (2 + 63 - 59) are long runs; their 8-bit count stores the run minus
     * 6, so the longest run is 255 + 6 = 261.
     */
    private final static int SHORTEST_LONG_RUN = 2 + LONG_ZEROCODE_RUN
            - SHORT_ZEROCODE_RUN;

    private final static int LONGEST_LONG_RUN = 255 + SHORTEST_LONG_RUN;
    /**
     * The run-length code is used only when more than this many repeats follow the first value;
     * shorter runs are sent as repeated codes.
     */
    private final static int RLMIN = 32;

    private final static long UNSIGNED_LONG_MASK = -1L;

    /*
     * Compresses an array of ints using Huffman compression. Returns the number
     * of bytes used to represent the data in the ByteArrayOutputStream.
     */
    public static int compress(int in[], ByteArrayOutputStream out) {
        long[] hcode;
        // One-element array used as an out parameter; encode stores the number of valid data bits
        // in it.
        int ret[] = new int[1];

        // header: five little-endian ints
        int nBytesHeader = 20;
        int nCompressed = 0;
        // nothing to encode: nothing is written
        if (in.length == 0)
            return 0;
        hcode = new long[HUF_ENCSIZE];

        // buildEncTable needs at least one nonzero count, which the empty check above guarantees;
        // input values must lie in 0..65535 so the pseudo-symbol above the largest still fits.
        countFrequencies(hcode, in);
        int[] range = buildEncTable(hcode);
        int im = range[0];
        int iM = range[1];

        // Only the code lengths of symbols im..iM are stored; the decoder rebuilds the codes from
        // them.
        byte[] table = packEncTable(hcode, range);

        ret[0] = 0;
        byte[] orderedOut = encode(hcode, in, iM, ret); // sets ret
        int nBytes = ret[0];

        // Header fields in order: smallest symbol, run-length pseudo-symbol, packed table size in
        // bytes, number of data bits, and an unused zero.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[nBytesHeader]);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(im);
        buffer.putInt(iM);
        buffer.putInt(table.length);
        buffer.putInt(nBytes);
        buffer.putInt(0);

        // OutputStream.write declares IOException, though a ByteArrayOutputStream does not throw
        // it.
        try {
            out.write(buffer.array());
            out.write(table);
            out.write(orderedOut);
        } catch (IOException e) {
            e.printStackTrace();
        }

        nCompressed += nBytesHeader;
        nCompressed += table.length;
        nCompressed += orderedOut.length;
        // Example: a 4-byte table and 2 data bytes give 20 + 4 + 2 = 26.
        return nCompressed;
    }

    /*
     * Decompresses an array of bytes using Huffman compression.
     * Writes results into provided int[] array.
     */
    public static void uncompress(ByteBuffer buffer, int nCompressed,
            int raw[], int nRaw) {
        long freq[];
        int minSymbol;
        int maxSymbol;
        int nBits;
        HufDec[] hdec;

        // The ints are read in the buffer's current byte order, while compress writes them
        // little-endian, so the caller must set that order first.
        minSymbol = buffer.getInt();
        maxSymbol = buffer.getInt();
        buffer.getInt(); // size of the packed table, not needed
        // Number of valid bits in the data, used at the end of decoding to skip the padding in the
        // last byte.
        nBits = buffer.getInt();

        // End Read in Metadata
        if (minSymbol < 0 || minSymbol >= HUF_ENCSIZE || maxSymbol < 0
                || maxSymbol >= HUF_ENCSIZE) {
            throw new IllegalArgumentException(
                    "Error in Huffman-encoded data (invalid code table size).");
        }
        buffer.getInt(); // Read in unused integer

        // Both tables are filled only for symbols minSymbol..maxSymbol; other entries stay zero.
        freq = new long[HUF_ENCSIZE];
        unpackEncTable(buffer, nCompressed - 20, minSymbol, maxSymbol, freq);
        hdec = new HufDec[HUF_DECSIZE];

        buildDecTable(freq, minSymbol, maxSymbol, hdec);

        // Every byte still remaining in the buffer after the table is read as code data, so the
        // buffer's limit must end where the encoded bits end.
        decode(freq, hdec, buffer, nBits, maxSymbol, nRaw, raw);

    }

    /**
     * Replaces the frequencies in hcode with canonical entries (length | code << 6) and returns
     * the smallest used symbol and the pseudo-symbol. q holds the heap of node indices, and next
     * links the symbols merged under each node into a list whose tail points to itself.
     */
    public static int[] buildEncTable(long hcode[]) {
        int l = 0;
        int[] next = new int[HUF_ENCSIZE];
        int[] q = new int[HUF_ENCSIZE];

        // find the smallest symbol that occurs
        int im = 0;
        while (hcode[im] == 0)
            im++;

        int j = 0;
        int iM = 0;
        for (int i = im; i < HUF_ENCSIZE; i++) {
            next[i] = i;
            if (hcode[i] != 0) {
                q[j] = i;
                j++;
                l = i;
            }
        }
        // pseudo-symbol after the largest one, used as run-length code
        iM = l + 1;
        // The pseudo-symbol gets frequency 1 so that it takes part in the tree and receives a code
        // even when no long run occurs.
        hcode[iM] = 1;
        q[j] = iM;
        j++;

        int n = j;
        Heap heap = new Heap(q, hcode, n);

        // code length of every symbol
        long[] codeLengths = new long[HUF_ENCSIZE];

        // Example: counts A=3, B=1, pseudo=1. B and the pseudo-symbol merge first (weight 2, each
        // length 1), then that node merges with A (weight 5), giving A length 1 and the other two
        // length 2.
        while (n > 1) {
            // merge the two least frequent nodes
            int indexLeft = q[0];
            // pop moves the smallest index to q[n-1], and after n shrinks the next smallest sits
            // at q[0]; the second pop and the push put it back with the summed count, so each
            // round removes one node.
            heap.pop(n);
            n--;
            int indexRight = q[0];
            heap.pop(n);
            hcode[indexRight] += hcode[indexLeft];
            heap.push(n);

            // every symbol of both merged lists gets one bit longer and the
            // left list is appended to the right one
            int k = indexRight;
            // Walks the right list to its tail, lengthening each code, and links the left list
            // after it so later merges reach both.
            while (true) {
                codeLengths[k]++;
                if (next[k] == k) {
                    next[k] = indexLeft;
                    break;
                }
                k = next[k];
            }
            k = indexLeft;
            while (true) {
                codeLengths[k]++;
                if (next[k] == k)
                    break;
                k = next[k];
            }
        }

        // Only the lengths are used here; the merged counts left in hcode are overwritten by the
        // loop below.
        canonicalCodeTable(codeLengths);
        for (int u = 0; u < HUF_ENCSIZE; u++) {
            hcode[u] = codeLengths[u];
        }
        return new int[] { im, iM };
    }

    /**
     * Fills the 14-bit lookup table. A code of length l up to 14 fills every slot whose top l bits
     * equal it, so any 14-bit window starting with the code finds it; e.g. l=2, c=1 fills slots
     * 4096..8191. Longer codes are listed in the slot of their first 14 bits, and value counts
     * them.
     */
    private static void buildDecTable(long hcode[], int im, int iM, HufDec[] hdec) {
        for (int j = 0; j < hdec.length; j++) {
            hdec[j] = new HufDec();
        }

        long c = 0;
        int code, l;
        for (int i = im; i <= iM; i++) {
            c = code(hcode[i]);
            l = length(hcode[i]);

            // A code with bits above its length cannot come from canonicalCodeTable; such entries
            // are reported and skipped.
            if ((c >>> l) != 0) {
                System.err
                        .println("Error in Huffman-encoded data (invalid code table entry1)");
                continue;
            }

            if (l > HUF_DECBITS) {
                HufDec pl = hdec[(int) (c >> (l - HUF_DECBITS))];

                if (pl.codeLength != 0)
                    System.err
                            .println("Error in Huffman-encoded data (invalid code table entry2)");

                pl.value++;

                // The list grows by one element for each long symbol, copying the earlier ones.
                if (pl.longSymbols != null) {
                    int[] longSymbolsCopy = pl.longSymbols;
                    pl.longSymbols = new int[pl.value];
                    for (int w = 0; w < pl.value - 1; w++) {
                        pl.longSymbols[w] = longSymbolsCopy[w];
                    }
                } else {
                    pl.longSymbols = new int[1];
                }

                pl.longSymbols[pl.value - 1] = i;

            } else if (l != 0) {
                code = (int) (c << (HUF_DECBITS - l));
                for (long j = 1 << (HUF_DECBITS - l); j > 0; j--) {
                    HufDec pl = hdec[code];

                    // Overlapping slots mean the lengths do not form a prefix code; the slot is
                    // still overwritten after the report.
                    if (pl.codeLength != 0 || pl.longSymbols != null) {
                        System.err
                                .println("Error in Huffman-encoded data (invalid code table entry3)");
                    }
                    pl.codeLength = l;
                    pl.value = i;
                    code++;
                }
            }
        }
    }

    /**
     * Turns code lengths (0..58) into canonical codes. The first code of each length is worked out
     * from the longest length downwards, and symbols of one length get consecutive codes in
     * ascending symbol order. Each result is stored as length | code << 6, and zero lengths stay
     * 0.
     */
    public static void canonicalCodeTable(long hcode[]) {
        long[] n = new long[59];

        for (int i = 0; i < 59; ++i) {
            n[i] = 0;

        }
        for (int i = 0; i < HUF_ENCSIZE; ++i) {
            n[(int) (hcode[i] & UNSIGNED_LONG_MASK)]++;
        }

        long c = 0;
        // Example: lengths A=1, B=2, C=2 with A<B<C. Length 2 starts at code 0 and c becomes (0 +
        // 2) >>> 1 = 1, so length 1 starts at 1; B=00, C=01 and A=1 form a prefix-free set.
        for (int i = 58; i > 0; --i) {
            long nc = (c + n[i]) >>> 1;

            n[i] = c;
            c = nc;
        }

        for (int i = 0; i < HUF_ENCSIZE; ++i) {
            long l = hcode[i] & UNSIGNED_LONG_MASK;

            if (l > 0)
                hcode[i] = l | n[(int) (l & UNSIGNED_LONG_MASK)]++ << 6;
        }

    }

    /**
     * Writes each code length of im..iM as 6 bits and shortens runs of zero lengths; e.g. 4 zeros
     * become 59 + 4 - 2 = 61, and 10 zeros become 63 followed by 10 - 6 = 4 in 8 bits.
     */
    private static byte[] packEncTable(long hcode[], int[] range) {
        ByteArrayOutputStream table = new ByteArrayOutputStream();

        int im0 = range[0];
        int iM0 = range[1];

        int l;
        int[] outNBits = new int[1];
        long[] outBits = new long[1];

        for (int i = im0; i <= iM0; i++) {
            l = length(hcode[i]);
            // Runs of zero code lengths are stored run-length encoded.
            if (l == 0) {
                int zeroRun = 1;

                // A run stops at the next nonzero length, at iM, or at 261 zeros, the most an
                // 8-bit long-run count can hold.
                while (i < iM0 && zeroRun < LONGEST_LONG_RUN) {

                    if (length(hcode[i + 1]) <= 0) {
                        i++;
                        zeroRun++;
                    } else {
                        break;
                    }
                }

                // a single zero is stored as a plain length
                if (zeroRun >= 2) {

                    if (zeroRun >= SHORTEST_LONG_RUN) {
                        // long run: marker followed by an 8-bit run length
                        outputBits(6, LONG_ZEROCODE_RUN, outBits, outNBits,
                                table);
                        outputBits(8, zeroRun - SHORTEST_LONG_RUN, outBits,
                                outNBits, table);
                    } else {
                        // short run: the run length is part of the 6-bit code
                        outputBits(6, (SHORT_ZEROCODE_RUN + zeroRun - 2),
                                outBits, outNBits, table);
                    }

                    continue;
                }
            }

            outputBits(6, l, outBits, outNBits, table);
        }

        // The last partial byte is left-aligned and padded with zero bits.
        if (outNBits[0] > 0) {
            table.write((byte) ((outBits[0]) << (8 - outNBits[0])));
        }

        return table.toByteArray();
    }

    /**
     * Reverses packEncTable: reads a 6-bit value for each symbol im..iM, expands run markers into
     * zero lengths, then rebuilds the same canonical codes the encoder used.
     */
    private static void unpackEncTable(ByteBuffer buffer, int nCompressed, long im, long iM, long hcode[]) {
        int[] outNBits = new int[1];
        long[] outBits = new long[1];

        long out = 0;

        for (long i = im; i <= iM; i++) {

            out = getBits(6, outBits, outNBits, buffer);

            hcode[(int) i] = out;

            if (out == LONG_ZEROCODE_RUN) {
                // i.e. Next byte is an unsigned 8 bit value that represents the
                // length of the run of 0's
                long zerun = getBits(8, outBits, outNBits, buffer)
                        + SHORTEST_LONG_RUN;

                // A run reaching past iM is cut to end at iM.
                if (i + zerun > iM + 1) {
                    System.err
                            .println("Error in Huffman-encoded data (code table is longer than expected).");
                    zerun = iM + 1 - i;
                }

                // Starts at i, so the marker stored above is replaced by a zero.
                while (zerun-- > 0) {
                    hcode[(int) i++] = 0;
                }

                // The zero loop leaves i one past the run; stepping back lets the for loop's
                // increment land on the next symbol.
                i--;
            } else if (out >= SHORT_ZEROCODE_RUN) {
                int zerun = (int) out - SHORT_ZEROCODE_RUN + 2;

                if (i + zerun > iM + 1) {
                    System.err
                            .println("Error in Huffman-encoded data (code table is longer than expected).");
                    zerun = (int) (iM + 1 - i);
                }

                while (zerun-- > 0) {
                    hcode[(int) i++] = 0;
                }

                i--;
            }
        }

        canonicalCodeTable(hcode);
    }

    /**
     * Writes the Huffman codes for in as a bit stream, collapsing repeats through sendCode, and
     * stores the number of valid bits in pos[0]; in must not be empty.
     */
    private static byte[] encode(long hcode[], int[] in, int iM, int[] pos) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        long[] outBits = new long[1];
        outBits[0] = 0;
        int[] outNBits = new int[1];

        int runLength = 0;
        int currCode;
        int nextCode = in[0];

        for (int i = 1; i < in.length; i++) {
            currCode = nextCode;
            // runLength counts repeats after the first value and is capped at 255 so it fits the
            // 8-bit count; a further repeat starts a new run.
            if (currCode == in[i] && runLength < 255) {
                runLength++;
            } else {
                sendCode(hcode[currCode], runLength, hcode[iM], outBits,
                        outNBits, out);
                runLength = 0;
            }

            nextCode = in[i];
        }

        currCode = nextCode;
        // The final run is only sent here, after the loop.
        sendCode(hcode[currCode], runLength, hcode[iM], outBits, outNBits, out);

        // Then last code
        // If outNbits (nbits in iresiduate) is not divisible by 8, must add
        // padding at
        // end.
        if (outNBits[0] != 0) {
            out.write((byte) ((outBits[0] << (8 - outNBits[0])) & 0xFF));
        }

        // The last byte holds outNBits valid bits; e.g. 13 bits give 2 bytes and (2 - 1) * 8 + 5 =
        // 13.
        pos[0] = (out.size() - 1) * 8 + outNBits[0];

        return out.toByteArray();
    }

    /**
     * Keeps a bit accumulator inO with inOffset unread bits. While at least 14 bits are unread,
     * their top 14 index hdec; a short code consumes its length and emits its symbol, while a long
     * code is matched against the symbols listed in its slot, reading more bytes as needed.
     */
    private static void decode(long hcode[], HufDec[] hdec,
            ByteBuffer buffer, int nBits, int iM, int nRaw, int[] out) {
        long[] inO = new long[1];
        inO[0] = 0;
        int[] inOffset = new int[1];
        int[] outOffset = new int[1];

        while (buffer.hasRemaining()) {
            getChar(inO, inOffset, buffer);

            while (inOffset[0] >= HUF_DECBITS) {

                HufDec pl = hdec[(int) (inO[0] >>> (inOffset[0] - HUF_DECBITS))
                        & HUF_DECMASK];

                if (pl.codeLength != 0) {
                    inOffset[0] -= pl.codeLength;

                    getCode(pl.value, iM, inO, inOffset, buffer, out, outOffset,
                            nRaw);

                } else {
                    int j;

                    if (pl.longSymbols == null) {
                        throw new IllegalArgumentException(
                                "Error in Huffman-encoded data (invalid code1)");
                    }

                    for (j = 0; j < pl.value; j++) {
                        long l = length(hcode[pl.longSymbols[j]]);

                        while (inOffset[0] < l && buffer.hasRemaining()) {
                            getChar(inO, inOffset, buffer);
                        }

                        if (inOffset[0] >= l) {
                            if (((inO[0] >>> (inOffset[0] - l)) & (((long) 1 << l) - 1)) == code(hcode[pl.longSymbols[j]])) {
                                inOffset[0] -= l;
                                getCode(pl.longSymbols[j], iM, inO, inOffset,
                                        buffer, out, outOffset, nRaw);
                                break;
                            }
                        }
                    }

                    if (j == pl.value) {
                        throw new IllegalArgumentException(
                                "Error in Huffman-encoded data (invalid code2)");
                    }

                }
            }
        }
        // Drops the padding bits of the last byte; e.g. nBits = 13 gives (8 - 13) & 7 = 3.
        int i = (8 - nBits) & 7;
        inO[0] >>>= i;
        inOffset[0] -= i;

        while (inOffset[0] > 0) {

            // Fewer than 14 bits remain, so they are left-aligned into a 14-bit index; only short
            // codes can be decoded here.
            HufDec pl = hdec[(int) (inO[0] << (HUF_DECBITS - inOffset[0]))
                    & HUF_DECMASK];

            if (pl.codeLength != 0) {
                inOffset[0] -= pl.codeLength;
                getCode(pl.value, iM, inO, inOffset, buffer, out, outOffset,
                        nRaw);

            } else {

                throw new IllegalArgumentException(
                        "Error in Huffman-encoded data (invalid code)");

            }
        }

    }

    /**
     * Emits one decoded symbol at po[0]. For the run-length symbol it instead reads the next 8
     * bits as a count and repeats the previous output value that many times; symbols past nRaw are
     * dropped.
     */
    private static void getCode(int symbol, int rlc, long in[], int[] pil,
            ByteBuffer buffer, int out[], int[] po, int nRaw) {

        if (symbol == rlc) {
            if (pil[0] < 8)
                getChar(in, pil, buffer);

            pil[0] -= 8;

            int cs = (int) ((in[0] >>> pil[0]) & 0xff);

            // A run needs a previous value and must fit within nRaw; otherwise it is reported and
            // ignored.
            if (po[0] < 1 || po[0] + cs > nRaw) {
                System.err
                        .println("Error in Huffman-encoded data (decoded data are longer than expected).");
                return;
            }

            int s = out[po[0] - 1];

            // summary: repeat last, cs (next 8 bits) number of times
            while (cs-- > 0) {
                out[po[0]] = s;
                po[0]++;
            }
        } else if (po[0] < nRaw) {
            out[po[0]] = symbol;
            po[0]++;

        }
    }

    /**
     * Appends the next byte below the unread bits and counts 8 more.
     */
    private static void getChar(long[] in, int[] nIn, ByteBuffer buffer) {
        in[0] = in[0] << 8;
        in[0] |= buffer.get() & 0xFF;
        in[0] &= UNSIGNED_LONG_MASK;
        nIn[0] += 8;
    }

    /**
     * The low 6 bits of a code table entry are the code length.
     */
    private static int length(long a) {
        return (int) (a & 63);
    }

    /**
     * The bits above the length are the code.
     */
    private static long code(long a) {
        return a >> 6;
    }

    /**
     * Refills whole bytes until nBits are unread, then takes the top nBits of them; used for the
     * 6- and 8-bit table fields.
     */
    private static long getBits(int nBits, long[] in, int[] pin, ByteBuffer buffer) {
        while (pin[0] < nBits) {
            in[0] = (in[0] << 8) | ((buffer.get() & 0xFF));
            pin[0] += 8;
        }
        pin[0] -= nBits;
        long i = (in[0] >>> pin[0]) & ((1 << nBits) - 1);
        return i;
    }

    /**
     * Output code c rl+1 times, or if rl > 32 output code c followed by the
     * run-length code c0 and the 8-bit run length
     */
    private static void sendCode(long c, int rl, long c0, long in[], int inO[], ByteArrayOutputStream out) {
        if (rl > RLMIN) {
            outputCode(c, in, inO, out);
            outputCode(c0, in, inO, out);
            // getCode reads this count after the pseudo-symbol and repeats the value rl times, so
            // together with the code sent first the value appears rl + 1 times.
            outputBits(8, rl, in, inO, out);
        } else {
            while (rl-- >= 0) {
                outputCode(c, in, inO, out);
            }

        }

    }

    private static void outputCode(long code, long in[], int inO[], ByteArrayOutputStream out) {
        outputBits(length(code), code(code), in, inO, out);
    }

    /**
     * Shifts n bits of b into the accumulator and writes out the top byte while more than 8 bits
     * are pending, so up to 8 bits stay buffered between calls.
     */
    private static void outputBits(int n, long b, long in[], int[] inO, ByteArrayOutputStream out) {
        in[0] = (in[0] << n);
        inO[0] += n;
        in[0] |= b;

        while (inO[0] > 8) {
            inO[0] -= 8;
            out.write((byte) ((in[0] >> (inO[0])) & (0xFF)));
        }
    }

    /**
     * Counts the number of values/frequencies/occurrences for each code
     */
    public static void countFrequencies(long hcode[], int in[]) {
        // Clears all counts first, so hcode can be reused; each value in in then indexes hcode
        // directly.
        for (int i = 0; i < HUF_ENCSIZE; ++i) {
            hcode[i] = 0;
        }

        for (int i = 0; i < in.length; i++) {
            hcode[in[i]]++;
        }
    }

}
