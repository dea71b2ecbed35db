package alrerex.spit.com.cn.config;

/** Constants shared by the requests to the server. */
public interface CommonAPinterface {

    /** Channel sent on registration; same value SoftUtils.getChannel falls back to. */
    String CHANNEL = "0000000";
}
