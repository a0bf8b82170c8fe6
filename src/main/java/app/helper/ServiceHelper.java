package app.helper;

/**
 * SongService makes one when it is built; it holds nothing.
 */
public class ServiceHelper {
}
