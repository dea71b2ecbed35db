// Stand-in for the Sina Weibo SDK's WeiboParameters.
package alrerex.spit.com.cn.weibo.net;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a Weibo request, in the order they were added.
 */
public class WeiboParameters {
    final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    public void add(String key, String value) {
        pairs.add(new BasicNameValuePair(key, value));
    }
}
