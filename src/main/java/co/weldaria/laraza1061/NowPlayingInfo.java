/*
 * Plain holder for the current and next song titles and artists.
 */
package co.weldaria.laraza1061;

public class NowPlayingInfo {

	public String nowPlayingSong;
	public String nowPlayingArtist;
	public String nextPlayingSong;
	public String nextPlayingArtist;
	
}
