package alrerex.spit.com.cn.net.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.NetOperation;
import alrerex.spit.com.cn.util.Image;

/**
 * Sends a picture with its text fields as one multipart/form-data POST and reads the server's
 * answer (rspCode, rspMsg, pic = the stored picture's URL). The URL goes through the same
 * "tucao.server" swap as NetOperation.
 */
public class UploadFile {
    private static final String CHARSET = "UTF-8";
    private static final String BOUNDARY = "----TucaoFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE = "\r\n";

    /**
     * @param params text fields, one part each
     * @param fileName file name given to the picture part
     * @param file the picture
     * @param url upload address
     * @return the answer, or null when the server gave no body
     */
    public static PublishInfo uploadFile(Map<String, String> params,
            String fileName, File file, String url) throws IOException,
            JSONException {
        Image image = new Image(NetOperation.readAll(new FileInputStream(file)));
        HttpURLConnection conn = (HttpURLConnection) new URL(
                NetOperation.serverUrl(url)).openConnection();
        String json;
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                fields.append("--").append(BOUNDARY).append(LINE);
                fields.append("Content-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"").append(LINE).append(LINE);
                fields.append(entry.getValue() == null ? "" : entry.getValue())
                        .append(LINE);
            }
            fields.append("--").append(BOUNDARY).append(LINE);
            fields.append("Content-Disposition: form-data; name=\"")
                    .append(image.getFormName()).append("\"; filename=\"")
                    .append(fileName).append("\"").append(LINE);
            fields.append("Content-Type: ").append(image.getContentType())
                    .append(LINE).append(LINE);
            out.write(fields.toString().getBytes(CHARSET));
            out.write(image.getData());
            out.write((LINE + "--" + BOUNDARY + "--" + LINE).getBytes(CHARSET));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            json = new String(NetOperation.readAll(conn.getInputStream()), CHARSET);
        } finally {
            conn.disconnect();
        }
        if (json == null || "".equals(json)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        PublishInfo publishInfo = new PublishInfo();
        publishInfo.setRspCode(jsonObject.getString("rspCode"));
        publishInfo.setRspMsg(jsonObject.optString("rspMsg"));
        publishInfo.setPic(jsonObject.optString("pic"));
        return publishInfo;
    }
}
