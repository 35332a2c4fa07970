/*
 * Holds fixed server addresses and picks the active one once, when the class loads. Because
 * readyOnline is the constant true, the static block sets CurrentMainHost to MAIN_HOST_www, and
 * the other branch is never taken. CurrentMainHost is a mutable static that code elsewhere may
 * reassign. WebPageTool reads it as the fallback URL for empty input.
 */
package cn.alrolix.base.config;

public class GlobalUrlConfig {
    public static final String PHONEPARAM = "/phoneparam";
    public static final String INNER_APP_VERSIONCODE = "1.0";

    public static final boolean readyOnline = true;


    public static final String MAIN_HOST_www = "https://www.coachline.example";
    public static final String MAIN_HOST_wwwt = "http://wwwt.coachline-test.example";
    public static final String MAIN_HOST_wwwt2 = "http://wwwt2.coachline-test.example";
    public static final String MAIN_HOST_mraw = "https://mraw.coachline-test.example";
	public static final String MAIN_HOST_onlinesinum = "https://onlinesinum.coachline.example";

    public static final String MAIN_HOST_wwwd = "http://wwwd.coachline-test.example";


    public static String CurrentMainHost;

    static{
        if (readyOnline){
            CurrentMainHost = MAIN_HOST_www;
        }else{
            CurrentMainHost = MAIN_HOST_mraw;
        }
    }


}
