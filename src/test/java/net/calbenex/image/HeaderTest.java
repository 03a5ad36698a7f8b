/*
 * Checks that a header survives a write through OutputFile and a read through InputFile with many
 * standard attributes, a preview image, a double and an attribute of unregistered type, and that
 * getBufferSize matches exactly what write puts into a buffer, with the offset table at its end.
 */
package net.calbenex.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.calbenex.attributes.Attribute;
import net.calbenex.attributes.DoubleAttribute;
import net.calbenex.attributes.OpaqueAttribute;
import net.calbenex.attributes.PreviewImageAttribute;
import net.calbenex.attributes.StandardAttributes;
import net.calbenex.color.Chromaticities;
import net.calbenex.io.FrameBuffer;
import net.calbenex.io.InputFile;
import net.calbenex.io.OutputFile;
import net.calbenex.math.M44f;

public class HeaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void attributesComeBackAfterAWriteAndARead() throws IOException {
		Header header = new Header(8, 4);
		// Owner and multiView hold non-ASCII characters and must read back equal to what was
		// written.
		StandardAttributes.setOwner(header, "Jürgen");
		StandardAttributes.setComments(header, "a comment");
		StandardAttributes.setMultiView(header, Arrays.asList("léft", "right"));
		// 24f is stored as a rational and must read back as 24/1, as the n and d checks below
		// expect.
		StandardAttributes.setFramesPerSecond(header, 24f);
		StandardAttributes.setChromaticities(header, Chromaticities.getRec709());
		StandardAttributes.setEnvmap(header, EnvMap.ENVMAP_CUBE);
		TimeCode timeCode = new TimeCode();
		// Both words use high bits; 0xfedcba98 has its top bit set, so it must come back as the
		// same positive long.
		timeCode.time = 0x12345678L;
		timeCode.user = 0xfedcba98L;
		StandardAttributes.setTimeCode(header, timeCode);
		KeyCode keyCode = new KeyCode();
		keyCode.filmMfcCode = 1;
		keyCode.perfsPerCount = 64;
		StandardAttributes.setKeyCode(header, keyCode);
		M44f worldToCamera = new M44f();
		worldToCamera.m[3][0] = 2.5f;
		StandardAttributes.setWorldToCamera(header, worldToCamera);
		PreviewImage preview = new PreviewImage();
		preview.width = 2;
		preview.height = 1;
		// Two pixels of four bytes each; the last byte is negative to cover byte values above 127.
		preview.pixelData = new byte[] { 1, 2, 3, 4, 5, 6, 7, -8 };
		header.insert("preview", new PreviewImageAttribute(preview));
		StandardAttributes.addAttribute(header, "myDouble", new DoubleAttribute(0.125));
		// No class is registered for the type name mytype, so Header.readFrom keeps its bytes in
		// an OpaqueAttribute.
		byte[] opaque = { 9, 0, 7 };
		header.insert("myOpaque", new OpaqueAttribute("mytype", opaque));

		String file = tmp.newFile().getPath();
		OutputFile out = new OutputFile(file, header);
		FrameBuffer fb = new FrameBuffer(header.getDataWindow());
		// The R channel is sized [height][width] for the 8 by 4 data window.
		fb.setChannel("R", new float[4][8]);
		out.setFrameBuffer(fb);
		out.writePixels();
		out.close();

		Header back = new InputFile(file).getHeader();
		assertEquals("Jürgen", StandardAttributes.getOwner(back));
		assertEquals("a comment", StandardAttributes.getComments(back));
		assertEquals(Arrays.asList("léft", "right"), StandardAttributes.getMultiView(back));
		assertEquals(24, StandardAttributes.getFramesPerSecond(back).n);
		assertEquals(1, StandardAttributes.getFramesPerSecond(back).d);
		assertEquals(Chromaticities.getRec709().toString(), StandardAttributes.getChromaticities(back).toString());
		assertEquals(0.3127f, StandardAttributes.getChromaticities(back).white.x, 0);
		assertEquals(EnvMap.ENVMAP_CUBE, StandardAttributes.getEnvmap(back));
		assertEquals(0x12345678L, StandardAttributes.getTimeCode(back).time);
		assertEquals(0xfedcba98L, StandardAttributes.getTimeCode(back).user);
		assertEquals(64, StandardAttributes.getKeyCode(back).perfsPerCount);
		assertEquals(2.5f, StandardAttributes.getWorldToCamera(back).m[3][0], 0);
		PreviewImage previewBack = (PreviewImage) back.findAttribute("preview").getValue();
		assertArrayEquals(preview.pixelData, previewBack.pixelData);
		assertEquals(0.125, (Double) back.findAttribute("myDouble").getValue(), 0);
		Attribute unknown = back.findAttribute("myOpaque");
		assertTrue(unknown instanceof OpaqueAttribute);
		assertEquals("mytype", unknown.getTypeName());
		assertArrayEquals(opaque, (byte[]) unknown.getValue());
		// the standard attributes of the header are still in place after the ones above
		assertEquals("(0 0) - (7 3)", back.getDataWindow().toString());
		assertEquals(1, back.getChannels().size());
	}

	@Test
	public void theBufferSizeIsWhatWriteUses() {
		Header header = new Header(3, 2);
		StandardAttributes.setOwner(header, "me");
		// prepareOffsets must run first, since getBufferSize and write both use the offsets field
		// it sets.
		header.prepareOffsets();
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(header.getBufferSize());
		// 8 is the file position of the buffer, as if the header followed the 4-byte magic number
		// and 4-byte version that readFrom reads first.
		header.write(buffer, 8);
		// Write must fill the buffer exactly, so its position ends at the capacity that
		// getBufferSize gave.
		assertEquals(buffer.capacity(), buffer.position());
		// the offset table (2 scan lines) is the last 16 bytes and knows its file position
		assertEquals(8 + buffer.capacity() - 16, header.offsets.getOffsetPosition());
	}
}
