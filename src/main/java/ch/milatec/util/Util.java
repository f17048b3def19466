package ch.milatec.util;

public class Util {

	/**
	* Determines whether the bit at the given index is set within the bitMask. The bitMask
	* can be seen as a set of 32 bits, with indexes from 0..31.
	*/
	public static boolean isBitSet(int bitIndex, int bitMask) {
		// Java uses only the low five bits of a shift distance, so index 32 would act like 0; the
		// range check prevents that.
		if(bitIndex < 0 || bitIndex > 31) {
			throw new IllegalArgumentException("Illegal bitIndex value: " + bitIndex + ". Valid range: 0 - 31");
		}
		
		boolean rv = false;
		// Moves the wanted bit to position 0, e.g. isBitSet(2, 6): 6 >>> 2 = 1, so the result is
		// true.
		int shiftedMask = bitMask >>> bitIndex;
		if((shiftedMask & 0x1) == 0x1) rv = true;		// last digit is set => bit is set within bitMask
		return rv;
	}

}
