package Core;

/**
 * Stands in for the project's own string encoding, which is not reproduced here: decode and encode
 * hand the bytes back unchanged, so encoded texts stay encoded.
 */
public final class Codec {

	public Codec() {
	}

	/** The key of the real encoding; unused by this stand-in. */
	public Codec(byte[] key) {
	}

	/**
	 * Returns the very array it was given, so changing the result changes the input.
	 */
	public byte[] decode(byte[] data) {
		return data;
	}

	public byte[] encode(byte[] data) {
		return data;
	}
}
