// Stand-in for the 1C chassis library's semantic version, which is not here: called members only.
package com._1c.chassis.gears.versions;

import java.util.Arrays;

/**
 * A MAJOR.MINOR.PATCH version, compared numerically part by part.
 */
public final class SemanticVersion implements Comparable<SemanticVersion> {
	private final String text;
	private final int[] parts;

	private SemanticVersion(String text, int[] parts) {
		this.text = text;
		this.parts = parts;
	}

	/**
	 * @param text the version as MAJOR.MINOR.PATCH
	 * @return the version
	 * @throws IllegalArgumentException if the text is not MAJOR.MINOR.PATCH
	 */
	public static SemanticVersion parse(String text) {
		String[] split = text.split("\\.");
		if (split.length != 3) {
			throw new IllegalArgumentException("Not a MAJOR.MINOR.PATCH version: " + text);
		}
		return new SemanticVersion(text, Arrays.stream(split).mapToInt(Integer::parseInt).toArray());
	}

	@Override
	public int compareTo(SemanticVersion other) {
		return Arrays.compare(parts, other.parts);
	}

	@Override
	public String toString() {
		return text;
	}
}
