package project.android.imageprocessing.output;

/** A video sink that can be told the presentation time its first frame starts at. */
public interface IFastImageVideoTarget {
	void startAtPresentTimeUs(long timeUs);
}
