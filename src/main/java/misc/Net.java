package misc;

/**
 * Byte helpers for the inverter's characteristic payloads, whose numbers are little-endian:
 * byte2short reads two bytes big-endian and h2l_short swaps them.
 */
public class Net {

	public static short byte2short(byte[] b, int off) {
		return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
	}

	public static short h2l_short(short s) {
		return (short) (((s & 0xff) << 8) | ((s >> 8) & 0xff));
	}

	/** {high, low}: callers store temp[1] first to write little-endian. */
	public static byte[] short2byte(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] hex2bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String byte2HexStr(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}

	public static String byte2HexStrSpace(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			if (s.length() > 0) {
				s.append(' ');
			}
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}
}
