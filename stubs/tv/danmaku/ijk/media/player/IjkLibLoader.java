// Stand-in for ijkplayer's native library loader, which cannot load on the JVM.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
