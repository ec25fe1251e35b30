package com.up.ads.strings;

import com.up.ads.report.keys.StringDecoder;

/** Encoded string constants, decoded on demand by {@link StringDecoder}. */
class StringTable1 {
	/**
	 * Each getter builds a new array on every call and decodes it again. Nothing is cached, so a
	 * caller that reads a value often should keep the returned string.
	 */
	static String getString01() {
		int[] str = new int[]{94989342, 97792190, 30643285, 97263327, 67953285, 46814460, 20013348, 23415485, 59628928, 94917819, 58253345, 45309549};
		// The array and the number beside it go to the decoder together. Replace them as a pair,
		// never one alone.
		return StringDecoder.decode(str, 27);
	}

	static String getString02() {
		int[] str = new int[]{93971063, 8734464, 58563333, 17403321, 99089909, 6116660, 88641061};
		return StringDecoder.decode(str, 263);
	}

	static String getString03() {
		int[] str = new int[]{76967266, 97068920, 48188800, 39461107, 59525475, 45052236, 98913303, 76927798, 22461061};
		return StringDecoder.decode(str, 349);
	}

	static String getString04() {
		int[] str = new int[]{99721038, 13045560, 78997700, 66984464, 77013315, 95705500, 6589549};
		return StringDecoder.decode(str, 482);
	}

	static String getString05() {
		int[] str = new int[]{80579423, 46806378, 88515580, 11747777, 68512214, 74292202, 31049990, 37134244};
		return StringDecoder.decode(str, 430);
	}

	static String getString06() {
		int[] str = new int[]{9257266, 25505485, 4282200, 34881116, 89181061};
		return StringDecoder.decode(str, 40);
	}

	static String getString07() {
		int[] str = new int[]{21598304, 37798776, 73854408, 37172204, 71892190, 99335525, 358880, 49733306, 32811111, 39487427};
		return StringDecoder.decode(str, 460);
	}

	static String getString08() {
		int[] str = new int[]{46639855, 42083285, 6124388, 3134440, 81851100, 64747798, 69068888, 78204420, 2142200, 35162190, 40612210, 1208800};
		return StringDecoder.decode(str, 97);
	}

	static String getString09() {
		int[] str = new int[]{144380, 31559855, 89709972, 75623333, 82733297, 5532194, 66702232, 21781105, 89119999, 56411110};
		return StringDecoder.decode(str, 239);
	}

	static String getString10() {
		int[] str = new int[]{94781095, 86199855, 46655495, 31266666, 11135550, 33502204, 95897735, 181103, 66759855, 63371118, 46129909, 3263342};
		return StringDecoder.decode(str, 309);
	}

	/**
	 * The getters are not in numeric order: getString20 sits between 10 and 12. Find a getter by
	 * its name, not by its place in the file.
	 */
	static String getString20() {
		int[] str = new int[]{3553285, 19991095, 15398776, 44021100, 79511115};
		return StringDecoder.decode(str, 461);
	}

	static String getString12() {
		int[] str = new int[]{71803285, 20142190, 29532200, 98512242, 86101110, 70131097, 82178872, 98015525, 52232198, 26329855, 47214428, 74214404, 46047847};
		return StringDecoder.decode(str, 224);
	}

	static String getString13() {
		// getString03 passes the same number, 349, with a different array. The number alone does
		// not pick out a string.
		int[] str = new int[]{5571095, 5119855, 66388864, 55201111, 64408776, 69533300, 14898760, 67637812, 55711105, 47966654, 21847707};
		return StringDecoder.decode(str, 349);
	}

	static String getString18() {
		int[] str = new int[]{46734304, 52805395, 21635325, 40109612};
		return StringDecoder.decode(str, 51);
	}

	static String getString15() {
		int[] str = new int[]{46262152, 68376474, 98409585, 35767476, 88412158, 91448600};
		return StringDecoder.decode(str, 410);
	}

	static String getString11() {
		int[] str = new int[]{16409684, 86088632, 19616390, 58744272, 56658624, 38761079, 22943225};
		return StringDecoder.decode(str, 182);
	}

	static String getString14() {
		int[] str = new int[]{14919855, 27103285, 47726582, 13819900, 16676570, 19688840, 89654400};
		return StringDecoder.decode(str, 377);
	}

	static String getString16() {
		int[] str = new int[]{39319855, 879855, 10239873, 31638800, 58998760, 33613345, 62614464, 26179873, 42016696, 54426702, 59371115};
		return StringDecoder.decode(str, 398);
	}

	static String getString19() {
		int[] str = new int[]{18433285, 55627665, 45098776, 74072204, 14142204, 80534380, 40159945, 83176660, 1745510, 99275555};
		return StringDecoder.decode(str, 132);
	}

	static String getString17() {
		int[] str = new int[]{4088760, 428760, 31525570, 34125505, 5966678, 79183285, 60909945, 8177700};
		return StringDecoder.decode(str, 55);
	}

}
