/*
 * Fetches audio clips as whole byte arrays, either over HTTPS from a remote file store whose base
 * URL a system property can override, or from the app's bundled assets. Both methods copy the
 * stream into a growing in-memory buffer. Both return an empty array instead of throwing when
 * anything fails, so callers must treat a zero-length result as a miss.
 */
package audio;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Loads audio bytes either from the remote file store or from the app's assets.
 */

public class AudioLoader {

    public static byte[] downloadAudio(String folder, String audio) {
        // The path is built by plain concatenation with no URL encoding, e.g. folder "animals" and
        // audio "cat.mp3" give the base followed by "/audio/animals/cat.mp3".
        final String src = System.getProperty("learnabc.filestore", "https://backendlessappcontent.com/APP_ID/console/API_KEY/files/view") + "/audio/" + folder + "/" + audio;

        try {
            final URL url = new URL(src);
            final HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.connect();

            final int resCode = con.getResponseCode();

            // Any final status other than 200 ends in an empty array, just like a thrown exception
            // does.
            if (resCode != HttpsURLConnection.HTTP_OK) {
                con.disconnect();
                return new byte[0];
            }

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final int len = con.getContentLength();
            final InputStream inputStream = con.getInputStream();
            // The buffer is sized to the advertised length when known, else 8192 bytes; the loop
            // reads until end of stream either way, so a missing or wrong length only changes the
            // chunk size.
            final byte[] bufArr = new byte[len > 0 ? len : 8192];

            while (true) {
                int cnt = inputStream.read(bufArr, 0, bufArr.length);
                if (cnt == -1) break;

                baos.write(bufArr, 0, cnt);
            }

            inputStream.close();
            con.disconnect();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static byte[] readAssetBytes(Context c, String folder, String audio) {
        // Asset paths are relative to the assets root, e.g. folder "audio" and audio "ding.mp3"
        // give "audio/ding.mp3".
        final String assetPath = String.format(Locale.ENGLISH, "%s/%s", folder, audio);

        try (InputStream is = c.getAssets().open(assetPath)) {
            final byte[] data = new byte[8192];

            int nRead;
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            return buffer.toByteArray();
        } catch (Exception e) {
            Log.e("AudioManager", "Failed to read assets file! " + e.getMessage());
        }

        return new byte[0];
    }

}
