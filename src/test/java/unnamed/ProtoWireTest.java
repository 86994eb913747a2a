package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The protocol-buffers wire format that every message to and from the server goes through. */
public class ProtoWireTest {

	@Test
	public void messageWrittenByProtoWriterReadsBackField() throws ProtoException {
		ProtoWriter inner = ProtoWriter.newInstance();
		// Cyrillic text takes two bytes per letter in UTF-8.
		inner.writeString(1, "Тысяча");
		ProtoWriter w = ProtoWriter.newInstance();
		// 300 needs two varint bytes.
		w.writeInt32(1, 300);
		w.writeInt32(2, -5);
		// This value lies beyond 32 bits.
		w.writeInt64(3, 1L << 40);
		w.writeBool(4, true);
		w.writeByteArray(5, inner.toByteArray());
		// Field 9 is never read. It is skipped below, and nothing may follow it.
		w.writeUInt32(9, 7);

		ProtoReader r = ProtoReader.wrap(w.toByteArray());
		assertEquals(1 << 3, r.readTag());
		assertEquals(300, r.readInt32());
		assertEquals(2 << 3, r.readTag());
		assertEquals(-5, r.readInt32());
		assertEquals(3 << 3, r.readTag());
		assertEquals(1L << 40, r.readInt64());
		assertEquals(4 << 3, r.readTag());
		assertTrue(r.readBool());
		assertEquals(5 << 3 | 2, r.readTag());
		ProtoReader nested = ProtoReader.wrap(r.readByteArray());
		assertEquals(1 << 3 | 2, nested.readTag());
		assertEquals("Тысяча", nested.readString());
		int tag = r.readTag();
		r.skipField(tag);
		assertEquals("end of message", 0, r.readTag());
	}

	@Test
	public void unknownFieldsAreSkippedAndBadInputIsRefused() throws ProtoException {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeBytes(7, new byte[] {1, 2, 3});
		w.writeInt32(8, 42);
		byte[] data = w.toByteArray();
		ProtoReader r = ProtoReader.wrap(data);
		// The length-delimited field 7 is skipped as a whole, so the next tag is field 8's.
		r.skipField(r.readTag());
		assertEquals(8 << 3, r.readTag());
		assertEquals(42, r.readInt32());

		// The first four bytes are field 7's tag, its length 3 and only two of its bytes, so the
		// declared length runs past the end.
		byte[] cut = new byte[4];
		System.arraycopy(data, 0, cut, 0, cut.length);
		ProtoReader truncated = ProtoReader.wrap(cut);
		truncated.readTag();
		try {
			truncated.readBytes();
			fail("a length past the end of the message must be refused");
		} catch (ProtoException expected) {
		}
		try {
			// A zero tag inside the data is an error, unlike the 0 returned at the end of the
			// data.
			ProtoReader.wrap(new byte[] {0}).readTag();
			fail("tag zero must be refused");
		} catch (ProtoException expected) {
		}
	}

	/** A string with a character outside the BMP (an emoji, four bytes in UTF-8) reads back as written. */
	@Test
	public void stringWithEmojiReadsBack() throws ProtoException {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, "hi \uD83D\uDE00");
		ProtoReader r = ProtoReader.wrap(w.toByteArray());
		assertEquals(1 << 3 | 2, r.readTag());
		assertEquals("hi \uD83D\uDE00", r.readString());
	}
}
