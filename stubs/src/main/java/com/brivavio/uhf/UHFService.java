package com.brivavio.uhf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class com.brivavio.uhf.UHFService (no file of it in the tree):
 * the PDT-90P UHF RFID module, with only the members the SDM calls.
 * Input: the file named by the system property "sdm.reader.tags" (else "sdm.reader.input"; UTF-8)
 * lists the tags in the reader's field, one a line: the EPC in hex (an RSSI may follow after a
 * space; it is not used here); a line that is not a tag is noise and skipped. Every inventory round
 * reads every tag listed; a tag's id is its PC word (EPC length) and EPC. The EPC bank (bank 1) is
 * CRC, PC and EPC, addressed in bytes (the EPC starts at byte 4); a write to it rewrites the tag's
 * line in the file. Tags have no access password (all zero). The module has no temperature sensor
 * (getTemperature gives null). Its firmware version is the system property "sdm.reader.firmware"
 * (none when not set).
 */
public class UHFService {
	private static final String[] REGIONS = {"FCC", "ETSI", "CHN", "JPN", "KOR"};
	private static UHFService sInstance;

	private boolean mOpen = false;
	private boolean mInventory = false;
	private int mPower = 30;
	private String mRegion = "FCC";

	private UHFService() {
	}

	public static synchronized UHFService getInstance() {
		if (sInstance == null) sInstance = new UHFService();
		return sInstance;
	}

	public boolean open() {
		mOpen = true;
		return true;
	}

	public void close() {
		mInventory = false;
		mOpen = false;
	}

	public String getFirmwareVersion() {
		return mOpen ? System.getProperty("sdm.reader.firmware") : null;
	}

	public int getPower() {
		return mOpen ? mPower : 0;
	}

	/** 0 to 30 dBm. */
	public boolean setPower(int power) {
		if (!mOpen || power < 0 || power > 30) return false;
		mPower = power;
		return true;
	}

	public String getRegion() {
		return mOpen ? mRegion : null;
	}

	public boolean setRegion(String region) {
		for (String r : REGIONS) {
			if (mOpen && r.equals(region)) {
				mRegion = region;
				return true;
			}
		}
		return false;
	}

	public String getTemperature() {
		return null;
	}

	public boolean inventoryStart() {
		if (!mOpen) return false;
		mInventory = true;
		return true;
	}

	public boolean inventoryStop() {
		if (!mOpen) return false;
		mInventory = false;
		return true;
	}

	/** The tags read in this round of a started inventory (none when it is not started). */
	public List<EPC> getTagIDs() {
		List<EPC> list = new ArrayList<>();
		if (!mInventory) return list;
		for (String epc : readField()) {
			EPC tag = new EPC();
			tag.id = toHex(epcBank(hexToBytes(epc)), 2, -1);
			list.add(tag);
		}
		return list;
	}

	/** Reads one tag into epc; false when the field is empty. The timeout is not waited out. */
	public boolean inventoryOnce(EPC epc, int timeout) {
		List<String> field = readField();
		if (!mOpen || field.isEmpty()) return false;
		epc.id = toHex(epcBank(hexToBytes(field.get(0))), 2, -1);
		return true;
	}

	/**
	 * Reads len bytes from byte address offset of the bank into data, from the tag whose EPC (or PC
	 * and EPC) is epc, or the first tag when epc is null or empty. Only bank 1 is held.
	 */
	public boolean readTagData(byte[] epc, byte[] pwd, int bank, int offset, int len, byte[] data) {
		int index = findTag(epc, pwd, bank);
		if (index < 0) return false;
		byte[] mem = epcBank(hexToBytes(readField().get(index)));
		if (offset < 0 || offset + len > mem.length || len > data.length) return false;
		System.arraycopy(mem, offset, data, 0, len);
		return true;
	}

	/** Writes len bytes of data at byte address offset (4 or more) of bank 1 of the tag, as readTagData finds it. */
	public boolean writeTagData(byte[] epc, byte[] pwd, int bank, int offset, int len, byte[] data) {
		int index = findTag(epc, pwd, bank);
		if (index < 0 || offset < 4 || len > data.length) return false;
		List<String> field = readField();
		byte[] old = hexToBytes(field.get(index));
		byte[] neu = new byte[Math.max(old.length, offset - 4 + len)];
		System.arraycopy(old, 0, neu, 0, old.length);
		System.arraycopy(data, 0, neu, offset - 4, len);
		try {
			// the index-th tag line gets the new EPC; the rest of the file stays as it is
			String path = System.getProperty("sdm.reader.tags", System.getProperty("sdm.reader.input"));
			List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
			for (int i = 0, tag = -1; i < lines.size(); i++) {
				String line = lines.get(i).trim(), lineEpc = line.split("\\s+")[0];
				if (lineEpc.matches("([0-9A-Fa-f]{2})+") && ++tag == index) {
					lines.set(i, toHex(neu, 0, -1) + line.substring(lineEpc.length()));
				}
			}
			Files.write(Paths.get(path), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private int findTag(byte[] epc, byte[] pwd, int bank) {
		if (!mOpen || bank != 1) return -1;
		if (pwd != null) {
			for (byte b : pwd) if (b != 0) return -1;
		}
		List<String> field = readField();
		for (int i = 0; i < field.size(); i++) {
			if (epc == null || epc.length == 0) return i;
			String hex = toHex(epc, 0, -1);
			String tag = field.get(i);
			if (hex.equals(tag) || hex.equals(toHex(epcBank(hexToBytes(tag)), 2, -1))) return i;
		}
		return -1;
	}

	/** CRC-16, PC word and EPC, as bank 1 of a Gen2 tag holds them. */
	private static byte[] epcBank(byte[] epc) {
		int words = (epc.length + 1) / 2;
		byte[] mem = new byte[4 + words * 2];
		mem[2] = (byte) (words << 3);
		System.arraycopy(epc, 0, mem, 4, epc.length);
		int crc = 0xFFFF;
		for (int i = 2; i < mem.length; i++) {
			crc ^= (mem[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		crc = ~crc & 0xFFFF;
		mem[0] = (byte) (crc >> 8);
		mem[1] = (byte) crc;
		return mem;
	}

	private static String toHex(byte[] b, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < (to < 0 ? b.length : to); i++) sb.append(String.format("%02X", b[i] & 0xFF));
		return sb.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** The EPCs (upper-case hex) of the tags listed in the input file. */
	private static List<String> readField() {
		List<String> tags = new ArrayList<>();
		String path = System.getProperty("sdm.reader.tags", System.getProperty("sdm.reader.input"));
		try {
			if (path != null) {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					String[] cols = line.trim().split("\\s+");
					if (cols[0].matches("([0-9A-Fa-f]{2})+")) tags.add(cols[0].toUpperCase());
				}
			}
		} catch (IOException e) {
			// no field
		}
		return tags;
	}
}
