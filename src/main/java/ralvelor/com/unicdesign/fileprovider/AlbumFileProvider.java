/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package ralvelor.com.unicdesign.fileprovider;

import android.support.v4.content.FileProvider;

public class AlbumFileProvider extends FileProvider {
}
