// Stand-in for the media player's extractors factory (r2.0 API): not the real library; holds nothing.
package com.google.android.exoplayer2.extractor;

/**
 * Implements no ExtractorsFactory, so unlike the library's class it makes no extractors.
 */
public class DefaultExtractorsFactory {
}
