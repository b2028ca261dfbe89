// Stand-in for a media time hook: maps one time value to another.
package unnamed;

public interface TimeMapper {
    long adjustTime(long time);
}
