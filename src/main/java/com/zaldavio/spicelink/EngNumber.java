package com.zaldavio.spicelink;

import java.util.Hashtable;

/**
 * This class is intended for storing numbers with optional magnitude suffix.
 * 
 */
public class EngNumber {

	/**
	 * Create a table of suffixes.
	 */
	private static String[] suffixes = { "G", "M", "MEG", "K", "CM", "MM", "U",
			"N", "A", "P", "F", "MI", "YD", "FT", "IN", "MIL" };

	/** 
	 * The corresponding mutilipliers. 
	 */
	private static double[] multipliers = { 1e9, 1e6, 1e6, 1e3, 1e-2, 1e-3,
			1e-6, 1e-9, 1e-10, 1e-12, 1e-15, 1.609344e3, 0.9144, 0.3048, 0.0254,
			2.54e-5 };

	/**
	 * It remembers all suffixes and their associated multipliers.
	 */
	private static Hashtable multiplierTable = null;

	/**
	 * It indicates whether the table is loaded or not.
	 */
	private static boolean tableLoaded = false;

	/**
	 * Loads from tables.
	 */
	private static void loadTable() {
		// The check and load are not synchronised, so concurrent first calls may build the table
		// twice.
		if (tableLoaded) {
			// the table is already loaded.
			return;
		}

		multiplierTable = new Hashtable();

		// Suffixes and multipliers are parallel arrays; their order and length must match.
		for (int i = 0; i < suffixes.length; i++) {
			multiplierTable.put(suffixes[i], Double.valueOf(multipliers[i]));
		}

		tableLoaded = true;
	}

	/**
	 * Returns first index of alphabetical character in the input; If nothing,
	 * it returns -1.
	 *
	 * @param s
	 *            the input string, not null
	 *
	 * @return the first index of alphabetical character in the input; -1 means
	 *         no alphabetical character
	 */
	private static int findFirstLetter(String s) {
		int pos = -1;

		for (int i = 0; i < s.length(); i++) {
			// the exponent letter of a number such as "1e-9" is part of the number
			if (i > 0 && Character.toUpperCase(s.charAt(i)) == 'E'
					&& s.substring(i + 1).matches("[+-]?\\d.*")) {
				continue;
			}
			if (Character.isLetter(s.charAt(i))) {
				pos = i;

				break;
			}
		}

		return pos;
	}

	double value;

	/**
	 * Construct a new engineering number from string
	 *
	 * @param numberStr
	 *            engineering number string. It has format <numstr><suffix>.
	 *            The suffix is matched case-insensitively against the table of
	 *            suffixes; an unknown suffix after a number is ignored. A
	 *            blank string gives 0.
	 */
	public EngNumber(String numberStr) throws EngNumberException {
		int letterIdx;

		// Blank input gives 0 without touching the multiplier table.
		if ((numberStr.trim()).equals("")) {
			value = 0;

			return;
		}

		String upNumStr = StringParser.unquote(numberStr);

		loadTable();

		// check if any letter included
		letterIdx = findFirstLetter(upNumStr);

		// Pure numbers, "1e9" among them, hit this branch; "1e9K" is split at the 'K'.
		if (letterIdx == (-1)) {
			value = (Double.valueOf(upNumStr)).doubleValue();
		} else if (letterIdx == 0) {
			/*
			 * deal with cases when no numeric part is specified, e.g., "m",
			 * "mm", etc.
			 */
			try {
				// A suffix alone uses the multiplier as the value, so "p" gives 1e-12; an unknown
				// one throws EngNumberException.
				value = ((Double) multiplierTable.get(upNumStr.toUpperCase()))
						.doubleValue();
			} catch (Exception e) {
				System.out.println("unable to assign " + upNumStr
						+ " to a numerical value");
				throw new EngNumberException();
			}
		} else {
			// Everything from the first letter on is the suffix, so "1.5pF" looks up "PF", finds
			// nothing and keeps 1.5.
			String suffix = upNumStr.substring(letterIdx);
			double nominalValue = (Double.valueOf(upNumStr
					.substring(0, letterIdx))).doubleValue();

			// Matching is case-insensitive, so "m" and "M" both mean 1e6 and milli must be written
			// "MM".
			if (multiplierTable.containsKey(suffix.toUpperCase())) {
				value = nominalValue
						* ((Double) multiplierTable.get(suffix.toUpperCase()))
								.doubleValue();
			} else {
				value = nominalValue;
			}
		}
	}

	/**
	 * Construct a new engineering number from another engineering number
	 *
	 * @param engNumber
	 *            the other engineering number.
	 */
	public EngNumber(EngNumber engNumber) {
		value = engNumber.value;
	}

	/**
	 * @param val
	 *            the value for the new engineering number
	 */
	public EngNumber(double val) {
		loadTable();

		value = val;
	}

