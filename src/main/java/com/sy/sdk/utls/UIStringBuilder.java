package com.sy.sdk.utls;

/**
 * Builds the text of a request sign piece by piece.
 */
public class UIStringBuilder {
	private final StringBuilder builder = new StringBuilder();

	public UIStringBuilder append(String text) {
		builder.append(text);
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
