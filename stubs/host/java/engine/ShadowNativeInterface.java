package engine;

import android.opengl.Matrix;

import com.bravatra.arsdk.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libARSDK, the native tracking engine behind NativeInterface, which exists nowhere
 * here; a Robolectric shadow, registered in robolectric.properties. Every call succeeds, targets
 * get ids in the order they are added, the projection comes from setProjectionPlane and a tracked
 * target's transform is the identity. It tracks nothing of its own: a test tells it, through
 * sees, the picture that the camera shows. A target whose tracker file is named after that picture
 * is tracked; any other picture is reported as a cloud picture while cloud recognition runs.
 */
@Implements(NativeInterface.class)
public class ShadowNativeInterface {
    private static final List<String> targets = new ArrayList<>();
    private static String seen;
    private static boolean cloudStarted;
    private static boolean cloudEnabled;
    private static float[] projection;

    /** The picture the camera shows from now on, or null for none. */
    public static synchronized void sees(String picture) {
        seen = picture;
    }

    private static String picture(String trackerFile) {
        String name = new File(trackerFile).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static boolean seesTarget() {
        for (String file : targets) {
            if (picture(file).equals(seen)) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    public static synchronized boolean Init() {
        return true;
    }

    /** The engine forgets its targets and what it saw, and stops cloud recognition. */
    @Implementation
    public static synchronized boolean DeInit() {
        targets.clear();
        seen = null;
        cloudStarted = false;
        cloudEnabled = false;
        return true;
    }

    @Implementation
    public static boolean Start() {
        return true;
    }

    @Implementation
    public static boolean Update() {
        return true;
    }

    @Implementation
    public static float[] queryTransform(int id) {
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        return transform;
    }

    @Implementation
    public static synchronized int AddTarget(String resFullFile, float[] size) {
        targets.add(resFullFile);
        size[0] = 1.0f;
        size[1] = 1.0f;
        return targets.size() - 1;
    }

    @Implementation
    public static int AddCloudTarget(String file, float[] size) {
        return AddTarget(file, size);
    }

    @Implementation
    public static synchronized boolean queryCloud() {
        return cloudStarted && cloudEnabled && seen != null && !seesTarget();
    }

    @Implementation
    public static synchronized String queryCloudName() {
        return seen;
    }

    @Implementation
    public static synchronized boolean queryTracked(int id) {
        return id >= 0 && id < targets.size() && picture(targets.get(id)).equals(seen);
    }

    @Implementation
    public static synchronized boolean setProjectionPlane(float near, float far) {
        projection = new float[16];
        Matrix.frustumM(projection, 0, -1f, 1f, -1f, 1f, near, far);
        return true;
    }

    @Implementation
    public static synchronized float[] getProjectionMatrix() {
        return projection;
    }

    @Implementation
    public static boolean updateVideoImage(byte[] data, int width, int height) {
        return data != null;
    }

    @Implementation
    public static synchronized void CloudStart() {
        cloudStarted = true;
    }

    @Implementation
    public static synchronized void CloudStop() {
        cloudStarted = false;
    }

    @Implementation
    public static synchronized void CloudSetEnable(boolean enable) {
        cloudEnabled = enable;
    }
}
