/*
 * Declares a lookup from a section name to the list position where that section starts.
 */
package com.mivalio.user.View;

public interface Indexer {
	int getStartPositionOfSection(String section);
}
