// Stand-in for the face-verification service behind approve.ApproveUtil (a sign-in-like service).
package standin.faceverify;

import android.content.Context;
import android.os.Handler;

public final class FaceVerifier {

    public interface Callback {
        void onFinished(boolean passed, String message);
    }

    private FaceVerifier() {
    }

    /** Passes when the token starts with "fv-"; calls back on the main thread. */
    public static void verify(Context context, String token, Callback callback) {
        boolean passed = token != null && token.startsWith("fv-");
        new Handler(context.getMainLooper()).post(() -> callback.onFinished(passed, passed ? "认证通过" : "认证失败"));
    }
}