	/**
	 * Format engineering number
	 *
	 * @param num
	 *            the number to be formatted
	 * @param ndigits
	 *            not used; two digits are kept behind the decimal point
	 *
	 * @return the formatted engineering number
	 */
	private static String formatEng(double num, int ndigits) {
		double value;
		double power;

		String sign = "";
		String valStr = "";
		String suffixStr = "";

		// Handle case of number equals 0.
		if (num == 0.0) {
			return "0";
		}

		// Handle negative number case.
		if (num < 0.0) {
			sign = "-";
		}

		value = Math.abs(num);
		// decimal exponent as a multiple of three
		power = 3 * Math.floor((Math.log(value) / Math.log(10.0)) / 3.0 + .25);

		// Exponents from -12 to 11 get a suffix, others use scientific notation.
		if ((power >= -12) && (power < 12)) {
			// a magnitude suffix is chosen below
		} else {
			// outside the suffix range, use scientific notation.
			valStr = Double.toString(value / Math.pow(10.0, Math.round(Math.log(value)
					/ Math.log(10.0))));
			suffixStr = "E" + (int) Math.round(Math.log(value)
					/ Math.log(10.0));
			// The text is cut to two digits after the point, without rounding.
			valStr = valStr.substring(0, Math.min(valStr.indexOf('.') + 3,
					valStr.length()));

			return sign + valStr + suffixStr;
		}

		valStr = Double.toString(value);

		if ((power >= -12) && (power < -9)) // pico
		{
			valStr = Double.toString(value * 1e12);
			suffixStr = "P";
		} else if ((power >= -9) && (power < -6)) // nano
		{
			valStr = Double.toString(value * 1e9);
			suffixStr = "N";
		} else if ((power >= -6) && (power < -3)) // micro
		{
			valStr = Double.toString(value * 1e6);
			suffixStr = "U";
		} else if ((power >= -3) && (power < 0)) // milli
		{
			valStr = Double.toString(value * 1e3);
			suffixStr = "MM";
		} else if ((power >= 0) && (power < 3)) // base
		{
			suffixStr = "";
		} else if ((power >= 3) && (power < 6)) // kilo
		{
			valStr = Double.toString(value * 1e-3);
			suffixStr = "K";
		} else if ((power >= 6) && (power < 9)) // mega
		{
			valStr = Double.toString(value * 1e-6);
			suffixStr = "M";
		} else if ((power >= 9) && (power < 12)) // giga
		{
			valStr = Double.toString(value * 1e-9);
			suffixStr = "G";
		}

		// Truncation keeps at most two decimals, e.g. 1.256e-10 gives 125.60000000000001 cut to
		// "125.60" and then "125.60P".
		valStr = valStr.substring(0, Math.min(valStr.indexOf('.') + 3, valStr
				.length()));

		// Put the three parts of the number string together.
		return sign + valStr + suffixStr;
	}

	/**
	 * Compare whether engNumber1 is less than engNumber2.
	 *
	 * @param engNumberStr1
	 *            the first engineering number string
	 * @param engNumberStr2
	 *            the second engineering number string
	 *
	 * @return true if engNumStr1 is less than engNumStr2, else false
	 */
	private static boolean isLessThan(String engNumberStr1,
			String engNumberStr2) {
		EngNumber eng1 = parse(engNumberStr1);
		EngNumber eng2 = parse(engNumberStr2);

		if (eng1.value < eng2.value) {
			return true;
		}

		return false;
	}

	/**
	 * Get EngNumber from String
	 *
	 * @param value
	 *            string to be parsed
	 *
	 * @return EngNumber parsed from string, or zero if it cannot be parsed
	 */
	public static EngNumber parse(String value) {
		// parse never throws for bad content; any failure gives 0, which cannot be told apart from
		// a real zero.
		EngNumber engNum = new EngNumber(0.0);

		try {
			// A null argument also ends up as 0, since the NullPointerException from trim is
			// caught here.
			engNum = new EngNumber(value.trim());
		} catch (Exception e) {
			// keep the zero value
		}

		return engNum;
	}

	/**
	 * Query the value of the EngNumber
	 * 
	 * @return the numerical value
	 */
	public final double getValue() {
		return value;
	}

	/**
	 * Test method.
	 *
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		final String s1 = "1.5p";
		final String s2 = "2n";
		final String s3 = "6G";
		final String s4 = "bh";

		try {
			// test construction
			EngNumber eval1 = new EngNumber(s1);
			EngNumber eval2 = new EngNumber(s2);
			EngNumber eval3 = new EngNumber(s3);
			EngNumber eval4 = new EngNumber(s4);

			System.out.println("Testing assignment");
			System.out.println(s1 + " => " + eval1.value);
			System.out.println(s2 + " => " + eval2.value);
			System.out.println(s3 + " => " + eval3.value);
			System.out.println(s4 + " => " + eval4.value);

			// test comparison
			System.out.println("Testing comparison");
			System.out.println(s1 + " is less than " + s2 + "? "
					+ isLessThan(s1, s2));
			System.out.println(s3 + " is less than " + s2 + "? "
					+ isLessThan(s3, s2));
			System.out.println(s1 + " is less than " + s3 + "? "
					+ isLessThan(s1, s3));

			// test formating number with suffix.
			System.out.println("Testing conversion to use suffix");
			System.out.println("1.256E-10" + " is converted to "
					+ formatEng(1.256e-10, 3));
			System.out.println("3.14159" + " is converted to "
					+ formatEng(3.14159, 3));
			System.out.println("5.5658E8" + " is converted to "
					+ formatEng(5.5658e8, 3));
		} catch (Exception e) {
			System.out.println("Error: " + e.toString());
		}
	}
}
