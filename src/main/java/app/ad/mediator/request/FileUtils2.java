/*
 * String helpers: joining non-empty strings with commas, and reading a file from the app's assets
 * into one string.
 */
package app.ad.mediator.request;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class FileUtils2 {
    /**
     * 将字符串集合以逗号拼接，并过滤掉空字符，最后返回一个正常的逗号分隔字符串
     *
     * @param strings 一个字符串列表，
     * @return 返回逗号分隔的字符串
     */
    public static String join(List<String> strings) {
        if (strings == null || strings.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Null and empty entries are skipped, so ["a", "", null, "b"] becomes a,b.
        for (String string : strings) {
            if (string == null || string.isEmpty()) {
                continue;
            }
            stringBuilder.append(string);
            stringBuilder.append(',');
        }
        // Nothing was appended, so there is no trailing comma to drop.
        if (stringBuilder.length() == 0) {
            return "";
        }
        // Drops the comma written after the last entry.
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    /**
     * 返回assets目录下的一个文件为字符串
     */
    public static String readAsset(Context ctx, String assetName) {

        String result = null;
        BufferedReader inputReader = null;
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(ctx.getResources().getAssets().open(assetName));
            inputReader = new BufferedReader(inputStreamReader);
            String touchedSignalsStr = "";
            StringBuilder totalstr = new StringBuilder();
            while ((touchedSignalsStr = inputReader.readLine()) != null) {
                totalstr.append(touchedSignalsStr);
                // Every line, including the last, ends with CRLF, whatever line endings the file
                // used.
                totalstr.append("\r\n");
            }
            result = totalstr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the buffered reader first, then the stream reader it wraps.
            try {
                if (inputReader != null)
                    inputReader.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
