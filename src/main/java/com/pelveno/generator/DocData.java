/*
 * Holds one document to be generated: its HTML body, header and footer text, a page-count flag and
 * signature images, filled from a JSON string by fromJson. Creating a new instance clears the
 * static header, footer and page-count settings, so those values describe the most recently
 * created document. Once the page total is known, replaceNumOfPages fills the page-number
 * placeholder in the HTML. getDataFile reads a text asset through the stored Context, and
 * getTestData uses it to load HTML and build matching JSON.
 */
package com.pelveno.generator;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocData {
    private static final String TAG = "DocData";
    /**
     * Starts empty, so hasPageNum is false until content is loaded from JSON or an asset.
     */
    public String html = "";
    public List<Signature> signatures;
    /**
     * Static and not cleared by the constructor, so a value read from one document's JSON stays
     * visible to later documents until another JSON sets it.
     */
    public static String run = null;
    public static String footer = "";
    public static String header = "";
    public static boolean pagecount = false;
    /**
     * Literal placeholder whose braces are regex metacharacters, which is why it is quoted before
     * replacing.
     */
    private static final String PAGENUM = "{#pagenum}";
    /**
     * Set whenever replacement runs, even if the HTML held no placeholder.
     */
    private boolean pagenum_replaced = false;

    /**
     * Inner non-static class, so creating a Signature needs an enclosing DocData instance.
     */
    public class Signature {
        public String keyword = "";
        public String img = "";
        public List<Integer> pageNumbers = new LinkedList<>();
        public String position = "bottomleft";
    }
    
    /**
     * Checks the current html text, so it becomes false after replaceNumOfPages has substituted
     * every placeholder.
     */
    public boolean hasPageNum(){
        return html.contains(PAGENUM);
    }

    /**
     * pageNum is used as a regex replacement string, so it should hold no '$' or '\'. With plain
     * digits such as "3", "Page 1 of {#pagenum}" becomes "Page 1 of 3".
     */
    public void replaceNumOfPages(String pageNum){
        pagenum_replaced = true;
        LOG.i("#### DocData", "replaceNumOfPages " + pageNum + "," + PAGENUM);
        LOG.i("#### DocData", "replaceNumOfPages start" + html.contains(PAGENUM));
        html = html.replaceAll(Pattern.quote(PAGENUM), pageNum);
        LOG.i("#### DocData", "replaceNumOfPages end " + html.contains(PAGENUM));

    }
    public boolean pageReplaced(){
        return pagenum_replaced;
    }
    Context ctx;

    public DocData(Context ctx) {
        // the shared static settings are reset for every new document
        footer = "";
        header = "";
        pagecount = false;
        pagenum_replaced = false;
        this.ctx = ctx;
        // A fresh list for each instance, so hasSignature stays false until fromJson adds entries.
        signatures = new ArrayList<>();
    }

    /**
     * Null input leaves the object unchanged, and absent keys keep their current values. A parse
     * failure is logged and stops processing, but fields assigned before it keep their new values.
     */
    public void fromJson(String jsonStr) {
        if (jsonStr != null) {
            try {
                LOG.i("#### DocData", "jsonStr!=null");

                JSONObject jsonObj = new JSONObject(jsonStr);
                LOG.i("#### DocData json content:", String.valueOf(jsonObj.has("content")));
                LOG.i("#### DocData json footer:", String.valueOf(jsonObj.has("footer")));
                LOG.i("#### DocData json header:", String.valueOf(jsonObj.has("header")));
                LOG.i("#### DocData json pagecount:", String.valueOf(jsonObj.has("pagecount")));
                LOG.i("#### DocData json signature:", String.valueOf(jsonObj.has("signature")));
                if (jsonObj.has("run"))
                    run = jsonObj.getString("run");
                if (jsonObj.has("content"))
                    html = jsonObj.getString("content");
                if (jsonObj.has("footer"))
                    footer = jsonObj.getString("footer");
                // Only the key's presence matters, so "pagecount": false still turns the flag on.
                if (jsonObj.has("pagecount"))
                    pagecount = true;
                if (jsonObj.has("header"))
                    header = jsonObj.getString("header");
                if (jsonObj.has("signature")) {
                    JSONArray jsonSigs = jsonObj.getJSONArray("signature");
                    LOG.i("#### DocData json signature:", String.valueOf(jsonSigs));
                    for (int i = 0; i < jsonSigs.length(); i++) {
                        JSONObject sigobj = jsonSigs.getJSONObject(i);
                        Signature sig_t = new Signature();
                        // Each entry needs img, keyword and position strings. A missing one
                        // throws, which ends the loop while entries already added stay in the
                        // list.
                        sig_t.img = sigobj.getString("img");
                        sig_t.keyword = sigobj.getString("keyword");
                        sig_t.position = sigobj.getString("position");
                        signatures.add(sig_t);
                        LOG.i("#### DocData json signature:", sig_t.keyword);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        }

    }

    /**
     * Puts the platform line separator after every line, including the last, so "a\nb" becomes
     * "a", sep, "b", sep. An error from open or close propagates, while an error during reading is
     * printed and an empty string is returned.
     */
    public String getDataFile(String file) throws IOException {
        AssetManager am = ctx.getAssets();
        BufferedReader r = new BufferedReader(new InputStreamReader(am.open(file)));
        String total = "";
        try {
            StringBuilder sb = new StringBuilder();
            String line;

            line = r.readLine();

            while (line != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
                line = r.readLine();
            }
            total = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            r.close();
        }
        return total;
    }

    /**
     * Loads the HTML asset into html as a side effect. It returns JSON in the relaxed form
     * org.json accepts, with unquoted keys and single-quoted values, holding one signature with
     * keyword "#izjava1". That JSON has no content key, so passing it to fromJson keeps the asset
     * HTML.
     */
    public String getTestData() throws IOException {

        html = getDataFile("Zapisnik_demo.html");
        String testJson = "{signature:[{img:'iVBORw0KGgoAAAANSUhEUgAAAGQAAABOCAYAAADW1bMEAAAABHNCSVQICAgIfAhkiAAABx1JREFUeJztnF1sVEUUgL+llMWiC22tkVqkBmK0EhXUQESjkogaExQj4qNGIy8+YYwaHyTWxGj8f1Hjf4yoJP5glAQBFTFiJOIfGMViioKiBQulQEtb6sOZcWfL7t7Zu3f23rLzJSd3dnt/pvfszJw558yAx+PxeDwej8fj8ZTNVOAaIB13RTyQAf4BhoEXsFDKGNc1qnIyQJMqTwZqgi7wCnHLTuCgKncBh4Iu8Apxzx517LI52SvEPc3qWG9zsleIW2rVMWVzsleIW8xW0W9zgVeIW3qMcsbmAq8QtwwBR1W5Dguz1+MePTHsAK6OuS4e4ElgEFHKMLAfMYVfBRrjq1b1ci6whaxCtGwDzo+xXlXNNGAl8CtZhbyIjCs5WNnGnkjIIIqZpT6vAzpjq43HjihaSBpoAVqBPmAC8muoAVYD+yJ4hqcANcBMYAnwHTDAsYOVKX8DtwInxlHZ45164F5kYApShCn/Ag/GUN9RiW2XlQFWAFcZ3/0GfA78CXQDpwGHgUnqu7ORiVCDOn850A78XHatq5w08AC5v/pPgQso7gqoA24m25r6gW+BO8hj7nnsOQPYRFYZr5MNS9qwAPiDXIWuB06NtprVw3hECcNIV9QS4vorgLXkjj3LQ9zLo2gBPkS6oHJoAz5Buq9hdU+fHhOSqNzHpwPvIQoZAG6M4J6eIowD5igZV+CcDPA9opSfEAPB44hrER9NpyoX4ibEXB4CVjmvVRXzCrkezWK8bZybpLGkDjgPMUgqSpJCuEmyuG5HJsILKv1gFwr5xSh3lHDd9qgrUgZzEWfpcdFCdhYojxYywERkfOus9MNdKKTPKFvlIiWMyUp2AL9X+uFJGkOSQkbJdsTlU1HGOrqvtpyOBpynM8MPOKpHGFqRFvIBYpJXFBcKOaRkmOD0+9oRxyTQhpjgq+N4uIsuq1ZJDcGuFj2Tr7g1U4TLkQSE7jge7kIhQ9g39SMOnl8uU4DNcT3chUJGhnCLsccoT3NQl1JJI87PjRHcqxF4Xol1hqKLMaSPrOnbV+S8GnKDVEkwkduQekRRl4uBxar8EWIkBOKihQwqCeq6lgDzVflLkjGJnIVYfr0R3OtSZII5EcnUsSKuechMJOGhAVlD8WxM9RjJLKQ+PUEnWhCqlblQyAlKxpPferoFcbc3IIP6UuBNB/UolUbgLCRz5nAE9xs0ytbzGRdjyIASjKNmDvAIcArSNTyNpOVXfAKWhwYl+5WUi9kFW8/4XShEjyEp5EUvAOYhCRK3IcoYBB5FlJMEZYC0kEbE8otiUDeVGrg+XePKdWLSjqyRMPkYeIxkWFaaJiWbiGYMCYULhZhjRxpYg+T2NiHWy7vAQ5TwqxnBDGTOsqaMe+SjAal3PzG2Wpddli4vQwZtrZDNhH+RbUgkbxqwkGhj8VPUMSrze4jc92BFJcaQXuAbi+vOBKYDG8jv/V0EPI68uA5yI5P5qAceVuX7CPZNtarjXxZ1tUFPkFOU0DUnJR6SQTIZVwB3c2zCQxu5yriT4JBvBpnvLMZu9auO6UfVQo4oKWnm70IhY5SksM+uvxDJzZqAbPbVbPxtBvAyooxO4DrsXONdSiYBrxGcS9yqjlEFpWw9Fjm4dL9rsSE1omx+bgcuQl7UUiSxzoY02ZZWS3Ar0S0k1mQLFwrRTdR0MgZh9tsHlKSQ1VfXI5HHZUgKqi3d5CpvPoXjMy1I6+zHchslC8L0FE7HENPaCkMr4oAE+Ap4I8Q9PjPKTRTeb0Qvr4jSwTl2hFjhQiF6HrIP+wWfB43yANLFPAHMBnYB9xBuErmO7EueqiQfc9XxhxDPKIQe1A+S+/8VxYVCdOhWZ2/YYP4yB5GWobMGXyJ8BK8HsdwATlaSD2v3+GhkHuIP6kUmb7bsRiKMvWQdlO9HUJ9zgK3q3ms51qRuBr5Qf19BdFyJjGNbELPdChctZJeSCYir3RYdzq1D+tz1wF0R1GcbskgI4DJkNZeJ9vJGjQ5hFwpD5MVVbu9WVS5lO6KUcdyILGWIwgQdAO5H3DVjEcvNNMebyc57onQqaqOmgRJi6q6sLP0ibc1egJPUsQd4img9wT2IpQYyjphj23QkzArRZiruVpJBxsRYl1ukkdhHKYPlYaSJb0AyB6PmOXX/vcANxvd6QWs/4gWIijTiVNVd1zMkKyEwkKNIxVfhZiuORYjBMAT8iJjUIBsgDCPJ1bPzXxqaS8huXvYWo0wh+pe0EjfNuw5xUOql2XsRc1o/dy1udnhbiERHk5B3Zk0L2RfzDu42i6xHltnl26ulHb9/2P+0kX0xa7DcBTokaSRO0quetw+JYtpOYp1SiZh6qZTk+wlBP9KFfI0YDx3EHEc3SYpCKt1VdFOa57hiJCViaKZumnldVUdSFLID8Sd1IWOI3xYwAbQii2X8Xloej6cA/wEfTqqGGSiJ3QAAAABJRU5ErkJggg==";
        testJson += "',keyword:";
        testJson += "'" + "#izjava1" + "'";
        testJson += ",position:'bottomleft'";
        testJson += "}]}";
        return testJson;
    }

    public boolean hasSignature() {
        return !signatures.isEmpty();
    }

    /**
     * Reports the static flag, set by whichever JSON was parsed since the last constructor call.
     */
    public boolean hasPageCount() {
        return pagecount;
    }
}
