/*
 * Parses and computes an arithmetic expression in one recursive-descent pass. sum handles + and -,
 * product handles * and /, and factor handles signs, parentheses and number literals. So * and /
 * bind tighter than + and -, and each level groups left to right. All three share the cursor pos
 * and read tokens through eat, which skips whitespace first. A missing operand or ')', or leftover
 * text, raises a RuntimeException.
 */
package project.android.imageprocessing.helper;

/** Evaluates an arithmetic expression: numbers, + - * /, unary minus, parentheses. */
public class FastImageEvalEngine {
	private final String s;
	private int pos;

	private FastImageEvalEngine(String s) { this.s = s; }

	public static double eval(String exp) {
		FastImageEvalEngine e = new FastImageEvalEngine(exp);
		double v = e.sum();
		// Trailing whitespace is accepted, but anything else left, such as the ')' in "1+2)", is
		// reported.
		e.skip();
		if (e.pos < e.s.length()) throw new RuntimeException("unexpected '" + e.s.charAt(e.pos) + "' in " + exp);
		return v;
	}

	private void skip() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
	}

	private boolean eat(char c) {
		skip();
		if (pos < s.length() && s.charAt(pos) == c) { pos++; return true; }
		return false;
	}

	private double sum() {
		double v = product();
		while (true) {
			if (eat('+')) v += product();
			else if (eat('-')) v -= product();
			else return v;
		}
	}

	private double product() {
		double v = factor();
		while (true) {
			if (eat('*')) v *= factor();
			else if (eat('/')) v /= factor();
			else return v;
		}
	}

	private double factor() {
		// Signs recurse, so "--3" gives 3 and "-2*3" is (-2)*3.
		if (eat('-')) return -factor();
		if (eat('+')) return factor();
		if (eat('(')) {
			double v = sum();
			if (!eat(')')) throw new RuntimeException("missing ')' in " + s);
			return v;
		}
		skip();
		int start = pos;
		while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
		// An exponent counts only after a digit or dot, so "2e-3" is one literal.
		if (pos < s.length() && pos > start && (s.charAt(pos) == 'E' || s.charAt(pos) == 'e')) {
			pos++;
			if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
			while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
		}
		if (start == pos) throw new RuntimeException("number expected at " + pos + " in " + s);
		return Double.parseDouble(s.substring(start, pos));
	}
}
