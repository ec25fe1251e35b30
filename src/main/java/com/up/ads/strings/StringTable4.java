package com.up.ads.strings;

import com.up.ads.report.keys.StringDecoder;

/** Encoded string constants, decoded on demand by {@link StringDecoder}. */
class StringTable4 {
	/**
	 * Array lengths here run from three values (getString03 and getString06) to twenty-three
	 * (getString17). Each call allocates and decodes again, with no caching between calls.
	 */
	static String getString01() {
		int[] str = new int[]{40157791, 2883360, 42126720, 40096726, 44608760, 39165580, 2641114, 64662194, 29157693, 34861101, 3887665, 70118792, 6568832, 7042202, 68804396, 87121107};
		return StringDecoder.decode(str, 584);
	}

	static String getString02() {
		int[] str = new int[]{6899999, 42091110, 22522216, 39284420, 66854440, 6808808, 45335475, 22511100, 59472202, 98987686, 11752234, 81128824, 86353285, 15785570, 63162202, 71636672, 73266666, 44124456, 18237812};
		return StringDecoder.decode(str, 531);
	}

	static String getString03() {
		// Three values is the shortest array in any of the tables. Keep it paired with 513 as
		// written.
		int[] str = new int[]{7233348, 49235580, 57723324};
		return StringDecoder.decode(str, 513);
	}

	static String getString04() {
		int[] str = new int[]{39122216, 44494444, 95686618, 51677665, 97384432, 88776606, 89165590, 6845505, 8985540};
		return StringDecoder.decode(str, 208);
	}

	static String getString05() {
		int[] str = new int[]{57973333, 47096672, 93024404, 84198880, 79955475, 98584456, 13589909, 85954448, 75687777, 84854456, 23388928, 2755525, 80676660, 9744412};
		return StringDecoder.decode(str, 479);
	}

	static String getString06() {
		int[] str = new int[]{10544472, 55981101, 9377798};
		return StringDecoder.decode(str, 142);
	}

	static String getString07() {
		// getString12 passes the same number, 530, with a different array. Changing one of the two
		// arrays leaves the other getter untouched.
		int[] str = new int[]{15301097, 70152220, 42638776, 38472216, 37662242, 97957805, 11329945, 49555575, 58073285, 74283315, 24046660, 10842210, 79221116};
		return StringDecoder.decode(str, 530);
	}

	static String getString08() {
		int[] str = new int[]{54974448, 18597798, 2997777, 13398800, 25845585, 73417693, 39757812, 74628760, 70756630, 28998800};
		return StringDecoder.decode(str, 174);
	}

	static String getString09() {
		int[] str = new int[]{58884396, 93506624, 15678776, 34308880, 26786660, 24242202, 48844432, 75497665, 82233315, 878800};
		return StringDecoder.decode(str, 207);
	}

	static String getString10() {
		int[] str = new int[]{95843324, 53992222, 16425495, 59574388, 70902216, 53417665, 32561100, 52111097, 20625580, 94925485, 618760, 99758840, 10746660, 59835510, 51263333};
		return StringDecoder.decode(str, 178);
	}

	static String getString17() {
		// This is the longest array across the four classes. Like the rest, it is rebuilt on each
		// call, so a caller that needs the result repeatedly should hold on to it.
		int[] str = new int[]{63609900, 51016582, 40813348, 92141097, 77381095, 5799972, 25217777, 98052198, 60327679, 31813324, 8549855, 77198776, 46449900, 95419855, 42335525, 28048880, 25389918, 40159999, 66332190, 72877812, 93125505, 6847840, 19308928};
		// 222 is also the number in StringTable2.getString13. Matching numbers across classes do
		// not tie the two results together.
		return StringDecoder.decode(str, 222);
	}

	static String getString12() {
		int[] str = new int[]{79425475, 55155390, 94319621, 71015435, 93613285, 92427581, 68345340, 4599675, 46607665, 74301073, 72186468, 34691073, 86516504};
		return StringDecoder.decode(str, 530);
	}

	static String getString13() {
		int[] str = new int[]{88983285, 56304312, 51609621, 8234348, 45313285, 95587469, 55022140, 61736426, 18082190, 22932136, 58706456, 89111068};
		return StringDecoder.decode(str, 488);
	}

	static String getString18() {
		int[] str = new int[]{80445475, 39928760, 13066594, 28723333, 21951117, 76824440, 87771116};
		return StringDecoder.decode(str, 94);
	}

	static String getString15() {
		int[] str = new int[]{6594380, 82864312, 23473207, 51874348, 68702190, 52759603, 86646420, 96755355, 63534380, 31879612, 50995380, 82358544, 17886474, 31193225};
		return StringDecoder.decode(str, 37);
	}

	static String getString11() {
		int[] str = new int[]{46418760, 70825390, 93665345, 21112174, 81194380, 30179603, 32287490, 11562142, 80919855, 38664272, 98027532, 944272, 45142156, 43895395, 3672150};
		return StringDecoder.decode(str, 472);
	}

	static String getString14() {
		int[] str = new int[]{56182190, 80806468, 26117483, 52013261, 14521095, 8067595, 21852166, 56266414, 33369612, 77697665, 65348544, 13436414, 73786420, 83341065, 95211085, 41397532, 73575420};
		return StringDecoder.decode(str, 188);
	}

	static String getString16() {
		int[] str = new int[]{68648800, 65513291, 86932232, 76043291};
		return StringDecoder.decode(str, 110);
	}

	static String getString19() {
		int[] str = new int[]{25896690, 4103348, 1846582, 92674464, 81421117, 83263345};
		return StringDecoder.decode(str, 548);
	}

	static String getString20() {
		int[] str = new int[]{11512194, 66439891, 48499891, 46987777, 64873351, 78413330, 66056696, 89051095, 57532210, 86009900};
		return StringDecoder.decode(str, 192);
	}

}
