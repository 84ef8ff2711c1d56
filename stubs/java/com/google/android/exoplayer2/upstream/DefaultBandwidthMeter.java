// Stand-in for the media player's bandwidth meter (r2.0 API): not the real library; measures nothing.
package com.google.android.exoplayer2.upstream;

/**
 * Implements no BandwidthMeter, so there is no bitrate estimate as in the library.
 */
public class DefaultBandwidthMeter {
}
