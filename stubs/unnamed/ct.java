package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Stand-in for the image-loading library: it decodes the file on the calling thread into the
 * ImageView; the request options are accepted and the image view's scale type does the fitting.
 */
public class ct {
    public static ct a(Context context) {
        return new ct();
    }

    public Request a(String path) {
        return new Request(path);
    }

    public static class Request {
        private final String path;

        Request(String path) {
            this.path = path;
        }

        public Request a() {
            return this;
        }

        public Request c() {
            return this;
        }

        public Request h() {
            return this;
        }

        public void a(ImageView target) {
            target.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
