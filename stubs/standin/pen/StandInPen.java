package standin.pen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BLE marker station (the "eSM-" pen station and its marker), which cannot be had
 * here. It is the device only: its state, the device-info packet it sends once notifications are on,
 * its answer to each command the app writes, its battery packet and the coordinate packets of the
 * strokes a run asks it to draw, all in the byte layout defined in
 * com.nortenix.bt.lib.PNFBLEFreeCore. Carrying the packets over GATT is the test's part.
 */
public class StandInPen {

	static final byte PACKET_PEN = 0x50;
	static final byte PACKET_INFO = 0x49;
	static final byte PACKET_ANSWER = 0x41;
	static final byte PACKET_BATTERY = 0x42;

	// marker states: 0x0F lifted, 0x51 the red sleeve
	public static final int MARKER_UP = 0x0F;
	public static final int MARKER_DOWN = 0x51;

	// samples further apart than this are split, so the parser never takes a step for a jump
	static final int MAX_STEP = 150;

	public String address = "00:11:22:33:44:55";
	public String name = "eSM-Board1";

	public int mcu1 = 3;
	public int mcu2 = 6;
	public int hwVersion = 6;
	// 0 English, 1 Korean, 6 Japanese
	public int language = 0;
	// 0 beep, 1 beep and voice
	public int audioMode = 1;
	public int audioVolume = 100;
	// 1 top, 2 left, 3 right, 4 bottom, 5 both
	public int position = 2;
	// the board in raw units
	public int boardLeft = 1450;
	public int boardTop = 44100;
	public int boardRight = 20620;
	public int boardBottom = 56150;

	public int stationBattery = 80;
	// 0 high, 1 low
	public int penBattery = 0;

	public boolean isCalibMode = false;
	public int formatCount = 0;
	// while set, the station refuses every command (answers "refused")
	public boolean isBusy = false;

	/**
	 * 'I': MCU1, MCU2, HW version, language, audio mode, volume, position, board (u16 each).
	 */
	public byte[] deviceInfo() {
		byte[] data = new byte[16];
		data[0] = PACKET_INFO;
		data[1] = (byte) mcu1;
		data[2] = (byte) mcu2;
		data[3] = (byte) hwVersion;
		data[4] = (byte) language;
		data[5] = (byte) audioMode;
		data[6] = (byte) audioVolume;
		data[7] = (byte) position;
		writeU16(data, 8, boardLeft);
		writeU16(data, 10, boardTop);
		writeU16(data, 12, boardRight);
		writeU16(data, 14, boardBottom);
		return data;
	}

	public byte[] battery() {
		return new byte[] { PACKET_BATTERY, (byte) stationBattery, (byte) penBattery };
	}

	/**
	 * Takes one command and returns the packets the station sends back (none for 'a').
	 */
	public List<byte[]> receive(byte[] command) {
		List<byte[]> out = new ArrayList<byte[]>();
		byte cmd = command[0];
		if (cmd == 'a') {
			audioMode = command[1];
			audioVolume = command[2] & 0xff;
			return out;
		}
		boolean done = !isBusy && apply(command);
		out.add(new byte[] { PACKET_ANSWER, cmd, (byte) (done ? 0 : 1) });
		return out;
	}

	boolean apply(byte[] c) {
		switch (c[0]) {
			case 'l':
				if (c[1] != 0 && c[1] != 1 && c[1] != 6) return false;
				language = c[1];
				return true;
			case 'd':
				if (c[1] == 15) formatCount++;
				return true;
			case 'n': {
				int n = c[1];
				if (n < 1 || n > 8 || c.length != n + 2) return false;
				StringBuilder alias = new StringBuilder();
				for (int i = 0; i < n; i++) {
					char ch = (char) c[2 + i];
					if (!Character.isLetterOrDigit(ch) || ch > 'z') return false;
					alias.append(ch);
				}
				name = "eSM-" + alias;
				return true;
			}
			case 's':
				isCalibMode = true;
				return true;
			case 'e':
				isCalibMode = false;
				return true;
			case 'p':
				if (c[1] < 1 || c[1] > 5) return false;
				position = c[1];
				return true;
			case '1':
				// corners 0 (top-left) and 3 (bottom-left)
				boardLeft = readU16(c, 1);
				boardTop = readU16(c, 3);
				boardBottom = readU16(c, 7);
				return true;
			case '2':
				// corners 2 (bottom-right) and 1 (top-right)
				boardRight = readU16(c, 1);
				boardBottom = readU16(c, 3);
				boardTop = readU16(c, 7);
				return true;
			default:
				return false;
		}
	}

	/**
	 * The side the pen is on as the station sees it: the left side only for a station on the
	 * right edge (position 3).
	 */
	public boolean isRightSide() {
		return position != 3;
	}

	/**
	 * The 'P' packets of one stroke through the raw points {x, y}, then the lift: marker down
	 * with the given state, points filled in so no step is longer than MAX_STEP, two samples a
	 * packet, and a lifted packet at the last point.
	 */
	public List<byte[]> stroke(int markerState, int[]... points) {
		List<int[]> samples = new ArrayList<int[]>();
		samples.add(points[0]);
		for (int i = 1; i < points.length; i++) {
			int[] a = points[i - 1];
			int[] b = points[i];
			int steps = (int) Math.ceil(Math.hypot(b[0] - a[0], b[1] - a[1]) / MAX_STEP);
			for (int s = 1; s <= steps; s++) {
				samples.add(new int[] { a[0] + (b[0] - a[0]) * s / steps, a[1] + (b[1] - a[1]) * s / steps });
			}
		}
		if (samples.size() % 2 == 1) {
			samples.add(samples.get(samples.size() - 1));
		}
		List<byte[]> out = new ArrayList<byte[]>();
		for (int i = 0; i < samples.size(); i += 2) {
			out.add(penPacket(samples.get(i), samples.get(i + 1), markerState));
		}
		int[] last = samples.get(samples.size() - 1);
		out.add(penPacket(last, last, MARKER_UP));
		return out;
	}

	/**
	 * One 'P' packet of two samples. The station measures Len_R (out from the station) and
	 * Len_L (along it); the raw point it stands for depends on where it is mounted.
	 */
	public byte[] penPacket(int[] first, int[] second, int markerState) {
		byte[] data = new byte[14];
		data[0] = PACKET_PEN;
		writeSample(data, 1, first, markerState);
		writeSample(data, 7, second, markerState);
		data[13] = 0;
		return data;
	}

	void writeSample(byte[] data, int index, int[] point, int markerState) {
		int lenR = point[0];
		int lenL = 66535 - point[1];
		if (position == 1) {
			lenR = point[1];
			lenL = point[0];
		}
		else if (position == 4) {
			lenR = 66535 - point[1];
			lenL = 66535 - point[0];
		}
		writeU16(data, index, lenR);
		writeU16(data, index + 2, lenL);
		data[index + 4] = (byte) (isRightSide() ? 0x01 : 0x00);
		data[index + 5] = (byte) markerState;
	}

	static int readU16(byte[] data, int index) {
		return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8);
	}

	static void writeU16(byte[] data, int index, int value) {
		data[index] = (byte) value;
		data[index + 1] = (byte) (value >> 8);
	}
}
