package com.up.ads.strings;

import com.up.ads.report.keys.StringDecoder;

/** Encoded string constants, decoded on demand by {@link StringDecoder}. */
class StringTable3 {
	/**
	 * Arrays in this class range from four values (getString14) to nineteen (getString12). Each is
	 * allocated again on every call, so a longer one costs more on each read.
	 */
	static String getString01() {
		int[] str = new int[]{70366570, 46707546, 25349621, 72125435, 44532190, 31586438, 10621076, 68569855, 45264292, 77326498, 66954328, 2593207, 37012130, 7294272, 56845445};
		// The array and this number were produced together for the decoder. Editing either one by
		// itself breaks the pairing that the other relies on.
		return StringDecoder.decode(str, 290);
	}

	static String getString02() {
		int[] str = new int[]{54331095, 55219855, 62878776, 7787714, 75576612, 23921095, 53065570, 62824404, 27424388, 22205500, 86985605};
		return StringDecoder.decode(str, 443);
	}

	static String getString03() {
		int[] str = new int[]{2819855, 1348624, 74498552, 75519783, 1493285, 51678584, 1452152, 33524380, 55166498, 70607504, 46833237, 3454348};
		return StringDecoder.decode(str, 169);
	}

	static String getString04() {
		int[] str = new int[]{57682190, 25166570, 64061114, 46271101, 37031115, 45085475, 58638928, 51748968, 24464448, 17861101};
		return StringDecoder.decode(str, 137);
	}

	static String getString05() {
		int[] str = new int[]{30894380, 17059702, 516414, 55838696, 76864380, 62563219, 56561076, 49452190, 15126498, 9838576, 33613237, 77503261, 44231095, 93387574, 35329621, 26734332};
		return StringDecoder.decode(str, 239);
	}

	static String getString06() {
		int[] str = new int[]{11288760, 23868760, 9244388, 12163300, 24954380, 36245580, 28405605, 58052224, 90352202};
		return StringDecoder.decode(str, 575);
	}

	static String getString07() {
		int[] str = new int[]{61631105, 16437770, 30667812, 33976606, 91062228, 71272230, 2776696, 24301105, 41963348, 86232210, 51155485, 46687756};
		return StringDecoder.decode(str, 270);
	}

	static String getString08() {
		int[] str = new int[]{34192190, 99853234, 83064276, 85858696, 41526570, 42901073, 32455380, 23775475, 70624268, 93867532, 11331073, 9198536, 64862150};
		return StringDecoder.decode(str, 586);
	}

	static String getString09() {
		int[] str = new int[]{74671099, 59191115, 90127665, 61342198, 59214432, 3973333, 74444460, 70641101};
		// Only this file and getString16 pass numbers below 100.
		return StringDecoder.decode(str, 29);
	}

	static String getString10() {
		int[] str = new int[]{79086666, 56612220, 96006648, 86085605, 66834380, 80023357, 94102210, 92428816, 86996630};
		return StringDecoder.decode(str, 374);
	}

	static String getString17() {
		int[] str = new int[]{47354400, 82156606, 76428864, 3648776, 53871121, 50316570, 37034460, 53058832, 64698888, 21941119};
		return StringDecoder.decode(str, 582);
	}

	static String getString12() {
		int[] str = new int[]{3474460, 15228832, 33851111, 85294476, 98136570, 29462194, 80245500, 12296570, 25893300, 12671097, 92608840, 29197756, 9774484, 48388760, 74522232, 60652210, 16658872, 89723303, 48478920};
		return StringDecoder.decode(str, 369);
	}

	static String getString13() {
		int[] str = new int[]{24625575, 15514416, 12306666, 9438952, 96629855, 94595555, 20413342, 38832200, 23209909, 43077798};
		return StringDecoder.decode(str, 350);
	}

	static String getString18() {
		int[] str = new int[]{69186654, 13656630, 73613330, 73302190, 40717798, 91093303, 33704476, 55171097, 51423342, 38935500, 21821095, 79864464, 47109945, 55419981, 1316606};
		return StringDecoder.decode(str, 250);
	}

	static String getString15() {
		int[] str = new int[]{45973315, 486660, 10398840, 24796696, 67825475, 27801110, 61245585, 65673327, 14084392, 65552202, 76795570};
		return StringDecoder.decode(str, 120);
	}

	static String getString11() {
		int[] str = new int[]{50446690, 75092208, 65308888, 41915595, 54251095, 59756582, 24878800};
		return StringDecoder.decode(str, 247);
	}

	/**
	 * At four values this is the shortest array in the class. A short array still goes through the
	 * same decode path as the long ones.
	 */
	static String getString14() {
		int[] str = new int[]{52374388, 29221102, 20752204, 50697805};
		return StringDecoder.decode(str, 191);
	}

	static String getString16() {
		int[] str = new int[]{46892194, 59545510, 32093306, 75672190, 61893330, 60011097, 42901109, 96888808};
		return StringDecoder.decode(str, 21);
	}

	static String getString19() {
		int[] str = new int[]{61171097, 19047714, 99599918, 92913285, 83457749, 42503303, 5156726};
		return StringDecoder.decode(str, 507);
	}

	static String getString20() {
		int[] str = new int[]{97206582, 3533336, 42756672, 90942190, 97945535, 97904404, 11468968};
		return StringDecoder.decode(str, 537);
	}

}
