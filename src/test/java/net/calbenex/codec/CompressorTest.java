/*
 * Checks that Compressor.newCompressor picks the PIZ compressor for a header's channels, that it
 * packs one block smaller and to the same bytes as a compressor built straight from the channel
 * list, and that it restores the block; also that Huffman coding of an empty array writes no
 * bytes.
 */
package net.calbenex.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import net.calbenex.channels.HalfChannel1x1;
import net.calbenex.codec.piz.Huf;
import net.calbenex.image.Header;
import net.calbenex.math.Box2i;

public class CompressorTest {

	@Test
	public void newCompressorIsTheCompressorOfTheHeadersChannels() throws IOException {
		Header header = new Header(16, 32);
		header.getChannels().add("H", new HalfChannel1x1(false));
		Compressor compressor = Compressor.newCompressor(Compression.PIZ_COMPRESSION, 0, header);
		assertTrue(compressor instanceof PIZCompressor);

		Box2i block = compressor.getLineBox(header.getDataWindow(), 0);
		byte[] raw = new byte[compressor.getDataSize(block)];
		// Only the high byte of each 2-byte sample is set, and it changes once every 64 bytes and
		// cycles through 8 values, so the block is repetitive enough to pack below its raw size.
		for (int i = 0; i < raw.length; i += 2)
			raw[i + 1] = (byte) (0x38 + (i / 64) % 8);
		// Each compress call gets its own copy, so raw keeps its original bytes for the final
		// comparison with uncompress.
		byte[] packed = compressor.compress(raw.clone(), block);
		assertTrue(packed.length < raw.length);
		Compressor reference = Compressor.createCompressor(Compression.PIZ_COMPRESSION, header.getChannels());
		assertArrayEquals(reference.compress(raw.clone(), block), packed);
		assertArrayEquals(raw, compressor.uncompress(packed, block));
	}

	@Test
	public void huffmanCodingOfNothingWritesNothing() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(0, Huf.compress(new int[0], out));
		assertEquals(0, out.size());
	}
}
