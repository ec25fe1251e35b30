package com.up.ads.strings;

import com.up.ads.report.keys.StringDecoder;

/** Encoded string constants, decoded on demand by {@link StringDecoder}. */
class StringTable2 {
	/**
	 * Every StringTable class has the same getter names, all static and package-private. A call
	 * has to name the class to get the intended value.
	 */
	static String getString01() {
		int[] str = new int[]{72753291, 58683300, 91642190, 74445585, 71116660, 7528840, 56931116, 48844380, 30397735, 69874400};
		return StringDecoder.decode(str, 266);
	}

	static String getString02() {
		int[] str = new int[]{96078776, 88408896, 98143336, 10718760, 79359945, 80171100};
		return StringDecoder.decode(str, 70);
	}

	static String getString03() {
		int[] str = new int[]{40174488, 78517777, 74758880, 46686606, 48517665, 91926630, 19398800};
		return StringDecoder.decode(str, 216);
	}

	static String getString04() {
		int[] str = new int[]{17661114, 96702202, 65874476, 32111097, 23657798, 4411100, 56986570, 46504420, 39706600};
		return StringDecoder.decode(str, 132);
	}

	static String getString05() {
		int[] str = new int[]{73775560, 41348864, 92951097, 83422198, 30717707, 78283327, 74033303, 4883330, 1514464, 22482190, 99465525, 32754400};
		return StringDecoder.decode(str, 236);
	}

	static String getString06() {
		int[] str = new int[]{90022236, 25915585, 39411110, 35772206, 532216, 60585505, 69007665, 5843315, 72216600, 67884460};
		return StringDecoder.decode(str, 449);
	}

	static String getString07() {
		int[] str = new int[]{50299873, 98457784, 86535560, 80863285, 11596690, 64406630, 36748824, 74181110};
		return StringDecoder.decode(str, 109);
	}

	static String getString08() {
		int[] str = new int[]{70717679, 53754408, 48749918, 83096570, 36213348, 70655580, 2006648};
		return StringDecoder.decode(str, 336);
	}

	static String getString09() {
		int[] str = new int[]{86951097, 34195560, 14816630, 84824380, 93482214, 42602202, 61881121};
		// getString17 below also passes 588, but with a different array. A shared number does not
		// mean a shared result.
		return StringDecoder.decode(str, 588);
	}

	static String getString10() {
		int[] str = new int[]{47408920, 17797784, 56867777, 49204464, 90797665, 82326630, 50365500};
		return StringDecoder.decode(str, 191);
	}

	/**
	 * From here the numbering runs 17, 12, 13, 18, 15, 11, 14, 16, 19, 20. Adding or moving a
	 * getter is safe only by name, not by position.
	 */
	static String getString17() {
		int[] str = new int[]{7593327, 12495505, 52159900, 53126630, 10096582, 53184380, 21626630, 58149900};
		return StringDecoder.decode(str, 588);
	}

	static String getString12() {
		int[] str = new int[]{22323336, 23297819, 29097686, 19932216, 79517735, 20537805, 44648832, 25543303, 80444456, 17575475, 15106630, 86135500};
		return StringDecoder.decode(str, 180);
	}

	static String getString13() {
		int[] str = new int[]{53796582, 8063300, 96763297, 35182222, 39076648, 37955555, 54743330, 38746726, 28739855, 11203315, 92549900, 83834460};
		return StringDecoder.decode(str, 222);
	}

	static String getString18() {
		int[] str = new int[]{73058920, 39595500, 57569963, 39491095, 38146642, 48531101, 60252242};
		return StringDecoder.decode(str, 280);
	}

	static String getString15() {
		int[] str = new int[]{46385495, 82624432, 94165525, 72411101, 48779990, 99701116, 57042190, 65373315, 32605500};
		return StringDecoder.decode(str, 212);
	}

	static String getString11() {
		int[] str = new int[]{91548920, 26871112, 9234388, 91325495, 53035505, 43058760, 88044420, 20598800};
		return StringDecoder.decode(str, 592);
	}

	static String getString14() {
		int[] str = new int[]{70889972, 35461111, 13098792, 66219873, 46004464, 62572210, 5304444, 71835550};
		return StringDecoder.decode(str, 88);
	}

	static String getString16() {
		int[] str = new int[]{22571115, 26841108, 2503333, 49374464, 65931095, 12978840, 50543300};
		// 461 is also the number in StringTable1.getString20, so numbers repeat across classes as
		// well as within one.
		return StringDecoder.decode(str, 461);
	}

	static String getString19() {
		int[] str = new int[]{35336702, 20409990, 47338840, 70757812, 64269855, 91008840, 48991100};
		return StringDecoder.decode(str, 331);
	}

	static String getString20() {
		int[] str = new int[]{31606666, 29047784, 60213303, 56044440, 98874380, 42391105, 50302190, 92088784};
		return StringDecoder.decode(str, 551);
	}

}
